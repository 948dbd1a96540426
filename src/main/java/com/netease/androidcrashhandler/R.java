package com.netease.androidcrashhandler;

public final class R {
   private R() {
   }

   public static final class array {
      public static final int unisdk_country_codes = 2130771968;

      private array() {
      }
   }

   public static final class bool {
      public static final int unisdk__config_landscape = 2130903043;
      public static final int unisdk_common_isTablet = 2130903044;

      private bool() {
      }
   }

   public static final class color {
      public static final int unisdk__anti_addiction_font_13 = 2130968585;
      public static final int unisdk__anti_addiction_font_15 = 2130968586;
      public static final int unisdk__font_h15 = 2130968587;
      public static final int unisdk__font_h15_pressed = 2130968588;
      public static final int unisdk__font_h16 = 2130968589;
      public static final int unisdk__transparent = 2130968590;
      public static final int unisdk_alert_dialog__selector_font_h15 = 2130968591;

      private color() {
      }
   }

   public static final class dimen {
      public static final int unisdk__anti_addiction_dialog_width = 2131034135;
      public static final int unisdk__anti_addiction_font_13 = 2131034136;
      public static final int unisdk__anti_addiction_font_15 = 2131034137;
      public static final int unisdk__btn_02_height = 2131034138;
      public static final int unisdk__btn_02_width = 2131034139;
      public static final int unisdk__dialog_content_max_height = 2131034140;
      public static final int unisdk__font_h15 = 2131034141;
      public static final int unisdk__font_h16 = 2131034142;
      public static final int unisdk__shadow_btn_02_landscape_height = 2131034143;
      public static final int unisdk__space_10 = 2131034144;
      public static final int unisdk__space_15 = 2131034145;
      public static final int unisdk__space_20 = 2131034146;
      public static final int unisdk__space_5 = 2131034147;
      public static final int unisdk__space_53 = 2131034148;
      public static final int unisdk__space_6 = 2131034149;
      public static final int unisdk__space_9 = 2131034150;
      public static final int unisdk__window_inner_02_height = 2131034151;
      public static final int unisdk__window_inner_02_width = 2131034152;

      private dimen() {
      }
   }

   public static final class drawable {
      public static final int uni_comm_btn = 2131099678;
      public static final int uni_comm_form_bkg = 2131099679;
      public static final int uni_comm_ibtn_close = 2131099680;
      public static final int uni_comm_ibtn_eyes = 2131099681;
      public static final int uni_comm_ic_account = 2131099682;
      public static final int uni_comm_ic_close_normal = 2131099683;
      public static final int uni_comm_ic_close_pressed = 2131099684;
      public static final int uni_comm_ic_delete = 2131099685;
      public static final int uni_comm_ic_eye_close = 2131099686;
      public static final int uni_comm_ic_eye_open = 2131099687;
      public static final int uni_comm_ic_password = 2131099688;
      public static final int uni_comm_tiffany_bkg_normal = 2131099689;
      public static final int uni_comm_tiffany_bkg_pressed = 2131099690;
      public static final int uni_comm_white_bkg = 2131099691;
      public static final int unisdk_alert_dialog__img_bg = 2131099692;
      public static final int unisdk_alert_dialog__negative_btn = 2131099693;
      public static final int unisdk_alert_dialog__negative_btn_normal = 2131099694;
      public static final int unisdk_alert_dialog__negative_btn_pressed = 2131099695;
      public static final int unisdk_alert_dialog__positive_btn = 2131099696;
      public static final int unisdk_alert_dialog__positive_btn_normal = 2131099697;
      public static final int unisdk_alert_dialog__positive_btn_pressed = 2131099698;
      public static final int unisdk_webview_close = 2131099699;

      private drawable() {
      }
   }

   public static final class id {
      public static final int progressBar1 = 2131165255;
      public static final int uni_comm_btn_exit = 2131165275;
      public static final int uni_comm_btn_login = 2131165276;
      public static final int uni_comm_btn_order_fail = 2131165277;
      public static final int uni_comm_btn_order_suc = 2131165278;
      public static final int uni_comm_btn_order_unknown = 2131165279;
      public static final int uni_comm_btn_protocol_agree = 2131165280;
      public static final int uni_comm_btn_protocol_confirm = 2131165281;
      public static final int uni_comm_btn_protocol_reject = 2131165282;
      public static final int uni_comm_btn_todo = 2131165283;
      public static final int uni_comm_edit_account = 2131165284;
      public static final int uni_comm_edit_psw = 2131165285;
      public static final int uni_comm_ibtn_cancel_apis = 2131165286;
      public static final int uni_comm_ibtn_cancel_exit = 2131165287;
      public static final int uni_comm_ibtn_cancel_manager = 2131165288;
      public static final int uni_comm_ibtn_cancel_protocol = 2131165289;
      public static final int uni_comm_ibtn_cancel_usrinfo = 2131165290;
      public static final int uni_comm_ic_account_left = 2131165291;
      public static final int uni_comm_ic_account_right = 2131165292;
      public static final int uni_comm_ic_cancel_login = 2131165293;
      public static final int uni_comm_ic_cancel_pay = 2131165294;
      public static final int uni_comm_ic_psw_left = 2131165295;
      public static final int uni_comm_ic_psw_right = 2131165296;
      public static final int uni_comm_id_apis = 2131165297;
      public static final int uni_comm_id_logout = 2131165298;
      public static final int uni_comm_id_orders = 2131165299;
      public static final int uni_comm_tv_apis1 = 2131165300;
      public static final int uni_comm_tv_apis2 = 2131165301;
      public static final int uni_comm_tv_pid = 2131165302;
      public static final int uni_comm_tv_price = 2131165303;
      public static final int uni_comm_tv_product_info = 2131165304;
      public static final int uni_comm_tv_usrinfo = 2131165305;
      public static final int uni_comm_tv_usrinfo_title = 2131165306;
      public static final int unisdk__alert_btn_divider = 2131165307;
      public static final int unisdk__alert_dialog_footer = 2131165308;
      public static final int unisdk__alert_dialog_selector = 2131165309;
      public static final int unisdk__alert_message = 2131165310;
      public static final int unisdk__alert_negative = 2131165311;
      public static final int unisdk__alert_positive = 2131165312;
      public static final int unisdk__alert_title = 2131165313;

      private id() {
      }
   }

   public static final class layout {
      public static final int uni_comm_apis = 2131296271;
      public static final int uni_comm_exit = 2131296272;
      public static final int uni_comm_login = 2131296273;
      public static final int uni_comm_manager = 2131296274;
      public static final int uni_comm_pay = 2131296275;
      public static final int uni_comm_protocol = 2131296276;
      public static final int uni_comm_uerinfo = 2131296277;
      public static final int unisdk_alert_dialog_view = 2131296278;
      public static final int unisdk_login_loading_progressdialog = 2131296279;
      public static final int unisdk_webview_progressdialog = 2131296280;

      private layout() {
      }
   }

   public static final class string {
      public static final int app_name = 2131361792;
      public static final int button_testA = 2131361793;
      public static final int export_ef_alert_cancel = 2131361801;
      public static final int export_ef_alert_confirm = 2131361802;
      public static final int export_ef_alert_message = 2131361803;
      public static final int export_ef_alert_title = 2131361804;
      public static final int hello_world = 2131361805;
      public static final int unisdk_alert_dialog_info = 2131361871;
      public static final int unisdk_alert_dialog_positive = 2131361872;
      public static final int unisdk_alert_dialog_tips = 2131361873;

      private string() {
      }
   }

   public static final class style {
      public static final int UniAlertDialog = 2131427339;
      public static final int UniAlertDialog_AlertDialog = 2131427352;
      public static final int UniAlertDialog_AntiAddiction = 2131427340;
      public static final int UniAlertDialog_AntiAddiction_FontTheme = 2131427341;
      public static final int UniAlertDialog_AntiAddiction_FontTheme_H13 = 2131427342;
      public static final int UniAlertDialog_AntiAddiction_FontTheme_H15 = 2131427343;
      public static final int UniAlertDialog_FontTheme = 2131427344;
      public static final int UniAlertDialog_FontTheme_H15 = 2131427345;
      public static final int UniAlertDialog_FontTheme_H16 = 2131427346;
      public static final int UniAlertDialog_Shadow = 2131427347;
      public static final int UniAlertDialog_Shadow_02 = 2131427348;
      public static final int UniAlertDialog_Window = 2131427349;
      public static final int UniAlertDialog_Window_02 = 2131427350;
      public static final int UniAlertDialog_Window_02_Dialog = 2131427351;
      public static final int UniCommTransparent = 2131427353;
      public static final int unisdk_webview_dialog = 2131427356;

      private style() {
      }
   }
}
