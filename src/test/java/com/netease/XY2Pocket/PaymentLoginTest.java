/*
 * Drives Client's payment and sign-in entry points under Robolectric and checks what reaches the
 * engine by reading log lines tagged "NativeInterface", so each assertion compares the text of one
 * engine call. setUp builds a fresh Client for every test. engine() takes a snapshot of those log
 * lines, and awaitEngine polls them for replies made from other threads. installAuthApp registers
 * an activity for the ntesglauth scheme so the sign-in paths can find a handler. simWithNumber
 * sets up the telephony shadow for the one-pass login checks. In several tests the handler or SIM
 * state must be in place before the Client call is made.
 */
package com.netease.XY2Pocket;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.alipay.sdk.app.PayTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Payments and sign-ins as the engine calls them on Client; the engine's replies are read from the log. */
@RunWith(RobolectricTestRunner.class)
public class PaymentLoginTest {
    /**
     * The controller is kept so that tests can deliver new intents to this same activity, as the
     * dashen deep-link tests do.
     */
    private ActivityController<Client> controller;
    private Client client;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so Client is in the resumed
        // state before any payment or sign-in call.
        controller = Robolectric.buildActivity(Client.class).setup();
        client = controller.get();
    }

    /**
     * Returns a new list of every message logged under the NativeInterface tag, in log order; it
     * is a snapshot, so call it again after each action.
     */
    private static List<String> engine() {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NativeInterface"))
            calls.add(item.msg);
        return calls;
    }

    /** Waits up to 5 s for an engine call starting with prefix, made from another thread. */
    private static String awaitEngine(String prefix) throws InterruptedException {
        // The loop runs 250 rounds with a 20 ms sleep each, which gives the 5000 ms limit. It
        // returns the first matching call in log order, or null on timeout, so a missing reply
        // fails the assertEquals instead of blocking.
        for (int i = 0; i < 250; i++) {
            for (String call : engine())
                if (call.startsWith(prefix))
                    return call;
            Thread.sleep(20);
        }
        return null;
    }

    /** Installs an activity that answers the sign-in apps' ntesglauth:// links. */
    private ComponentName installAuthApp() {
        ComponentName app = new ComponentName("com.example.auth", "com.example.auth.AuthActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // ACTION_VIEW, CATEGORY_DEFAULT and the scheme together let implicit VIEW intents for
        // ntesglauth links resolve to this activity; implicit activity starts only match filters
        // that carry the default category.
        filter.addDataScheme("ntesglauth");
        // The activity has to be known to the package manager before an intent filter can be
        // attached to it.
        shadowOf(client.getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(client.getPackageManager()).addIntentFilterForActivity(app, filter);
        return app;
    }

    // Alipay

    @Test
    public void alipayOrderAnswersUnpaid() throws Exception {
        // No answer is queued, so PayTask gives its default status "6001" with an empty result,
        // and that empty value is the second argument of the reply.
        client.alipay_order("app_id=1&biz_content={}");
        assertEquals("NativeOnAlipayPayReply(6001, )", awaitEngine("NativeOnAlipayPayReply"));
    }

    @Test
    public void paidAlipayOrderPassesTheTradeNumber() throws Exception {
        // answerNext affects only the next payV2 call, and the reply's second argument is the
        // trade_no taken from the alipay_trade_app_pay_response JSON in the result.
        PayTask.answerNext("9000", "{\"alipay_trade_app_pay_response\":{\"trade_no\":\"2024010122001\"}}", "");
        client.alipay_order("app_id=1&biz_content={}");
        assertEquals("NativeOnAlipayPayReply(9000, 2024010122001)", awaitEngine("NativeOnAlipayPayReply"));
    }

    @Test
    public void emptyAlipayOrderGetsNoReply() throws Exception {
        client.alipay_order("");
        // There is no reply to wait for, so a fixed pause gives any background reply time to
        // appear before its absence is checked.
        Thread.sleep(200);
        assertTrue(engine().stream().noneMatch(c -> c.startsWith("NativeOnAlipayPayReply")));
    }

    @Test
    public void alipaySdkVersion() {
        // Client is expected to pass through the value of PayTask.getVersion unchanged.
        assertEquals(new PayTask(client).getVersion(), client.get_alipay_sdk_version());
    }

    // WeChat Pay

    @Test
    public void wechatIsNotInstalled() {
        // The app id is registered first. The Robolectric package manager has no WeChat package,
        // so the install check returns false.
        client.wxpay_register_app("wx0123456789abcdef");
        assertFalse(client.wxpay_check_installed());
    }

    @Test
    public void unreadableWechatOrderIsLogged() {
        client.wxpay_register_app("wx0123456789abcdef");
        client.wxpay_order("not json");
        // Only checks that something was logged under WxpayUtils for the unparsable order, not
        // what the text says.
        assertFalse(ShadowLog.getLogsForTag("WxpayUtils").isEmpty());
    }

    // Sign-in app, in the foreground

    @Test
    public void jjlWithoutAuthAppIsAnError() {
        // The call still returns true without a handler. The failure arrives synchronously as the
        // last engine call, with code 1.
        assertTrue(client.connect_jjl_ex("pid", "uuid", "urs@163.com", "sig", 1));
        assertEquals("NativeOnJJLConfirmReply(未安装验证应用, 1)", engine().get(engine().size() - 1));
    }

    /**
     * Installs the handler, starts the sign-in, and checks that the activity started for result
     * resolved to that component with an ntesglauth link. The intent is returned so a test can
     * feed a result back against it.
     */
    private ShadowActivity.IntentForResult startJjl() {
        ComponentName app = installAuthApp();
        client.connect_jjl_ex("pid", "uuid", "urs@163.com", "sig", 1);
        ShadowActivity.IntentForResult started = shadowOf(client).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(app, started.intent.getComponent());
        assertEquals("ntesglauth", started.intent.getData().getScheme());
        return started;
    }

    @Test
    public void jjlAuthAppConfirms() {
        // receiveResult matches the intent to the pending request and calls Client's result
        // handling; RESULT_OK leads to code 0.
        shadowOf(client).receiveResult(startJjl().intent, Activity.RESULT_OK, null);
        assertTrue(engine().contains("NativeOnJJLConfirmReply(验证成功, 0)"));
    }

    @Test
    public void jjlAuthAppCancelled() {
        // A cancelled result is reported with code 8.
        shadowOf(client).receiveResult(startJjl().intent, Activity.RESULT_CANCELED, null);
        assertTrue(engine().contains("NativeOnJJLConfirmReply(用户取消, 8)"));
    }

    // Sign-in app, in the background

    @Test
    public void backgroundJjlWithoutAuthAppIsAnError() throws Exception {
        // The background variant replies from another thread with only a code, here 1 because
        // nothing handles ntesglauth.
        client.background_connect_jjl_ex("pid", "uuid", "urs@163.com", "sig", 1);
        assertEquals("NativeOnJJLBackgroundConfirmReply(1)", awaitEngine("NativeOnJJLBackgroundConfirmReply"));
    }

    @Test
    public void backgroundJjlWithAuthAppSucceeds() throws Exception {
        // With a handler installed, the background sign-in reports 0.
        installAuthApp();
        client.background_connect_jjl_ex("pid", "uuid", "urs@163.com", "sig", 1);
        assertEquals("NativeOnJJLBackgroundConfirmReply(0)", awaitEngine("NativeOnJJLBackgroundConfirmReply"));
        // the account and its signature stay out of the log
        for (ShadowLog.LogItem item : ShadowLog.getLogs())
            assertFalse(item.msg, item.msg.contains("urs@163.com") || item.msg.contains("sign="));
    }

    // Dashen deep link

    @Test
    public void dashenNeedsAHandler() {
        // With activity checking on, starting an activity that nothing resolves throws, so
        // connect_dashen returns false until installAuthApp adds a handler.
        shadowOf(client.getApplication()).checkActivities(true);
        assertFalse(client.connect_dashen("pid", "uuid", "urs", "sig", "n1"));
        installAuthApp();
        assertTrue(client.connect_dashen("pid", "uuid", "urs", "sig", "n1"));
        Uri link = shadowOf(client).getNextStartedActivity().getData();
        assertEquals("ntesglauth", link.getScheme());
        // The query keys u, p, i, sign and nonce carry urs, pid, uuid, sig and n1. The key order
        // differs from the argument order of connect_dashen.
        assertEquals(Arrays.asList("urs", "pid", "uuid", "sig", "n1"), Arrays.asList(link.getQueryParameter("u"),
                link.getQueryParameter("p"), link.getQueryParameter("i"), link.getQueryParameter("sign"), link.getQueryParameter("nonce")));
    }

    @Test
    public void dashenDeepLinkRepliesCodeAndNonce() {
        // newIntent delivers the link to the running activity. The reply puts the nonce first and
        // the parsed code second.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("dhxy2htb://login?code=0&nonce=n1")));
        assertTrue(engine().contains("NativeOnDashenConfirmReply(n1, 0)"));
    }

    @Test
    public void dashenDeepLinkWithBadCodeIsDropped() {
        // A code that is not a number gets no reply at all.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("dhxy2htb://login?code=x&nonce=n1")));
        assertTrue(engine().stream().noneMatch(c -> c.startsWith("NativeOnDashenConfirmReply")));
    }

    // Yidun one-pass login

    private void simWithNumber(boolean ready) {
        // Sets the SIM state and a fixed line number, so a ready SIM always comes with a number to
        // mask.
        TelephonyManager tm = (TelephonyManager) client.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(ready ? TelephonyManager.SIM_STATE_READY : TelephonyManager.SIM_STATE_ABSENT);
        shadowOf(tm).setLine1Number("13800138000");
    }

    @Test
    public void yidunInitWithSimMasksTheNumber() {
        simWithNumber(true);
        assertTrue(client.connect_yidun_init("appid"));
        String reply = engine().get(engine().size() - 1);
        // The expected reply is code 1, a 36-character token of hex digits and dashes, and the
        // number with its first three and last four digits kept and the middle four replaced by
        // asterisks.
        assertTrue(reply, reply.matches("NativeOnYidunInitReply\\(1, [-0-9a-f]{36}, 138\\*\\*\\*\\*8000\\)"));
    }

    @Test
    public void yidunInitWithoutSimIsAnError() {
        simWithNumber(false);
        client.connect_yidun_init("appid");
        // With no SIM the init reply starts with code 0.
        assertTrue(engine().get(engine().size() - 1).startsWith("NativeOnYidunInitReply(0, "));
    }

    @Test
    public void yidunOnePassNeedsAPrefetch() {
        // Before any init, one-pass returns an empty string. After a successful init with a SIM it
        // returns "ok" and replies with code 1.
        assertEquals("", client.connect_yidun_onepass());
        simWithNumber(true);
        client.connect_yidun_init("appid");
        assertEquals("ok", client.connect_yidun_onepass());
        assertTrue(engine().get(engine().size() - 1).startsWith("NativeOnYidunOnePassReply(1, "));
    }
}
