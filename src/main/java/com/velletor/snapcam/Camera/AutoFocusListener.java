/*
 * Autofocus callback that CameraPreview creates on each touch-down while autofocus is enabled; it
 * only logs an error when focusing reports failure.
 */
package com.velletor.snapcam.Camera;

import android.hardware.Camera;
import android.util.Log;

class AutoFocusListener implements Camera.AutoFocusCallback
{
    final CameraPreview preview;

    AutoFocusListener(CameraPreview preview)
    {
        this.preview = preview;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera)
    {
        if (!success) Log.e("AUTOFOCUS", "FAILED");
    }
}
