/*
 * Click handler that reveals the activity's line text field, logs an "Add Line of Text" event and
 * then runs the activity's setupUI on the preview image.
 */
package com.velletor.snapcam.Camera;

import android.view.View;

import com.google.android.gms.analytics.HitBuilders;

class AddTextClickListener implements View.OnClickListener
{
    final CameraActivity activity;

    AddTextClickListener(CameraActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.lineEditText.setVisibility(View.VISIBLE);
        activity.tracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Add Line of Text").build());
        activity.setupUI(activity.previewImage);
    }
}
