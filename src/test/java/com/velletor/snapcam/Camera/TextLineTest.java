package com.velletor.snapcam.Camera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.velletor.snapcam.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowInputMethodManager;

/** Job 6: a line of text on the photo; a touch on the photo closes the keyboard. */
public class TextLineTest extends AppTest
{
    @Test
    public void theTextButtonShowsTheLineWithTheKeyboardAndATouchOnThePhotoHidesIt() throws Exception
    {
        start(true);
        capture();
        tap(R.id.textBtn);
        ShadowInputMethodManager keyboard = shadowOf(activity.getSystemService(InputMethodManager.class));
        assertEquals(View.VISIBLE, activity.lineEditText.getVisibility());
        assertTrue(activity.lineEditText.isFocused());
        assertTrue(keyboard.isSoftInputVisible());

        activity.lineEditText.setText("Hi \uD83D\uDE00");
        int[] photo = new int[2];
        activity.previewImage.getLocationInWindow(photo);
        touch(photo[0] + activity.previewImage.getWidth() / 2, photo[1] + activity.previewImage.getHeight() - 10);
        assertFalse(keyboard.isSoftInputVisible());
        assertEquals("Hi \uD83D\uDE00", activity.lineEditText.getText().toString());
    }

    void touch(float x, float y)
    {
        long now = SystemClock.uptimeMillis();
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }
}
