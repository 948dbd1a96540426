package com.netease.epay.sdk.base;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final boolean LOG_DEBUG = false;
  public static final boolean MOCK_DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 11527;
  public static final String VERSION_NAME = "android7.12.26";
  public static final String EX_HOST_URL = "payments-test.payments.example";
  public static final String HOST_URL = "payments.example";
  public static final String LIBRARY_PACKAGE_NAME = "com.netease.epay.sdk.base";
  public static final String urlPrefix = "https://payments.example/sdk_api/v1/";
  public static final String ARTIFACT_VERSION = "7.12.26.2";
  public static final String CI_BUILD_NUMBER = "1074";
  public static final String GIT_COMMIT = "4e650e31fe8c26dd8323d192f5474262a037ecd4";
}
