/*
 * Runnable that asks the system input method manager to show the soft keyboard for the given emoji
 * text field, with no flags; the call's boolean result is ignored.
 */
package com.velletor.snapcam.Camera;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.rockerhieu.emojicon.EmojiconEditText;

class ShowKeyboardRunnable implements Runnable
{
    final CameraActivity activity;
    final EmojiconEditText editText;

    ShowKeyboardRunnable(CameraActivity activity, EmojiconEditText editText)
    {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public void run()
    {
        InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }
}
