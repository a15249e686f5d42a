package devicestub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/**
 * The host's part of the stand-in device, shared by the start and the tests: a camera feature
 * with a back (id 0) and a front (id 1) camera, free and with their first parameters, the
 * manifest's permissions granted as an install grants them, and, when asked, the Play billing
 * stand-in bound to the billing intent.
 */
public final class Device
{
    public static PlayStore setUp(boolean withPlayStore) throws PackageManager.NameNotFoundException
    {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ShadowCamera.addCameraInfo(0, cameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK));
        ShadowCamera.addCameraInfo(1, cameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT));
        ReflectionHelpers.<Map<?, ?>>getStaticField(ShadowCamera.class, "cameraParameters").clear();
        DeviceCamera.busy = false;
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        if (!withPlayStore) return null;
        PlayStore store = new PlayStore();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"), store);
        return store;
    }

    static Camera.CameraInfo cameraInfo(int facing)
    {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        // Both cameras get a fixed orientation of 90 here, whereas a device reports each sensor's
        // own mounting angle.
        info.orientation = 90;
        return info;
    }
}
