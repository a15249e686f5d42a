/*
 * Save handler guarded by saveInProgress: the first click logs a Save event, sets the flag, clears
 * the sticker selection and takes the screenshot, printing any IOException; later clicks do
 * nothing while the flag stays set.
 */
package com.velletor.snapcam.Camera;

import android.view.View;

import com.google.android.gms.analytics.HitBuilders;

import java.io.IOException;

class SaveClickListener implements View.OnClickListener
{
     final CameraActivity activity;

    SaveClickListener(CameraActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        if(!activity.saveInProgress)
        {
            activity.tracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Save").build());
            activity.saveInProgress = true;
            activity.clearStickerSelection();
            try { activity.takeScreenshot(); } catch (IOException e) { e.printStackTrace(); }
        }
    }
}
