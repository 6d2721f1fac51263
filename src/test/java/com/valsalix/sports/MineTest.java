/*
 * Robolectric tests of the mine tab of the main screen, each run against the stub server started
 * in setUp. openMine logs in through LoginRegisterTest's helpers, builds FragmentActivity-based
 * FootballMainActivity and selects tab 3, and tap clicks the fragment's views spaced past its
 * click throttle. Tests that change or delete an account first make a fresh one through the
 * client's own userReg, while the others use the existing "test" account. Each outcome is read
 * back from the app's user, preferences and cookie cache, from the activities the screens start,
 * and from the server's store.
 */
package com.valsalix.sports;

import static com.valsalix.sports.LoginRegisterTest.awaitToast;
import static com.valsalix.sports.LoginRegisterTest.click;
import static com.valsalix.sports.LoginRegisterTest.logIn;
import static com.valsalix.sports.LoginRegisterTest.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jk.football.FootballMainActivity;
import com.jk.football.MineFragment;
import com.jk.football.ui.FootballLoginActivity;
import com.jk.football.ui.UserCenterAboutUsActivity;
import com.valsalix.sports.activity.mine.SelectPicPopupWindow;
import com.valsalix.sports.activity.mine.UserCenterReLoginPsActivity;
import com.valsalix.sports.network.bean.HWUser;
import com.valsalix.sports.network.bean.TResultSet;
import com.valsalix.sports.network.requestlistener.RequestListener;
import com.valsalix.sports.network.requestmanagerimpl.Requester;
import com.valsalix.sports.network.requestmanagerinterface.JKTYBBSManager;
import com.valsalix.sports.util.AppConfig;
import com.valsalix.sports.util.DataCache;
import com.valsalix.sports.util.EncryptUtils;
import com.valsalix.sports.util.PrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

import stubserver.StubServer;

/** From the mine tab (tab 3): avatar upload, password change, logout, account cancellation, about us. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
    private StubServer server;
    private Application app;
    /**
     * Set by openMine; tabRow and the checks on started activities read it, so openMine must run
     * first.
     */
    private FootballMainActivity main;

    @Before
    public void setUp() {
        server = TestBackend.start();
        app = RuntimeEnvironment.getApplication();
    }

    /** Logs in on the login screen, then opens tab 3 of the main screen, as the app does. */
    private MineFragment openMine(String name, String password) {
        // logIn goes through the login screen, which leaves the logged-in user in
        // SportsApplication before the main screen is built.
        logIn(name, password);
        main = Robolectric.buildActivity(FootballMainActivity.class).setup().get();
        tabRow().getChildAt(3).performClick();
        // Runs the queued tab switch so the fragment's transaction has been carried out before it
        // is looked up.
        ShadowLooper.idleMainLooper();
        // The main screen tags each tab's fragment with its position, so tab 3 is found under "3".
        MineFragment mine = (MineFragment) main.getSupportFragmentManager().findFragmentByTag("3");
        assertTrue(mine.isVisible());
        return mine;
    }

    private ViewGroup tabRow() {
        // Child 0 of the TabLayout is the row of tab views; tests select and check tabs through
        // it.
        return (ViewGroup) ((ViewGroup) main.findViewById(R.id.tabLayout)).getChildAt(0);
    }

    /** MineFragment drops a tap within 1 s of the last (ClickThrottle). */
    private void tap(MineFragment mine, int id) {
        // The 1010 passed to click is just over the 1 s window, so every tap in a test is counted.
        click(mine.getView().findViewById(id), 1010);
    }

    /** A fresh account (through the client's userReg), for tests that change or delete it. */
    private void newAccount(String name, String password) {
        // A one-element array lets the anonymous listener hand its result out, since a captured
        // local cannot be assigned.
        final TResultSet[] result = {null};
        Requester.createProxyRequester(JKTYBBSManager.class, new RequestListener() {
            @Override
            public void handlerSuccess(Object object) {
                result[0] = (TResultSet) object;
            }

            @Override
            public void handlerError(int errorCode) {
            }
        }).userReg(name, EncryptUtils.encrypt(password));
        assertTrue(TestBackend.await(() -> result[0] != null));
        // An errCode of 0 marks the account as made.
        assertEquals(Integer.valueOf(0), result[0].getErrCode());
    }

    /** The confirm dialog DialogUtil shows; its "确定" button confirms. */
    private Dialog confirmDialog(String question) {
        // The dialog shown last is the one the tap just opened; its title is checked so a wrong
        // dialog is not confirmed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(question, ((TextView) dialog.findViewById(R.id.tv_title_content)).getText().toString());
        // The confirming button is the view with id bt_loan_cancle, checked by its text "确定".
        TextView yes = dialog.findViewById(R.id.bt_loan_cancle);
        assertEquals("确定", yes.getText().toString());
        return dialog;
    }

    /** What the picker returns in "uri" after the crop: a file:// uri of a 200x200 JPEG. */
    private String croppedPicture() throws IOException {
        // The file lives in the app's cache dir, so the picture can be read back from the uri the
        // picker passes.
        File picture = File.createTempFile("crop", ".jpg", app.getCacheDir());
        try (OutputStream out = new FileOutputStream(picture)) {
            // A real JPEG encode at quality 90, so the bytes the server stores start with the JPEG
            // start marker checked in changeAvatar.
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(picture).toString();
    }

    /** The avatar opens the picker; its picture is uploaded and becomes the avatar. */
    @Test
    public void changeAvatar() throws IOException {
        // A fresh account keeps the avatar change off the shared "test" account.
        newAccount("mine29", "abc123");
        MineFragment mine = openMine("mine29", "abc123");
        tap(mine, R.id.iv_head);
        // The tap starts the picker for a result; the intent recorded by the shadow is the one the
        // result is then sent back against.
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(SelectPicPopupWindow.class.getName(), picker.getComponent().getClassName());

        // 200 is the result code the picker finishes with after a crop (see pickerIntents), with
        // the picture's uri in the "uri" extra.
        shadowOf(main).receiveResult(picker, 200, new Intent().putExtra("uri", croppedPicture()));
        // This toast is shown at once, before the upload has been answered.
        assertEquals("图片正在上传，请稍后。。。", ShadowToast.getTextOfLatestToast());
        awaitToast("上传成功!");

        JsonObject profile = server.getStore().findUser("mine29").getAsJsonObject("profile");
        String url = profile.get("imgUrl").getAsString();
        // The server stores a full url under the base url's upload path.
        assertTrue(url, url.startsWith(AppConfig.BASE_URL + "/upload/head/"));
        // The preferences keep the full url, while the logged-in user keeps the path without the
        // base url.
        assertEquals(url, PrefsUtil.getString(app, "key_last_login_head"));
        String path = url.substring(AppConfig.BASE_URL.length());
        assertEquals(path, SportsApplication.getInstance().getHWUser().getImgUrl());
        byte[] stored = server.getStore().image(path);
        // 0xFF 0xD8 opens every JPEG file, so the stored bytes are the encoded picture.
        assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xD8}, new byte[] {stored[0], stored[1]});
    }

    /** The avatar's error path: an upload the server refuses (the session ended) asks to upload again. */
    @Test
    public void avatarUploadRefused() throws IOException {
        MineFragment mine = openMine("test", "123456");
        tap(mine, R.id.iv_head);
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        // Swapping in a user whose token the server does not know, after the picker has started,
        // makes the upload that follows its result get refused.
        SportsApplication.getInstance().setUser(new Gson().fromJson("{\"userToken\":\"stale\"}", HWUser.class));
        shadowOf(main).receiveResult(picker, 200, new Intent().putExtra("uri", croppedPicture()));
        awaitToast("请重新上传图片");
        // After the refusal the head url in the preferences is "", not a new url.
        assertEquals("", PrefsUtil.getString(app, "key_last_login_head"));
    }

    /** The picker's gallery, camera and crop Intents, and the permission branch. */
    @Test
    public void pickerIntents() throws IOException {
        // The picker is built on its own, without the mine tab, so its intents can be read from
        // its shadow.
        SelectPicPopupWindow picker = Robolectric.buildActivity(SelectPicPopupWindow.class).setup().get();

        // no permission yet: it is asked for; refused -> message
        picker.findViewById(R.id.btn_pick_photo).performClick();
        // Without the storage permission the gallery button asks for it with request code 1.
        ShadowActivity.PermissionsRequest asked = shadowOf(picker).getLastRequestedPermission();
        assertEquals(1, asked.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);
        picker.onRequestPermissionsResult(1, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("获取权限失败,无法获取相册,请重试并授予权限", ShadowToast.getTextOfLatestToast());

        // granted -> the gallery
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        picker.onRequestPermissionsResult(1, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        // The granted result opens the gallery at once, with request code 1 as well.
        ShadowActivity.IntentForResult gallery = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        assertEquals("image/*", gallery.intent.getType());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.intent.getData());
        assertEquals(1, gallery.requestCode);

        // a picked image -> the 1:1 200x200 crop into a new file
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // A picked image sends the picker on to the crop with request code 3.
        shadowOf(picker).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        ShadowActivity.IntentForResult crop = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(picked, crop.intent.getData());
        assertEquals(3, crop.requestCode);
        assertEquals("true", crop.intent.getStringExtra("crop"));
        assertEquals(1, crop.intent.getIntExtra("aspectX", 0));
        assertEquals(1, crop.intent.getIntExtra("aspectY", 0));
        assertEquals(200, crop.intent.getIntExtra("outputX", 0));
        assertEquals(200, crop.intent.getIntExtra("outputY", 0));
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The crop's output file is made before the crop starts.
        assertTrue(new File(output.getPath()).exists());

        // the camera, with permission: a capture into the shared file, then the crop of it
        picker.findViewById(R.id.btn_take_photo).performClick();
        // With the permissions already granted, the camera starts straight away with request code
        // 2.
        ShadowActivity.IntentForResult camera = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(2, camera.requestCode);
        Uri capture = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", capture.getScheme());
        assertEquals("com.valsalix.sports.fileprovider", capture.getAuthority());
        // Gives the file the camera would write some content, so a capture file exists when the
        // result comes back.
        Files.write(new File(Environment.getExternalStorageDirectory(), "sampleuserphoto.jpg").toPath(), new byte[] {1});
        // The camera returns no data intent; the picker crops from the capture uri it handed out.
        shadowOf(picker).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult cropShot = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(capture, cropShot.intent.getData());

        // the crop's result goes back as result 200 with the cropped file's uri
        Uri cropped = cropShot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The crop's result needs no data, since its output uri was fixed before it started.
        shadowOf(picker).receiveResult(cropShot.intent, Activity.RESULT_OK, new Intent());
        assertTrue(picker.isFinishing());
        assertEquals(200, shadowOf(picker).getResultCode());
        // The uri returned is the crop's output file, as a string in the "uri" extra.
        assertEquals(cropped.toString(), shadowOf(picker).getResultIntent().getStringExtra("uri"));
    }

    /** "修改密码" with its checks; success logs out and opens the login screen. */
    @Test
    public void changePassword() {
        // A fresh account keeps the password change off the shared "test" account.
        newAccount("mine31", "abc123");
        MineFragment mine = openMine("mine31", "abc123");
        tap(mine, R.id.tv_change_pwd);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(UserCenterReLoginPsActivity.class.getName(), next.getComponent().getClassName());
        UserCenterReLoginPsActivity screen = Robolectric.buildActivity(UserCenterReLoginPsActivity.class, next).setup().get();

        // Each row types old, new and confirmed password, then expects that toast; the rows build
        // up in order, and " " counts as empty like "".
        String[][] steps = {
                {" ", "", "", "请输入旧密码！"},
                {"abc123", "", "", "请输入新密码！"},
                {"abc123", "xyz789", " ", "请确认输入新密码！"},
                {"abc123", "xyz789", "xyz788", "两次输入密码不一致!"},
        };
        for (String[] step : steps) {
            type(screen, R.id.ct_old_ps, step[0]);
            type(screen, R.id.ct_new_ps, step[1]);
            type(screen, R.id.ct_new_sure_ps, step[2]);
            screen.findViewById(R.id.btn_sure).performClick();
            assertEquals(step[3], ShadowToast.getTextOfLatestToast());
        }
        // The new password keeps "xyz789" from the last row; only the old password and its
        // confirmation are typed again.
        type(screen, R.id.ct_old_ps, "abc124");
        type(screen, R.id.ct_new_sure_ps, "xyz789");
        screen.findViewById(R.id.btn_sure).performClick();
        // A wrong old password is refused by the server, and the screen stays open for another
        // try.
        awaitToast("旧密码错误");
        assertFalse(screen.isFinishing());

        type(screen, R.id.ct_old_ps, "abc123");
        screen.findViewById(R.id.btn_sure).performClick();
        awaitToast("修改密码成功！");
        // Success finishes the screen, clears the logged-in user and starts the login screen.
        assertTrue(screen.isFinishing());
        assertNull(SportsApplication.getInstance().getHWUser());
        assertEquals(FootballLoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // Logging in with the new password shows that the server stored the change.
        logIn("mine31", "xyz789");
        assertEquals("mine31", SportsApplication.getInstance().getHWUser().getNickName());
    }

    /** "退出" after confirming ends the session, returns to tab 0 and opens the login screen. */
    @Test
    public void logOut() {
        MineFragment mine = openMine("test", "123456");
        tap(mine, R.id.tv_exit);
        // Confirming the dialog starts the logout; idling the main looper runs the steps it posts.
        confirmDialog("确定退出当前账户？").findViewById(R.id.bt_loan_cancle).performClick();
        ShadowLooper.idleMainLooper();

        assertNull(SportsApplication.getInstance().getHWUser());
        // The logout empties the cookie and the saved password, while the saved user name stays.
        assertEquals("", DataCache.getInstance().get(AppConfig.COOKIE_NAME, String.class));
        assertEquals("", PrefsUtil.getString(app, "key_last_login_pswd"));
        assertEquals("test", PrefsUtil.getString(app, "key_last_login_usrnm"));
        // The main screen goes back to tab 0, which hides the mine tab.
        assertTrue(tabRow().getChildAt(0).isSelected());
        assertFalse(mine.isVisible());
        assertEquals(FootballLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** "注销" after confirming deletes the account on the server, then logs out. */
    @Test
    public void cancelAccount() {
        // A fresh account, since this test deletes it from the server.
        newAccount("mine33", "abc123");
        MineFragment mine = openMine("mine33", "abc123");
        tap(mine, R.id.tv_user_cancel);
        confirmDialog("确定注销当前账户？").findViewById(R.id.bt_loan_cancle).performClick();
        awaitToast("注销成功");

        assertNull(SportsApplication.getInstance().getHWUser());
        // The store no longer holds the account after the server confirms with "注销成功".
        assertNull(server.getStore().findUser("mine33"));
        assertTrue(tabRow().getChildAt(0).isSelected());
        assertEquals(FootballLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** "关于我们" shows the app's name, version and description. */
    @Test
    public void aboutUs() {
        MineFragment mine = openMine("test", "123456");
        tap(mine, R.id.tv_about_us);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(UserCenterAboutUsActivity.class.getName(), next.getComponent().getClassName());
        // The about screen is built with the intent the tap started, and its texts are read from
        // it.
        UserCenterAboutUsActivity about = Robolectric.buildActivity(UserCenterAboutUsActivity.class, next).setup().get();
        assertEquals("即刻足球", ((TextView) about.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        assertEquals("即刻足球是一款能聊球、看球、知球的足球全集类APP", ((TextView) about.findViewById(R.id.tv_desc)).getText().toString());
    }
}
