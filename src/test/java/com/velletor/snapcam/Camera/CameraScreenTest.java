/*
 * Drives the camera screen through launch, capture, camera switching and retake, and through a
 * camera that is missing or busy or a photo that cannot be written. The tests check which bars
 * show, the camera's state, and the saved and shown photo.
 */
package com.velletor.snapcam.Camera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.velletor.snapcam.R;

import devicestub.Device;
import devicestub.DeviceCamera;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;

/** Start, take a photo, switch camera, retake; and the camera failing. */
public class CameraScreenTest extends AppTest
{
    @Test
    public void startsOnTheFrontCameraWithThePreviewTheCaptureBarsTheAdAndThePremiumTooltip() throws Exception
    {
        start(true);
        // A front camera exists, so onCreate picks id 1 and onResume opens it.
        assertEquals(1, activity.cameraId);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertSame(activity.cameraPreview, activity.cameraPreviewFrame.getChildAt(0));
        assertTrue(activity.cameraPreview.isSafeToTakePicture());
        assertEquals(View.VISIBLE, activity.captureLayout2.getVisibility());
        assertEquals(View.GONE, activity.previewLayout1.getVisibility());
        assertEquals(View.VISIBLE, activity.adView.getVisibility());
        // Matches the premium tooltip's show delay of 1000 ms.
        idleFor(1000);
        assertTrue(activity.premiumTooltip.isShown());
    }

    @Test
    public void captureSavesTheTurnedPhotoShowsItAndTheEditBarsOnce() throws Exception
    {
        start(true);
        capture();
        File tmp = new File(Environment.getExternalStorageDirectory(), "snapcam/tmp.jpg");
        assertTrue(tmp.exists());
        Bitmap shown = ((BitmapDrawable) activity.previewImage.getDrawable()).getBitmap();
        // The default turn swaps the sensor's sides: a 640 by 480 picture is shown 480 wide and
        // 640 tall.
        Camera.Size sensor = CameraActivity.camera.getParameters().getPictureSize();
        assertEquals(sensor.height, shown.getWidth());
        assertEquals(sensor.width, shown.getHeight());
        assertEquals(activity.previewFrame.getWidth(), activity.previewImage.getWidth());
        assertEquals(View.VISIBLE, activity.previewLayout1.getVisibility());
        assertEquals(View.GONE, activity.captureLayout1.getVisibility());
        // The emoji tooltip shows within 300 ms of entering photo mode.
        idleFor(300);
        assertTrue(activity.emojiTooltip.isShown());

        // With tmp.jpg gone, a second capture in photo mode writes no new one.
        assertTrue(tmp.delete());
        capture();
        assertFalse(tmp.exists());
    }

    @Test
    public void thePhotoIsTurnedAsTheCamerasExifTagSays() throws Exception
    {
        start(true);
        // A 180-degree turn keeps the sides, so the shown photo has the sensor's own width and
        // height.
        CameraActivity.camera.getParameters().setRotation(180);
        capture();
        Bitmap shown = ((BitmapDrawable) activity.previewImage.getDrawable()).getBitmap();
        Camera.Size sensor = CameraActivity.camera.getParameters().getPictureSize();
        assertEquals(sensor.width, shown.getWidth());
        assertEquals(sensor.height, shown.getHeight());
    }

    @Test
    public void aPhotoThatCannotBeWrittenLeavesTheCameraRunningForTheNextCapture() throws Exception
    {
        start(true);
        File folder = new File(Environment.getExternalStorageDirectory(), "snapcam");
        // A plain file takes the folder's name, so tmp.jpg cannot be written.
        assertTrue(folder.createNewFile());
        capture();
        // The screen stays in capture mode with the preview still running.
        assertEquals(View.GONE, activity.previewLayout1.getVisibility());
        assertTrue(shadowOf(CameraActivity.camera).isPreviewing());
        assertTrue(folder.delete());
        capture();
        // Once the folder can be made, capture works again.
        assertEquals(View.VISIBLE, activity.previewLayout1.getVisibility());
    }

    @Test
    public void withoutACameraOrWithItBusyTheScreenLaysOutAndCaptureWaits() throws Exception
    {
        Device.setUp(true);
        // With no camera feature reported, capture must leave the screen in capture mode.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
        launch();
        capture();
        assertEquals(View.GONE, activity.previewLayout1.getVisibility());

        Device.setUp(true);
        DeviceCamera.busy = true;
        launch();
        // A busy camera makes Camera.open fail, so the static field stays null.
        assertNull(CameraActivity.camera);
        capture();
        assertEquals(View.GONE, activity.previewLayout1.getVisibility());
    }

    @Test
    public void aPreviewSizeThatIsNoPictureSizeStillStartsThePreview() throws Exception
    {
        Device.setUp(true);
        // The front camera's only preview size, 960 by 720, differs from its 640 by 480 picture
        // size.
        Camera.Parameters front = Camera.open(1).getParameters();
        shadowOf(front).initSupportedPreviewSizes();
        shadowOf(front).addSupportedPreviewSize(960, 720);
        front.setPictureSize(640, 480);
        launch();
        assertTrue(activity.cameraPreview.isSafeToTakePicture());
        assertTrue(shadowOf(CameraActivity.camera).isPreviewing());
    }

    @Test
    public void switchOpensTheOtherCameraInTheFrame() throws Exception
    {
        start(true);
        Camera front = CameraActivity.camera;
        tap(R.id.switchCameraBtn);
        // The front camera is released before the back one opens, and the frame holds exactly one
        // preview.
        assertTrue(shadowOf(front).isReleased());
        assertEquals(0, activity.cameraId);
        assertEquals(1, activity.cameraPreviewFrame.getChildCount());
        assertSame(activity.cameraPreview, activity.cameraPreviewFrame.getChildAt(0));
        assertTrue(activity.cameraPreview.isSafeToTakePicture());
        capture();
        Bitmap shown = ((BitmapDrawable) activity.previewImage.getDrawable()).getBitmap();
        // The photo's centre pixel shows it came from the back camera.
        assertColor(DeviceCamera.BACK_COLOR, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }

    @Test
    public void retakeClearsThePhotoAndGoesBackToTheFrontCamera() throws Exception
    {
        start(true);
        tap(R.id.switchCameraBtn);
        capture();
        // The photo is edited with a sticker and a text line before retake.
        addSticker(0);
        tap(R.id.textBtn);
        activity.lineEditText.setText("hello");
        tap(R.id.backBtn);
        assertEquals(0, activity.stickerView.getTotalSize());
        assertEquals("", activity.lineEditText.getText().toString());
        assertEquals(View.GONE, activity.lineEditText.getVisibility());
        // Retake also closes the keyboard.
        assertFalse(shadowOf(activity.getSystemService(InputMethodManager.class)).isSoftInputVisible());
        // Retake goes back to the front camera even after a switch to the back one.
        assertEquals(1, activity.cameraId);
        assertEquals(View.GONE, activity.previewImage.getVisibility());
        assertEquals(View.VISIBLE, activity.captureLayout1.getVisibility());
        assertEquals(View.GONE, activity.previewLayout2.getVisibility());
        assertTrue(activity.cameraPreview.isSafeToTakePicture());
        capture();
        assertEquals(View.VISIBLE, activity.previewImage.getVisibility());
    }

    @Test
    public void theFrontCamerasPhotoIsMirrored()
    {
        Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        bitmap.setPixel(0, 0, Color.RED);
        // Red starts at (0,0). A 90-degree turn moves it to (1,0) for the back camera; the front
        // camera's mirror then brings it back to (0,0).
        assertEquals(Color.RED, CameraActivity.rotateBitmap(bitmap, 90, 0).getPixel(1, 0));
        assertEquals(Color.RED, CameraActivity.rotateBitmap(bitmap, 90, 1).getPixel(0, 0));
    }

    static void assertColor(int expected, int actual)
    {
        // Each colour channel may differ by up to 11 and alpha is ignored. Expected ff0000ff
        // against actual ff0306f5 differs by 3, 6 and 10, so it passes.
        assertTrue(String.format("%08x is not %08x", actual, expected),
                Math.abs(Color.red(expected) - Color.red(actual)) < 12
                        && Math.abs(Color.green(expected) - Color.green(actual)) < 12
                        && Math.abs(Color.blue(expected) - Color.blue(actual)) < 12);
    }
}
