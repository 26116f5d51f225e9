/*
 * Finds every launcher activity declared for this package, builds each with the same MAIN/LAUNCHER
 * intent a launcher would send, and runs pending main-looper work. It then draws the window's
 * decor view into an ARGB bitmap and writes it as a PNG. One file is written per activity, named
 * by its simple class name.
 */
package com.lorlenex.signaturemakerfree;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * The start (mvn test -Dtest=Start): launches each MAIN/LAUNCHER activity of the manifest as
 * Android would and writes a screenshot of its window to target/NAME.png.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(launcher, 0)) {
            // asSubclass throws ClassCastException if a launcher entry names a class that is not
            // an Activity.
            Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            Intent intent = new Intent(launcher).setClassName(context, info.activityInfo.name);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // Lets posted work run so the window has its final layout before it is captured.
            ShadowLooper.idleMainLooper();
            View window = activity.getWindow().getDecorView();
            // createBitmap needs a positive width and height, so this depends on the decor view
            // having been laid out.
            Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(bitmap));
            String file = "target/" + type.getSimpleName() + ".png";
            // The path is relative to the working directory, so the target folder must already
            // exist there. Try-with-resources closes the stream even if compress fails. PNG is
            // lossless, so the quality of 100 is ignored.
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println(info.activityInfo.name + " started; screenshot: " + file);
        }
    }
}
