/*
 * Drives the old user-centre screens under Robolectric against the stub server that TestBackend
 * starts. Each test logs in through the app's client, starts a screen with setup(), then clicks
 * views and reads the started intents, toasts and texts. Replies arrive on other threads, so every
 * assertion that depends on one goes through TestBackend.await. Tests change the stub's store
 * directly: the "test" user's JSON, its profile, its follow list and the match list. setUp
 * snapshots the user and the match count, and tearDown restores both after stopping every
 * controller recorded in started.
 */
package com.valsalix.sports;

import static com.valsalix.sports.LoginRegisterTest.awaitToast;
import static com.valsalix.sports.LoginRegisterTest.logIn;
import static com.valsalix.sports.LoginRegisterTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.jk.football.FootballMainActivity;
import com.jk.football.ui.UserCenterAboutUsActivity;
import com.valsalix.sports.activity.bbs.BBSImageShowActivity;
import com.valsalix.sports.activity.headnews.HeadlineNewsActivity;
import com.valsalix.sports.activity.mine.MyAttentionMatchActivity;
import com.valsalix.sports.activity.mine.SelectPicPopupWindow;
import com.valsalix.sports.activity.mine.TabUserCenterActivity;
import com.valsalix.sports.activity.mine.UserCenterCardIdActivity;
import com.valsalix.sports.activity.mine.UserCenterJianJieActivity;
import com.valsalix.sports.activity.mine.UserCenterMoreMessageActivity;
import com.valsalix.sports.activity.mine.UserCenterMyBBSActivity;
import com.valsalix.sports.activity.mine.UserCenterReLoginPsActivity;
import com.valsalix.sports.activity.mine.UserCenterSettingActivity;
import com.valsalix.sports.network.bean.BBSImage;
import com.valsalix.sports.network.requestproxy.ProxyFactory;
import com.valsalix.sports.util.AppConfig;
import com.valsalix.sports.util.DataCache;
import com.valsalix.sports.util.GlobalFlags;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import stubserver.StubServer;

/** The old user centre (mine.*), each screen started from its own intent. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class UserCentreTest {
    private static final String LIVE = "2024051802", UPCOMING = "2024051801";
    private StubServer server;
    /**
     * Deep copy of the "test" user's JSON taken in setUp; tearDown rebuilds the live store object
     * from it key by key.
     */
    private JsonObject saved;
    /**
     * Filled by both start and controller, so tearDown reaches every screen a test opened,
     * including those it only kept as a controller.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();
    /**
     * Size of the store's match list before the test; tearDown trims the list back to this length
     * from the end, so tests may only append matches, never insert or remove earlier ones.
     */
    private int matchesBefore;

    @Before
    public void setUp() {
        server = TestBackend.start();
        // The copy is needed because user() returns the live object that the server and the test
        // both mutate.
        saved = user().deepCopy();
        matchesBefore = server.getStore().matches().size();
    }

    /** Stops the screens (countdowns, score timers) and puts back what a test changed on the stand-in. */
    @After
    public void tearDown() {
        // Each controller is driven through pause, stop and destroy in that lifecycle order.
        for (ActivityController<?> c : started) c.pause().stop().destroy();
        JsonObject user = user();
        // Keys are copied into a new list first, because removing from the JsonObject while
        // iterating its own keySet would throw. Only "name" stays, so keys a test added (such as
        // "identity" or "introduce") are dropped.
        for (String key : new ArrayList<>(user.keySet())) if (!key.equals("name")) user.remove(key);
        // Then every saved key is put back, overwriting "name" with its equal saved value.
        for (String key : saved.keySet()) user.add(key, saved.get(key));
        while (server.getStore().matches().size() > matchesBefore) server.getStore().matches().remove(matchesBefore);
    }

    /** Balances, nickname and avatar; pull refreshes; each entry opens its screen. */
    @Test
    public void userCentreShowsBalancesAndOpensEntries() {
        // Unlike the other tests, this one logs in through LoginRegisterTest.logIn rather than
        // TestBackend.login.
        logIn("test", "123456");
        TabUserCenterActivity home = start(TabUserCenterActivity.class, null);
        // The nickname arrives with the profile reply, so the test waits for it; the balances
        // below come from the same reply and are then read directly, formatted with thousands
        // separators.
        assertTrue(TestBackend.await(() -> "测试球迷".equals(text(home, R.id.tv_user_name))));
        assertEquals("1,200", text(home, R.id.tv_user_yu_e));
        assertEquals("35.50", text(home, R.id.tv_user_cash));

        home.findViewById(R.id.iv_photo).performClick();
        // next pops the next started intent, so each click here must be followed by exactly one
        // check of next.
        assertEquals(BBSImageShowActivity.class.getName(), next(home).getComponent().getClassName());
        @SuppressWarnings("unchecked")
        ArrayList<BBSImage> shown = DataCache.getInstance().get(GlobalFlags.IMAGE_CACHE_NAME, ArrayList.class);
        // The shown URL is BASE_URL joined to the profile's relative path.
        assertEquals(AppConfig.BASE_URL + "/upload/head/10001.jpg", shown.get(0).getImgID());

        // entries and screens are paired by index; each click must open the screen at the same
        // position.
        int[] entries = {R.id.ll_bar_other_btn, R.id.rl_user_center_my_post, R.id.rl_usercenter_moremessage,
                R.id.tv_user_center_aboutus, R.id.tv_user_center_my_saishi};
        Class<?>[] screens = {UserCenterSettingActivity.class, UserCenterMyBBSActivity.class, UserCenterMoreMessageActivity.class,
                UserCenterAboutUsActivity.class, MyAttentionMatchActivity.class};
        for (int i = 0; i < entries.length; i++) {
            home.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), next(home).getComponent().getClassName());
        }
        home.findViewById(R.id.tv_chongdou).performClick(); // registered, but no case: nothing opens
        assertNull(next(home));

        // a pull logs in again: new balances; no avatar now -> "头像未设置"
        profile().addProperty("bean", "2500000");
        profile().addProperty("cash", "1234567");
        // An empty imgUrl makes the avatar click show a toast instead of opening the viewer.
        profile().addProperty("imgUrl", "");
        // The pull-down on the refresh layout triggers the re-login that brings the new values.
        ScoresTest.pullDown(home.findViewById(R.id.ptrl_setting));
        assertTrue(TestBackend.await(() -> "2,500,000".equals(text(home, R.id.tv_user_yu_e))));
        assertEquals("1,234,567", text(home, R.id.tv_user_cash));
        home.findViewById(R.id.iv_photo).performClick();
        assertEquals("头像未设置", ShadowToast.getTextOfLatestToast());
    }

    /** "修改密码" opens the password screen; "退出" confirmed logs out and opens the headlines. */
    @Test
    public void settingsChangePasswordAndLogOut() {
        // TestBackend.login sets the app's user directly, without going through any login screen.
        TestBackend.login("test", "123456");
        UserCenterSettingActivity settings = start(UserCenterSettingActivity.class, null);
        settings.findViewById(R.id.tv_user_center_reloginps).performClick();
        assertEquals(UserCenterReLoginPsActivity.class.getName(), next(settings).getComponent().getClassName());

        settings.findViewById(R.id.tv_exit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定退出当前账户？", ((TextView) dialog.findViewById(R.id.tv_title_content)).getText().toString());
        // Clicking bt_loan_cancle is what confirms: the assertions below show the user cleared and
        // the headlines opened.
        dialog.findViewById(R.id.bt_loan_cancle).performClick();
        // Idling runs the work the click posted to the main looper before the user is checked.
        ShadowLooper.idleMainLooper();
        assertNull(SportsApplication.getInstance().getHWUser());
        Intent headlines = next(settings);
        assertEquals(HeadlineNewsActivity.class.getName(), headlines.getComponent().getClassName());
        // Each flag is masked out of getFlags separately, so other flags on the intent don't
        // affect the check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, headlines.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, headlines.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK); // else CLEAR_TASK is ignored
        assertTrue(settings.isFinishing());
    }

    /** Nickname, identity state, entries; a picked avatar is uploaded and shown. */
    @Test
    public void moreInfoShowsStateAndUploadsAvatar() throws IOException {
        TestBackend.login("test", "123456");
        UserCenterMoreMessageActivity more = start(UserCenterMoreMessageActivity.class, null);
        assertEquals("测试球迷", text(more, R.id.tv_nick_name));
        assertEquals("未认证", text(more, R.id.tv_user_cardidstatus));
        more.findViewById(R.id.rl_user_center_cardid).performClick();
        assertEquals(UserCenterCardIdActivity.class.getName(), next(more).getComponent().getClassName());
        more.findViewById(R.id.rl_user_center_jianjie).performClick();
        assertEquals(UserCenterJianJieActivity.class.getName(), next(more).getComponent().getClassName());

        // CAMERA is granted before the avatar click, so the click goes on to start the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        more.findViewById(R.id.iv_photo).performClick();
        ShadowLooper.idleMainLooper();
        // The picker is started for a result, so it is read with getNextStartedActivityForResult
        // rather than next.
        Intent picker = shadowOf(more).getNextStartedActivityForResult().intent;
        assertEquals(SelectPicPopupWindow.class.getName(), picker.getComponent().getClassName());
        // Result code 200 with the cropped file's uri under "uri" is what starts the upload.
        shadowOf(more).receiveResult(picker, 200, new Intent().putExtra("uri", croppedPicture()));
        assertEquals("图片正在上传，请稍后。。。", ShadowToast.getTextOfLatestToast());
        // The upload is done once the server's imgUrl no longer equals the original 10001.jpg URL.
        assertTrue(TestBackend.await(() -> !(AppConfig.BASE_URL + "/upload/head/10001.jpg").equals(profile().get("imgUrl").getAsString())));
        String url = profile().get("imgUrl").getAsString();
        assertTrue(url, url.startsWith(AppConfig.BASE_URL + "/upload/head/10001_"));
        // The app's user keeps the path relative to BASE_URL; for example BASE_URL +
        // "/upload/head/10001_x.jpg" becomes "/upload/head/10001_x.jpg".
        String path = url.substring(AppConfig.BASE_URL.length());
        assertTrue(TestBackend.await(() -> path.equals(SportsApplication.getInstance().getHWUser().getImgUrl())));
        // A JPEG file begins with byte 0xFF, so this checks that the stored bytes are the uploaded
        // picture.
        assertEquals((byte) 0xFF, server.getStore().image(path)[0]);
        // the screen loads the uploaded picture (Picasso's drawable replaces the placeholder)
        ImageView photo = more.findViewById(R.id.iv_photo);
        assertTrue(TestBackend.await(() -> {
            // Idling in 20 ms steps lets Picasso's delayed main-thread work run; the drawable is
            // compared by simple class name only.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            return photo.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
        }));
    }

    /** More info for a user whose identity state is "1": the introduction row shows the saved introduction. */
    @Test
    public void moreInfoShowsIntroduction() {
        // Logs in as another stub user; this test only reads, so tearDown's restore of "test" is
        // enough.
        TestBackend.login("laozhang", "888888");
        UserCenterMoreMessageActivity more = start(UserCenterMoreMessageActivity.class, null);
        assertTrue(TestBackend.await(() -> "二十年老球迷，只看中超。".equals(text(more, R.id.tv_user_moremessage_jianjie))));
    }

    /** Identity and followed matches when the load fails or is refused: the loading animation ends, and identity's OK checks the typed fields. */
    @Test
    public void screensWhoseLoadFailed() {
        TestBackend.login("test", "123456");
        // Only the screen's first load runs offline; the screen is returned and used after offline
        // has restored the real URL.
        UserCenterCardIdActivity form = offline(() -> {
            UserCenterCardIdActivity screen = start(UserCenterCardIdActivity.class, null);
            awaitToast("网络连接失败，请检查网络");
            return screen;
        });
        // With all fields empty, the OK click stops at the name check, so no request is sent.
        form.findViewById(R.id.iv_cardid_ok).performClick();
        assertEquals("真实姓名不能为空，请输入真实姓名!", ShadowToast.getTextOfLatestToast());

        offline(() -> {
            MyAttentionMatchActivity mine = start(MyAttentionMatchActivity.class, null);
            // iv_refresh_anim is removed from the hierarchy when loading ends, so a null lookup
            // means the failed load was handled.
            assertTrue(TestBackend.await(() -> mine.findViewById(R.id.iv_refresh_anim) == null));
            return mine;
        });

        // Ending the sessions makes the next identity load come back refused instead of failing on
        // the network.
        server.getStore().endSessions(user());   // the identity answer is the refusal of an ended login
        form = identityScreen();
        form.findViewById(R.id.iv_cardid_ok).performClick();
        assertEquals("真实姓名不能为空，请输入真实姓名!", ShadowToast.getTextOfLatestToast());
    }

    /** Identity: none on file -> the form; a code for the phone; submitted -> "已认证", then read-only. */
    @Test
    public void identityIsVerifiedWithPhoneCode() {
        TestBackend.login("test", "123456");
        // The more-info screen is started first and kept as a controller, so its resume after the
        // form closes can be checked.
        ActivityController<UserCenterMoreMessageActivity> more = controller(UserCenterMoreMessageActivity.class);
        // Pausing it means the later resume reloads the identity state.
        more.pause();
        UserCenterCardIdActivity form = identityScreen();
        assertEquals(View.VISIBLE, form.findViewById(R.id.ce_usercenter_real_name).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.tv_usercenter_real_name).getVisibility());
        assertEquals(View.VISIBLE, form.findViewById(R.id.ll_ce_phonenumber).getVisibility());

        type(form, R.id.ce_usercenter_real_name, "李测试");
        type(form, R.id.ce_usercenter_cardid, "310101199001011234");
        type(form, R.id.ce_user_center_phonenumber, "13812345678");
        form.findViewById(R.id.btn_enter_code).performClick();
        awaitToast("获取验证码成功");
        // After a successful code request the button stays disabled.
        assertFalse(form.findViewById(R.id.btn_enter_code).isEnabled());
        // The code the server issued is read back from the store for that phone number.
        String code = server.getStore().smsCode("13812345678");

        // Appending "9" guarantees a code the server rejects before the right one is tried.
        type(form, R.id.ce_usercenter_code, code + "9");
        form.findViewById(R.id.iv_cardid_ok).performClick();
        awaitToast("验证码错误");
        type(form, R.id.ce_usercenter_code, code);
        form.findViewById(R.id.iv_cardid_ok).performClick();
        // A successful submission finishes the form; the store then holds the identity with the
        // mobile number.
        assertTrue(TestBackend.await(form::isFinishing));
        assertEquals("13812345678", user().getAsJsonObject("identity").get("mobile").getAsString());

        more.resume();
        // The resumed screen reloads and now shows the verified state.
        assertEquals("已认证", text(more.get(), R.id.tv_user_cardidstatus));
        UserCenterCardIdActivity onFile = identityScreen();
        assertEquals("李测试", text(onFile, R.id.tv_usercenter_real_name));
        assertEquals(View.GONE, onFile.findViewById(R.id.ce_usercenter_real_name).getVisibility());
        assertEquals("310101199001011234", text(onFile, R.id.tv_usercenter_cardid));
        assertEquals(View.GONE, onFile.findViewById(R.id.ll_ce_phonenumber).getVisibility());
        assertEquals(View.GONE, onFile.findViewById(R.id.iv_cardid_ok).getVisibility());
    }

    /** The identity form's checks: each empty field and a phone outside the rule get their message; nothing is sent. */
    @Test
    public void identityFormChecks() {
        TestBackend.login("test", "123456");
        UserCenterCardIdActivity form = identityScreen();
        // Pressing the code button with no phone number is refused first.
        form.findViewById(R.id.btn_enter_code).performClick();
        assertEquals("请输入手机号！", ShadowToast.getTextOfLatestToast());
        // Each row gives name, card ID, phone and the expected toast. The checks run in field
        // order and report the first failure. " " counts as an empty card ID, and
        // "+86-17012345678" passes the phone check, so only the empty code is reported for that
        // row.
        String[][] steps = {
                {"", "", "", "真实姓名不能为空，请输入真实姓名!"},
                {"李测试", " ", "", "身份证号不能为空，请重新输入"},
                {"李测试", "310101199001011234", "", "手机号不能为空，请重新输入"},
                {"李测试", "310101199001011234", "12812345678", "请输入一个有效的手机号码！"},
                {"李测试", "310101199001011234", "+86-17012345678", "验证码不能为空，请重新输入"},
        };
        for (String[] step : steps) {
            type(form, R.id.ce_usercenter_real_name, step[0]);
            type(form, R.id.ce_usercenter_cardid, step[1]);
            type(form, R.id.ce_user_center_phonenumber, step[2]);
            form.findViewById(R.id.iv_cardid_ok).performClick();
            assertEquals(step[3], ShadowToast.getTextOfLatestToast());
        }
        // This number is refused by the code button, which therefore stays enabled.
        type(form, R.id.ce_user_center_phonenumber, "17912345678");
        form.findViewById(R.id.btn_enter_code).performClick();
        assertEquals("请输入一个有效的手机号码！", ShadowToast.getTextOfLatestToast());
        assertTrue(form.findViewById(R.id.btn_enter_code).isEnabled());
        assertFalse(form.isFinishing());
        // No step reached the server, so the user has no identity.
        assertFalse(user().has("identity"));
    }

    /** The saved introduction loads with its counter; empty is refused; a new one is saved. */
    @Test
    public void introductionLoadsAndSaves() {
        TestBackend.login("test", "123456");
        UserCenterJianJieActivity intro = start(UserCenterJianJieActivity.class, null);
        awaitToast("获取成功");
        // The counter shows the length against the limit of 30, here 0 for the empty saved
        // introduction.
        assertEquals("0/30", text(intro, R.id.tv_notes_number));
        // Whitespace-only text counts as empty.
        type(intro, R.id.et_jianjie_notes, "  ");
        intro.findViewById(R.id.title_bar_other_btn).performClick();
        assertEquals("请输入简介内容", ShadowToast.getTextOfLatestToast());

        type(intro, R.id.et_jianjie_notes, "申花老球迷");
        // "申花老球迷" is five characters, so the counter reads "5/30".
        assertEquals("5/30", text(intro, R.id.tv_notes_number));
        intro.findViewById(R.id.title_bar_other_btn).performClick();
        awaitToast("完成提交");
        assertTrue(intro.isFinishing());
        // The saved introduction is written to the user's "introduce" key, which tearDown removes.
        assertEquals("申花老球迷", user().get("introduce").getAsString());

        // A fresh screen must load the saved text from the server.
        UserCenterJianJieActivity again = start(UserCenterJianJieActivity.class, null);
        assertTrue(TestBackend.await(() -> "申花老球迷".equals(text(again, R.id.et_jianjie_notes))));
        assertEquals("5/30", text(again, R.id.tv_notes_number));

        // the login has ended on the server: its refusal is shown, the screen stays
        server.getStore().endSessions(user());
        // The text is typed after the sessions ended, so saving gets the server's refusal toast
        // and the screen stays open.
        type(again, R.id.et_jianjie_notes, "国安");
        again.findViewById(R.id.title_bar_other_btn).performClick();
        awaitToast("登录已失效，请重新登录");
        assertFalse(again.isFinishing());
    }

    /** The introduction's length rule: a 31st character typed is taken back with a message; 30 stay. */
    @Test
    public void introductionKeepsThirtyCharacters() {
        TestBackend.login("test", "123456");
        UserCenterJianJieActivity intro = start(UserCenterJianJieActivity.class, null);
        awaitToast("获取成功");
        EditText notes = intro.findViewById(R.id.et_jianjie_notes);
        // Thirty characters, exactly the limit.
        String thirty = "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十";
        notes.setText(thirty);
        assertEquals("30/30", text(intro, R.id.tv_notes_number));
        notes.setSelection(30);
        // Inserting at 30 makes the text 31 characters long, which triggers the rollback and the
        // toast.
        notes.getText().insert(30, "多");
        assertEquals("你输入的字数已经超过了限制！", ShadowToast.getTextOfLatestToast());
        assertEquals(thirty, notes.getText().toString());
        assertEquals("30/30", text(intro, R.id.tv_notes_number));

        // three pasted after 29: the two over the limit are taken back, the cursor after the one kept
        notes.setText(thirty.substring(1));
        notes.setSelection(29);
        notes.getText().insert(29, "多少个");
        assertEquals(thirty.substring(1) + "多", notes.getText().toString());
        // The cursor is left right after the single character that was kept, at 30.
        assertEquals(30, notes.getSelectionStart());
    }

    /** The matches followed with the score tab's stars, listed; unfollowed -> gone on the next visit. */
    @Test
    public void followedMatchesComeFromScoreTabStars() {
        TestBackend.login("test", "123456");
        FootballMainActivity main = start(FootballMainActivity.class, null);
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.tabLayout)).getChildAt(0)).getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();
        ViewGroup scores = main.getSupportFragmentManager().findFragmentByTag("2").getView().findViewById(R.id.recyclerView);
        // The score list has three rows once it has loaded.
        assertTrue(TestBackend.await(() -> scores.getChildCount() == 3));
        scoreRow(scores, "上海海港").findViewById(R.id.iv_star).performClick();
        awaitToast("关注成功");

        ActivityController<MyAttentionMatchActivity> controller = controller(MyAttentionMatchActivity.class);
        MyAttentionMatchActivity mine = controller.get();
        // Two rows: the match already on the follow list plus the one just starred. After
        // unfollowing, 上海申花's row is what remains, so the starred match is the other row.
        assertTrue(TestBackend.await(() -> rows(mine).getCount() == 2));
        View live = rows(mine).getView(0, null, null);
        assertEquals("上海申花", text(live, R.id.tv_match_host));
        assertEquals("比赛中", text(live, R.id.tv_vs));
        View upcoming = rows(mine).getView(1, null, null);
        assertEquals("中超", text(upcoming, R.id.tv_leagueMatches));
        assertEquals("周六001", text(upcoming, R.id.tv_recommendSession));
        assertEquals("2024-05-18 19:35", text(upcoming, R.id.tv_recommendTime));
        assertEquals("北京国安", text(upcoming, R.id.tv_match_guest));
        assertEquals("VS", text(upcoming, R.id.tv_vs));

        // The followed-match screen is paused while the star is removed, so its resume reloads the
        // list.
        controller.pause();
        scoreRow(scores, "上海海港").findViewById(R.id.iv_star).performClick();
        awaitToast("取消关注成功");
        controller.resume();
        assertTrue(TestBackend.await(() -> rows(mine).getCount() == 1));
        assertEquals("上海申花", text(rows(mine).getView(0, null, null), R.id.tv_match_host));
    }

    /** The followed matches' paging: a full page of 20 lets the list load page 2; a shorter page is the last. */
    @Test
    public void followedMatchesPageByTwenty() {
        TestBackend.login("test", "123456");
        // followList returns the live array, so the additions below change what the server
        // answers.
        JsonArray follows = server.getStore().followList(user());
        for (int i = 1; i <= 20; i++) {
            // Each extra match is a copy of the first stored match with its own key and host name.
            JsonObject m = server.getStore().matches().get(0).getAsJsonObject().deepCopy();
            m.addProperty("matchKey", "page" + i);
            m.addProperty("hostName", "主队" + i);
            server.getStore().matches().add(m);
            follows.add(new JsonPrimitive("page" + i));
        }
        MyAttentionMatchActivity mine = start(MyAttentionMatchActivity.class, null);
        // With the one match already followed plus 20 new ones, there are 21 in all: page 1 holds
        // 20 and page 2 holds the last, "主队20" at index 20.
        assertTrue(TestBackend.await(() -> rows(mine).getCount() == 20));
        dragUpAtEnd(mine.findViewById(R.id.lv_myattention_match));
        assertTrue(TestBackend.await(() -> rows(mine).getCount() == 21));
        assertEquals("主队20", text(rows(mine).getView(20, null, null), R.id.tv_match_host));
        dragUpAtEnd(mine.findViewById(R.id.lv_myattention_match));
        ShadowLooper.idleMainLooper();
        // The second page had fewer than 20 matches, so another drag at the end loads nothing
        // more.
        assertEquals(21, rows(mine).getCount());
    }

    // ---- helpers

    private JsonObject user() {
        // The "test" user's live JSON in the store; edits to it change the server's answers
        // immediately.
        return server.getStore().findUser("test");
    }

    private JsonObject profile() {
        return user().getAsJsonObject("profile");
    }

    /**
     * Returns the controller itself, for tests that drive pause and resume.
     */
    private <T extends Activity> ActivityController<T> controller(Class<T> type) {
        ActivityController<T> c = Robolectric.buildActivity(type).setup();
        started.add(c);
        return c;
    }

    /**
     * A null intent lets Robolectric build the default launch intent.
     */
    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        started.add(c);
        return c.get();
    }

    /** The identity screen once its identity answer has arrived (the loading animation is gone). */
    private UserCenterCardIdActivity identityScreen() {
        UserCenterCardIdActivity form = start(UserCenterCardIdActivity.class, null);
        assertTrue(TestBackend.await(() -> form.findViewById(R.id.iv_refresh_anim) == null));
        return form;
    }

    /** Runs the step with the app's RPC calls sent to a closed port, where each fails as a network error. */
    public static <T> T offline(Supplier<T> step) {
        ProxyFactory factory = ProxyFactory.getProxyFactory();
        String url = factory.url;
        // Port 1 on loopback is closed, so each RPC call fails as a network error.
        factory.url = "http://127.0.0.1:1/jktyApi.jsp";
        try {
            return step.get();
        } finally {
            // Restored in finally, so a failing step still leaves the real URL for later tests.
            factory.url = url;
        }
    }

    private static Intent next(Activity a) {
        // Returns null when nothing was started, which the null checks rely on.
        return shadowOf(a).getNextStartedActivity();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The followed-match list's own adapter (without the list's header and footer). */
    private static ListAdapter rows(MyAttentionMatchActivity a) {
        ListAdapter adapter = ((android.widget.ListView) a.findViewById(R.id.lv_myattention_match)).getAdapter();
        // The ListView wraps its adapter because it has a header and a footer; the cast needs that
        // wrapper to be present.
        return ((HeaderViewListAdapter) adapter).getWrappedAdapter();
    }

    private static View scoreRow(ViewGroup list, String host) {
        // Only attached children are searched, so the row must be on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (host.equals(text(list.getChildAt(i), R.id.tv_home))) return list.getChildAt(i);
        }
        throw new AssertionError("no row for " + host);
    }

    /** Scrolls the list to its end, then a finger drag up on it. */
    private static void dragUpAtEnd(android.widget.ListView list) {
        // Selecting the second-to-last row scrolls the list to its end.
        list.setSelection(list.getCount() - 2);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        long t = SystemClock.uptimeMillis();
        // One gesture with a single timestamp: down at y 400, move to 300, up at 200, so the
        // finger travels 200 px upward.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 200, 0));
    }

    /** What the picker returns in "uri" after the crop: a file:// uri of a 200x200 JPEG. */
    private static String croppedPicture() throws IOException {
        // The temp file is created in the app's cache dir, so the app can read it back from the
        // uri.
        File picture = File.createTempFile("crop", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
        try (OutputStream out = new FileOutputStream(picture)) {
            // A blank 200x200 bitmap compressed as JPEG at quality 90.
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(picture).toString();
    }
}
