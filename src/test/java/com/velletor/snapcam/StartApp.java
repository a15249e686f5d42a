/*
 * Renders the camera screen once for a person to look at instead of asserting anything. It sets up
 * the device with billing, builds CameraActivity through its lifecycle, advances the main looper
 * one second and draws the decor view into a bitmap, which it writes as a PNG.
 */
package com.velletor.snapcam;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.velletor.snapcam.Camera.CameraActivity;

import devicestub.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start (no test): the stand-in device, then CameraActivity as a launcher starts it; what
 * the window shows goes to target/start-screen.png. Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp
{
    @Test
    public void start() throws Exception
    {
        Device.setUp(true);
        // setup() carries the activity through create, start, resume and visible, so the window
        // has a laid-out size before it is drawn.
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        // the premium tooltip shows after a second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View window = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        File png = new File("target/start-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png))
        {
            // PNG is lossless, so the quality value of 100 is ignored.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("The start screen: " + png);
    }
}
