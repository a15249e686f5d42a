/*
 * Handles the JPEG the camera delivers after a capture and switches the screen from capture mode
 * to the editing preview. It stops the live preview, decodes the bytes, writes them to a temporary
 * file in the snapcam folder so the EXIF orientation can be read, and rotates the bitmap to match.
 * The same file is then overwritten with a recompressed copy that becomes the activity's
 * savedFile. Next it hides the camera frame and capture controls, shows the photo with the preview
 * controls and pops an emoji tooltip. Any exception restarts the preview and clears the
 * pictureTaken latch set by the capture button.
 */
package com.velletor.snapcam.Camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.os.Environment;
import android.view.View;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.velletor.snapcam.R;

import it.sephiroth.android.library.tooltip.Tooltip;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class PhotoCaptureCallback implements Camera.PictureCallback
{
    final CameraActivity activity;

    PhotoCaptureCallback(CameraActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera)
    {
        // Freezes the live feed on the captured frame; within this method only the failure
        // branches start it again.
        camera.stopPreview();
        //Displaying the Preview of the captured image
        Bitmap bitmap = BitmapFactory.decodeByteArray(data , 0 , data.length);

        File file = new File(Environment.getExternalStorageDirectory() + "/snapcam");
        // If the folder cannot be made, opening the stream below throws FileNotFoundException, an
        // IOException, and the first failure branch runs.
        if(!file.isDirectory())
            file.mkdir();

        // This first write of the camera's own JPEG exists so that ExifInterface has a file path
        // to read the orientation from.
        File tmpFile = new File(Environment.getExternalStorageDirectory() + "/snapcam", "tmp.jpg");

        try
        {
            FileOutputStream fos = new FileOutputStream(tmpFile);
            // The inner finally closes the stream even when write or flush throws, before the
            // exception reaches the outer catches.
            try
            {
                fos.write(data);
                fos.flush();
            }
            finally
            {
                fos.close();
            }

            // This path names the same tmp.jpg just written, so the tags read are the ones in the
            // camera's bytes.
            ExifInterface exif = new ExifInterface(Environment.getExternalStorageDirectory() + "/snapcam/" + "tmp.jpg");

            // EXIF orientation codes map to 6 → 90°, 8 → 270° and 3 → 180°, and "0" is also given
            // 90°. Any other value, or no tag, leaves the bitmap unrotated.
            if("6".equalsIgnoreCase(exif.getAttribute(ExifInterface.TAG_ORIENTATION)))
                bitmap = CameraActivity.rotateBitmap(bitmap, 90, activity.cameraId);
            else if("8".equalsIgnoreCase(exif.getAttribute(ExifInterface.TAG_ORIENTATION)))
                bitmap = CameraActivity.rotateBitmap(bitmap, 270, activity.cameraId);
            else if("3".equalsIgnoreCase(exif.getAttribute(ExifInterface.TAG_ORIENTATION)))
                bitmap = CameraActivity.rotateBitmap(bitmap, 180, activity.cameraId);
            else if("0".equalsIgnoreCase(exif.getAttribute(ExifInterface.TAG_ORIENTATION)))
                bitmap = CameraActivity.rotateBitmap(bitmap, 90, activity.cameraId);

            // savedFile points at the same tmp.jpg, so the rotated, recompressed image replaces
            // the raw camera bytes on disk.
            activity.savedFile = new File(Environment.getExternalStorageDirectory() + "/snapcam", "tmp.jpg");
            fos = new FileOutputStream(activity.savedFile);
            try
            {
                // JPEG quality 75 on the 0 to 100 scale.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 75, fos);
                fos.flush();
            }
            finally
            {
                fos.close();
            }

            activity.cameraPreviewFrame.setVisibility(View.GONE);

            activity.progressDialog = new SweetAlertDialog(activity.getApplicationContext(), SweetAlertDialog.PROGRESS_TYPE);

            //PROPORTIONAL IMAGEVIEW for square object
            activity.previewImage = activity.findViewById(R.id.previewShot);
            activity.previewImage.setVisibility(View.VISIBLE);
            // The bitmap shown is the rotated one, matching what was written to savedFile.
            activity.previewImage.setImageBitmap(bitmap);

            activity.captureLayout1.setVisibility(View.GONE);
            activity.captureLayout2.setVisibility(View.GONE);

            activity.previewLayout1.setVisibility(View.VISIBLE);
            activity.previewLayout2.setVisibility(View.VISIBLE);

            // Tooltip id 101 is anchored below the emoji button, appears 300 ms after show, and
            // closes on a touch inside or outside it or after 6500 ms; RetakeClickListener hides
            // it if it is still shown.
            activity.emojiTooltip = Tooltip.make(activity,
                    new Tooltip.Builder(101)
                            .anchor(activity.emojiBtn, Tooltip.Gravity.BOTTOM)
                            .closePolicy(new Tooltip.ClosePolicy()
                                    .insidePolicy(true, false)
                                    .outsidePolicy(true, false), 6500)
                            .text("Type here to add some cool emojis " + activity.codePointToString(0x1F609))
                            .withArrow(true)
                            .withOverlay(false)
                            .showDelay(300)
                            .withStyleId(R.style.ToolTipLayoutCustomStyle)
                            .floatingAnimation(Tooltip.AnimationBuilder.DEFAULT)
                            .build()
            );
            activity.emojiTooltip.show();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            // Both catch branches recover the same way: restart the live feed and reopen the
            // capture latch so the user can shoot again.
            camera.startPreview();
            activity.pictureTaken = false;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            camera.startPreview();
            activity.pictureTaken = false;
        }

        // This runs after both success and failure, so capture is always re-enabled; after a
        // failure the live feed runs again and the capture latch is cleared.
        activity.cameraPreview.setSafeToTakePicture(true);
    }
}
