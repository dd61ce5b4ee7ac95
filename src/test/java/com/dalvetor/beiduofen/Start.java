/*
 * Drives the app without a device: it picks the launcher intent or a named screen, seeds string
 * preferences and string extras from system properties, then follows at most five screen starts,
 * letting each one settle. It prints every visible non-empty text of the last screen, and of a
 * dialog still showing, plus the latest toast, then draws that view into a PNG.
 */
package com.dalvetor.beiduofen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * The start command (see README): starts the app on Robolectric against the stand-in server,
 * follows the screens it opens, prints the texts on the last one and writes target/screenshot.png.
 * -Dactivity=littleArticle.LittleArticleListActivity and -Dextras=key=value,key=value start another screen;
 * -Dprefs=key=value,key=value first writes default prefs (strings), as the screens before it would;
 * the member and rights flags are ints that only the login answer writes.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String name = System.getProperty("activity", "");
        Intent intent = name.isEmpty() ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, "com.dalvetor.beiduofen." + name);
        // Each pair splits at its first =, so a=b=c writes key a with value b=c; an empty property
        // splits into one empty string, which the check skips; commit writes before any screen
        // starts.
        for (String pair : System.getProperty("prefs", "").split(",")) {
            if (pair.contains("=")) {
                PreferenceManager.getDefaultSharedPreferences(app).edit()
                        .putString(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1)).commit();
            }
        }
        for (String pair : System.getProperty("extras", "").split(",")) {
            if (pair.contains("=")) {
                // Extras are always strings, so a screen that reads an int extra gets its default.
                intent.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
            }
        }
        Activity shown = null;
        // Stops after five screens, or when no start is queued, or when the next intent names no
        // component.
        for (int hop = 0; intent != null && intent.getComponent() != null && hop < 5; hop++) {
            System.out.println("== " + intent.getComponent().getClassName());
            shown = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            settle();
            // Takes the oldest queued start; only one start per screen is followed.
            intent = shadowOf(app).getNextStartedActivity();
        }
        View root = shown.getWindow().getDecorView();
        print(root);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("-- dialog");
            // The dialog's view also becomes the one captured below.
            root = dialog.getWindow().getDecorView();
            print(root);
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("-- toast: " + ShadowToast.getTextOfLatestToast());
        }
        // At least 1 by 1, since createBitmap rejects a zero size from a view that was never laid
        // out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Relative to the working directory; the target folder must already exist.
        File png = new File("target/screenshot.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    private static void settle() {
        // About three seconds of wall time, moving the main looper's clock 50 ms per round so that
        // posted and delayed work runs while worker threads answer; an interrupt ends it early.
        for (long t = System.currentTimeMillis() + 3000; System.currentTimeMillis() < t; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static void print(View view) {
        // Skips invisible views, and with them all their children.
        if (!view.isShown()) {
            return;
        }
        // Buttons and edit fields count too, being TextViews.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
