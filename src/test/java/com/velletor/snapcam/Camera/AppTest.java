/*
 * Base for Robolectric tests of the camera screen. start prepares the device and launches
 * CameraActivity through its start-up lifecycle, and the helpers act as a user's taps and touches.
 * After each action the main looper runs until idle, so posted work such as queued billing queries
 * and keyboard requests has finished before a test checks anything.
 */
package com.velletor.snapcam.Camera;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.velletor.snapcam.R;

import devicestub.Device;
import devicestub.PlayStore;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;


/**
 * The app as a user starts it on the stand-in device, and a user's taps.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest
{
    PlayStore store;
    ActivityController<CameraActivity> controller;
    CameraActivity activity;

    void start(boolean withPlayStore) throws Exception
    {
        store = Device.setUp(withPlayStore);
        launch();
    }

    /** CameraActivity as a launcher starts it. */
    void launch()
    {
        // setup() takes the activity through create, start and resume, so onResume has already
        // opened the camera.
        controller = Robolectric.buildActivity(CameraActivity.class).setup();
        activity = controller.get();
        idle();
    }

    static void idle()
    {
        // Runs every task due now on the main looper without moving the clock; delayed tasks wait
        // for idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis)
    {
        // Moves the looper clock forward and runs tasks posted with a delay, such as a tooltip's
        // show delay.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    void tap(int id)
    {
        activity.findViewById(id).performClick();
        idle();
    }

    void capture()
    {
        tap(R.id.captureBtn);
    }

    /** Taps the emoji button, then sticker i in the grid once its image has loaded. */
    void addSticker(int i) throws InterruptedException
    {
        tap(R.id.emojiBtn);
        View item = activity.emojiGridView.getChildAt(i);
        // Waits at most 100 rounds of 20 ms, about two seconds. Sleeping as well as idling gives
        // work outside the main looper time to set the drawable; the item is clicked even if it
        // never loads.
        for (int n = 0; n < 100 && ((ImageView) item).getDrawable() == null; n++)
        {
            Thread.sleep(20);
            idle();
        }
        item.performClick();
        idle();
    }

    /** A finger on the window, at the view's x, y. */
    void finger(int action, View view, float x, float y)
    {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        // Adding the view's window position turns view coordinates into window ones: a view at (0,
        // 200) touched at (10, 20) gets an event at (10, 220). Dispatching from the decor view
        // routes the event as a real touch would go.
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] + x, at[1] + y, 0));
    }

    static SweetAlertDialog latestDialog()
    {
        // The cast fails if the latest dialog is not a SweetAlertDialog.
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    static void tapDialog(SweetAlertDialog dialog, int buttonId)
    {
        dialog.findViewById(buttonId).performClick();
        idle();
    }
}
