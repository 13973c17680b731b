/*
 * Robolectric tests that drive ProxyPluginSDK through an ExampleGameActivity and check the results
 * it records in game.received. Server answers come from worker threads posting to the main looper,
 * so the tests poll that looper with waitFor. The server and the public statics of MiCommplatform
 * and SdkServer outlive each test. setUp therefore starts the server once and resets the statics,
 * then waits until the new activity has logged in.
 */
package com.prilelor.mi;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dcproxy.framework.PrileLorConfig;
import com.dcproxy.framework.bean.DcPayParam;
import com.dcproxy.framework.util.PlatformConfig;
import com.prilelor.mi.example.ExampleGameActivity;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import java.net.URL;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;

/**
 * The jobs, through the example game, the plug-in and the SDK server stand-in over real HTTP.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginJobsTest {
    /**
     * Static so the server runs once per JVM; a second start on the same port would fail to bind.
     */
    private static boolean serverStarted;
    private ExampleGameActivity game;

    @Before
    public void setUp() throws Exception {
        if (!serverStarted) {
            // Listens on the port of SDK_SERVER_URL, so the plug-in's requests reach this server.
            SdkServer.start(new URL(setting("SDK_SERVER_URL")).getPort());
            serverStarted = true;
        }
        // Earlier tests change these shared answers, so each test starts from the same ones.
        SdkServer.adult = 0;
        SdkServer.payType = 1;
        MiCommplatform.loginCode = 0;
        MiCommplatform.account = new MiAccountInfo("mi-first", "session-first");
        MiCommplatform.payCode = -18003;
        // setup() runs onCreate, which inits the SDK. The init result then starts login, so every
        // test begins with a code 3 result received.
        game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        waitFor(() -> game.received.containsKey(3));
    }

    @Test
    public void initReportsTheSettingsIds() throws Exception {
        // The init result, code 1, must carry the four ids from the settings.
        JSONObject init = game.received.get(1);
        assertEquals(setting("JYSL_GAMEID"), init.getString("game_id"));
        assertEquals(setting("JYSL_PARTNERID"), init.getString("partner_id"));
        assertEquals(setting("JYSL_CHANNEL_ID"), init.getString("channel_id"));
        assertEquals(setting("JYSL_GAME_PKG"), init.getString("game_pkg"));
    }

    @Test
    public void loginReportsTheServersUserForEachAccount() throws Exception {
        JSONObject first = game.received.get(3);
        assertEquals(first.getString("user_id"), PrileLorConfig.sUid);
        assertEquals(first.getString("token"), PrileLorConfig.sToken);
        // A new Mi uid must give a different server user_id than the first login did.
        MiCommplatform.account = new MiAccountInfo("mi-second", "session-second");
        loginAgain();
        assertNotEquals(first.getString("user_id"), game.received.get(3).getString("user_id"));
    }

    @Test
    public void logoutReportsTheAccountAndLogsInAgain() throws Exception {
        String uid = PrileLorConfig.sUid;
        // Cleared first, so the 7 and the 3 checked below are fresh. Logout must report the old
        // uid as both uid and account, then log in again by itself.
        game.received.clear();
        ProxyPluginSDK.getInstance().logout();
        assertEquals(uid, game.received.get(7).getString("uid"));
        assertEquals(uid, game.received.get(7).getString("account"));
        waitFor(() -> game.received.containsKey(3));
    }

    @Test
    public void payReportsPaidThenFailed() {
        // Pay answer 0 must report code 9, and -18003 must report code 11.
        MiCommplatform.payCode = 0;
        pay();
        waitFor(() -> game.received.containsKey(9));
        MiCommplatform.payCode = -18003;
        pay();
        waitFor(() -> game.received.containsKey(11));
    }

    @Test
    public void exitDialogAnsweredContinueKeepsTheGame() {
        // The plug-in takes the Back press. Once the exit answer has run, the activity must still
        // be alive.
        assertTrue(ProxyPluginSDK.getInstance().onBackPressed());
        shadowOf(getMainLooper()).idle();
        assertFalse(game.isFinishing());
    }

    @Test
    public void miLoginAnswers() {
        game.received.clear();
        // An answer of -18006 leads to one login call and no result. An answer of -12 leads to a
        // second login call and no result. An answer of -102 leads to a second login call and a
        // code 7 result.
        assertEquals(1, loginCallsAfterAnswer(-18006));
        assertTrue(game.received.isEmpty());
        assertEquals(2, loginCallsAfterAnswer(-12));
        assertTrue(game.received.isEmpty());
        assertEquals(2, loginCallsAfterAnswer(-102));
        assertTrue(game.received.containsKey(7));
    }

    @Test
    public void refusedVerifyShowsTheMessageAndLogsInAgain() {
        // An empty session id makes verify refuse. Its msg must appear as a toast, login must be
        // retried (two calls) and no code 3 may arrive.
        MiCommplatform.account = new MiAccountInfo("mi-third", "");
        MiCommplatform.loginCalls = 0;
        game.received.clear();
        ProxyPluginSDK.getInstance().login();
        waitFor(() -> MiCommplatform.loginCalls == 2);
        assertEquals("uid and session_id are required", ShadowToast.getTextOfLatestToast());
        assertFalse(game.received.containsKey(3));
    }

    @Test
    public void adult409ReportsNoLogin() {
        String firstUid = PrileLorConfig.sUid;
        // With adult 409, verify still succeeds and sUid changes to the new account's user_id, but
        // no login result may reach the game.
        SdkServer.adult = 409;
        MiCommplatform.account = new MiAccountInfo("mi-fourth", "session-fourth");
        game.received.clear();
        ProxyPluginSDK.getInstance().login();
        waitFor(() -> !firstUid.equals(PrileLorConfig.sUid));
        assertFalse(game.received.containsKey(3));
    }

    @Test
    public void payWithoutPayment() throws Exception {
        // With payType 2 the order is made but neither 9 nor 11 may follow. The same must hold for
        // a user verified with adult 408, who must also see the alert message.
        SdkServer.payType = 2;
        assertNoPayment(pay());
        SdkServer.adult = 408;
        loginAgain();
        assertNoPayment(pay());
        assertEquals("你的认证信息为未成年人", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // With no user id, pay must start one login instead of an order, so orderID stays null.
        PrileLorConfig.sUid = null;
        MiCommplatform.loginCalls = 0;
        DcPayParam param = pay();
        assertEquals(1, MiCommplatform.loginCalls);
        waitFor(() -> game.received.containsKey(3));
        assertNull(param.getOrderID());
    }

    private static String setting(String key) {
        // A null default makes a missing setting compare as null.
        return PlatformConfig.getInstance().getData(key, null);
    }

    private void loginAgain() {
        // Removes only the old code 3, so the wait sees the new one.
        game.received.remove(3);
        ProxyPluginSDK.getInstance().login();
        waitFor(() -> game.received.containsKey(3));
    }

    /** Mi login answers the code once; then -18006 ends whatever login that answer started. */
    private int loginCallsAfterAnswer(int code) {
        MiCommplatform.loginCode = code;
        MiCommplatform.loginCalls = 0;
        ProxyPluginSDK.getInstance().login();
        // Runs exactly the posted login answer carrying code, so loginCalls counts the calls that
        // answer led to. Any later login is answered with -18006 while idle() drains the looper.
        shadowOf(getMainLooper()).runOneTask();
        int calls = MiCommplatform.loginCalls;
        MiCommplatform.loginCode = -18006;
        shadowOf(getMainLooper()).idle();
        return calls;
    }

    private DcPayParam pay() {
        game.received.clear();
        DcPayParam param = new DcPayParam();
        param.setPrice(6.9f);
        param.setExtension("gems-60");
        // Returns the param so the caller can watch its orderID being set.
        ProxyPluginSDK.getInstance().localpay(param);
        return param;
    }

    private void assertNoPayment(DcPayParam param) {
        // A non-null orderID marks the order's answer as handled. idle() then runs whatever that
        // answer posted before the check that neither 9 nor 11 arrived.
        waitFor(() -> param.getOrderID() != null);
        shadowOf(getMainLooper()).idle();
        assertFalse(game.received.containsKey(9) || game.received.containsKey(11));
    }

    /** Runs the main looper's tasks, as the server's answers arrive, until done. */
    private static void waitFor(BooleanSupplier done) {
        ShadowLooper looper = shadowOf(getMainLooper());
        // Runs tasks while any are queued, and sleeps 5 ms while the looper is idle to let worker
        // threads post. The 2000 rounds bound the wait to roughly 10 s of idle time.
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            if (looper.isIdle()) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            } else {
                looper.runOneTask();
            }
        }
        // Fails the test if the condition never held within the rounds.
        assertTrue(done.getAsBoolean());
    }
}
