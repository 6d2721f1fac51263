/*
 * Robolectric tests of posting a thread: the editor reached from the feed's publish button, with
 * its login gate, length checks, discard prompt and emoji panel, then pictures chosen in the image
 * picker, uploaded on publish and shown in the viewer. Pictures come from Gallery, a content
 * provider registered under the MediaStore authority that answers every query with the paths in
 * its static list; gallery writes three small JPEGs to the cache dir and fills that list. The
 * picker's state is kept in ImageSelection's static lists, so tests read them right after a tick
 * and check they are emptied once the picker is destroyed. editorWithGallery prepares the gallery,
 * login and permissions, pick does one round trip from editor to picker and back, and posts added
 * to the store are removed in finally.
 */
package com.valsalix.sports.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garlatia.selection.ImageSelection;
import com.garlatia.ui.ImageGridActivity;
import com.garlatia.ui.ShowPhotoActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jk.football.FootballMainActivity;
import com.jk.football.ui.FootballLoginActivity;
import com.valsalix.sports.R;
import com.valsalix.sports.TestBackend;
import com.valsalix.sports.activity.bbs.BBSEditingActivity2;
import com.valsalix.sports.activity.bbs.BBSImageShowActivity;
import com.valsalix.sports.activity.bbs.BBSXqActivity;
import com.valsalix.sports.util.PrefsUtil;
import com.valsalix.sports.view.FaceRelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/** Posting a thread from the feed's publish button, with pictures from the image picker. */
@RunWith(RobolectricTestRunner.class)
public class PostThreadTest {
    /**
     * Stub backend from setUp; its post list is where a successful publish shows up.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
    }

    /** The publish button's intent, from the forum feed tab. */
    private static Intent publishIntent() {
        // A new main activity on each call; its publish icon's started intent is what every editor
        // here is built from.
        FootballMainActivity main = Robolectric.buildActivity(FootballMainActivity.class).setup().get();
        main.findViewById(com.jk.football.R.id.iv_publish).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(BBSEditingActivity2.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Sets the text and taps the bar's send button; callers then check the dialog, toast or store.
     */
    private static void publish(BBSEditingActivity2 editor, String text) {
        ((EditText) editor.findViewById(R.id.et_content)).setText(text);
        editor.findViewById(R.id.ll_bar_other_btn).performClick();
    }

    /** Login required; at least 2 and at most 500 characters; then the text is published. */
    @Test
    public void textPostNeedsLoginAndLengthThenPublishes() {
        Intent intent = publishIntent();
        BBSEditingActivity2 loggedOut = Robolectric.buildActivity(BBSEditingActivity2.class, intent).setup().get();
        // Without a login the editor finishes at once and starts the login screen.
        assertTrue(loggedOut.isFinishing());
        assertEquals(FootballLoginActivity.class.getName(), shadowOf(loggedOut).getNextStartedActivity().getComponent().getClassName());

        TestBackend.login("test", "123456");
        BBSEditingActivity2 editor = Robolectric.buildActivity(BBSEditingActivity2.class, intent).setup().visible().get();
        // The post count before publishing; a successful publish appends its post at this index.
        int posts = server.getStore().posts().size();
        // " 好 " has three characters yet draws the two-character message, so the check does not
        // count the surrounding spaces.
        publish(editor, " 好 ");
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("发表内容不能少于2个字符！", ((TextView) alert.findViewById(R.id.tv_title_content)).getText().toString());
        // new char[501] holds 501 null chars, each replaced by 球, giving one character past the
        // 500 limit.
        publish(editor, new String(new char[501]).replace('\0', '球'));
        assertEquals("内容不能多于500个字符", ShadowToast.getTextOfLatestToast());
        // Neither rejected attempt added a post.
        assertEquals(posts, server.getStore().posts().size());

        // back with text asks first: 取消 keeps the editor, 确认 (on a second editor) drops the text
        editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog discard = ShadowDialog.getLatestDialog();
        assertEquals("是否取消发布当前内容？", ((TextView) discard.findViewById(R.id.tv_title_content)).getText().toString());
        discard.findViewById(R.id.bt_loan_sure).performClick();
        assertFalse(editor.isFinishing());
        // A second editor is used because the first must stay open for the emoji and publish steps
        // below.
        BBSEditingActivity2 other = Robolectric.buildActivity(BBSEditingActivity2.class, intent).setup().get();
        ((EditText) other.findViewById(R.id.et_content)).setText("不发了");
        // The title bar's back button leads to the same prompt as the back key.
        other.findViewById(R.id.title_bar_back_btn_rl).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_loan_cancle).performClick();
        assertTrue(other.isFinishing());

        // 表情 opens the emoji panel; the tapped emoji goes into the text as its token
        ((EditText) editor.findViewById(R.id.et_content)).setText("今晚申花主场，看好2:0");
        editor.findViewById(R.id.iv_face).performClick();
        ShadowLooper.idleMainLooper(); // laid out: the pager adds its pages
        FaceRelativeLayout panel = editor.findViewById(R.id.ll_facechoose_panel);
        assertTrue(panel.isShowing());
        // Item 0 of the first page is the first emoji; its token [微笑] ends up after the typed
        // text, as the stored letter shows.
        emojiPage(panel).performItemClick(null, 0, 0);
        editor.findViewById(R.id.ll_bar_other_btn).performClick();
        // The editor finishes only after the post is accepted; the toast and the sendMessage
        // preference are checked after that.
        assertTrue(TestBackend.await(editor::isFinishing));
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertTrue(PrefsUtil.getBoolean(editor, "sendMessage"));
        JsonObject post = server.getStore().posts().get(posts).getAsJsonObject();
        try {
            assertEquals("今晚申花主场，看好2:0[微笑]", post.get("letter").getAsString());
            assertEquals("10001", post.get("userID").getAsString());
            // Type 1 marks a text-only post; the picture test expects 2.
            assertEquals("1", post.get("type").getAsString());
        } finally {
            server.getStore().posts().remove(post);
        }
    }

    /** The emoji panel's first page: 20 emoji and the delete cell. */
    private static GridView emojiPage(FaceRelativeLayout panel) {
        // The pager's children are the pages it has laid out, which is why the caller idles the
        // looper first; the first GridView child is taken as page one.
        ViewPager pager = panel.findViewById(R.id.vp_contains);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof GridView) return (GridView) pager.getChildAt(i);
        }
        throw new AssertionError("no emoji page");
    }

    /** The device's pictures as MediaStore answers the picker: the files' paths in its DATA column. */
    public static class Gallery extends ContentProvider {
        /**
         * Static so the test and the provider instance Robolectric creates share one list; gallery
         * clears it before filling it.
         */
        public static final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String path : paths) cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The provider serves reads only; type and writes return null or 0.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Three pictures in the gallery, as JPEG files of widths 31, 32, 33: two in a camera folder, one in a
     * screenshots folder. The first is padded to 3 MB, so that its upload ends after another's.
     */
    private static void gallery() throws Exception {
        Gallery.paths.clear();
        for (int i = 1; i <= 3; i++) {
            // i 1 and 2 go to DCIM/Camera and i 3 to Pictures/Screenshots, giving the picker two
            // folders.
            File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), i < 3 ? "DCIM/Camera" : "Pictures/Screenshots");
            // Passes when the folder is left from an earlier test or is created now.
            assertTrue(dir.isDirectory() || dir.mkdirs());
            File file = new File(dir, "IMG_" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Widths 31, 32 and 33 at height 8 let a later check tell the pictures apart by
                // width.
                Bitmap.createBitmap(30 + i, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
                // 3 << 20 is 3 MiB written after the JPEG data, making the first file's upload the
                // slowest.
                if (i == 1) out.write(new byte[3 << 20]);
            }
            Gallery.paths.add(file.getAbsolutePath());
        }
        // Registers Gallery under MediaStore's authority, so the picker's image queries are
        // answered by it.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
    }

    /** The picker opened with this intent, its grid laid out. */
    private static ActivityController<ImageGridActivity> picker(Intent intent) {
        ActivityController<ImageGridActivity> picker = Robolectric.buildActivity(ImageGridActivity.class, intent).setup().visible();
        // Idling lets the grid lay out its cells before tick reads them.
        ShadowLooper.idleMainLooper();
        return picker;
    }

    /** Taps the tick of picture i (0 = newest) of the folder in the picker's grid. */
    private static void tick(ImageGridActivity picker, int i) {
        GridView grid = picker.findViewById(com.jk.football.R.id.gridView);
        // The cells before the pictures are the adapter count minus the picture count; for
        // example, 4 items for 3 pictures gives 1, and at least one is required.
        int headers = grid.getAdapter().getCount() - ImageSelection.images.size();
        assertTrue(headers > 0);
        // Grid children are only the cells on screen, so the index is offset by the first visible
        // position.
        grid.getChildAt(headers + i - grid.getFirstVisiblePosition()).findViewById(com.jk.football.R.id.checkImg).performClick();
    }

    /** The editor opened from the feed by a logged-in user, with the gallery and the photo button's permissions. */
    private static BBSEditingActivity2 editorWithGallery() throws Exception {
        gallery();
        TestBackend.login("test", "123456");
        // Camera and storage are granted so the photo button goes on without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(BBSEditingActivity2.class, publishIntent()).setup().visible().get();
    }

    /**
     * A thread with pictures: the photo button opens the picker, two ticked pictures come back to
     * the editor's grid, and publishing uploads them first, in the order chosen; the thread's first
     * picture then opens in the viewer.
     */
    @Test
    public void pickedPicturesReturnToEditorAndUploadOnPublish() throws Exception {
        BBSEditingActivity2 editor = editorWithGallery();
        // The photo button's started intent is the picker's; selected_num 0 says the editor holds
        // no pictures yet.
        editor.findViewById(R.id.iv_photo).performClick();
        ShadowLooper.idleMainLooper();
        Intent pick = shadowOf(editor).getNextStartedActivity();
        assertEquals(ImageGridActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(0, pick.getIntExtra("selected_num", -1));

        ActivityController<ImageGridActivity> controller = picker(pick);
        ImageGridActivity picker = controller.get();
        Button done = picker.findViewById(com.jk.football.R.id.finish_button);
        // The label shows the picked count over the limit of 9.
        assertEquals("完成(0/9)", done.getText().toString());
        tick(picker, 0);
        // The ticks at 0 and 2 come back as Gallery paths 0 and 2, in tap order.
        tick(picker, 2);
        assertEquals("完成(2/9)", done.getText().toString());
        done.performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(Arrays.asList(Gallery.paths.get(0), Gallery.paths.get(2)), ImageSelection.selectedImages);

        // The result carries no data; it is delivered before the picker is destroyed, and the
        // destroy then leaves selectedImages empty.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, null);
        controller.pause().stop().destroy();
        assertTrue(ImageSelection.selectedImages.isEmpty());
        ShadowLooper.idleMainLooper();
        GridView images = editor.findViewById(R.id.gv_imagesContent);
        assertEquals(3, images.getAdapter().getCount());   // two pictures and the add cell
        // Item 1 is Gallery path 2, so the editor keeps the order of choosing.
        assertEquals(Gallery.paths.get(2), images.getAdapter().getItem(1));

        int posts = server.getStore().posts().size();
        publish(editor, "现场图");
        assertTrue(TestBackend.await(editor::isFinishing));
        JsonObject post = server.getStore().posts().get(posts).getAsJsonObject();
        try {
            // Type 2 marks a post with pictures.
            assertEquals("2", post.get("type").getAsString());
            JsonArray urls = post.getAsJsonArray("iBBSImage");
            assertEquals(2, urls.size());
            for (int i = 0; i < 2; i++) {
                String url = urls.get(i).getAsJsonObject().get("imgID").getAsString();
                // Image i is compared with path 2*i, that is paths 0 then 2, so the padded first
                // file, slowest to upload, still comes first.
                assertEquals(new File(Gallery.paths.get(2 * i)).length(), server.getStore().image(URI.create(url).getPath()).length);
            }

            Intent open = new Intent(editor, BBSXqActivity.class).putExtra("shuoshuoId", post.get("shuoshuoID").getAsInt());
            BBSXqActivity detail = Robolectric.buildActivity(BBSXqActivity.class, open).setup().visible().get();
            GridView grid = detail.findViewById(R.id.gv_bbs_item_images);
            assertTrue(TestBackend.await(() -> grid.getAdapter() != null));
            // Tapping the first cell starts the viewer, whose intent is then built into a real
            // activity.
            grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
            BBSImageShowActivity viewer = Robolectric.buildActivity(BBSImageShowActivity.class, shadowOf(detail).getNextStartedActivity()).setup().visible().get();
            ImageView image = viewer.findViewById(R.id.image);
            // Width 31 belongs to the first gallery picture, so the viewer shows the picture
            // chosen first.
            assertTrue(TestBackend.await(() -> image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 31));
        } finally {
            server.getStore().posts().remove(post);
        }
    }

    /** Picture i of the gallery, ticked in the picker that the editor's photo button opens, back in the editor. */
    private static void pick(BBSEditingActivity2 editor, int i) {
        editor.findViewById(R.id.iv_photo).performClick();
        ShadowLooper.idleMainLooper();
        Intent pick = shadowOf(editor).getNextStartedActivity();
        ActivityController<ImageGridActivity> controller = picker(pick);
        tick(controller.get(), i);
        controller.get().findViewById(com.jk.football.R.id.finish_button).performClick();
        // The result is delivered before the picker is destroyed, in the same order as in the
        // publish test.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, null);
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper();
    }

    /**
     * A picture that fails to upload (its file gone) closes the loading dialog; publishing again
     * tries the picture again rather than posting without it, and a picture picked then joins it.
     */
    @Test
    public void failedUploadClosesDialogAndKeepsPictures() throws Exception {
        BBSEditingActivity2 editor = editorWithGallery();
        pick(editor, 1);
        // Deleting the chosen file makes its upload fail.
        assertTrue(new File(Gallery.paths.get(1)).delete());
        int posts = server.getStore().posts().size();
        // Two rounds: each loading dialog must close, and neither adds a post, so trying again
        // still fails instead of posting without the picture.
        for (int i = 0; i < 2; i++) {
            publish(editor, "现场图");
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(TestBackend.await(() -> !loading.isShowing()));
            assertEquals(posts, server.getStore().posts().size());
        }
        pick(editor, 2);
        // Three cells: the picture that failed, the one just picked and the add cell.
        assertEquals(3, ((GridView) editor.findViewById(R.id.gv_imagesContent)).getAdapter().getCount());
    }

    /** The picker's limit (pictures already in the editor count against the 9) and folders. */
    @Test
    public void pickerLimitAndFolders() throws Exception {
        gallery();
        // selected_num 8 leaves room for 9 - 8 = 1 picture.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageGridActivity.class).putExtra("selected_num", 8);
        ActivityController<ImageGridActivity> controller = picker(intent);
        ImageGridActivity picker = controller.get();
        Button done = picker.findViewById(com.jk.football.R.id.finish_button);
        tick(picker, 1);
        // The second tick is refused with the limit toast, and the label stays at 1/1.
        tick(picker, 0);
        assertEquals("选择图片数量已达上限", ShadowToast.getTextOfLatestToast());
        assertEquals("完成(1/1)", done.getText().toString());
        // Ticking index 1 again unticks it and frees the slot.
        tick(picker, 1);
        assertEquals("完成(0/1)", done.getText().toString());
        assertTrue(ImageSelection.selectedImages.isEmpty());

        TextView folder = picker.findViewById(com.jk.football.R.id.tv_change_folder);
        folder.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView folders = popup.getContentView().findViewById(com.jk.football.R.id.folder_listview);
        assertEquals(3, folders.getAdapter().getCount());   // 所有图片, Camera, Screenshots
        // Position 2 is the Screenshots folder, which holds only Gallery path 2.
        folders.performItemClick(folders.getAdapter().getView(2, null, folders), 2, 2);
        assertFalse(popup.isShowing());
        assertEquals("Screenshots", folder.getText().toString());
        assertEquals(Arrays.asList(Gallery.paths.get(2)), ImageSelection.images);
        // Idles so the grid shows that folder's pictures before the tick.
        ShadowLooper.idleMainLooper();
        tick(picker, 0);
        assertEquals(Arrays.asList(Gallery.paths.get(2)), ImageSelection.selectedImages);
        // Tears the picker down, as the other picker tests do.
        controller.pause().stop().destroy();
    }

    /** The picker's photo preview: a path that is no picture opens with no image and a cancelled result. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photoPreviewOfMissingFileShowsNothing() {
        // The path names a file in the cache dir that nothing ever writes.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowPhotoActivity.class)
                .putExtra("photo_path", new File(RuntimeEnvironment.getApplication().getCacheDir(), "none.jpg").getPath());
        ShowPhotoActivity preview = Robolectric.buildActivity(ShowPhotoActivity.class, intent).setup().get();
        // The drawable is still a BitmapDrawable, but it holds no bitmap.
        assertNull(((BitmapDrawable) ((ImageView) preview.findViewById(com.jk.football.R.id.img)).getDrawable()).getBitmap());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(preview).getResultCode());
    }
}
