/*
 * Starts Client from a launcher-style intent and lets posted work run. It then draws the decor
 * view into a bitmap of the same size and saves it as a PNG.
 */
package com.netease.XY2Pocket;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): launches Client as the launcher would, prints its log and writes
 * what the window shows to target/client-window.png. Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClientLaunch {
    @Test
    public void launch() throws Exception {
        // Sends every log line to standard output so the launch log shows on the console.
        ShadowLog.stream = System.out;
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.netease.XY2Pocket", Client.class.getName());
        Client client = Robolectric.buildActivity(Client.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View decor = client.getWindow().getDecorView();
        // The decor size is only nonzero once setup and idle have laid out the window. NATIVE
        // graphics mode makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The relative path resolves against the test run's working directory.
        File png = new File("target/client-window.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("window written to " + png.getAbsolutePath());
    }
}
