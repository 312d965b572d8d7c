/*
 * Checks the launch path the system itself takes. The package manager's launch intent names the
 * activity, which is loaded by class name and opened, so a manifest change that moves the launcher
 * fails this test. The screen is then drawn offscreen. NATIVE graphics mode makes Bitmap and
 * Canvas draw real pixels.
 */
package com.example.zhiyong.EasySearchNews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The start: the manifest's launcher opens against the backend; its screen is saved as target/start.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    @Rule
    public final App.BackendRule server = new App.BackendRule();

    @Test
    public void launcherOpensTheLoginScreen() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.example.zhiyong.EasySearchNews");
        // getLaunchIntentForPackage gives null when the manifest declares no launcher activity.
        assertNotNull(launch);
        Activity activity = App.open(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
        assertEquals(LogonActivity.class, activity.getClass());

        View root = activity.getWindow().getDecorView();
        // Measuring and laying out at exactly 480 by 800 gives the views the bitmap's size before
        // drawing.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Creates the folder so that opening the file does not fail when target is missing.
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
