/*
 * Confirm handler that posts the bitmap given at construction to the Facebook share dialog in
 * automatic mode, or shows a save-error toast when the activity's lastBitmap is null.
 */
package com.velletor.snapcam.Camera;

import android.graphics.Bitmap;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

class SharePhotoListener implements SweetAlertDialog.OnSweetClickListener
{
    final CameraActivity activity;
    final Bitmap bitmap;

    SharePhotoListener(CameraActivity activity, Bitmap bitmap)
    {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    public void onClick(SweetAlertDialog sDialog)
    {
        // The null check is on activity.lastBitmap, not on the stored bitmap that is actually
        // shared.
        if(activity.lastBitmap != null)
        {
            SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap).build();
            SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();
            ShareDialog shareDialog = new ShareDialog(activity);
            shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
        }
        else
            Toast.makeText(activity.getApplicationContext(), "Error saving the photo.", Toast.LENGTH_LONG).show();
    }
}
