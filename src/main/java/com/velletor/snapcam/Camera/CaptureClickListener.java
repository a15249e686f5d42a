package com.velletor.snapcam.Camera;

import android.view.View;

import com.google.android.gms.analytics.HitBuilders;

class CaptureClickListener implements View.OnClickListener
{
    final CameraActivity activity;

    CaptureClickListener(CameraActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        // pictureTaken acts as a capture latch. It is set before takePicture and cleared by
        // RetakeClickListener, or by PhotoCaptureCallback when the photo fails, so repeated taps
        // fire only one capture.
        if (!activity.cameraPreview.isSafeToTakePicture() || activity.pictureTaken) return;

        activity.pictureTaken = true;
        activity.tracker.setScreenName("Preview View");
        activity.tracker.send(new HitBuilders.ScreenViewBuilder().build());

        CameraActivity.camera.takePicture(null, null, activity.pictureCallback);
        activity.cameraPreview.setSafeToTakePicture(false);
    }
}
