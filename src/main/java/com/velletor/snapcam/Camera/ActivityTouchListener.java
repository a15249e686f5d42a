/*
 * Hides the soft keyboard tied to the activity's line text field on each touch of a non-null view,
 * without consuming the touch.
 */
package com.velletor.snapcam.Camera;

import android.view.MotionEvent;
import android.view.View;

class ActivityTouchListener implements View.OnTouchListener
{
    final CameraActivity activity;

    ActivityTouchListener(CameraActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent me)
    {
        //Hide keyboard on touch
        if (v != null) CameraActivity.hideKeyboard(activity, v, activity.lineEditText);
        // Returning false lets the touched view still process the event.
        return false;
    }
}
