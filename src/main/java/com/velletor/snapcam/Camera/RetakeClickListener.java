/*
 * Returns from the edited photo to live capture. It clears the stickers, the drawing cache, the
 * emoji tooltip and the text line. It then releases the current camera and preview and reopens the
 * front camera if there is one, or else the back camera with the switch button hidden. Finally it
 * swaps the preview controls back for the capture controls.
 */
package com.velletor.snapcam.Camera;

import android.view.View;

import com.velletor.snapcam.R;
import com.google.android.gms.analytics.HitBuilders;

class RetakeClickListener implements View.OnClickListener
{
    final CameraActivity activity;

    RetakeClickListener(CameraActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.stickerView.clearStickers();
        activity.tracker.setScreenName("Capture View");
        activity.tracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Disabling and destroying the cache drops the bitmap cached from the previous edit.
        activity.previewFrame.setDrawingCacheEnabled(false);
        activity.previewFrame.destroyDrawingCache();
        if(activity.emojiTooltip != null && activity.emojiTooltip.isShown())
        {
            activity.emojiTooltip.hide();
        }
        if (activity.lineEditText != null)
        {
            CameraActivity.hideKeyboard(activity, v, activity.lineEditText);
            // Clearing pictureTaken here reopens the capture latch in CaptureClickListener. It
            // happens only when lineEditText is non-null.
            activity.pictureTaken = false;
            activity.lineEditText.setText("");
        }
        // The teardown order matches CameraSwitchListener, but here the camera and the frame are
        // null-checked.
        if (activity.previewReady)
            CameraActivity.camera.stopPreview();
        activity.cameraPreview.getHolder().removeCallback(activity.cameraPreview);
        activity.cameraPreview = null;
        if (CameraActivity.camera != null)
        {
            CameraActivity.camera.release();
            CameraActivity.camera = null;
        }
        if (activity.cameraPreviewFrame != null)
        {
            activity.cameraPreviewFrame.removeAllViews();
            activity.cameraPreviewFrame = null;
        }
        // Retake always restarts on the front camera (id 1) when present, not on the camera used
        // before.
        if(activity.hasFrontCamera())
            activity.cameraId = 1;
        else
        {
            activity.cameraId = 0;
            activity.switchCameraBtn.setVisibility(View.GONE);
        }
        activity.openCamera(activity.cameraId);
        // The frame was set to null above, so it is shown only if openCamera assigned a new one.
        if(activity.cameraPreviewFrame != null) activity.cameraPreviewFrame.setVisibility(View.VISIBLE);

        activity.previewImage = activity.findViewById(R.id.previewShot);
        activity.previewImage.setVisibility(View.GONE);

        activity.captureLayout1.setVisibility(View.VISIBLE);
        activity.captureLayout2.setVisibility(View.VISIBLE);

        activity.previewLayout1.setVisibility(View.GONE);
        activity.previewLayout2.setVisibility(View.GONE);

        if(activity.lineEditText != null) activity.lineEditText.setVisibility(View.GONE);
    }
}
