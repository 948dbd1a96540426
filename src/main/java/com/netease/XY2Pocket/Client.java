/*
 * Hosts the game engine's view as the main activity and exposes many device, input, media, login
 * and payment helpers to the native engine. The native side calls these public and package-private
 * methods, and results or events go back through NativeInterface callbacks such as
 * NativeOnSizeChanged, NativeOnNetworkChanged, NativeOnMessageBoxButton and the login replies.
 * onCreate must run first: it resolves m_view, opens the neox_config preferences, builds the input
 * views and clipboard, and registers the layout, telephony, network and minimize-button machinery
 * that later calls rely on. Shared state includes the cached view size and offset, which the
 * global layout listener updates; the current network type, which the phone listener and the
 * network callback both maintain; and the persisted preferences.
 */
package com.netease.XY2Pocket;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentCallbacks2;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.os.StrictMode;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Rational;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;

import com.netease.gl.authsdk.auth.AuthDefaultCallback;
import com.netease.gl.authsdk.auth.AuthHelper;
import com.netease.gl.authsdk.auth.AuthOrderlyClearCallback;
import com.netease.gl.authsdk.auth.ErrorResult;
import com.netease.neox.NativeInterface;
import com.netease.neox.NeoXClient;
import com.netease.neox.NeoXView;
import com.netease.neox.PluginApp;
import com.netease.neox.PluginCCLive;
import com.netease.neox.PluginCCMini;
import com.netease.neox.PluginCrashHunter;
import com.netease.neox.PluginEnvSDK;
import com.netease.neox.PluginManager;
import com.netease.neox.PluginMedia;
import com.netease.neox.PluginNGPush;
import com.netease.neox.PluginNeoXView;
import com.netease.neox.PluginUniSDK;
import com.netease.neox.PrePostCallback;
import com.netease.nis.quicklogin.QuickLogin;
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;
import com.netease.ntunisdk.base.SdkMgr;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends the engine's activity base and implements ComponentCallbacks2 so the system's
 * trim-memory notifications reach onTrimMemory.
 */
public class Client extends NeoXClient implements ComponentCallbacks2
{
    /**
     * Log tag used by most messages in this class; a few methods log under their own tags instead.
     */
    private final static String m_neox_tag = "NeoX";

    // 扩展客户端参数的申明和定义
    private String  m_udid = null;                          // 缓存拿手机号识别码
    /**
     * Engine view taken from the NeoXView plugin in onCreate; it stays null until then, and the
     * keyboard, layout and size helpers all read its window token or geometry.
     */
    private NeoXView m_view = null;

    /**
     * Root directory name for the engine; a NeoXRoot preference overrides the neox_root string
     * resource, and getValue returns it in place of that resource.
     */
    private String m_neox_root = null;
    /**
     * Root view height and width last seen; the layout listener compares against them so it can
     * tell a window resize apart from the keyboard opening.
     */
    private int m_root_view_height = 0;
    private int m_root_view_width = 0;
    /**
     * getViewSize hands out this object directly, and the layout listener swaps in a new Point on
     * change, so a Point obtained earlier keeps the old size.
     */
    private Point m_view_size = new Point();                // cache view size
    /**
     * Unlike m_view_size, this Point is updated in place with set, so a reference returned by
     * getViewOffset follows later moves.
     */
    private Point m_view_offset = new Point();              // cache view offset
    /**
     * Both audio listeners are created in onCreate but only registered or unregistered through
     * enableAudioVolumeListener.
     */
    private RingerModeReceiver m_ringermode_receiver = null;
    private AudioVolumeContentObserver m_audiovolume_observer = null;
    /**
     * Set when the visible frame shrinks by more than 100 px; the hidden callback is sent to
     * native only when this was true, so native never sees a hide without a prior show.
     */
    private boolean m_is_vkb_shown = false;
    /**
     * Single input overlay shared by showInputView, showTransparentInputView, closeInputView and
     * the layout listener.
     */
    private InputView m_input_view = null ;
    private InputDialogController m_input_dialog = null ;
	/**
	 * Private preferences file neox_config holding engine flags and the stored real resolution.
	 */
	private SharedPreferences m_neox_config;
    /**
     * Overlay button that enters picture-in-picture or moves the task back; built by
     * setupMinimizeButton.
     */
    private ImageButton m_minimize_button = null;  // Minimize button
    /**
     * Last network type reported to native, as a ConnectivityManager TYPE_ value or -1 for none;
     * written by both the phone listener and the default-network callback so a change is reported
     * once.
     */
    private int m_current_network_type;

    /**
     * Handler and runnable for the periodic CPU and memory sampling; m_profile_have_runnable
     * records whether the runnable is currently posted so EnableProfile never posts it twice.
     */
    Handler m_profile_info_timerHandler = null;
    Runnable m_profile_info_timerRunnable = null;
    boolean m_profile_have_runnable = false;
    /**
     * Created lazily by the location methods and reused afterwards.
     */
    NeoXLocationManager neoxLocationMgr = null;

    /**
     * Registers the engine plugins after the base class's own registrations; the crash plugin is
     * given a PrePostCallback listener before registration.
     */
    @Override
    protected void initPlugins(PluginManager pm)
    {
        super.initPlugins(pm);
        pm.register(new PluginApp());               // APP插件
        pm.register(new PluginEnvSDK());            // 版署环境支持
        pm.register(new PluginCCMini());            // 泛用户中心支持
        pm.register(new PluginUniSDK());            // UniSDK支持
        pm.register(new PluginCrashHunter().setPrePostListener(new PrePostCallback()));
        pm.register(new PluginNGPush()); // 移动统一推送支持
        pm.register(new PluginMedia());
        pm.register(new PluginCCLive());

    }

    /**
     * Looks up a string resource id by name; Resources.getIdentifier returns 0 when no such
     * resource exists.
     */
    private  int getStringId(String name)
    {
        return getResources().getIdentifier(name, "string", getPackageName());
    }

    private  int getDrawableId(String name)
    {
        return getResources().getIdentifier(name, "drawable", getPackageName());
    }

    /**
     * Reads the bundled distro config asset and returns its distro_id field; a missing asset,
     * unreadable JSON or a missing key all end in the empty string.
     */
    public String getDistroId()
    {
        String distro_id = "";
        // try-with-resources closes the reader on every path, including the JSON error path.
        try (BufferedReader r = new BufferedReader(new InputStreamReader(getAssets().open("com.netease.apk_distro/config.json")))) {
            StringBuilder total = new StringBuilder();
            String line = null; 
            // Lines are joined without separators, which is enough for JSON because newlines
            // between tokens are only whitespace.
            while( (line = r.readLine()) != null ){
                total.append(line);
            }
            JSONObject object = new JSONObject(total.toString());
            distro_id = object.getString("distro_id");
        } catch (IOException | JSONException e) {
        }
        return distro_id;
    }

    public String getDeviceModel()
    {
        return android.os.Build.MODEL;
    }

    /**
     * Heuristic check on Build fields: a single matching product, fingerprint prefix, model,
     * brand-and-device, manufacturer or hardware value is enough to return true.
     */
    public boolean isRunningOnEmulator()
    {
        if ("google_sdk".equals(Build.PRODUCT)
                || "sdk".equals(Build.PRODUCT)
                || "sdk_x86".equals(Build.PRODUCT)
                || "vbox86p".equals(Build.PRODUCT)
                || Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MODEL.contains("BlueStacks")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.MANUFACTURER.contains("BlueStacks")
                || "goldfish".equals(Build.HARDWARE)
                || "unknown".equals(Build.HARDWARE)) {

            return true;
        } else {
            return false;
        }
    }

    /**
     * Only logs the trim level; no caches are released here.
     */
    @Override
    public void onTrimMemory(int level)
    {
        Log.w("NeoXMemory", "onTrimMemory: level " + String.valueOf(level));
    }

    /**
     * Dialog layout codes passed as the type argument of showMessageBox; an unknown value is shown
     * as a single OK button.
     */
    static final int MBT_OK = 0;
    static final int MBT_OKCANCEL = 1;
    static final int MBT_ABORTRETRYIGNORE = 2;
    static final int MBT_YESNOCANCEL = 3;
    static final int MBT_YESNO = 4;
    static final int MBT_RETRYCANCEL = 5;

    /**
     * Button codes sent back through NativeOnMessageBoxButton when the user presses a message box
     * button.
     */
    static final int MBB_OK = 0;
    static final int MBB_CANCEL = 1;
    static final int MBB_YES = 2;
    static final int MBB_NO = 3;
    static final int MBB_RETRY = 4;
    static final int MBB_ABORT = 5;
    static final int MBB_IGNORE = 6;

    /**
     * Runs the base class onCreate chain directly, without any of the setup done in this class's
     * onCreate.
     */
    public void CallBaseOnCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    /**
     * Despite the name, this only finishes the activity; nothing here starts it again.
     */
    public void restart_and_cleanup()
    {
        finish();
    }

    // 后台登录 -------------------------------
    private static long m_cancel_all_time = 0;

    /**
     * Foreground login callback, shared by connect_jjl_ex and onActivityResult. Success replies
     * code 0 and cancel replies code 8, each with a fixed message, while errors pass the SDK's
     * code and message through unchanged.
     */
    private AuthDefaultCallback mForeLoginCallback = new AuthDefaultCallback() {
        @Override
        public void onChoose(List<Intent> apps) {
            // With no candidate apps nothing is sent to native, so the pending request gets no
            // reply from this path.
            if (apps == null || apps.size() == 0) {
                Log.i(m_neox_tag, "forelogin callback onChoose has no Intent");
            }
            else {
                Log.i(m_neox_tag, "forelogin callback onChoose has Intent");
                // Only the first candidate Intent is used, and login is retried with this same
                // callback so its result comes back here.
                Intent it = apps.get(0);

                AuthHelper.login(Client.this, it, mForeLoginCallback);
            }
        }

        @Override
        public void onSuccess() {
            Log.i(m_neox_tag, "enter forelogin callback onSuccess");
            NativeInterface.NativeOnJJLConfirmReply("验证成功", 0);
        }

        @Override
        public void onError(int code, String message) {
            Log.i(m_neox_tag, String.format("enter forelogin callback onError: code=%s, info=%s", code, message));
            NativeInterface.NativeOnJJLConfirmReply(message, code);
        }

        @Override
        public void onCancel() {
            Log.i(m_neox_tag, "enter forelogin callback onCancel");
            NativeInterface.NativeOnJJLConfirmReply("用户取消", 8);
        }
    };

    /**
     * Background login callback handed to JJLAndGLConfirmThread. Success sends 0, cancel sends 8,
     * and onChoose is ignored.
     */
    private AuthOrderlyClearCallback mBackLoginCallback = new AuthOrderlyClearCallback() {
        @Override
        public void onChoose(List<Intent> apps) {
        }
        @Override
        public void onSuccess() {
            Log.i(m_neox_tag, "enter backlogin callback onSuccess");
            NativeInterface.NativeOnJJLBackgroundConfirmReply(0);
        }

        @Override
        public void onError(List<ErrorResult> errors) {
            // Each error is reported to native separately, so one request can produce several
            // replies, and an empty error list produces none.
            for (int i = 0; i < errors.size(); ++i) {
                ErrorResult result = errors.get(i);
                Log.i(m_neox_tag, String.format("enter backlogin callback onError: code=%s, info=%s",
                        result.getCode(), result.getMessage()));
                NativeInterface.NativeOnJJLBackgroundConfirmReply(result.getCode());
            }
        }

        @Override
        public void onCancel() {
            Log.i(m_neox_tag, "enter backlogin callback onCancel");

            NativeInterface.NativeOnJJLBackgroundConfirmReply(8);
        }
    };
   
    /**
     * Becomes true once a phone number prefetch succeeds; connect_yidun_onepass refuses to start
     * until then, and the shown code never sets it back to false.
     */
    private boolean prefetchResult;

    /**
     * Process-wide quick login singleton, initialised by connect_yidun_init.
     */
    final QuickLogin quickLogin = QuickLogin.getInstance();

    /**
     * When true, RequestPermission and checkRecordingPermission skip the system permission dialog.
     */
    private boolean stopRequestPermission = false;

    /**
     * Order matters here: the view lookup, preferences and input views must exist before
     * hideVirtualKeyboard and the listeners below use them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
		// The helper decides whether a replacement native library must be loaded; if so, creation
		// goes through its hook, otherwise NativeInterface.Dummy is called and the normal base
		// onCreate runs.
		HookPackageManagerHelper hook_pm_helper = new HookPackageManagerHelper(this);
        if (hook_pm_helper.m_need_load_new_so) {
		    hook_pm_helper.hookNativeActivityPackage(savedInstanceState);
        }
        else {
            NativeInterface.Dummy();
		    super.onCreate(savedInstanceState);
        }

        // Throws if the NeoXView plugin is missing or of another type, since the cast and the
        // getView call are not guarded.
        m_view = ((PluginNeoXView)getPlugin("NeoXView")).getView();

        m_neox_config = getSharedPreferences("neox_config", MODE_PRIVATE);

        // A stored NeoXRoot preference takes precedence over the packaged neox_root string.
        m_neox_root = m_neox_config.getString("NeoXRoot", null);
        if (m_neox_root == null)
            m_neox_root = getResources().getString(getStringId("neox_root"));

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // ForegroundService.instance is pointed at this activity alongside creating the two input
        // helpers.
        m_input_view = new InputView(this);
        ForegroundService.instance = this;
        m_input_dialog = new InputDialogController(this);

        // Needs m_view, which is why it comes after the plugin lookup.
        hideVirtualKeyboard();

        Log.d("client_alipay", "alipay init start");
        // Payment helpers are initialised once with this activity before any alipay_order or
        // wxpay_order call.
        AlipayUtils.init(this);

        WxpayUtils.init(this);

		m_audiovolume_observer = new AudioVolumeContentObserver(this, new Handler());
		m_ringermode_receiver = new RingerModeReceiver();

        // Before the first layout pass views report zero size, so these cached values are often 0
        // and the first layout then counts as a resize.
        View rootView = this.getWindow().getDecorView().getRootView();
        m_root_view_height = rootView.getRootView().getHeight();
        m_root_view_width = rootView.getRootView().getWidth();

        m_view_size.x = m_view.getWidth();
        m_view_size.y = m_view.getHeight();

        int[] in_window_pos = new int[2] ;
        // Window-relative position of the engine view, compared on every layout to detect moves.
        m_view.getLocationInWindow(in_window_pos);
        m_view_offset.set(in_window_pos[0], in_window_pos[1]);

        // One listener handles both engine-view resize or move detection and soft keyboard
        // detection on every global layout.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener(){
                    // Reports a size or offset change once per layout pass; for example a view
                    // going from 1920x1080 to 1080x1920 replaces m_view_size and sends one
                    // NativeOnSizeChanged.
                    private void onUpdateViewSize()
                    {
                        int width = m_view.getWidth();
                        int height = m_view.getHeight();
                        boolean changed = false;
                        if (m_view_size.x != width || m_view_size.y != height) {
                            m_view_size = new Point(width, height);
                            changed = true;
                        }

                        int[] in_window_pos = new int[2] ;
                        m_view.getLocationInWindow(in_window_pos);
                        if (in_window_pos[0] != m_view_offset.x
                                ||  in_window_pos[1] != m_view_offset.y) {
                            m_view_offset.set(in_window_pos[0],in_window_pos[1]);
                            changed = true;
                        }
                        if (changed) {
                            NativeInterface.NativeOnSizeChanged();
                        }
                    }

                    @Override
                    public void onGlobalLayout()
                    {
                        // View size and offset are refreshed first so a resize is reported even
                        // when the keyboard check below returns early.
                        onUpdateViewSize();

                        Rect r = new Rect();
                        // The visible display frame excludes the area covered by the soft
                        // keyboard, which the height calculation below relies on.
                        rootView.getWindowVisibleDisplayFrame(r);

                        // A change in root size means rotation or a window resize; the new size is
                        // stored and this pass skips keyboard detection so the resize is not taken
                        // for a keyboard.
                        int new_root_view_height = rootView.getRootView().getHeight();
                        int new_root_view_width = rootView.getRootView().getWidth();
                        if (m_root_view_width != new_root_view_width
                                || m_root_view_height != new_root_view_height) {
                            m_root_view_width = new_root_view_width;
                            m_root_view_height = new_root_view_height;
                            return;
                        }

                        // Frames offset from the top in landscape, or from the left in portrait,
                        // are skipped and not used to measure the keyboard.
                        int act_orientation = getResources().getConfiguration().orientation;
                        if (act_orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            if (r.top != 0)
                                return;
                        } else if (act_orientation == Configuration.ORIENTATION_PORTRAIT) {
                            if (r.left != 0)
                                return;
                        }

                        // Keyboard height is the part of the root height not visible; with root
                        // height 1080 and a frame from 0 to 600 this gives 480, above the 100 px
                        // threshold, so native is told the keyboard is shown at 480.
                        int height = m_root_view_height - (r.bottom-r.top);
                        if ((height > 100)) {
                            NativeInterface.NativeOnVirtualKeyboardShown(height);
                            m_is_vkb_shown = true;
                        } else  {
                            // A transparent input overlay is finished, not from a native call,
                            // when the keyboard goes away, before native hears about the hide.
                            if (m_is_vkb_shown) {
                                if (m_input_view!=null && m_input_view.m_input_view_type == InputView.InputViewType.TYPE_TRANSPARENT) {
                                    m_input_view.inputFinish(false);
                                }
                                NativeInterface.NativeOnVirtualKeyboardHidden();
                            }
                            m_is_vkb_shown = false;
                            // around 2s delay to hide options view
                            if (m_view != null)
                                m_view.delayedHide(2000);
                        }
                    }
                }

        );

        // Telephony service used to listen for data connection and call state changes.
        TelephonyManager Tel = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        // Seeds the shared network type so the first real change is reported with a correct
        // previous value.
        m_current_network_type = getNetworkType();

        m_phone_listener = new PhoneStateListener() {
            @Override
            public void onDataConnectionStateChanged(int state, int networkType) {
                // A data disconnect is mapped to -1, the same code getNetworkType returns with no
                // active network, and a connect to getNetworkType's connectivity type, so both
                // sources report comparable values.
                if (state != TelephonyManager.DATA_CONNECTED)  {
                    networkType = -1;
                } else {
                    networkType = getNetworkType();
                }
                if (networkType != m_current_network_type) {
                    NativeInterface.NativeOnNetworkChanged(m_current_network_type, networkType);
                }
                m_current_network_type = networkType;
            }

            @Override
            public void onCallStateChanged(int state, String IncomingNumber) {
                // An incoming ringing call moves the whole task to the background.
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    //响铃,一般是来电情况
                    Log.i(m_neox_tag, "RINGING, number: " + IncomingNumber);
                    moveTaskToBack(true);
                }
            }
        };
        // Both listened events are cancelled in onDestroy by listening again with LISTEN_NONE.
        Tel.listen(m_phone_listener, PhoneStateListener.LISTEN_DATA_CONNECTION_STATE | PhoneStateListener.LISTEN_CALL_STATE);

        // The default-network callback exists only on API 24 and up; on older versions only the
        // phone listener reports network changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

            m_network_callback =
                    new ConnectivityManager.NetworkCallback() {
                        // Re-reads the active network type and notifies native only when it
                        // differs from the shared value, then stores it.
                        private void OnNetworkChanged() {
                            int networkType = getNetworkType();
                            if (networkType != m_current_network_type) {
                                NativeInterface.NativeOnNetworkChanged(m_current_network_type, networkType);
                                m_current_network_type = networkType;
                            }
                        }

                        @Override
                        public void onAvailable(Network network) {
                            OnNetworkChanged();
                        }

                        @Override
                        public void onLost(Network network) {
                            OnNetworkChanged();
                        }
                    };

            connectivityManager.registerDefaultNetworkCallback(m_network_callback);
        }

        // The Handler binds to the thread running onCreate, the main thread, so the sampling
        // runnable and its top process run on the main thread.
        m_profile_info_timerHandler = new Handler();
        // Samples the top command output for this app every 5 seconds while profiling is enabled
        // and forwards the CPU and RSS columns to native as strings.
        m_profile_info_timerRunnable = new Runnable() {
            @Override
            public void run() {
                Process process = null;
                try {
                    process = Runtime.getRuntime().exec("top -m 3 -n 1 -s cpu");
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

                    String line = reader.readLine().trim();

                    // Skips ahead to the header line containing CPU%.
                    while(line!= null && line.contains("CPU%") == false)
                        line = reader.readLine().trim();

                    String[] subStrings = line.split("\\s+");
                    int cpu_index = -1;
                    int mem_index = -1;
                    // Column positions come from the header; for a header of PID CPU% RSS NAME
                    // this gives cpu_index 1 and mem_index 2, and a missing column leaves its
                    // value as None.
                    for (int i = 0; i< subStrings.length; i++) {
                        if (subStrings[i].contains("CPU%"))
                            cpu_index = i;
                        else if (subStrings[i].contains("RSS"))
                            mem_index = i;

                        if (cpu_index != -1 && mem_index != -1)
                            break;
                    }

                    line = reader.readLine().trim();
                    while( line != null){
                        // Only rows whose text contains the app's package name are reported, each
                        // with its own NativeUpdateProfileInfo call.
                        if (line.contains("com.netease.XY2Pocket")) {
                            subStrings = line.split("\\s+");
                            String cpu_percent = "None";
                            String mem_percent = "None";

                            if (cpu_index != -1) {
                                cpu_percent = subStrings[cpu_index];
                            }

                            if (mem_index != -1) {
                                mem_percent = subStrings[mem_index];
                            }

                            NativeInterface.NativeUpdateProfileInfo(cpu_percent, mem_percent);
                        }

                        line = reader.readLine().trim();
                    }
                }catch(Exception e){
                    e.printStackTrace();
                } finally {
                    // destroy() also closes the process's streams.
                    if (process != null)
                        process.destroy();
                }

                // Rescheduling happens after the try block, so sampling continues after a failed
                // run until EnableProfile(false) removes the callback.
                m_profile_info_timerHandler.postDelayed(this, 5000);
            }
        };

        // Clipboard service cached for setClipboardText and getClipboardText.
        m_clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);

        // Applies immersive sticky mode once here; nothing else in this class reapplies it.
        setNavigationBarVisibility();

        // LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES is set by reflection in both places.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            setDisplayCutoutModeShortEdges();
        }
        // For the manufacturer matching this string, the window also gets translucent status and
        // fullscreen flags before the cutout mode is set.
        if("samsung".toLowerCase().equals(Build.MANUFACTURER.toLowerCase())){
            Window dw = getWindow();
            dw.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            dw.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            WindowManager.LayoutParams lp = dw.getAttributes();
            try {
                Field lp_field = lp.getClass().getField("layoutInDisplayCutoutMode");
                lp_field.setAccessible(true);
                lp_field.setInt(lp, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
                dw.setAttributes(lp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Cached cutout flag; if the decor view's root insets are not yet available, the API 28
        // branch of isNotchScreen catches the failure and reports no cutout.
        m_is_cutout = isNotchScreen().mIsCutOut;
        // Runs last so the overlay container is added on top of the content already set up.
        setupMinimizeButton();
    }

    private ClipboardManager m_clipboard = null;
    private PhoneStateListener m_phone_listener = null;
    /**
     * Only non-null on API 24 and up, which is why onDestroy checks it before unregistering.
     */
    private ConnectivityManager.NetworkCallback m_network_callback = null;
    private boolean m_is_cutout = false;

    /**
     * Immersive sticky mode hides both bars; a swipe shows them briefly and they hide again on
     * their own.
     */
    private void setNavigationBarVisibility() {
        View decorView = getWindow().getDecorView();
        // LAYOUT_ flags let the content draw under the bar areas so the layout does not jump when
        // the bars appear.
        int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_FULLSCREEN;
        // Hide the nav bar and status bar
        decorView.setSystemUiVisibility(uiOptions);
    }

    /**
     * Sets the cutout mode field through reflection; any failure is logged and the window
     * attributes stay unchanged.
     */
    private void setDisplayCutoutModeShortEdges() {
        Log.e("NeoX", "setDisplayCutoutModeShortEdges");
        Log.e("Build.VERSION.SDK_INT", String.format("%d", Build.VERSION.SDK_INT));
        try {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            Field shortEdgesDisplayCutout = attributes.getClass().getField("layoutInDisplayCutoutMode");
            shortEdgesDisplayCutout.setInt(attributes, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
            getWindow().setAttributes(attributes);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("NeoX", "setDisplayCutoutModeShortEdges failed");
        } finally {
            Log.e("NeoX", "finish setDisplayCutoutModeShortEdges");
        }
    }
    
    /**
     * The lifecycle overrides below only delegate to the base class.
     */
    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onRestart()
    {
        super.onRestart();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Listeners are removed before super.onDestroy; m_phone_listener is always set by onCreate,
     * but the network callback exists only on newer API levels.
     */
    @Override
    protected void onDestroy() {
        if (m_phone_listener != null)
            ((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE)).listen(m_phone_listener, PhoneStateListener.LISTEN_NONE);
        if (m_network_callback != null)
            ((ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE)).unregisterNetworkCallback(m_network_callback);
        super.onDestroy();
    }

    /**
     * Fullscreen is dropped in split-screen and restored when the activity returns to a single
     * window.
     */
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        if (isInMultiWindowMode == true)
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        else
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Older single-argument overload; the two-argument overload below also toggles fullscreen and
     * additionally handles the button and foreground service.
     */
    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
        if (isInPictureInPictureMode == true)
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        else
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * The base dispatch runs first and its result is returned unchanged; the extra handling only
     * adds side effects.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        boolean ret = super.dispatchKeyEvent(event);
        int keyCode = event.getKeyCode();

        // ACTION_MULTIPLE with KEYCODE_UNKNOWN carries a whole string, for example committed text,
        // and each character is forwarded to native as its char code.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE &&
            event.getKeyCode() == KeyEvent.KEYCODE_UNKNOWN)
        {
            String chars = event.getCharacters();
            if (chars != null) {
                for (int i = 0; i < chars.length(); ++i) {
                    keyCode = chars.charAt(i);
                    NativeInterface.NativeOnChar(keyCode);
                }
            }
        }

        // Volume up switches hardware volume keys to the music stream and, when music is muted at
        // 0, raises it one extra step.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP){
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            AudioManager myAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if (myAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
                myAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_RAISE, 0);
            }
        }

        return ret;
    }

    /**
     * Returns 2 for picture-in-picture, 1 for other multi-window modes and 0 otherwise;
     * picture-in-picture is checked first.
     */
    int isMultiWindowMode()
    {
        if (isInPictureInPictureMode())
            return 2;

        if (isInMultiWindowMode())
            return 1;

        return 0;
    }

    /**
     * Returns the Java package of this class, which can differ from the installed application id
     * returned by getPackageName.
     */
    public String getClientPackageName()
    {
        return this.getClass().getPackage().getName();
    }

    /**
     * SharedPreferences throws ClassCastException if the key was stored with a different type.
     */
    public boolean getNeoXConfig(String key, boolean default_value)
    {
        return m_neox_config.getBoolean(key, default_value);
    }

    public int  getNeoXConfig(String key, int default_value)
    {
        return m_neox_config.getInt(key, default_value);
    }

    /**
     * Flattens Boolean and Integer preferences into alternating key and value strings; {a:true,
     * b:3, c:"x"} yields a, true, b, 3 in the map's iteration order, with string entries skipped.
     */
    public String[] getNeoXConfigs()
    {
        List<String> key_values = new ArrayList<String>();
        Map<String, ?> boolean_values = m_neox_config.getAll();
        for (Map.Entry<String, ?> entry : boolean_values.entrySet())
        {
            if (entry.getValue() instanceof Boolean || entry.getValue() instanceof Integer) {
                key_values.add(entry.getKey());
                key_values.add(entry.getValue().toString());
            }
        }

        String[] out_string_array = new String[key_values.size()];
        key_values.toArray(out_string_array);
        return out_string_array;
    }

    /**
     * Flag read from preferences; defaults to false when never stored.
     */
    public boolean NeedRemoveShaderCache()
    {
        return m_neox_config.getBoolean("need_remove_shader_cache", false);
    }

    /**
     * Screen coordinates of the decor view's top-left corner, logged for diagnostics.
     */
    public Point getRootViewPosition()
    {
        Point pos = new Point();
        View myView = getWindow().getDecorView().getRootView();
        int[]  location = new int[2];
        myView.getLocationOnScreen(location);
        pos.x = location[0];
        pos.y = location[1];
        Log.i(m_neox_tag, "getRootViewPosition x:"+pos.x+" y:"+pos.y);
        return pos;
    }

    public Point getViewSize()
    {
        return m_view_size;
    }

    public Point getViewOffset()
    {
        return m_view_offset;
    }

    /**
     * Returns the decor view's size, not the physical display size, and 0x0 before the first
     * layout.
     */
    public Point getScreenSize()
    {
        View rootView = this.getWindow().getDecorView().getRootView();
        int width = rootView.getWidth(), height = rootView.getHeight();
        return new Point(width, height);
    }

    /**
     * Physical display size, swapped to match the current orientation and persisted when it
     * differs from the stored value.
     */
    public Point getRealSize()
    {
        Point pos = new Point();

        int config_realWidth = m_neox_config.getInt("RealWidth",0);
        int config_realHeight = m_neox_config.getInt("RealHeight",0);

        Display disp = getWindowManager().getDefaultDisplay();
        disp.getRealSize(pos);

        int act_orientation = getResources().getConfiguration().orientation;
        // In portrait the width is forced to be the smaller side; a 2400x1080 reading becomes
        // 1080x2400. Landscape does the reverse.
        if (act_orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (pos.x > pos.y) {
                int t = pos.x;
                pos.x = pos.y;
                pos.y = t;
            }
        }
        else if (act_orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (pos.x < pos.y) {
                int t = pos.x;
                pos.x = pos.y;
                pos.y = t;
            }
        }

        if (config_realWidth != pos.x || config_realHeight != pos.y) {
            // commit writes synchronously, so the stored RealWidth and RealHeight are updated
            // before this method returns.
            m_neox_config.edit().putInt("RealWidth", pos.x).putInt("RealHeight", pos.y).commit();
        }

        return pos;
    }

    /**
     * Pairs with itself: disabling unregisters, and unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered, so a disable should follow
     * an enable.
     */
    public void enableAudioVolumeListener(boolean is_enable)
    {
        if (!is_enable) {
            Log.i(m_neox_tag, "[kk]Unregister audio volume listener......");
            if (m_ringermode_receiver != null)
                unregisterReceiver(m_ringermode_receiver);

            if (m_audiovolume_observer != null)
                getContentResolver().unregisterContentObserver(m_audiovolume_observer);
        } else {
            IntentFilter filter = new IntentFilter(AudioManager.RINGER_MODE_CHANGED_ACTION);
            registerReceiver(m_ringermode_receiver, filter);
            AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if (am != null) {
                int volume_current = am.getStreamVolume(AudioManager.STREAM_MUSIC);
                // Reports the initial state straight away: silence when music volume is 0, then
                // the ringer mode. The observer's previous volume is seeded so its first change is
                // measured from the current level.
                if (volume_current == 0)
                    NativeInterface.NativeOnVolumeSilent(1, 0.0f);
                NativeInterface.NativeOnRingerMode(am.getRingerMode());
                m_audiovolume_observer.m_pre_volume = volume_current;
            }
            // Observes Settings.System and its descendants, where volume changes appear.
            getContentResolver().registerContentObserver(
                    android.provider.Settings.System.CONTENT_URI, true,
                    m_audiovolume_observer);
            Log.i(m_neox_tag, "[kk]Register Audio Volume Listener Done!!");
        }
    }

    /**
     * restartInput refreshes the editor connection on m_view before the keyboard is forced open.
     */
    public void showVirtualKeyboard()
    {
        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        if (imm == null) {
            Log.i(m_neox_tag, "ShowVirtualKeyboard: Input Method Service not found");
            return;
        }
        Log.i("NeoXDeviceVKB", "Force show Virtual Keyboard");
        imm.restartInput(m_view);
        imm.toggleSoftInputFromWindow(m_view.getWindowToken(), InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void hideVirtualKeyboard()
    {
        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        if (imm == null) {
            Log.i(m_neox_tag, "HideVirtualKeyboard: Input Method Service not found");
            return;
        }
        imm.hideSoftInputFromWindow(m_view.getWindowToken(), 0);
    }

    /**
     * Any headset profile state other than disconnected, such as connecting, counts as connected;
     * a device with no adapter throws inside the try and returns false.
     */
    public boolean isBlueToothHeadsetConnected()
    {
           boolean flag = false;
            try {
                flag = BluetoothAdapter.getDefaultAdapter().getProfileConnectionState(BluetoothHeadset.HEADSET) != BluetoothProfile.STATE_DISCONNECTED;
                Log.i(m_neox_tag, "isBlueToothHeadsetConnected " +BluetoothAdapter.getDefaultAdapter().getProfileConnectionState(BluetoothHeadset.HEADSET));
            } catch (Exception e) {
                e.printStackTrace();
            }
        return flag;
    }

    /**
     * Before API 23 the AudioManager route flags are used; from 23 on, output devices are scanned
     * for wired or Bluetooth SCO or A2DP types.
     */
    public boolean isHeadphonePluggedIn()
    {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return audioManager.isWiredHeadsetOn() || audioManager.isBluetoothScoOn() || audioManager.isBluetoothA2dpOn();
        }else {
                for(AudioDeviceInfo deviceInfo : audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)){
                    if(deviceInfo.getType() == AudioDeviceInfo.TYPE_WIRED_HEADPHONES
                                || deviceInfo.getType()==AudioDeviceInfo.TYPE_WIRED_HEADSET
                                || deviceInfo.getType()==AudioDeviceInfo.TYPE_BLUETOOTH_SCO
                            || deviceInfo.getType()==AudioDeviceInfo.TYPE_BLUETOOTH_A2DP){
                            return true;
                    }
                }
        }
        return false;
    }

    /**
     * The cached Configuration is edited in place so code reading its orientation, like
     * getRealSize and the layout listener, sees the requested value before the system rotation
     * arrives.
     */
    public void setLandscape(boolean is_landscape)
    {
        Configuration cfg = getResources().getConfiguration();
        if (is_landscape) {
            cfg.orientation = Configuration.ORIENTATION_LANDSCAPE;
            // Landscape follows the sensor between both landscape directions, while portrait is
            // fixed to normal portrait.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        } else {
            cfg.orientation = Configuration.ORIENTATION_PORTRAIT;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Returns the ANDROID_ID setting, or the empty string when it is null.
     */
    public String getAndroidID()
    {
        String id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (id == null) {
            Log.i(m_neox_tag, "getAndroidID: null");
            id = "";
        } else {
            Log.i(m_neox_tag, "getAndroidID: " + id);
        }
        return id;
    }

    /**
     * Below API 23 permissions are granted at install, so this always returns true there.
     */
    boolean CheckSelfPermission(String permission)
    {
        boolean is_granted = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)  {
            if (getPackageManager().checkPermission(permission, getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                is_granted = false;
            }
        }
        return is_granted;
    }

    /**
     * Runs on the UI thread with request code 2; the outcome arrives later in
     * onRequestPermissionsResult, and nothing happens below API 23.
     */
    void RequestPermission(String permission)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (stopRequestPermission)
                        return;
                    ActivityCompat.requestPermissions(Client.this, new String[]{permission}, 2);
                }
            }
        });
    }

    /**
     * Without READ_PHONE_STATE it returns the empty string and caches nothing. Otherwise it tries
     * the telephony device id, then ANDROID_ID, then the hardware address of the local host's
     * interface, and caches the first non-null result.
     */
    public String getUDID()
    {
        if (!CheckSelfPermission(android.Manifest.permission.READ_PHONE_STATE))
            return "";
        if (m_udid == null) {
            final TelephonyManager tm = (TelephonyManager) Client.this.getSystemService(Context.TELEPHONY_SERVICE);

            try {
                m_udid = tm.getDeviceId();
            } catch (SecurityException e) {
                // catch security exception
                m_udid = null;
            }

            if (m_udid == null) {
                m_udid = Settings.Secure.getString(Client.this.getContentResolver(), Settings.Secure.ANDROID_ID);
                if ( m_udid == null) {
                    try{
                        // Hardware address bytes become dash-separated uppercase hex; bytes 0x0A
                        // and 0xAB give 0A-AB, since %X treats a negative byte as unsigned.
                        byte[] buffer = NetworkInterface.getByInetAddress( InetAddress.getLocalHost() ).getHardwareAddress();
                        StringBuilder udid_str = new StringBuilder();
                        for (int i = 0; i < buffer.length; i++){
                            udid_str.append(String.format("%02X%s", buffer[i], (i <buffer.length-1) ? "-" : ""));
                        }
                        m_udid = udid_str.toString();
                    } catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }

        return m_udid;
    }

    /**
     * Payment and root-check methods below pass straight through to their helper classes.
     */
    public void alipay_order(String orderInfo)
    {
        AlipayUtils.pay(orderInfo);
    }

    public String get_alipay_sdk_version()
    {
        return AlipayUtils.getSDKVersion();
    }

    public void wxpay_register_app(String appid)
    {
        WxpayUtils.register_appid(appid);
    }

    public boolean wxpay_check_installed()
    {
        return WxpayUtils.check_wx_installed();
    }

    public void wxpay_order(String orderInfo)
    {
        WxpayUtils.pay(orderInfo);
    }

    public boolean isDeviceRooted()
    {
        return XyCheckRoot.checkRootedDevice(getApplication());
    }

    /**
     * Settings id of the current default input method.
     */
    public String getIMMName()
    {
        return android.provider.Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
    }

    /**
     * Names of running app processes in the order ActivityManager lists them.
     */
    public String[] getRunningProcess()
    {
        List<String> key_values = new ArrayList<String>();
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> p = am.getRunningAppProcesses();
        for (int i = 0; i < p.size(); i++) {
            ActivityManager.RunningAppProcessInfo appProcess = p.get(i);
            key_values.add(appProcess.processName);
        }

        String[] out_string_array = new String[key_values.size()];
        key_values.toArray(out_string_array);
        return out_string_array;
    }

    public String getIpInfo(){
        try {
            ArrayList<String> ifcnames = new ArrayList<>();

            ifcnames.add("wlan0");
            ifcnames.add("en0");
            ifcnames.add("eth0");
            // Any non-wifi state, including -1 for no network, adds the two mobile interface names
            // to the search list.
            if (getNetworkType() != ConnectivityManager.TYPE_WIFI) {
                // gprs ip
                Log.i(m_neox_tag, "get ip: none wifi ip");
                ifcnames.add("rmnet0");
                ifcnames.add("ppp0");
            }
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                if (intf.isLoopback())
                    continue;
                String currentifcname = intf.getName();
                boolean isfound = false;
                for(String ifcname:ifcnames){
                    // Matching is by substring, so any interface name containing one of the listed
                    // names qualifies.
                    if (currentifcname.indexOf(ifcname) != -1) {
                        isfound = true;
                        break;
                    }
                }

                if (!isfound) {
                    continue;
                }

                for (Iterator<InterfaceAddress> it = intf.getInterfaceAddresses().iterator(); it.hasNext();) {
                    InterfaceAddress interfaceAddress = it.next();
                    InetAddress inetAddress = interfaceAddress.getAddress();

                    if (inetAddress.isLoopbackAddress()) {
                        continue;
                    }
                    // only IPv4 addresses are reported
                    if (inetAddress.getAddress().length != 4)
                        continue;

                    String ip = inetAddress.getHostAddress();
                    short prefixLength = interfaceAddress.getNetworkPrefixLength();
                    String netmask = calcNetmaskByPrefixLength(prefixLength);
                    Log.i(m_neox_tag, "netName: ip is " + ip + " netmask is " + netmask);
                    return ip+"@"+netmask;
                }
            }
		} catch (Exception ex) {
            Log.i(m_neox_tag, "encounter error when find ip");
            return "";
        }
        Log.i(m_neox_tag, "no ip address found");
		return "";
    }

    /**
     * Converts a prefix length to dotted form; for 24 the mask is 0xffffff00, giving parts 255,
     * 255, 255 and 0. Lengths outside 0 to 32 return 255.255.255.255.
     */
    private String calcNetmaskByPrefixLength(int maskLen) {
        if (maskLen < 0 || maskLen > 32) {
            return "255.255.255.255";
        }
        int mask = 0xffffffff << (32 - maskLen);
        int partsNum = 4;
        int bitsOfPart = 8;
        int maskParts[] = new int[partsNum];
        int selector = 0x000000ff;

        for (int i = 0; i < maskParts.length; i++) {
            int pos = maskParts.length - 1 - i;
            // Byte i counted from the low end lands at position 3 minus i, so the most significant
            // byte comes first; the 0xff mask removes sign bits left by the arithmetic shift.
            maskParts[pos] = (mask >> (i * bitsOfPart)) & selector;
        }

        String result = "";
        result = result + maskParts[0];
        for (int i = 1; i < maskParts.length; i++) {
            result = result + "." + maskParts[i];
        }
        return result;

    }

    /**
     * Unlike getUDID, this does not check READ_PHONE_STATE first.
     */
    public String getIMSI()
    {
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        return tm.getSubscriberId();
    }

    /**
     * Resolves a resource by type and name; the neox_root string is answered from m_neox_root so
     * the preference override applies, and an unknown resource returns null.
     */
    public String getValue(String classname, String varname) 
    {
        if (varname.equals("neox_root") && classname.equals("string"))
            return m_neox_root;

        int resid = getResources().getIdentifier(varname, classname, getPackageName());

        if (resid == 0)
            return null;

        // Always read with getString, so classname is expected to be a string resource type.
        return getString(resid);
    }

    public boolean showInputDialog(String title, int input_type, int maxLen, boolean isCheckBoxChecked, 
			boolean isHasCheckBox , boolean isNeedKeepQuery , float fontsize , int fontcolor,
			boolean cancelTouchOut, boolean ignoreActivityTouchEvent) 
    {
	// The native codes are inverted for the dialog: 0 maps to 1 and 1 maps to 0, and any other
	// value keeps whatever type was set before.
	switch(input_type) 
	{
	case 0:
	        m_input_dialog.setInputType (1);
		break;
	case 1:
	        m_input_dialog.setInputType (0);
		break;
	}

	m_input_dialog.setCancelTouchOutside(cancelTouchOut);
    m_input_dialog.setDispatchTouchToNative(ignoreActivityTouchEvent);
		
    m_input_dialog.setFontSize(fontsize);
	m_input_dialog.setFontColor(fontcolor);
	
    // Always reports true; the dialog's result is delivered by the controller, not returned here.
    m_input_dialog.showInputDialog(title , isCheckBoxChecked ,  isHasCheckBox ,isNeedKeepQuery);
        
    return true;
    }

	/**
	 * Refuses with false while an input view is already open; otherwise opens the overlay with the
	 * given type, rectangle, font and either hint or text.
	 */
	public boolean showTransparentInputView(String text, int  filter_pattern, int input_view_type, boolean  is_hint,
			                     boolean  ishas ,int clientX , int clientY , int origWidth ,int origHeight ,
								float font_size,int font_color)
	{

		// already showing
		if (m_input_view.isInputViewShowing()) {
			return false ;
		}

		m_input_view.setFilterPattern(filter_pattern);
		m_input_view.setInputViewType(input_view_type);	
		m_input_view.setLocation(clientX,clientY, origWidth, origHeight);
		m_input_view.setFontSize(font_size);
		m_input_view.setFontColor(font_color);	
		m_input_view.show(true);
	
		// Hint mode clears any text and shows the string as a hint; otherwise the string becomes
		// the editable text and the hint is cleared.
		if (is_hint) {
			m_input_view.setText("");
			m_input_view.setHint(text);
		}
		else
		{
			m_input_view.setHint("");
            m_input_view.setText(text);
		}
		m_input_view.setFilterPattern(filter_pattern);		
		return true ;
	}

    /**
     * If the overlay is already open, only its position and font are updated and the text is left
     * untouched. Otherwise a zero width or height selects the normal type with default styling,
     * and a real rectangle selects the transparent type at that spot.
     */
    public boolean showInputView(String text, int  filter_pattern, boolean  is_hint,
                                 int clientX , int clientY , int origWidth ,int origHeight ,
                                 float font_size,int font_color ,int returnKeyType) {

        m_input_view.setFilterPattern(filter_pattern);
        m_input_view.setReturnKeyType(returnKeyType);
        if (m_input_view.isInputViewShowing()) {
            setInputViewLocation(clientX,clientY, origWidth, origHeight);
            m_input_view.setFontSize(font_size);
            m_input_view.setFontColor(font_color);
            return true ;
        } else {
            if (origWidth == 0 || origHeight == 0) {
                m_input_view.setInputViewType(InputView.InputViewType.TYPE_NORMAL);

                m_input_view.setLocation(0, 0, 0, 0);
                m_input_view.setFontSize(m_input_view.getDefaultFontSize());
                m_input_view.setFontColor(m_input_view.getDefaultFontColor());
            } else {
                m_input_view.setInputViewType(InputView.InputViewType.TYPE_TRANSPARENT);
                m_input_view.setLocation(clientX, clientY, origWidth, origHeight);
                m_input_view.setFontSize(font_size);
                m_input_view.setFontColor(font_color);
            }

            m_input_view.show(true);
        }
        if (is_hint) {
            m_input_view.setText("");
            m_input_view.setHint(text);
        }
        else
        {
            m_input_view.setHint("");
            m_input_view.setText(text);
        }
        m_input_view.setFilterPattern(filter_pattern);
        return true ;
    }

	/**
	 * Posted to the UI thread; the flag tells the input view whether the close came from native.
	 */
	public void closeInputView(final boolean is_from_nativecall) {
	    runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (m_input_view != null) {
                    m_input_view.inputFinish(is_from_nativecall);
                }
            }
        });
	}

    /**
     * A zero width or height resets the view to the origin with default font size and color,
     * matching the normal-type case in showInputView.
     */
    public void setInputViewLocation(int clientX, int clientY, int origWidth, int origHeight) {
        if (origWidth == 0 || origHeight == 0) {
            m_input_view.setLocation(0, 0, 0, 0);
            m_input_view.setFontSize(m_input_view.getDefaultFontSize());
            m_input_view.setFontColor(m_input_view.getDefaultFontColor());
        } else {
            m_input_view.setLocation(clientX, clientY, origWidth, origHeight);
        }
    }

    public void showWelcomeView(){
        Intent it = new Intent(this, WelcomeView.class);
        startActivity(it);
    }

    ImagePicker m_image_picker = null;

    /**
     * The picker is created and initialised on first use, and later calls reuse it; the return
     * value is execute's result.
     */
    boolean pickImage(int source_type, int is_pick_multiple, String source_path,
                      int source_max_width, int source_max_height, int compress_quality,
                      int result_aspectx, int result_aspecty, int result_aspect_mode, String result_path,
                      int result_max_width, int result_max_height)
    {
        if (m_image_picker == null) {
            m_image_picker = new ImagePicker(this);
            if (! m_image_picker.init())
                return false;
        }
        return m_image_picker.execute(source_type, is_pick_multiple, source_path,
                            source_max_width, source_max_height, compress_quality,
                            result_aspectx, result_aspecty, result_aspect_mode, result_path,
                            result_max_width, result_max_height);
    }

    /**
     * Results are fanned out in order to the image picker, the foreground login helper with
     * mForeLoginCallback, and the unified SDK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {  
		super.onActivityResult(requestCode, resultCode, data);
        if (m_image_picker != null)
            m_image_picker.onActivityResult(requestCode, resultCode, data);

        AuthHelper.onActivityResult(requestCode, resultCode, data, mForeLoginCallback);
        Log.d("onActivityResult","onActivityResult...requestCode=" + requestCode + ",resultCode=" +resultCode);
        SdkMgr.getInst().handleOnActivityResult(requestCode, resultCode, data);
    }

    /**
     * Permission results reach the image picker and the unified SDK, which lets both observe
     * request code 2 as well as their own codes.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (m_image_picker != null) {
            m_image_picker.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        Log.d("onRequestPermission","onRequestPermissionsResult...requestCode=" + requestCode);
        SdkMgr.getInst().handleOnRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    /**
     * Handles the callback URI of the login started by connect_dashen: a URI with query code=0 and
     * nonce=abc calls NativeOnDashenConfirmReply("abc", 0). A missing parameter or non-integer
     * code is dropped without a reply.
     */
    @Override
    public void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        Uri uri = intent.getData();
        if (uri != null) {
            Log.d("onNewIntent", String.format("uri:%s", uri.toString()));
            String code = uri.getQueryParameter("code");
            String nonce = uri.getQueryParameter("nonce");
            Log.d("onNewIntent", String.format("code:%s,nonce:%s", code, nonce));
            if (code == null || nonce == null)
                return;
            int code_value;
            try {
                code_value = Integer.parseInt(code.trim());
            } catch (NumberFormatException e) {
                Log.w("onNewIntent", "invalid code in uri");
                return;
            }
            NativeInterface.NativeOnDashenConfirmReply(nonce, code_value);
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    /**
     * Durations outside 0 to 1000 ms are ignored without an error; 1500 does nothing.
     */
    void startVibrate(long milliseconds)
    {
        Log.d("NeoXDevice", "startVibrate in neox1 " + milliseconds);
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null)
            return;

        if (milliseconds >= 0 && milliseconds <= 1000) {
            Log.d("NeoXDevice", "real vibrate");
            vibrator.vibrate(milliseconds);
        }
    }

    void stopVibrate()
    {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null)
            return;

        vibrator.cancel();
    }

    /**
     * Returns false for null or when no app can view the URI, otherwise true once the activity
     * starts.
     */
    boolean openURL(String url)
    {
        if (url == null)
            return false;

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens an SMS composer for the fixed recipient in the URI with an optional prefilled body;
     * false when no app handles it.
     */
    boolean openSMS(String body)
    {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:10086"));
        if (body != null)
            intent.putExtra("sms_body", body);
        try {
            startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * Returns the active network's ConnectivityManager type, or -1 when there is no active
     * network; this value is shared with the network listeners and getIpInfo.
     */
    int getNetworkType()
    {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null)
            return -1;
        return info.getType();
    }

    /**
     * True for large and xlarge screen size classes.
     */
    boolean isTablet()
    {
        return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    void setClipboardText(String text)
    {
        m_clipboard.setPrimaryClip(ClipData.newPlainText("com.netease.XY2Pocket", text));
    }

    String getClipboardText()
    {
        // Only the first clip item is read, coerced to text; an empty clipboard returns null.
        ClipData clip = m_clipboard.getPrimaryClip();
        if (clip != null) {
            ClipData.Item item = clip.getItemAt(0);
            if (item != null)
                return item.coerceToText(this).toString();
        }
        return null;
    }

    /**
     * Enabling posts the first sample after 1 second, and the runnable then repeats every 5
     * seconds; the flag makes repeated enables or disables harmless.
     */
    public void EnableProfile(boolean enable)
    {
        if (enable) {
            if (m_profile_info_timerHandler != null && !m_profile_have_runnable) {
                m_profile_info_timerHandler.postDelayed(m_profile_info_timerRunnable, 1000);
                m_profile_have_runnable = true;
            }
        } else {
            if (m_profile_info_timerHandler != null && m_profile_have_runnable) {
                m_profile_info_timerHandler.removeCallbacks(m_profile_info_timerRunnable);
                m_profile_have_runnable = false;
            }
        }
    }

    /**
     * Broadcasts an app-state marker intent with an integer value and a description; nothing here
     * checks that any receiver exists.
     */
    public void MarkTrepnProfilerState(int value, String desc)
    {
        Intent intent = new Intent("com.quicinc.Trepn.UpdateAppState");
        intent.putExtra("com.quicinc.Trepn.UpdateAppState.Value", value);
        intent.putExtra("com.quicinc.Trepn.UpdateAppState.Value.Desc", desc);
        sendBroadcast(intent);
    }

    /**
     * True when the top task's top activity belongs to another package; an empty task list returns
     * false. Since API 21 getRunningTasks mostly returns only the caller's own tasks.
     */
    public boolean isApplicationBroughtToBackground()
    {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            return !tasks.get(0).topActivity.getPackageName().equals(getPackageName());
        }
        return false;
    }

    /**
     * Stores a resolution under the same keys getRealSize maintains, written synchronously with
     * commit.
     */
    public void SaveResolutionToSharedPreferences(int width, int height)
    {
        m_neox_config.edit().putInt("RealWidth", width).putInt("RealHeight", height).commit();
    }

    /**
     * Maps the display rotation constants to degrees. Anything else counts as 0.
     */
    public int getRotation()
    {
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * Starts the package's launch activity with CLEAR_TOP, removing activities above it in the
     * task.
     */
    public void restart()
    {
        Intent intent = getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(getBaseContext().getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Creates the location manager on first use; stop does nothing if it was never created.
     */
    public boolean startUpdatingLocation()
    {
        if (neoxLocationMgr == null)
            neoxLocationMgr = new NeoXLocationManager();
        return neoxLocationMgr.startUpdatingLocation(this);
    }

    public void stopUpdatingLocation()
    {
        if (neoxLocationMgr != null)
            neoxLocationMgr.stopUpdatingLocation(this);
    }

    public void openLocationSetting()
    {
        if (neoxLocationMgr == null)
            neoxLocationMgr = new NeoXLocationManager();
        neoxLocationMgr.openLocationSetting(this);
    }

    /**
     * Window flags are changed on the UI thread, so native code may call this from any thread.
     */
    public void setKeepScreenOn(final boolean keep_on)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (keep_on)
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                else
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        });
    }

    /**
     * Builds the dialog on the calling thread and shows it on the UI thread. It is not cancelable,
     * so only a button press dismisses it, and each press reports one MBB code to native.
     */
    void showMessageBox(String message, String title, int type, String ok_text, String cancel_text)
    {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setIcon(getDrawableId("ic_launcher"))
                .setCancelable(false);

        switch (type) {
            case MBT_OKCANCEL:
                builder.setPositiveButton(ok_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        NativeInterface.NativeOnMessageBoxButton(MBB_OK);
                    }
                }).setNegativeButton(cancel_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        NativeInterface.NativeOnMessageBoxButton(MBB_CANCEL);
                    }
                });
                break;
            case MBT_ABORTRETRYIGNORE:
                // These buttons take labels from neox_ string resources, while OK and Cancel use
                // the caller's ok_text and cancel_text.
                builder.setPositiveButton(getStringId("neox_abort"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        NativeInterface.NativeOnMessageBoxButton(MBB_ABORT);
                    }
                }).setNeutralButton(getStringId("neox_retry"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        NativeInterface.NativeOnMessageBoxButton(MBB_RETRY);
                    }
                }).setNegativeButton(getStringId("neox_ignore"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        NativeInterface.NativeOnMessageBoxButton(MBB_IGNORE);
                    }
                });
                break;
            // For example, with type 3 the buttons are Yes, No and the caller's cancel text, and
            // pressing No sends MBB_NO, which is 3.
            case MBT_YESNOCANCEL:
                builder.setPositiveButton(getStringId("neox_yes"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        NativeInterface.NativeOnMessageBoxButton(MBB_YES);
                    }
                }).setNeutralButton(getStringId("neox_no"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        NativeInterface.NativeOnMessageBoxButton(MBB_NO);
                    }
                }).setNegativeButton(cancel_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        NativeInterface.NativeOnMessageBoxButton(MBB_CANCEL);
                    }
                });
                break;
            case MBT_YESNO:
                builder.setPositiveButton(getStringId("neox_yes"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        NativeInterface.NativeOnMessageBoxButton(MBB_YES);
                    }
                }).setNegativeButton(getStringId("neox_no"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        NativeInterface.NativeOnMessageBoxButton(MBB_NO);
                    }
                });
                break;
            case MBT_RETRYCANCEL:
                builder.setPositiveButton(getStringId("neox_retry"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        NativeInterface.NativeOnMessageBoxButton(MBB_RETRY);
                    }
                }).setNegativeButton(cancel_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        NativeInterface.NativeOnMessageBoxButton(MBB_CANCEL);
                    }
                });
                break;
            case MBT_OK:
            default:
                builder.setPositiveButton(ok_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        NativeInterface.NativeOnMessageBoxButton(MBB_OK);
                    }
                });
                break;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                builder.create().show();
            }
        });
    }

    // reads at most 4096 bytes and returns the text before the first terminator
    private String readFile(String path, char terminator)
    {
        // Disk reads are allowed for this thread while reading, and the previous StrictMode policy
        // is restored in finally. An empty file or any IOException returns null.
        byte[] buffer = new byte[4096];
        StrictMode.ThreadPolicy oldPolicy = StrictMode.allowThreadDiskReads();
        FileInputStream is = null;
        try {
            is = new FileInputStream(path);
            int len = is.read(buffer);
            is.close();
            if (len <= 0)
                return null;

            int end = 0;
            while (end < len && buffer[end] != terminator)
                end++;
            return new String(buffer, 0, end);
        } catch (IOException e) {
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
            StrictMode.setThreadPolicy(oldPolicy);
        }
    }

    /**
     * Returns five cpu0 frequency values in List.toString format, like [a, b, c, d, e], with null
     * for any unreadable file.
     */
    String getGovernorInfo()
    {
        return Arrays.asList(new String[] {
                readFile("/sys/devices/system/cpu/cpu0/cpufreq/scaling_governor", '\n'),
                readFile("/sys/devices/system/cpu/cpu0/cpufreq/scaling_max_freq", '\n'),
                readFile("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq", '\n'),
                readFile("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq", '\n'),
                readFile("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_cur_freq", '\n')
        }).toString();
    }

    /**
     * Total RAM in MiB; 8,000,000,000 bytes gives 7629.
     */
    int getTotalMemory()
    {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memInfo);
        return (int) (memInfo.totalMem / 1024L / 1024L);
    }

    /**
     * Total PSS of this process in kB, or 0 if no entry comes back.
     */
    int getMemoryTotalPss()
    {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        Debug.MemoryInfo[] memInfos = am.getProcessMemoryInfo(new int[] { android.os.Process.myPid() });
        if (memInfos.length <= 0)
            return 0;
        return memInfos[0].getTotalPss();
    }

    /**
     * Reads the sticky battery broadcast without registering a receiver; level 45 of scale 100
     * gives 45.0, and missing extras give 50.0.
     */
    float getBatteryLevel()
    {
        Intent batteryIntent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryIntent.getIntExtra("level", -1);
        int scale = batteryIntent.getIntExtra("scale", -1);
        if (level == -1 || scale == -1)
            return 50.0f;
        return (float) level / scale * 100.0f;
    }

    /**
     * A value in 0 to 1 switches to manual mode and stores brightness times 255, so 0.5 becomes
     * 127; zero or below switches back to automatic. Without WRITE_SETTINGS it only logs.
     */
    void setBrightness(final float brightness)
    {
        if (CheckSelfPermission(Manifest.permission.WRITE_SETTINGS)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.i("setBrightness", String.format("%f", brightness));
                    if (brightness > 0.0f) {
                        Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                        Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS,
                                (int) (brightness * 255.0f));
                    } else {
                        Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
                    }
                }
            });
        } else {
            Log.e("Error", "setBrightness failed due to permission WRITE_SETTINGS not granted");
        }
    }

    /**
     * Reads brightness as 0 to 1 on the UI thread and waits up to 2 seconds. Called from the UI
     * thread, runOnUiThread runs the task at once. Timeout or any error returns 0.5.
     */
    float getBrightness()
    {
        FutureTask<Float> task = new FutureTask<>(new Callable<Float>() {
            @Override
            public Float call() throws Exception {
                // Reading has a side effect: automatic brightness mode is switched to manual
                // before the value is read.
                if (Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE)
                        == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                    Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                            Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                }
                int brightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
                Log.i("screen_brightness", String.format("%d", brightness));
                return brightness / 255.0f;
            }
        });
        runOnUiThread(task);

        float result = 0.5f;
        try {
            Float value = task.get(2000, TimeUnit.MILLISECONDS);
            if (value != null)
                result = value;
        } catch (Exception e) {
            Log.e("Error", "Call has thrown an exception", e.getCause());
        }
        Log.i("getBrightness", String.format("%f", result));
        return result;
    }

    /**
     * Counts GPU cores from the sysfs core mask as log2 of mask plus one; 0xF gives 4. A missing
     * file or an unparsable line returns -1.
     */
    int getMaliGPUCoreCount()
    {
        int core_count = -1;
        try (RandomAccessFile reader = new RandomAccessFile("/sys/class/misc/mali0/device/core_mask", "r")) {
            String line = "";
            String raw_line;
            while ((raw_line = reader.readLine()) != null) {
                line = raw_line.trim().toUpperCase(Locale.ENGLISH);
                if (line.startsWith("AVAILABLE CORE MASK : "))
                    break;
            }
            // 22 is the length of the prefix matched above, so what follows it is the mask text.
            String mask = line.substring(22).trim();
            if (mask.startsWith("0X")) {
                core_count = (int) (Math.log(Integer.parseInt(mask.substring(2), 16) + 1) / Math.log(2.0));
            }
            return core_count;
        } catch (Exception e) {
        }
        return core_count;
    }

    void setVirtualKeyboardType(int type)
    {
        m_input_view.setType(type);
    }

    /**
     * The static voice helper gets this activity as context before each use; true is returned
     * whatever happens inside the helper.
     */
    boolean startRecording(String path)
    {
        GameVoiceUtils.context = this;
        GameVoiceUtils.prepareRecord(path);
        GameVoiceUtils.startRecord();
        return true;
    }

    void stopRecording()
    {
        GameVoiceUtils.stopRecord();
    }

    boolean isRecording()
    {
        return GameVoiceUtils.isRecording();
    }

    public String getInternalDataPath()
    {
        return getApplicationContext().getApplicationInfo().dataDir;
    }

    void playVoice(String path, float volume)
    {
        GameVoiceUtils.context = this;
        GameVoiceUtils.preparePlay(path);
        GameVoiceUtils.setPlayVolume(volume);
        GameVoiceUtils.startPlay();
    }

    void stopVoice()
    {
        GameVoiceUtils.stopPlay();
    }

    /**
     * Returns true only when all three permissions are granted; otherwise it requests just the
     * missing ones asynchronously with code 2 and returns false, so the caller must check again
     * after the result.
     */
    boolean checkRecordingPermission()
    {
        String[] permissions = {
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
        final ArrayList<String> to_req = new ArrayList<>();
        boolean all_granted = true;
        for (String permission : permissions) {
            if (!CheckSelfPermission(permission)) {
                to_req.add(permission);
                all_granted = false;
            }
        }

        if (!all_granted && to_req.size() > 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (stopRequestPermission)
                            return;
                        ActivityCompat.requestPermissions(Client.this, to_req.toArray(new String[to_req.size()]), 2);
                    }
                }
            });
        }
        return all_granted;
    }

    /**
     * Free space on the data partition in MiB as a float; 1000 free blocks of 4096 bytes give
     * 3.90625.
     */
    float getAvailableInternalMemorySize()
    {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = stat.getBlockSize();
        return (long) stat.getAvailableBlocks() * 1.0f * blockSize / 1024.0f / 1024.0f;
    }

    /**
     * Total data partition size in bytes; multiplying by the long block size keeps the product in
     * long range.
     */
    long getTotalInternalMemorySize()
    {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = stat.getBlockSize();
        return stat.getBlockCount() * blockSize;
    }

    /**
     * Parses the first line of /proc/meminfo; a line like MemTotal: 3849144 kB keeps only the
     * digits and returns 3849144 times 1024 bytes.
     */
    long getTotalMemorySize(Context context)
    {
        int total_kb;
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"), 2048);
            String line = reader.readLine();
            String mem_total = line.substring(line.indexOf("MemTotal:"));
            reader.close();
            total_kb = Integer.parseInt(mem_total.replaceAll("\\D+", ""));
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
        return total_kb * 1024L;
    }

    /**
     * Decodes bounds only, without allocating pixels; BitmapFactory reports -1 when the file
     * cannot be decoded.
     */
    public final int getImageWidth(String path)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth;
    }

    public final int getImageHeight(String path)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outHeight;
    }

    /**
     * Scales to exactly the requested size, so the aspect ratio is not kept, then saves with the
     * format chosen by dst_path's extension.
     */
    public final boolean scaleImage(String src_path, int dst_width, int dst_height, String dst_path)
    {
        if (src_path == null)
            return false;
        if (dst_width <= 0 || dst_height <= 0)
            return false;

        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src_path, bounds);
        int src_width = bounds.outWidth;
        int src_height = bounds.outHeight;
        if (src_width <= 0 || src_height <= 0)
            return false;

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Subsampling cuts decode memory first; 4000x3000 to 1000x1000 gives min(4, 3) = 3, which
        // the decoder rounds down to a power of two, 2, before the exact scale.
        options.inSampleSize = Math.max(1, Math.min(src_width / dst_width, src_height / dst_height));
        Bitmap src_bitmap = BitmapFactory.decodeFile(src_path, options);
        if (src_bitmap == null)
            return false;

        Bitmap dst_bitmap = Bitmap.createScaledBitmap(src_bitmap, dst_width, dst_height, true);
        if (dst_bitmap == null)
            return false;

        return saveImage(dst_bitmap, dst_path);
    }

    /**
     * Rejects negative origins, empty sizes and rectangles reaching past the source bounds before
     * decoding the full image.
     */
    public final boolean cropImage(String src_path, int x, int y, int width, int height, String dst_path)
    {
        if (src_path == null)
            return false;
        if (x < 0 || y < 0 || width <= 0 || height <= 0)
            return false;

        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src_path, bounds);
        int src_width = bounds.outWidth;
        int src_height = bounds.outHeight;
        if (src_width <= 0 || src_height <= 0 || x + width > src_width || y + height > src_height)
            return false;

        Bitmap src_bitmap = BitmapFactory.decodeFile(src_path);
        if (src_bitmap == null)
            return false;

        Bitmap dst_bitmap = Bitmap.createBitmap(src_bitmap, x, y, width, height);
        if (dst_bitmap == null)
            return false;

        return saveImage(dst_bitmap, dst_path);
    }

    /**
     * Chooses PNG, JPEG or WEBP from a case-sensitive extension; anything else, including .jpeg,
     * returns false without writing.
     */
    private boolean saveImage(Bitmap bitmap, String path)
    {
        if (bitmap == null)
            return false;
        if (path == null)
            return false;

        Bitmap.CompressFormat format;
        if (path.endsWith(".png")) {
            format = Bitmap.CompressFormat.PNG;
        } else if (path.endsWith(".jpg")) {
            format = Bitmap.CompressFormat.JPEG;
        } else if (path.endsWith(".webp")) {
            format = Bitmap.CompressFormat.WEBP;
        } else {
            return false;
        }

        FileOutputStream out;
        try {
            out = new FileOutputStream(new File(path));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        // Compressed at quality 100. The file is closed whether or not that succeeds.
        boolean compressed = bitmap.compress(format, 100, out);

        try {
            out.close();
            return compressed;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Decodes the file and inserts it into the shared image collection; true only when the insert
     * yields a URI.
     */
    boolean saveImageToGallery(String path, String title, String description)
    {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            Log.d("SaveImageToGallery", "Failed to decode the image file: " + path);
            return false;
        }
        if (insertImage(getContentResolver(), bitmap, title, description) == null) {
            Log.d("SaveImageToGallery", "Failed to insert image to media store.");
            return false;
        }
        return true;
    }

    /**
     * Tries the API 29 and up path first; when it returns null, either below API 29 or after a
     * failure there, the legacy path inserts a JPEG at quality 50 with a micro thumbnail.
     */
    public static final String insertImage(ContentResolver cr, Bitmap source, String title, String description)
    {
        String result = insertImageAndroid10Above(cr, source, title, description);
        if (result != null)
            return result;

        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("description", description);
        values.put("mime_type", "image/jpeg");
        values.put("datetaken", System.currentTimeMillis());

        Uri url = null;
        try {
            url = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // A null bitmap removes the just-created row so no empty entry remains.
            if (source != null) {
                OutputStream imageOut = cr.openOutputStream(url);
                try {
                    source.compress(Bitmap.CompressFormat.JPEG, 50, imageOut);
                } finally {
                    imageOut.close();
                }

                long id = ContentUris.parseId(url);
                Bitmap miniThumb = MediaStore.Images.Thumbnails.getThumbnail(cr, id,
                        MediaStore.Images.Thumbnails.MINI_KIND, null);
                if (miniThumb != null)
                    StoreThumbnail(cr, miniThumb, id, 50.0f, 50.0f, MediaStore.Images.Thumbnails.MICRO_KIND);
            } else {
                Log.e("insertImage", "Failed to create thumbnail, removing original");
                cr.delete(url, null, null);
                url = null;
            }
        } catch (Exception e) {
            Log.e("insertImage", "Failed to insert image", e);
            // Any failure after the insert deletes the partly written row and returns null.
            if (url != null) {
                cr.delete(url, null, null);
                url = null;
            }
        }

        return url != null ? url.toString() : null;
    }

    /**
     * On API 29 and up, saves under Pictures with the title plus a millisecond timestamp as
     * display name; below 29 it returns null without touching the store.
     */
    private static String insertImageAndroid10Above(ContentResolver cr, Bitmap source, String title, String description)
    {
        String displayName = title + "_" + System.currentTimeMillis();
        OutputStream imageOut = null;
        Uri url = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues values = new ContentValues();
                values.put("_display_name", displayName);
                values.put("description", description);
                values.put("mime_type", "image/jpeg");
                values.put("relative_path", Environment.DIRECTORY_PICTURES + "/");
                url = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (url == null) {
                    Log.e("insertImageAndroid10+", "Failed to create new MediaStore record.");
                    return null;
                }
                imageOut = cr.openOutputStream(url);
                source.compress(Bitmap.CompressFormat.JPEG, 50, imageOut);
                imageOut.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("insertImageAndroid10+", "Failed to insert image to media store.");
            if (url != null)
                cr.delete(url, null, null);
            return null;
        } finally {
            if (imageOut != null) {
                try {
                    imageOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e("insertImageAndroid10+", "Failed to close output stream.");
                }
            }
        }

        return url != null ? url.toString() : null;
    }

    /**
     * Scales the source to width by height pixels; a 512x384 mini thumbnail becomes 50x50. It is
     * stored as a thumbnail row pointing at image id.
     */
    private static final Bitmap StoreThumbnail(ContentResolver cr, Bitmap source, long id, float width,
                                               float height, int kind)
    {
        Matrix matrix = new Matrix();
        matrix.setScale(width / source.getWidth(), height / source.getHeight());
        Bitmap thumb = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);

        ContentValues values = new ContentValues(4);
        values.put("kind", kind);
        values.put("image_id", (int) id);
        values.put("height", thumb.getHeight());
        values.put("width", thumb.getWidth());

        Uri url = cr.insert(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, values);
        try {
            OutputStream thumbOut = cr.openOutputStream(url);
            thumb.compress(Bitmap.CompressFormat.JPEG, 100, thumbOut);
            thumbOut.close();
            return thumb;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * On API 28 and up, the platform cutout API fills all four safe insets and returns at once.
     * Below that, vendor-specific probes run and mostly set only mSafeAreaLeft, with defaults of
     * no cutout and zero insets.
     */
    public CutOutInfo isNotchScreen()
    {
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        CutOutInfo info = new CutOutInfo();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets insets = getWindow().getDecorView().getRootWindowInsets();
            try {
                // Reflection keeps this code free of direct references to the cutout classes; a
                // null cutout means the display has none.
                Object cutout = insets.getClass().getMethod("getDisplayCutout").invoke(insets);
                if (cutout == null) {
                    info.mIsCutOut = false;
                } else {
                    info.mIsCutOut = true;
                    info.mSafeAreaLeft = (Integer) cutout.getClass().getMethod("getSafeInsetLeft").invoke(cutout);
                    info.mSafeAreaRight = (Integer) cutout.getClass().getMethod("getSafeInsetRight").invoke(cutout);
                    info.mSafeAreaTop = (Integer) cutout.getClass().getMethod("getSafeInsetTop").invoke(cutout);
                    info.mSafeAreaBottom = (Integer) cutout.getClass().getMethod("getSafeInsetBottom").invoke(cutout);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(m_neox_tag, "get cutOut info failed");
            } finally {
                Log.e(m_neox_tag, "finish get cutOut info");
            }
            return info;
        }

        ClassLoader classLoader = Activity.class.getClassLoader();

        // Each block below runs only when the lower-cased manufacturer equals its string, so at
        // most one of them does any work.
        if ("huawei".equals(manufacturer)) {
            try {
                Class<?> hwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
                info.mIsCutOut = Boolean.parseBoolean(
                        hwNotchSizeUtil.getMethod("hasNotchInScreen").invoke(hwNotchSizeUtil).toString());
                if (info.mIsCutOut) {
                    // Element 1 of the vendor notch size array is used as the left safe inset.
                    info.mSafeAreaLeft = ((int[]) hwNotchSizeUtil.getMethod("getNotchSize").invoke(hwNotchSizeUtil))[1];
                }
            } catch (ClassNotFoundException e) {
                Log.e(m_neox_tag, "hasNotchInScreen ClassNotFoundException");
            } catch (NoSuchMethodException e) {
                Log.e(m_neox_tag, "hasNotchInScreen NoSuchMethodException");
            } catch (Exception e) {
                Log.e(m_neox_tag, "hasNotchInScreen Exception");
            } finally {
                Log.e(m_neox_tag, "finish query huawei. if cutOut screen");
            }
        }

        if ("vivo".equals(manufacturer)) {
            try {
                Class<?> ftFeature = getClassLoader().loadClass("android.util.FtFeature");
                info.mIsCutOut = (Boolean) ftFeature.getMethod("isFeatureSupport", int.class).invoke(ftFeature, 32);
                if (info.mIsCutOut) {
                    // A fixed 27 dp is converted to pixels and rounded; at density 3.0 this gives
                    // 81.
                    info.mSafeAreaLeft = (int) (27 * getResources().getDisplayMetrics().density + 0.5f);
                }
            } catch (ClassNotFoundException e) {
                Log.e(m_neox_tag, "hasNotchInScreen ClassNotFoundException");
            } catch (NoSuchMethodException e) {
                Log.e(m_neox_tag, "hasNotchInScreen NoSuchMethodException");
            } catch (Exception e) {
                Log.e(m_neox_tag, "hasNotchInScreen Exception");
            } finally {
                Log.e(m_neox_tag, "finish query vivo.");
            }
        }

        if ("oppo".equals(manufacturer)) {
            try {
                info.mIsCutOut = getBaseContext().getPackageManager()
                        .hasSystemFeature("com.oppo.feature.screen.heteromorphism");
                if (info.mIsCutOut) {
                    Class<?> systemProperties = classLoader.loadClass("android.os.SystemProperties");
                    String value = (String) systemProperties.getMethod("get", String.class)
                            .invoke(systemProperties.newInstance(), "ro.oppo.screen.heteromorphism");
                    // The property value is split once at the colon, then by commas, and element 1
                    // is parsed; a value shaped like p:10,20 gives 20.
                    info.mSafeAreaLeft = Integer.parseInt(value.split(":", 2)[1].split(",")[1]);
                }
            } catch (Exception e) {
                Log.e(m_neox_tag, "hasNotchInScreen Exception");
            } finally {
                Log.e(m_neox_tag, "finish query the oppo.");
            }
        }

        if ("xiaomi".equals(manufacturer)) {
            try {
                Class<?> systemProperties = classLoader.loadClass("android.os.SystemProperties");
                info.mIsCutOut = ((Integer) systemProperties.getMethod("getInt", String.class, int.class)
                        .invoke(systemProperties, "ro.miui.notch", 0)) == 1;
                if (info.mIsCutOut) {
                    // Uses the notch height dimension when present, otherwise the status bar
                    // height; if neither exists the inset stays 0.
                    int notchId = getResources().getIdentifier("notch_height", "dimen", "android");
                    if (notchId > 0) {
                        info.mSafeAreaLeft = getResources().getDimensionPixelSize(notchId);
                    } else {
                        int statusBarId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                        if (statusBarId > 0) {
                            info.mSafeAreaLeft = getResources().getDimensionPixelSize(statusBarId);
                        }
                    }
                }
            } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException
                    | IllegalArgumentException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        if ("smartisan".equals(manufacturer)) {
            try {
                Method isFeatureSupport = getClassLoader().loadClass("smartisanos.api.DisplayUtilsSmt")
                        .getMethod("isFeatureSupport", int.class);
                info.mIsCutOut = (Boolean) isFeatureSupport.invoke(isFeatureSupport, 1);
                if (info.mIsCutOut) {
                    // A fixed pixel value is used as the inset when the feature is reported.
                    info.mSafeAreaLeft = 82;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if ("meizu".equals(manufacturer)) {
            try {
                info.mIsCutOut = (Boolean) getClassLoader().loadClass("flyme.config.FlymeFeature")
                        .getDeclaredField("IS_FRINGE_DEVICE").get(null);
                if (info.mIsCutOut) {
                    int fringeId = getResources().getIdentifier("fringe_height", "dimen", "android");
                    if (fringeId > 0) {
                        info.mSafeAreaLeft = getResources().getDimensionPixelSize(fringeId);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if ("oneplus".equals(manufacturer)) {
            try {
                if (getBaseContext().getPackageManager().hasSystemFeature("com.oneplus.screen.cameranotch")) {
                    info.mIsCutOut = true;
                    info.mSafeAreaLeft = 80;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if ("samsung".equals(manufacturer)) {
            try {
                Window window = getWindow();
                Object cutout = WindowInsets.class.getDeclaredMethod("getDisplayCutout")
                        .invoke(window.getDecorView().getRootWindowInsets());
                if (cutout != null) {
                    info.mIsCutOut = true;
                    info.mSafeAreaLeft = (Integer) cutout.getClass().getDeclaredMethod("getSafeInsetLeft").invoke(cutout);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if ("lenovo".equals(manufacturer)) {
            try {
                // getIdentifier returns 0 for a missing resource, and the following getBoolean
                // then throws, which the catch turns into no cutout.
                int hasNotchId = Resources.getSystem().getIdentifier("config_screen_has_notch", "bool", "android");
                info.mIsCutOut = Resources.getSystem().getBoolean(hasNotchId);
                if (info.mIsCutOut) {
                    int notchHeightId = Resources.getSystem().getIdentifier("notch_h", "integer", "android");
                    info.mSafeAreaLeft = Resources.getSystem().getInteger(notchHeightId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Log.d(m_neox_tag, "check if curOut screen " + info.mIsCutOut);
        Log.d(m_neox_tag, "curOut screen height   " + info.mSafeAreaLeft);
        return info;
    }

    /**
     * Free bytes on external storage as a decimal string, or "0" when it is not mounted; the
     * int-based StatFs calls are the fallback if the long versions throw.
     */
    public String getFreeDiskSize()
    {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            long available;
            try {
                available = stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
            } catch (Exception e) {
                long blockSize = stat.getBlockSize();
                available = stat.getAvailableBlocks() * blockSize;
            }
            return Long.toString(available);
        }
        return "0";
    }

    private static final int REQUEST_JJL_CODE = 10;

    /**
     * Starts the foreground login; the result arrives later through mForeLoginCallback, so the
     * true returned here only means the call was made.
     */
    public boolean connect_jjl_ex(String pid, String uuid, String urs, String sign, int act_status) {
        AuthHelper.login(this, urs, pid, uuid, sign, act_status, mForeLoginCallback);
        
        return true;
    }

    /**
     * Runs the confirmation on a new thread with the application base context; replies come
     * through mBackLoginCallback.
     */
    public boolean background_connect_jjl_ex(String pid, String uuid, String urs, String sign, int act_status)
    {
        Log.i(m_neox_tag, gen_jjl_log_msg("background connect jjl ex", pid, uuid, urs, sign, act_status));
        JJLAndGLConfirmThread confirm_thread = new JJLAndGLConfirmThread(pid, uuid, urs, sign, act_status, mBackLoginCallback, getBaseContext());
        confirm_thread.start();
        return true;
    }

    /**
     * Builds the log line from prefix, pid, uuid and act_status; urs and sign are accepted but not
     * included.
     */
    static public String gen_jjl_log_msg(String prefix, String pid, String uuid, String urs, String sign, int act_status) {
        return String.format("%s: pid=%s, uuid=%s, actStatus=%s", prefix, pid, uuid, act_status);
    }

    /**
     * Opens a custom-scheme login URI with the parameters inserted as given; the reply comes back
     * through onNewIntent. Returns false when no app handles the scheme.
     */
    public boolean connect_dashen(String pid, String uuid, String urs, String sign, String nonce)
    {
        String url= String.format("ntesglauth://login?u=%s&p=%s&i=%s&sign=%s&nonce=%s&callback=dhxy2htb", urs, pid, uuid, sign, nonce);
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
        }
        return false;
    }

    /**
     * Lowercase hex with two digits per byte; bytes 0x0A and 0xFF give 0aff.
     */
    public String hexlify(final byte[] data)
    {
        StringBuffer result = new StringBuffer();
        for (int i=0; i<data.length; i++) {
            if (Integer.toHexString(0xFF & data[i]).length() == 1) {
                result.append("0").append(Integer.toHexString(0xFF & data[i]));
            } else {
                result.append(Integer.toHexString(0xFF & data[i]));
            }
        }
        return result.toString();
    }

    /**
     * Initialises quick login, then prefetches the phone number asynchronously; native gets status
     * 1 with token and number, or 0 with token and message. Success also enables
     * connect_yidun_onepass.
     */
    public boolean connect_yidun_init(final String appId)
    {
        quickLogin.init(this, appId);
        Log.d("yidun -> connect_yidun_init", appId);

        quickLogin.prefetchMobileNumber(new QuickLoginPreMobileListener() {
            @Override
            public void onGetMobileNumberSuccess(String YDToken, String mobileNumber) {
                prefetchResult = true;
                Log.d("yidun -> onGetMobileNumberSuccess", mobileNumber);
                NativeInterface.NativeOnYidunInitReply(1, YDToken, mobileNumber);
            }

            @Override
            public void onGetMobileNumberError(String YDToken, String msg) {
                Log.d("yidun -> onGetMobileNumberError", msg);
                NativeInterface.NativeOnYidunInitReply(0, YDToken, msg);
            }
        });
        return true;
    }

    /**
     * Returns ok when the one-pass request was started, or the empty string before a successful
     * prefetch; the token itself arrives later through NativeOnYidunOnePassReply.
     */
    public String connect_yidun_onepass()
    {
        String result = "";

        Log.d("yidun -> connect_yidun_onepass", "1");
        
        if (prefetchResult){
            Log.d("yidun -> connect_yidun_onepass", "2");
            quickLogin.onePass(new QuickLoginTokenListener() {
                @Override
                public void onGetTokenSuccess(String YDToken, String accessCode) {
                    Log.d("yidun -> onGetTokenSuccess", "token received");
                    NativeInterface.NativeOnYidunOnePassReply(1, YDToken, accessCode);
                }

                @Override
                public void onGetTokenError(String YDToken, String msg) {
                    Log.d("yidun -> onGetTokenError", msg);
                    NativeInterface.NativeOnYidunOnePassReply(0, YDToken, msg);
                }
            });
            result = "ok";
        }

        return result;
    }

    /**
     * MD5 of the first signing certificate as 32 lowercase hex characters, or null on failure.
     */
    public String get_app_signature_md5()
    {
        Signature[] signs = null;
        String packagename = getBaseContext().getPackageName();
        String result = null;

        try {
            signs = getBaseContext().getPackageManager().getPackageInfo(packagename, PackageManager.GET_SIGNATURES).signatures;
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(signs[0].toByteArray());
            result = hexlify(md.digest());
            md.reset();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * All collectors write into one shared map, so a repeated key keeps the last value; that map
     * becomes top-level fields, followed by usb_infos, app_infos, is_root and sim_state. An
     * exception keeps the fields added so far.
     */
    public String getXyCheckInfo()
    {
        JSONObject XycheckInfo = new JSONObject();
        try {
            HashMap<String, String> infos = new HashMap<>();
            XyCheckAndroid.enumAndroidInfo(infos);
            XyCheckCpu.enumCpuInfo(infos);
            XyCheckNet.enumNetInfo(getApplication(), infos);
            for (HashMap.Entry<String, String> entry : infos.entrySet()) {
                XycheckInfo.put(entry.getKey(), entry.getValue());
            }

            ArrayList<HashMap<String, String>> usb_devices = new ArrayList<>();
            XyCheckUsbDevice.enumUSBDevice(usb_devices);
            JSONArray usb_infos = new JSONArray();
            for (HashMap<String, String> device : usb_devices) {
                JSONObject usb_info = new JSONObject();
                for (HashMap.Entry<String, String> entry : device.entrySet()) {
                    usb_info.put(entry.getKey(), entry.getValue());
                }
                usb_infos.put(usb_info);
            }
            XycheckInfo.put("usb_infos", usb_infos);

            ArrayList<AppData> appDatas = new ArrayList<>();
            XyEnumApps.enumAndroidApps(this, appDatas);
            JSONArray app_infos = new JSONArray();
            for (AppData app: appDatas) {
                app_infos.put(app.toString());
            }
            XycheckInfo.put("app_infos", app_infos);

            XycheckInfo.put("is_root", XyCheckRoot.checkRootedDevice(getApplication()));

            XycheckInfo.put("sim_state", XyCheckSim.getSimState(getApplication()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("xy", XycheckInfo.toString());
        return XycheckInfo.toString();
    }

    /**
     * Display density factor, such as 3.0 on a screen with 480 dpi.
     */
    public float getDeviceScaleFactor()
    {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return metrics.density;
    }
    
    // ============================================
    // Picture-in-Picture / Keep App Alive
    // ============================================
    
    private void setupMinimizeButton() {
        // Create a RelativeLayout as container
        RelativeLayout layout = new RelativeLayout(this);
        
        // Create and configure minimize button
        m_minimize_button = new ImageButton(this);
        // A generated id lets the relative layout rules refer to the button.
        m_minimize_button.setId(View.generateViewId());
        
        // Configure layout parameters (top-right corner)
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);
        // END rather than RIGHT, so the button sits on the trailing side in right-to-left layouts.
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_END);
        m_minimize_button.setLayoutParams(params);
        
        // Set transparent background with subtle ripple effect
        try {
            // Try to use selectableItemBackground attribute
            TypedArray typedArray = obtainStyledAttributes(new int[]{android.R.attr.selectableItemBackground});
            // The theme's selectable background gives touch feedback; the TypedArray is recycled
            // once the drawable is taken.
            Drawable background = typedArray.getDrawable(0);
            typedArray.recycle();
            m_minimize_button.setBackground(background);
        } catch (Exception e) {
            // Fallback to transparent background
            m_minimize_button.setBackgroundColor(Color.TRANSPARENT);
        }
        
        // Set content description for accessibility
        m_minimize_button.setContentDescription("minimize");
        
        // Set icon with proper padding
        int padding = (int)(16 * getResources().getDisplayMetrics().density); // 16dp padding
        // 16 dp in pixels; at density 2.75 this is 44.
        m_minimize_button.setPadding(padding, padding, padding, padding);
        // The platform's down arrow icon serves as the minimize glyph.
        m_minimize_button.setImageResource(android.R.drawable.arrow_down_float);
        
        // Initially visible
        m_minimize_button.setVisibility(View.VISIBLE);
        
        // Set click listener
        m_minimize_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMinimizeButtonClick();
            }
        });
        
        // Add button to layout
        layout.addView(m_minimize_button);
        
        // Add layout to the activity content view
        addContentView(layout, new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));
    }
    
    /**
     * Enters picture-in-picture at the engine view's aspect ratio where supported, otherwise moves
     * the task to the background. Any failure, such as a ratio the platform rejects, also ends in
     * moveTaskToBack.
     */
    private void onMinimizeButtonClick() {
        if (isPictureInPictureSupported()) {
            try {
                // Create Rational object for aspect ratio
                android.app.PictureInPictureParams.Builder pipParamsBuilder = 
                    new android.app.PictureInPictureParams.Builder();
                
                // Get view size for aspect ratio calculation
                Point viewSize = getViewSize();
                int viewWidth = viewSize.x;
                int viewHeight = viewSize.y;
                
                // Before layout the cached view size is 0x0, so the decor view size is used; if
                // that is also zero, the Rational leads to a caught exception and the fallback.
                if (viewWidth <= 0 || viewHeight <= 0) {
                    // Use screen size as fallback
                    Point screenSize = getScreenSize();
                    viewWidth = screenSize.x;
                    viewHeight = screenSize.y;
                }
                
                // Create aspect ratio
                Rational aspectRatio = new Rational(viewWidth, viewHeight);
                Log.d("NeoX", "PiP aspect ratio: " + viewWidth + ":" + viewHeight + " = " + aspectRatio.toString());
                pipParamsBuilder.setAspectRatio(aspectRatio);
                
                // Enter PiP mode
                enterPictureInPictureMode(pipParamsBuilder.build());
            }
            catch (Exception e) {
                Log.w("NeoX", "Failed to enter Picture-in-Picture mode: " + e.getMessage());
                // Fallback to minimize
                moveTaskToBack(true);
            }
        } else {
            moveTaskToBack(true);
        }
    }
    
    /**
     * Requires API 26 and the picture-in-picture system feature.
     */
    private boolean isPictureInPictureSupported() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            return getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_PICTURE_IN_PICTURE);
        }
        return false;
    }
    
    /**
     * Lets native trigger the same path as the button, posted to the UI thread.
     */
    public void minimizeFromNative() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onMinimizeButtonClick();
            }
        });
    }
    
    /**
     * Entering picture-in-picture hides the button, drops fullscreen and starts the foreground
     * service; leaving reverses all three.
     */
    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, 
                                             Configuration newConfig) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
        if (isInPictureInPictureMode) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            hideMinimizeButton();
            Log.d("NeoX", "Entered Picture-in-Picture mode");
            
            // Start background service
            ForegroundService.startForegroundService(
                "App is running in Picture-in-Picture mode",
                "Tap to return to app",
                "Picture-in-Picture foreground service"
            );
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            showMinimizeButton();
            Log.d("NeoX", "Exited Picture-in-Picture mode");
            
            // Stop background service
            ForegroundService.stopForegroundService();
        }
    }
    
    /**
     * Posted to the UI thread so native callers can use it; INVISIBLE in the hide method keeps the
     * button's layout space.
     */
    public void showMinimizeButton() {
        if (m_minimize_button != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    m_minimize_button.setVisibility(View.VISIBLE);
                }
            });
        }
    }
    
    public void hideMinimizeButton() {
        if (m_minimize_button != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    m_minimize_button.setVisibility(View.INVISIBLE);
                }
            });
        }
    }
    
    /**
     * With the standard launch mode, CLEAR_TOP without SINGLE_TOP also finishes the existing
     * instance and creates a new one, not just bringing it forward.
     */
    public void clearActivityStack() {
        Log.d("clearActivityStack", "Clearing activity stack by restarting Client activity with FLAG_ACTIVITY_CLEAR_TOP");
        
        // Create a new intent to restart the Client activity
        Intent intent = new Intent(this, getClass());
        
        // FLAG_ACTIVITY_CLEAR_TOP: if the activity is already in the task, bring it to the foreground
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        
        // Start the Client activity with these flags
        startActivity(intent);
    }

    public void clearChannel() {
    }

}
