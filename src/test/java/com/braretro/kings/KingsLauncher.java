/*
 * Single JUnit entry point rather than a check of behaviour: it renders the running menu into a
 * bitmap after the main looper is idle, so work posted at start is already drawn.
 */
package com.braretro.kings;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: does the host's part (the device id, the stand-in market), starts KingsActivity as
 * the launcher would and saves what its window shows to target/kings.png.
 * Run: mvn -q test -Dtest=KingsLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KingsLauncher {
    @Test
    public void start() throws Exception {
        Device.setUp();
        Device.installMarket();
        KingsActivity activity = Robolectric.buildActivity(KingsActivity.class).setup().get();
        // Runs the posted work, such as billing answers, before the screenshot.
        ShadowLooper.idleMainLooper();

        View window = activity.getWindow().getDecorView();
        // The bitmap takes the window's laid-out size; a width or height of 0 would make
        // createBitmap throw.
        Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(shot));
        // The path is relative to the working directory; the target folder must exist, or
        // FileOutputStream throws.
        File file = new File("target", "kings.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Kings is on screen: " + file.getAbsolutePath());
    }
}
