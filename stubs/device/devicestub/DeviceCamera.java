package devicestub;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

/**
 * STAND-IN for the phone's camera sensor (a device; Robolectric's camera hands the JPEG callback
 * an empty array). takePicture hands it, on a later turn of the caller's looper as a phone's
 * camera does, a real JPEG of the current picture size: a plain frame, green from the back camera
 * and blue from the front one, or the image file named by the system property camera.scene,
 * scaled to that size. Where the parameters hold a rotation, its EXIF orientation tag says how far
 * to turn the photo. As a phone's camera does, it refuses to open while busy (in use by another
 * app), and refuses parameters whose picture size it doesn't list.
 */
@Implements(Camera.class)
public class DeviceCamera extends ShadowCamera
{
    public static final int BACK_COLOR = Color.rgb(40, 160, 70);
    public static final int FRONT_COLOR = Color.rgb(40, 80, 200);

    /** Another app holds the camera; set by a test, cleared by Device.setUp. */
    public static boolean busy;

    @RealObject
    Camera camera;

    @Implementation
    protected static Camera open(int id)
    {
        if (busy) throw new RuntimeException("Fail to connect to camera service");
        return ShadowCamera.open(id);
    }

    @Implementation
    @Override
    protected void setParameters(Camera.Parameters parameters)
    {
        if (!parameters.getSupportedPictureSizes().contains(parameters.getPictureSize()))
            throw new RuntimeException("setParameters failed");
        super.setParameters(parameters);
    }

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg)
    {
        // Only the jpeg callback is ever called; shutter and raw are ignored, unlike Android's
        // Camera, which calls the shutter callback as the picture is taken and the raw callback
        // before the JPEG one when they are given.
        Camera.Size size = camera.getParameters().getPictureSize();
        String scene = System.getProperty("camera.scene");
        Bitmap frame;
        if (scene != null)
            frame = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(scene), size.width, size.height, true);
        else
        {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(getLastOpenedCameraId(), info);
            frame = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
            frame.eraseColor(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? FRONT_COLOR : BACK_COLOR);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        byte[] photo = out.toByteArray();
        String rotation = camera.getParameters().get("rotation");
        if (rotation != null) photo = tagged(photo, Integer.parseInt(rotation));
        final byte[] taken = photo;
        new Handler(Looper.myLooper()).post(() -> jpeg.onPictureTaken(taken, camera));
    }

    /** The JPEG with the EXIF orientation tag for a rotation of 0, 90, 180 or 270 degrees. */
    static byte[] tagged(byte[] jpeg, int rotation)
    {
        int[] orientations = {ExifInterface.ORIENTATION_NORMAL, ExifInterface.ORIENTATION_ROTATE_90,
                ExifInterface.ORIENTATION_ROTATE_180, ExifInterface.ORIENTATION_ROTATE_270};
        try
        {
            File photo = File.createTempFile("photo", ".jpg");
            Files.write(photo.toPath(), jpeg);
            ExifInterface exif = new ExifInterface(photo.getPath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientations[rotation / 90]));
            exif.saveAttributes();
            byte[] tagged = Files.readAllBytes(photo.toPath());
            Files.delete(photo.toPath());
            return tagged;
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }
}
