/*
 * Starts VService, then StartActivity, lets two seconds of main-looper time pass, and draws the
 * activity's whole window into a bitmap that is saved as a PNG.
 */
package com.rallavio.keyboard.beginner2;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as the host would: the keyboard service, then the launcher activity, on a
 * Hungarian device. Writes the screen to target/start-screen.png.
 * Run: mvn -q test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "hu-rHU-w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample
{
    @Test
    public void start() throws Exception
    {
        // The service is created before the activity, so the screen is drawn with the service
        // already started.
        Robolectric.buildService(VService.class).create();
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));

        View screen = activity.getWindow().getDecorView();
        // The decor view's laid-out size follows the w411dp-h891dp qualifiers; ARGB_8888 uses four
        // bytes per pixel, and the NATIVE graphics mode makes draw() produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target/start-screen.png");
        // Creates the target directory if it does not exist yet, so the file can be opened.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file))
        {
            // PNG is lossless, so the quality value 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + file.getAbsolutePath());
    }
}
