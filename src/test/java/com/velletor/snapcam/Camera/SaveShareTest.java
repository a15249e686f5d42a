/*
 * Saves a captured photo with one sticker and checks the file written to the snapcam folder on
 * external storage. It then follows the dialogs that come after a save: Share opens Facebook's
 * activity, and cancel replaces the saved dialog with a promo dialog whose confirm opens a market
 * search.
 */
package com.velletor.snapcam.Camera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.FacebookActivity;
import com.velletor.snapcam.R;
import com.velletor.snapcam.Views.StickerItem;

import devicestub.DeviceCamera;

import org.junit.Test;

import java.io.File;

/** Save, share to Facebook, the promo dialog. */
public class SaveShareTest extends AppTest
{
    @Test
    public void saveWritesThePhotoWithItsStickerThenShareAndThePromoOpenTheirApps() throws Exception
    {
        start(true);
        capture();
        addSticker(5);
        tap(R.id.saveBtn);

        // tmp.jpg is filtered out, so only the saved photos are counted.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "snapcam").listFiles((dir, name) -> !name.equals("tmp.jpg"));
        assertEquals(1, saved.length);
        Bitmap photo = BitmapFactory.decodeFile(saved[0].getPath());
        // The saved image takes the preview frame's size, not the camera's picture size.
        assertEquals(activity.previewFrame.getWidth(), photo.getWidth());
        assertEquals(activity.previewFrame.getHeight(), photo.getHeight());
        StickerItem sticker = activity.stickerView.getStickers().get(0);
        float[] corners = sticker.getMappedCorners();
        Bitmap art = sticker.getBitmap();
        // Entries 8 and 9 of the mapped corners are the sticker's centre, as StickerTest.centre
        // also uses; the art's centre pixel must land at that spot in the photo.
        CameraScreenTest.assertColor(art.getPixel(art.getWidth() / 2, art.getHeight() / 2), photo.getPixel((int) corners[8], (int) corners[9]));
        // no selection outline or handle: the photo shows at the sticker's corner
        CameraScreenTest.assertColor(DeviceCamera.FRONT_COLOR, photo.getPixel((int) corners[0] - 3, (int) corners[1] - 3));
        assertFalse(sticker.isSelected());

        SweetAlertDialog savedDialog = latestDialog();
        assertTrue(savedDialog.isShowing());
        assertEquals("Share", savedDialog.getConfirmText());
        tap(R.id.saveBtn);
        // A second save adds a second photo, so the folder holds tmp.jpg and two saved files: 3
        // entries.
        assertEquals(3, new File(Environment.getExternalStorageDirectory(), "snapcam").list().length);

        tapDialog(savedDialog, cn.pedant.SweetAlert.R.id.confirm_button);
        Intent share = shadowOf(activity).getNextStartedActivity();
        // Share goes to Facebook's own activity inside the app rather than to a chooser.
        assertEquals(FacebookActivity.class.getName(), share.getComponent().getClassName());

        // Cancel dismisses the saved dialog and shows a different one, the promo.
        tapDialog(savedDialog, cn.pedant.SweetAlert.R.id.cancel_button);
        SweetAlertDialog promo = latestDialog();
        assertNotSame(savedDialog, promo);
        assertFalse(savedDialog.isShowing());
        assertTrue(promo.isShowing());
        tapDialog(promo, cn.pedant.SweetAlert.R.id.confirm_button);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The promo opens a market search as a VIEW intent.
        assertEquals("market://search?q=Shotous", store.getDataString());
        assertFalse(promo.isShowing());
    }
}
