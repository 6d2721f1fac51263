/*
 * Drives the login, register and account-recovery screens against the StubServer from
 * TestBackend.start(): it types into fields, clicks buttons with gaps long enough for the app's
 * click guards, and checks toasts, started intents, the user held by SportsApplication, and the
 * login saved through PrefsUtil. type, click and awaitToast are package-level helpers, and logIn
 * is also how other tests log in. Server replies arrive on other threads, so checks that need them
 * go through TestBackend.await, while form checks show their toast at once and are read right
 * after the click. lastClick is static, so the click gap holds across screens and across tests.
 */
package com.valsalix.sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.widget.Button;
import android.widget.TextView;

import com.jk.football.FootballMainActivity;
import com.jk.football.ui.FootballLoginActivity;
import com.jk.football.ui.FootballRegisterActivity;
import com.jk.football.ui.ForgetPasswordActivity;
import com.valsalix.sports.activity.LoginActivity;
import com.valsalix.sports.activity.RegisteredActivity;
import com.valsalix.sports.activity.web.GeneralWebView;
import com.valsalix.sports.network.requestproxy.ProxyFactory;
import com.valsalix.sports.util.AppConfig;
import com.valsalix.sports.util.EncryptUtils;
import com.valsalix.sports.util.PrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/** Log in, register with an SMS code, the service agreement, account recovery, the valsalix login and register. */
@RunWith(RobolectricTestRunner.class)
public class LoginRegisterTest {
    /**
     * Its store supplies the SMS code it issued for a given phone.
     */
    private StubServer server;
    private Application app;

    @Before
    public void setUp() {
        server = TestBackend.start();
        app = RuntimeEnvironment.getApplication();
    }

    /** Types into a view of the activity. */
    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * Real-clock time of the last click made through click(); static, so the gap also holds
     * between tests.
     */
    private static long lastClick;

    /**
     * Clicks a view gapMs after the last click, for the app's double-click guards, which go by the
     * real clock: ClickUtil drops a tap within 500 ms of the last, ClickThrottle within 1 s.
     */
    static void click(android.view.View view, long gapMs) {
        // Example: last click at 1000, gap 510, now 1200, so wait is 310 ms; a zero or negative
        // wait means enough time has already passed.
        long wait = lastClick + gapMs - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set and clicks without the rest of the gap.
                Thread.currentThread().interrupt();
            }
        }
        // Runs pending main-thread work first so the click sees the screen's current state.
        ShadowLooper.idleMainLooper();
        view.performClick();
        // Taken after the click, so the next gap counts from when this one finished.
        lastClick = System.currentTimeMillis();
    }

    static void click(Activity a, int id) {
        // 510 ms is just over ClickUtil's 500 ms; a view behind ClickThrottle needs the
        // two-argument click with a gap over 1 s.
        click(a.findViewById(id), 510);
    }

    /** Waits for a toast with this text. */
    static void awaitToast(String text) {
        // Reads only the latest toast, so a matching toast that another has replaced no longer
        // counts.
        assertTrue("toast " + text, TestBackend.await(() -> text.equals(ShadowToast.getTextOfLatestToast())));
    }

    /** The login screen, as tab 3 opens it for a logged-out user; also the helper other tests log in with. */
    static FootballLoginActivity logIn(String name, String password) {
        // Both fields are filled before the click; an empty field would stop the login with a
        // toast.
        FootballLoginActivity login = Robolectric.buildActivity(FootballLoginActivity.class).setup().get();
        type(login, R.id.cet_login_name, name);
        type(login, R.id.cet_login_password, password);
        click(login, R.id.btn_login);
        // The login screen finishing is the sign that the server accepted the account.
        assertTrue(TestBackend.await(login::isFinishing));
        return login;
    }

    @Test
    public void logInWithNameAndPassword() {
        logIn("test", "123456");
        assertEquals("10001", SportsApplication.getInstance().getHWUser().getUserID());
        // A successful login saves the name and the encrypted password for the next visit.
        assertEquals("test", PrefsUtil.getString(app, "key_last_login_usrnm"));
        assertEquals(EncryptUtils.encrypt("123456"), PrefsUtil.getString(app, "key_last_login_pswd"));

        // the next visit shows the saved account and logs in with the saved digest
        SportsApplication.getInstance().logout(app);
        // The digest is written again before the screen opens, so the screen starts with a saved
        // password.
        PrefsUtil.put(app, "key_last_login_pswd", EncryptUtils.encrypt("123456"));
        FootballLoginActivity again = Robolectric.buildActivity(FootballLoginActivity.class).setup().get();
        // The field shows a mask, not the password or its digest.
        assertEquals("******", ((TextView) again.findViewById(R.id.cet_login_password)).getText().toString());
        // Nothing is typed, so the login goes out with the saved digest.
        click(again, R.id.btn_login);
        assertTrue(TestBackend.await(again::isFinishing));
        assertEquals("10001", SportsApplication.getInstance().getHWUser().getUserID());
    }

    /** With a saved login, a password typed over the masked one is the one sent. */
    @Test
    public void typedPasswordReplacesSavedOne() {
        // The same check on both login screens, each starting from a saved login whose password is
        // different.
        for (Class<? extends Activity> screen : java.util.Arrays.asList(FootballLoginActivity.class, LoginActivity.class)) {
            PrefsUtil.put(app, "key_last_login_usrnm", "test");
            PrefsUtil.put(app, "key_last_login_pswd", EncryptUtils.encrypt("old-password"));
            Activity login = Robolectric.buildActivity(screen).setup().get();
            type(login, R.id.cet_login_password, "123456");
            click(login, R.id.btn_login);
            assertTrue(screen.getSimpleName(), TestBackend.await(login::isFinishing));
            // The typed password's digest replaces the old one in preferences.
            assertEquals(EncryptUtils.encrypt("123456"), PrefsUtil.getString(app, "key_last_login_pswd"));
        }
    }

    @Test
    public void logInRefusesEmptyFieldsAndWrongPassword() {
        FootballLoginActivity login = Robolectric.buildActivity(FootballLoginActivity.class).setup().get();
        // Each empty-field check shows its toast at once, before any request.
        click(login, R.id.btn_login);
        assertEquals("用户名不能为空，请重新输入", ShadowToast.getTextOfLatestToast());
        type(login, R.id.cet_login_name, "test");
        click(login, R.id.btn_login);
        assertEquals("密码不能为空，请重新输入", ShadowToast.getTextOfLatestToast());
        // The login button is selected only once both fields have text.
        assertFalse(login.findViewById(R.id.btn_login).isSelected());
        type(login, R.id.cet_login_password, "654321");
        assertTrue(login.findViewById(R.id.btn_login).isSelected());
        click(login, R.id.btn_login);
        // 654321 is not this account's password, so the server refuses: the screen stays open and
        // no user is set.
        awaitToast("用户名或密码错误");
        assertFalse(login.isFinishing());
        assertNull(SportsApplication.getInstance().getHWUser());
    }

    /** Losing both mobile and wifi while on the login screen offers the system settings. */
    @Test
    public void logInWithoutNetworkOffersSettings() {
        FootballLoginActivity login = Robolectric.buildActivity(FootballLoginActivity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both network types are marked disconnected, then the connectivity broadcast the login
        // screen listens for is sent.
        for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("网络错误，请设置网络", shadowOf(dialog).getMessage().toString());
        // The dialog's positive button opens the system settings screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(login).getNextStartedActivity().getAction());
    }

    /** From the login screen's "注册" to a new logged-in account on the main screen. */
    @Test
    public void registerWithSmsCode() {
        FootballLoginActivity login = Robolectric.buildActivity(FootballLoginActivity.class).setup().get();
        // tv_right is the title bar's register entry.
        login.findViewById(R.id.tv_right).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(FootballRegisterActivity.class.getName(), next.getComponent().getClassName());
        FootballRegisterActivity reg = Robolectric.buildActivity(FootballRegisterActivity.class, next).setup().get();

        type(reg, R.id.et_phone, "13900000123");
        click(reg, R.id.btn_get_code);
        awaitToast("获取成功");
        // One second of app time lets the code button's countdown start; its text then ends with
        // the seconds suffix.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(((Button) reg.findViewById(R.id.btn_get_code)).getText().toString().endsWith(") 秒"));
        type(reg, R.id.et_user_name, "newfan");
        type(reg, R.id.et_user_password, "abc123");
        type(reg, R.id.et_user_password_again, "abc123");
        // The code the server stored for this phone when it was requested.
        type(reg, R.id.et_code, server.getStore().smsCode("13900000123"));
        // Ticks the agreement, which the form requires before it submits.
        click(reg, R.id.iv_protocol);
        click(reg, R.id.btn_register_submit);
        assertTrue(TestBackend.await(() -> shadowOf(reg).peekNextStartedActivity() != null));

        Intent main = shadowOf(reg).getNextStartedActivity();
        assertEquals(FootballMainActivity.class.getName(), main.getComponent().getClassName());
        // The main screen is started with CLEAR_TOP, and the register screen finishes.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(reg.isFinishing());
        assertEquals("newfan", SportsApplication.getInstance().getHWUser().getNickName());
        // Registration saves the same login as logging in does, and sets isReg to 1.
        assertEquals("1", PrefsUtil.getString(app, "isReg"));
        assertEquals("newfan", PrefsUtil.getString(app, "key_last_login_usrnm"));
        assertEquals(EncryptUtils.encrypt("abc123"), PrefsUtil.getString(app, "key_last_login_pswd"));
    }

    /** The register form's rules, in the order the form checks them, then a code the server did not send. */
    @Test
    public void registerFormRules() {
        FootballRegisterActivity reg = Robolectric.buildActivity(FootballRegisterActivity.class).setup().get();
        // Seven digits are refused before any code is requested.
        type(reg, R.id.et_phone, "1390000");
        click(reg, R.id.btn_get_code);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

        // Each row breaks only the rule it tests and passes the ones checked before it: a is one
        // character, below the 2-8 range; abc12 is five, below 6-16; abc_123 has an underscore;
        // 1390000012 has ten digits; the last row only lacks the agreement tick.
        String[][] steps = {
                // name, password, again, phone, code -> toast
                {"", "abc123", "abc123", "13900000124", "1", "用户名不能为空，请重新输入"},
                {"a", "abc123", "abc123", "13900000124", "1", "请设置一个2-8位的用户名"},
                {"fan3", "abc12", "abc12", "13900000124", "1", "请设置一个6-16位的密码保障安全"},
                {"fan3", "abc_123", "abc_123", "13900000124", "1", "密码只能是数字和字母组合"},
                {"fan3", "abc123", "abc124", "13900000124", "1", "两次密码输入不一致，请重新输入"},
                {"fan3", "abc123", "abc123", "1390000012", "1", "请输入正确的手机号码"},
                {"fan3", "abc123", "abc123", "13900000124", "", "请输入验证码"},
                {"fan3", "abc123", "abc123", "13900000124", "1", "请阅读并同意服务协议"},
        };
        // Every field is typed again for each row, so nothing carries over from the row before.
        for (String[] step : steps) {
            type(reg, R.id.et_user_name, step[0]);
            type(reg, R.id.et_user_password, step[1]);
            type(reg, R.id.et_user_password_again, step[2]);
            type(reg, R.id.et_phone, step[3]);
            type(reg, R.id.et_code, step[4]);
            click(reg, R.id.btn_register_submit);
            assertEquals(step[5], ShadowToast.getTextOfLatestToast());
        }
        // With the agreement ticked the form is let through, and the server refuses code 1 as not
        // the one it sent.
        click(reg, R.id.iv_protocol);
        click(reg, R.id.btn_register_submit);
        awaitToast("验证码错误");
        assertFalse(reg.isFinishing());
    }

    /** The agreement text opens the agreement page in the app's web view; the page is there. */
    @Test
    public void agreementOpensInWebView() throws Exception {
        FootballRegisterActivity reg = Robolectric.buildActivity(FootballRegisterActivity.class).setup().get();
        click(reg, R.id.tv_register_protocol);
        Intent web = shadowOf(reg).getNextStartedActivity();
        assertEquals(GeneralWebView.class.getName(), web.getComponent().getClassName());
        String url = web.getStringExtra("web_url");
        // The page address carries a data query whose value begins with percent-encoded JSON.
        assertTrue(url, url.startsWith("http://www.sports-portal.example/webView/partial/agreement.jsp?data=%7B%22"));

        GeneralWebView page = Robolectric.buildActivity(GeneralWebView.class, web).setup().get();
        assertEquals("《星河赛事服务协议》", ((TextView) page.findViewById(R.id.title_bar_middle_tv)).getText().toString());
        android.webkit.WebView view = page.findViewById(R.id.webview);
        // The web view loads the address with a yxbcookie parameter added.
        assertTrue(shadowOf(view).getLastLoadedUrl().startsWith(url + "&yxbcookie="));
        // Fetching that address shows the server really serves the page.
        java.net.HttpURLConnection served = (java.net.HttpURLConnection) new java.net.URL(shadowOf(view).getLastLoadedUrl()).openConnection();
        assertEquals(200, served.getResponseCode());
    }

    /** "忘记密码" on the login screen, a code to the account's phone, then submit. */
    @Test
    public void recoverAccountWithSmsCode() {
        FootballLoginActivity login = Robolectric.buildActivity(FootballLoginActivity.class).setup().get();
        click(login, R.id.tv_forget_pwd);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(ForgetPasswordActivity.class.getName(), next.getComponent().getClassName());
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class, next).setup().get();

        type(forget, R.id.cet_phone, "13900000001");
        click(forget, R.id.btn_get_code);
        awaitToast("获取成功");
        // Cleared so the second wait for 获取成功 can't be met by the first toast.
        ShadowToast.reset();
        type(forget, R.id.cet_code, server.getStore().smsCode("13900000001"));
        click(forget, R.id.btn_get_pwd);
        awaitToast("获取成功");
        assertTrue(forget.isFinishing());
    }

    /** Account recovery's checks: the phone's 11 characters on both buttons, an empty code, a wrong code. */
    @Test
    public void recoverAccountChecks() {
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        // Ten digits: both buttons check for 11 characters before anything else.
        type(forget, R.id.cet_phone, "1390000000");
        click(forget, R.id.btn_get_code);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        // Cleared so the second button's toast is known to come from it.
        ShadowToast.reset();
        click(forget, R.id.btn_get_pwd);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        type(forget, R.id.cet_phone, "13900000001");
        click(forget, R.id.btn_get_pwd);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // A code the server never sent, so the request is refused and the screen stays open.
        type(forget, R.id.cet_code, "000000x");
        click(forget, R.id.btn_get_pwd);
        awaitToast("验证码错误");
        assertFalse(forget.isFinishing());
    }

    /** The valsalix login screen logs in through MineManager. */
    @Test
    public void valsalixLogIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.btn_login);
        assertEquals("用户名不能为空，请重新输入", ShadowToast.getTextOfLatestToast());
        type(login, R.id.cet_login_name, "laozhang");
        type(login, R.id.cet_login_password, "888888");
        click(login, R.id.btn_login);
        assertTrue(TestBackend.await(login::isFinishing));
        // laozhang's account has user id 10002 in the store.
        assertEquals("10002", SportsApplication.getInstance().getHWUser().getUserID());
        assertEquals("laozhang", PrefsUtil.getString(app, "key_last_login_usrnm"));
        assertEquals(EncryptUtils.encrypt("888888"), PrefsUtil.getString(app, "key_last_login_pswd"));
    }

    /** The valsalix login's admin account: the dialog writes NetModel, and the next login attempt applies it. */
    @Test
    public void adminAccountSwitchesServer() {
        // The shared factory whose url the admin choice changes; finally restores API_URL.
        ProxyFactory proxy = ProxyFactory.getProxyFactory();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        String admin = app.getString(R.string.login_admin1_phone);
        String adminPassword = app.getString(R.string.login_admin1_password);
        try {
            // Each row: the dialog button's text, the NetModel value it saves, and the request
            // address that a later login attempt applies.
            String[][] choices = {{"测试", "isTestNet", AppConfig.SERVER_HOST + "/jktyApi.jsp"}, {"正式", "isOfficialNet", AppConfig.API_URL}};
            for (String[] choice : choices) {
                type(login, R.id.cet_login_name, admin);
                type(login, R.id.cet_login_password, adminPassword);
                click(login, R.id.btn_login);
                AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
                assertEquals("切换到正式还是测试", shadowOf(dialog).getMessage().toString());
                // 正式 is the positive button and 测试 the negative one.
                int which = choice[0].equals("正式") ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE;
                assertEquals(choice[0], dialog.getButton(which).getText().toString());
                dialog.getButton(which).performClick();
                ShadowLooper.idleMainLooper();
                assertEquals(choice[1], PrefsUtil.getString(app, "NetModel"));
                // Choosing clears the password field instead of logging the admin in.
                assertEquals("", ((TextView) login.findViewById(R.id.cet_login_password)).getText().toString());

                // an ordinary attempt (here refused for the empty password) switches the request address
                type(login, R.id.cet_login_name, "test");
                // The password is still empty after the choice, so typing only the name makes the
                // attempt fail the empty-password check.
                click(login, R.id.btn_login);
                assertEquals("密码不能为空，请重新输入", ShadowToast.getTextOfLatestToast());
                assertEquals(choice[2], proxy.url);
            }
        } finally {
            // Puts back API_URL for the tests that run after this one.
            proxy.url = AppConfig.API_URL;
        }
    }

    /** LoginActivity's "注册" opens the name-and-password register screen; a taken name is refused. */
    @Test
    public void valsalixRegister() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // title_bar_other_btn is LoginActivity's register entry.
        click(login, R.id.title_bar_other_btn);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisteredActivity.class.getName(), next.getComponent().getClassName());
        RegisteredActivity reg = Robolectric.buildActivity(RegisteredActivity.class, next).setup().get();

        // The name test is already taken in the store, so the first submit is refused.
        type(reg, R.id.et_user_name, "test");
        type(reg, R.id.et_user_password, "qwe123");
        type(reg, R.id.et_user_password_again, "qwe123");
        click(reg, R.id.btn_register_submit);
        awaitToast("用户名已存在");
        type(reg, R.id.et_user_name, "oldfan");
        click(reg, R.id.btn_register_submit);
        // A free name registers, logs in and closes the screen.
        assertTrue(TestBackend.await(reg::isFinishing));
        assertEquals("oldfan", SportsApplication.getInstance().getHWUser().getNickName());
        assertEquals("1", PrefsUtil.getString(app, "isReg"));
        assertEquals("oldfan", PrefsUtil.getString(app, "key_last_login_usrnm"));
    }
}
