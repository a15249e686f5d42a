package devicestub;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;

/**
 * STAND-IN for the phone's camera sensor (a device; Robolectric's camera hands the JPEG callback
 * an empty array). takePicture hands it a real JPEG of the current picture size: a plain frame,
 * green from the back camera and blue from the front one, or the image file named by the system
 * property camera.scene, scaled to that size.
 */
@Implements(Camera.class)
public class DeviceCamera extends ShadowCamera
{
    public static final int BACK_COLOR = Color.rgb(40, 160, 70);
    public static final int FRONT_COLOR = Color.rgb(40, 80, 200);

    @RealObject
    Camera camera;

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg)
    {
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
        jpeg.onPictureTaken(out.toByteArray(), camera);
    }
}
