/*
 * Opens the text line with the text button and checks that it shows, has focus and brings up the
 * keyboard. It then taps near the bottom of the preview image and checks that the keyboard hides
 * while the typed text, which ends in an emoji written as a surrogate pair, stays intact.
 */
package com.velletor.snapcam.Camera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.velletor.snapcam.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowInputMethodManager;

/** A line of text on the photo; a touch on the photo closes the keyboard. */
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
        // The tap is centred horizontally and 10 px above the image's bottom edge.
        float x = activity.previewImage.getWidth() / 2f, y = activity.previewImage.getHeight() - 10;
        finger(MotionEvent.ACTION_DOWN, activity.previewImage, x, y);
        finger(MotionEvent.ACTION_UP, activity.previewImage, x, y);
        // idle runs posted work, such as hiding the keyboard, before the check.
        idle();
        assertFalse(keyboard.isSoftInputVisible());
        assertEquals("Hi \uD83D\uDE00", activity.lineEditText.getText().toString());
    }
}
