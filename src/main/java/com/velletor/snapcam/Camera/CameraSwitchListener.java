/*
 * Tears down the current preview and camera, then opens the other camera. Teardown runs in full
 * before openCamera: the preview is stopped if it was running, the surface callback removed, the
 * camera released and the frame emptied.
 */
package com.velletor.snapcam.Camera;

import android.view.View;

class CameraSwitchListener implements View.OnClickListener
{
    final CameraActivity activity;

    CameraSwitchListener(CameraActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v)
    {
        if(activity.previewReady)
            CameraActivity.camera.stopPreview();
        activity.cameraPreview.getHolder().removeCallback(activity.cameraPreview);
        activity.cameraPreview = null;
        CameraActivity.camera.release();
        CameraActivity.camera = null;
        activity.cameraPreviewFrame.removeAllViews();
        activity.cameraPreviewFrame = null;
        // Ids toggle between 0 and 1, and any other id becomes 0.
        if(activity.cameraId == 0)
            activity.cameraId = 1;
        else
            activity.cameraId = 0;
        activity.openCamera(activity.cameraId);
    }
}
