/*
 * Exercises the SDK's pay flow, its call-center requests and its role-data reporting end to end,
 * against the platform server the base class keeps. Most tests init the game and log a fresh phone
 * user in. They then call pay, which either shows the method picker or hands the order straight to
 * channel pay. Callbacks land in a results list. Tests check that list together with the HTTP
 * requests the server recorded and the lines each ad plugin logged. Each order id carries
 * System.nanoTime, so a lookup finds only this test's requests even though the server keeps
 * requests across tests.
 */
package com.wx.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import com.wx.callback.OrderResultListener;
import com.wx.platform.abs.IChannel;
import com.wx.platform.api.SdkApi;
import com.wx.platform.callback.WXChannelCallBackListener;
import com.wx.platform.callback.WXCommonListener;
import com.wx.platform.callback.WXLoginListener;
import com.wx.platform.callback.WXOrderCallBackListener;
import com.wx.platform.callback.WXPayListener;
import com.wx.platform.control.WXCallCenter;
import com.wx.platform.control.WXControlCenter;
import com.wx.platform.model.PMDetail;
import com.wx.platform.model.SubmitData;
import com.wx.platform.model.WXPayInfo;
import com.wx.platform.model.WXUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class PayTest extends SdkTestSupport {
    /**
     * Set by login or initGame; pay and picker read it, so one of those must run first.
     */
    private Activity game;
    /**
     * Every payListener callback appends one entry, "success <orderId>" or "<message> <orderId>",
     * so toString gives text like "[success cp123]" that a test compares whole.
     */
    private final List<String> results = new ArrayList<>();

    private final WXPayListener payListener = new WXPayListener() {
        @Override
        public void onPaySuccess(String orderId) {
            results.add("success " + orderId);
        }

        @Override
        public void onPayFailure(String msg, String orderId) {
            results.add(msg + " " + orderId);
        }
    };

    /** Inits the game and logs a new phone user in through the SDK's screens. */
    private WXUser login() {
        game = initGame();
        // A one-element array lets the anonymous listener hand the user back out of the callback.
        final WXUser[] user = new WXUser[1];
        WXCommPlatform.getInstance().login(game, new WXLoginListener() {
            @Override
            public void onLoginSuccess(WXUser u) {
                user[0] = u;
            }

            @Override
            public void onLoginFailure(String msg) {
                throw new AssertionError(msg);
            }
        });
        // "139" plus eight zero-padded random digits, e.g. nextInt 42 gives "13900000042", so each
        // run registers a new number rather than one the server already knows.
        loginOnPhoneScreen("139" + String.format("%08d", new Random().nextInt(100000000)));
        waitFor(() -> user[0] != null);
        // The login call arms the two-second guard; idling past it keeps the pay call that follows
        // from being ignored.
        letRapidCallGuardExpire();
        return user[0];
    }

    private String pay(String product) {
        String orderId = "cp" + System.nanoTime();
        WXPayInfo info = new WXPayInfo();
        info.setOrderId(orderId);
        info.setProductName(product);
        // A price of 6 shows as "6.0元" on the picker.
        info.setPrice(6);
        WXCommPlatform.getInstance().pay(game, info, payListener);
        return orderId;
    }

    /** Waits for the method picker and returns its list. */
    private ListView picker() {
        waitFor(() -> shown("wx_pm_list") != null);
        return (ListView) shown("wx_pm_list").findViewById(id("wx_pm_list"));
    }

    /** The last request to the path whose field has the value, or null: the server serves every test. */
    private static Map<String, String> sent(String path, String field, String value) {
        // Scans every match and keeps the last, so a path hit twice with the same value yields the
        // newest request.
        Map<String, String> found = null;
        for (Map<String, String> r : server.requests(path)) {
            if (value.equals(r.get(field))) {
                found = r;
            }
        }
        return found;
    }

    private static int count(String tag, String part) {
        // Joins the tag's lines and splits on the part with limit -1, which keeps trailing empty
        // pieces, so pieces minus one counts the occurrences even when the part ends the text;
        // e.g. two matching lines give 3 pieces and a count of 2, and no lines give 0. The part is
        // read as a regex.
        return String.join("\n", logs(tag)).split(part, -1).length - 1;
    }

    private String purchaseReports() {
        // Four counts in a fixed order (GDT, AppLog, Gism, Baidu), e.g. "1 1 1 1" after one
        // purchase reported to all four.
        return count("GDTAction", "logAction PURCHASE") + " " + count("AppLog", "purchase") + " "
                + count("GismSDK", "event pay") + " " + count("BaiduAction", "logAction PURCHASE");
    }

    @Test
    public void payBeforeLoginFails() {
        game = initGame();
        IChannel.channel_id = "";
        String orderId = pay("60元宝");
        waitFor(() -> !results.isEmpty());
        assertEquals("[登录失败,请重新登录 " + orderId + "]", results.toString());
        // A pay made before login creates no order on the server.
        assertNull(sent("/sdk/createorder", "orderId", orderId));
    }

    @Test
    public void paidOrderSucceedsAndOnlyFirstPaymentTellsAdPlugins() {
        login();
        String first = pay("60元宝");
        ListView list = picker();
        Dialog picker = shown("wx_pm_list");
        assertEquals("60元宝", ((TextView) picker.findViewById(id("wx_pm_name"))).getText().toString());
        assertEquals("6.0元", ((TextView) picker.findViewById(id("wx_pm_price"))).getText().toString());
        // The picker lists exactly two methods, in the order the server gives them.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("支付宝", list.getAdapter().getItem(0));
        assertEquals("微信", list.getAdapter().getItem(1));
        // Showing the picker reports no purchase yet.
        assertEquals("0 0 0 0", purchaseReports());

        // The order must be paid on the server before the click; unpaidOrderFailsWithServerMessage
        // shows the failure that follows otherwise.
        server.markPaid(first);
        // Position 1 picks the second entry, and its getpayorder request carries paytype "2".
        list.performItemClick(null, 1, 1);
        waitFor(() -> !results.isEmpty() && sent("/sdk/clientpaysuccess", "orderid", first) != null);
        assertEquals("[success " + first + "]", results.toString());
        assertFalse(picker.isShowing());
        assertEquals("2", sent("/sdk/getpayorder", "orderId", first).get("paytype"));
        assertEquals("1 1 1 1", purchaseReports());

        // Without this, the second pay would fall inside the rapid-call guard and be ignored.
        letRapidCallGuardExpire();
        String second = pay("30元宝");
        list = picker();
        server.markPaid(second);
        list.performItemClick(null, 0, 0);
        waitFor(() -> results.size() == 2 && sent("/sdk/clientpaysuccess", "orderid", second) != null);
        assertEquals("success " + second, results.get(1));
        // The counts stay at one, so the second paid order reaches no ad plugin.
        assertEquals("1 1 1 1", purchaseReports());
    }

    @Test
    public void unpaidOrderFailsWithServerMessage() {
        login();
        String orderId = pay("60元宝");
        // Position 0 without markPaid leaves the order unpaid, and the failure carries the
        // server's message.
        picker().performItemClick(null, 0, 0);
        waitFor(() -> !results.isEmpty());
        assertEquals("[订单未支付 " + orderId + "]", results.toString());
        assertNull(sent("/sdk/clientpaysuccess", "orderid", orderId));
    }

    @Test
    public void backCancelsPay() {
        login();
        String orderId = pay("60元宝");
        picker();
        // The back button answers with the cancel message at once, with no wait, and sends no
        // order request.
        shown("wx_pm_back").findViewById(id("wx_pm_back")).performClick();
        assertEquals("[取消支付 " + orderId + "]", results.toString());
        assertNull(shown("wx_pm_list"));
        assertNull(sent("/sdk/getpayorder", "orderId", orderId));
    }

    @Test
    public void onlyChannelPayTypeGoesToChannelPay() throws Exception {
        try {
            // Restarts the server offering only pay type "6", so pay skips the picker and goes to
            // the channel's pay, logged under "Channel"; the finally restarts it without types for
            // the tests that follow.
            restartServer("6", "渠道支付");
            login();
            String orderId = pay("60元宝");
            waitFor(() -> !results.isEmpty());
            assertTrue(logs("Channel").contains("pay " + orderId));
            assertEquals("6", sent("/sdk/getpayorder", "orderId", orderId).get("paytype"));
            // After the channel logs the pay call, the order check still finds the order unpaid.
            assertEquals("[订单未支付 " + orderId + "]", results.toString());
            assertNull(shown("wx_pm_list"));
        } finally {
            restartServer();
        }
    }

    @Test
    public void payWithoutLoadedSettingsGoesToChannelPay() throws Exception {
        login();
        // With the loaded settings cleared, pay also goes to channel pay and shows no picker.
        forgetLoadedSettings();
        String orderId = pay("60元宝");
        waitFor(() -> !results.isEmpty());
        assertTrue(logs("Channel").contains("pay " + orderId));
        assertEquals("[订单未支付 " + orderId + "]", results.toString());
        assertNull(shown("wx_pm_list"));
    }

    @Test
    public void orderCheckAnswersUnknownOrderAndUnreachableServer() throws Exception {
        game = initGame();
        Answers answers = new Answers();
        // The dialog must be closed again after each answer, whether the order is unknown or the
        // server cannot be reached.
        SdkApi.checkOrderWithDialog(game, "no_such_order", answers);
        waitFor(() -> answers.size() == 1);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        try {
            // The cast passes a null array, so restartServer stops the server and leaves none
            // running; a bare (String) null would arrive as a one-element array and start one.
            restartServer((String[]) null);
            SdkApi.checkOrderWithDialog(game, "no_such_order", answers);
            waitFor(() -> answers.size() == 2);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            restartServer();
        }
        // The first answer is the unknown-order message, the second the network failure.
        assertEquals("[订单不存在, 网络连接失败]", answers.toString());
    }

    @Test
    public void unreachableServerEndsPayInAlert() throws Exception {
        try {
            login();
            restartServer((String[]) null);
            String orderId = pay("60元宝");
            // With no server, pay shows an alert and holds back the listener until the alert's
            // positive button is pressed.
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && ShadowAlertDialog.getLatestAlertDialog().isShowing());
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("网络连接失败", shadowOf(alert).getMessage().toString());
            assertTrue(results.isEmpty());
            alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(() -> !results.isEmpty());
            assertEquals("[网络连接失败 " + orderId + "]", results.toString());
        } finally {
            restartServer();
        }
    }

    @Test
    public void callCenterVerifiesSessionsAndReportsPayment() {
        WXUser user = login();
        WXCallCenter.getInstance().onLoginVerification(user.getUid(), user.getSessionId(), "cp_data");
        // The right session id logs a success under WXRequest, and the wrong one that follows logs
        // the session failure.
        waitFor(() -> String.join("\n", logs("WXRequest")).contains("验证成功"));
        WXCallCenter.getInstance().onLoginVerification(user.getUid(), "wrong", "cp_data");
        waitFor(() -> String.join("\n", logs("WXRequest")).contains("session验证失败"));
        // sent keeps the last match, here the request with the wrong session; both requests carry
        // the same data.
        Map<String, String> verify = sent("/api/verify_sessionid", "uid", user.getUid());
        assertEquals("cp_data", verify.get("data"));
        assertEquals("example_site", verify.get("site"));

        String orderId = "cp_reported" + System.nanoTime();
        WXCallCenter.getInstance().onPaySucceed(orderId);
        waitFor(() -> sent("/sdk/clientpaysuccess", "orderid", orderId) != null);
        // onPaySucceed reports the order to clientpaysuccess along with the site field.
        assertEquals("example_site", sent("/sdk/clientpaysuccess", "orderid", orderId).get("site"));
    }

    /** Keeps every answer of the platform calls that channel code makes. */
    private static class Answers extends ArrayList<Object>
            implements WXChannelCallBackListener, WXCommonListener<String>, WXOrderCallBackListener, OrderResultListener {
        @Override
        public void onSuccess(Map<String, String> data) {
            // A null map, which is how the paid-order check answers, is stored as "paid" so the
            // list reads as text.
            add(data == null ? "paid" : data);
        }

        @Override
        public void onSuccess(String msg) {
            add(msg);
        }

        @Override
        public void onFailure(String msg) {
            add(msg);
        }

        @Override
        public void orderSuccess(List<PMDetail> pmDetails) {
            // Only the fact of success is kept; the method details are dropped.
            add("created");
        }

        @Override
        public void orderFailure(String msg) {
            add(msg);
        }
    }

    @Test
    public void callCenterQueriesChannelDataYybAndOrders() {
        game = initGame();
        Answers answers = new Answers();
        Map<String, String> query = new HashMap<>();
        query.put("cp_order", "cp9");
        WXCallCenter.getInstance().onChannelOrderRequest(game, query, answers);
        waitFor(() -> answers.size() == 1);
        // The same map is reused, so the second request carries cp_order too.
        query.put("channel_uid", "u7");
        WXCallCenter.getInstance().onChannelUserRequest(query, answers);
        waitFor(() -> answers.size() == 2);
        // The first answer is the order request's map, holding cp_order and site.
        Map<?, ?> order = (Map<?, ?>) answers.get(0);
        assertEquals("cp9 example_site", order.get("cp_order") + " " + order.get("site"));
        assertEquals("u7", ((Map<?, ?>) answers.get(1)).get("channel_uid"));

        WXCallCenter.getInstance().onCheckYYBRequest("yyb_token", answers);
        waitFor(() -> answers.size() == 3);
        // The assert message prints the actual answer if the pattern fails.
        assertTrue(answers.get(2).toString(), answers.get(2).toString().matches("sign:[0-9a-f]{32}"));

        WXPayInfo info = new WXPayInfo();
        info.setOrderId("cp_check" + System.nanoTime());
        SdkApi.createOrder("u7", "玩家", info, answers);
        // Waiting for "created" ensures the server holds the order before it is checked.
        waitFor(() -> answers.size() == 4);
        WXCallCenter.getInstance().onChannelCheckOrderRequest(info.getOrderId(), answers);
        waitFor(() -> answers.size() == 5);
        server.markPaid(info.getOrderId());
        WXCallCenter.getInstance().onChannelCheckOrderRequest(info.getOrderId(), answers);
        waitFor(() -> answers.size() == 6);
        // The unpaid check fails with the server's message; after markPaid, the check succeeds
        // with no data.
        assertEquals("[created, 未支付或支付失败, paid]", answers.subList(3, 6).toString());
    }

    /**
     * Builds role data for submitRoleData; typeId selects the event, and the other fields fill the
     * log fields checked below.
     */
    private SubmitData role(int typeId, String level) {
        SubmitData data = new SubmitData();
        data.setTypeId(typeId);
        data.setZoneId("z3");
        data.setRoleId("role42");
        data.setRoleName("剑客");
        data.setRoleLevel(level);
        data.setOnLineTime("120");
        return data;
    }

    @Test
    public void enteringServerSendsLoginLogWithChannelUser() {
        game = initGame();
        // Sets a channel user directly, without the phone login, so the log names this uid.
        WXControlCenter.getInstance().onWxLogin("ch_user_5", "渠道玩家", "sess", new HashMap<String, String>());
        WXCommPlatform.getInstance().submitRoleData(game, role(SubmitData.TYPEID_ENTER_SERVER, "3"));
        waitFor(() -> logs("Data").contains("登录日志报送成功"));
        Map<String, String> log = sent("/z", "uid", "ch_user_5");
        // The request path, e.g. "/zab12/b9x", must be two segments starting with z and b,
        // followed by lowercase letters or digits.
        assertTrue(log.get("path"), log.get("path").matches("/z[a-z0-9]+/b[a-z0-9]+"));
        assertEquals("渠道玩家 z3 role42 剑客 3 120", log.get("username") + " " + log.get("sid") + " " + log.get("roleid")
                + " " + log.get("rolename") + " " + log.get("level") + " " + log.get("onlinetime"));
    }
}
