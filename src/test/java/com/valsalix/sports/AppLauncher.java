package com.valsalix.sports;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The program's start (see README): launches the app from its manifest's launcher (or the activity
 * named by -Dapp.activity) under Robolectric,
 * with the backend stand-in, follows the screens it opens, prints what the last screen shows and
 * saves it as target/screen.png. Not a test: surefire runs it only when named (-Dtest=AppLauncher).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ActivityTabs.RealTabHost.class, ActivityTabs.RealTabSpec.class, ActivityTabs.Children.class}) // TabMainActivity's tabs
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        TestBackend.start();
        Context context = RuntimeEnvironment.getApplication();
        String start = System.getProperty("app.activity"); // a screen that nothing opens starts from its own intent
        Intent intent = start == null ? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                : new Intent().setClassName(context, start);
        Activity activity = null;
        for (int hop = 0; intent != null && hop < 5; hop++) {
            System.out.println("[app] starting " + intent.getComponent().getClassName());
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(cls, intent).setup().visible().get();
            for (int i = 0; i < 100; i++) { // 3 s of app time, and replies from the backend
                ShadowLooper.idleMainLooper(30, TimeUnit.MILLISECONDS);
                Thread.sleep(20);
            }
            intent = shadowOf(activity).getNextStartedActivity();
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("[app] screen of " + activity.getClass().getName() + ":");
        print(root, "  ");
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("[app] toast: " + ShadowToast.getTextOfLatestToast());
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[app] saved target/screen.png (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
