/*
 * Runs the camera screen. onResume opens the camera into the preview frame whenever the screen is
 * in capture mode and has no live camera, and onPause always releases it. The click listeners are
 * built with this activity and work on its package-visible fields for capture, switching, retake,
 * stickers, text and saving. The camera is held in a static field, so every instance and the tests
 * see the same one. Premium state is read once in onCreate, and only non-premium users get the ad
 * and the delayed tooltip. Billing is set up last in onCreate, and purchase results come back
 * through onActivityResult.
 */
package com.velletor.snapcam.Camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.FacebookSdk;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.velletor.snapcam.R;
import com.velletor.snapcam.Views.ProportionalImageView;
import com.velletor.snapcam.Views.StickerItem;
import com.velletor.snapcam.Views.StickerView;
import com.velletor.snapcam.billing.BillingHelper;
import com.velletor.snapcam.billing.BillingReceiver;
import com.velletor.snapcam.billing.InventoryFinishedListener;
import com.velletor.snapcam.utils.GeometryUtil;

import it.sephiroth.android.library.tooltip.Tooltip;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The camera screen. Capture mode shows the live preview and the capture bars; photo mode shows
 * the photo with its stickers and text line, and the edit bars.
 */
public class CameraActivity extends Activity
{
    /**
     * Static, so it outlives this instance and tests read it directly; null while paused or after
     * a failed open.
     */
    static Camera camera;
    CameraPreview cameraPreview;
    FrameLayout cameraPreviewFrame;
    int cameraId;
    /**
     * True only when openCamera got a camera; onPause sets it false again.
     */
    boolean previewReady;
    boolean pictureTaken;
    FrameLayout previewFrame;
    ProportionalImageView previewImage;
    StickerView stickerView;
    EmojiconEditText lineEditText;
    GridView emojiGridView;
    LinearLayout captureLayout1, captureLayout2, previewLayout1, previewLayout2;
    Button switchCameraBtn, emojiBtn, backBtn;
    AdView adView;
    Tracker tracker;
    SweetAlertDialog premiumDialog, progressDialog;
    Tooltip.TooltipView premiumTooltip, emojiTooltip;
    SharedPreferences.Editor prefsEditor;
    /**
     * A missing is_premium key counts as not premium; onResume hands this value to the emoji
     * button's listener.
     */
    boolean isPremium;
    /**
     * takeScreenshot's finally block resets this whatever the outcome.
     */
    boolean saveInProgress;
    /**
     * The last saved screenshot; the same bitmap also goes to the share listener.
     */
    Bitmap lastBitmap;
    File savedFile;
    Camera.PictureCallback pictureCallback;
    /**
     * Public because BillingReceiver, in another package, queries through it; null after
     * onDestroy.
     */
    public BillingHelper billingHelper;
    BillingReceiver receiver;
    /**
     * Public for the same reason: BillingReceiver passes it to queryInventoryAsync.
     */
    public InventoryFinishedListener inventoryListener;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        FacebookSdk.sdkInitialize(getApplicationContext());

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();
        isPremium = prefs.getBoolean("is_premium", false);

        // The tracking id comes from resources; every onCreate sends one screen view hit.
        tracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_tracking_id));
        tracker.setScreenName("Capture View");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        cameraPreviewFrame = findViewById(R.id.cameraPreview);
        previewFrame = findViewById(R.id.previewFrame);
        previewImage = findViewById(R.id.previewShot);
        stickerView = findViewById(R.id.stickerView);
        lineEditText = findViewById(R.id.lineEditText);
        emojiGridView = findViewById(R.id.emojiGrid);
        captureLayout1 = findViewById(R.id.captureLayout1);
        captureLayout2 = findViewById(R.id.captureLayout2);
        previewLayout1 = findViewById(R.id.previewLayout1);
        previewLayout2 = findViewById(R.id.previewLayout2);
        switchCameraBtn = findViewById(R.id.switchCameraBtn);
        emojiBtn = findViewById(R.id.emojiBtn);
        backBtn = findViewById(R.id.backBtn);
        adView = findViewById(R.id.adView);
        View premiumBtn = findViewById(R.id.premiumBtn);

        // StickerView.addSticker places stickers in a square of the screen's width; the photo
        // below that square takes the touches that close the keyboard (setupUI)
        stickerView.getLayoutParams().height = GeometryUtil.getScreenSize(this).x;

        // Each listener is given this activity and acts on its fields.
        findViewById(R.id.captureBtn).setOnClickListener(new CaptureClickListener(this));
        switchCameraBtn.setOnClickListener(new CameraSwitchListener(this));
        backBtn.setOnClickListener(new RetakeClickListener(this));
        findViewById(R.id.saveBtn).setOnClickListener(new SaveClickListener(this));
        findViewById(R.id.textBtn).setOnClickListener(new AddTextClickListener(this));
        premiumBtn.setOnClickListener(new PremiumClickListener(this));
        // Built once and kept in a field for the capture path.
        pictureCallback = new PhotoCaptureCallback(this);

        // Id 1 is used whenever any camera faces front; with none, id 0 is used and the switch
        // button is hidden, since there is nothing to switch to.
        if (hasFrontCamera())
            cameraId = 1;
        else
        {
            cameraId = 0;
            switchCameraBtn.setVisibility(View.GONE);
        }

        // Built here but not shown; its confirm button starts the purchase flow.
        premiumDialog = new SweetAlertDialog(this)
                .setTitleText("Go Premium")
                .setContentText("No more ads, and 3 times more emojis!")
                .setConfirmText("Go Premium")
                .setConfirmClickListener(new GoPremiumListener(this));
        if (isPremium)
            adView.setVisibility(View.GONE);
        else
        {
            adView.loadAd(new AdRequest.Builder().build());
            // Its show delay of 1000 ms is why the start-up test idles that long before it checks
            // the tooltip.
            premiumTooltip = Tooltip.make(this,
                    new Tooltip.Builder(102)
                            .anchor(premiumBtn, Tooltip.Gravity.BOTTOM)
                            .closePolicy(new Tooltip.ClosePolicy()
                                    .insidePolicy(true, false)
                                    .outsidePolicy(true, false), 6500)
                            .text("No ads and 3 times more emojis with premium " + codePointToString(0x1F60E))
                            .withArrow(true)
                            .withOverlay(false)
                            .showDelay(1000)
                            .withStyleId(R.style.ToolTipLayoutCustomStyle)
                            .floatingAnimation(Tooltip.AnimationBuilder.DEFAULT)
                            .build()
            );
            premiumTooltip.show();
        }

        // Must exist before anything queries the inventory, since BillingReceiver passes this
        // listener on.
        inventoryListener = new InventoryListener(this);
        billingHelper = new BillingHelper(this);
        // Setup finishes later, when the service connects, or at once if binding fails.
        billingHelper.startSetup(new BillingSetupHandler(this));
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Set here, so that a premium bought meanwhile counts.
        emojiBtn.setOnClickListener(new AddEmojiClickListener(this, isPremium));
        // The camera is reopened only in capture mode, and only when the camera or its preview is
        // missing, as on first start and after every onPause. In photo mode the shown photo stays
        // and no camera opens.
        if ((camera == null || cameraPreview == null) && captureLayout1.getVisibility() == View.VISIBLE)
        {
            // Removing the old surface callback and emptying the frame first keeps the frame from
            // ever holding two previews.
            if (cameraPreview != null)
            {
                cameraPreview.getHolder().removeCallback(cameraPreview);
                cameraPreviewFrame.removeAllViews();
            }
            openCamera(cameraId);
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // CameraPreview leaves releasing the camera to the activity.
        if (camera != null)
        {
            // Released and nulled, so the check in onResume sees that the camera is gone.
            camera.release();
            camera = null;
        }
        previewReady = false;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The receiver may never have been registered, so only a non-null one is unregistered.
        if (receiver != null) unregisterReceiver(receiver);
        if (billingHelper != null) billingHelper.dispose();
        // Nulled so that any later onActivityResult goes straight to the superclass.
        billingHelper = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The helper claims only the result of its own pending purchase; every other request falls
        // through to the superclass.
        if (billingHelper == null || !billingHelper.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Camera.open throws RuntimeException when the camera is absent or busy. The error is logged
     * and camera stays null, yet a preview view is still built with the null camera and added, so
     * the screen lays out while previewReady stays false. Callers empty the frame first.
     */
    void openCamera(int id)
    {
        try
        {
            camera = Camera.open(id);
            // A fixed 90-degree turn shows the sensor's landscape image upright in a portrait
            // preview.
            camera.setDisplayOrientation(90);
        }
        catch (RuntimeException e)
        {
            Log.e("CAMERA ERROR", "Can't open camera " + id + ": " + e.getMessage());
            camera = null;
        }
        previewReady = camera != null;
        cameraPreview = new CameraPreview(this, camera);
        cameraPreviewFrame = findViewById(R.id.cameraPreview);
        cameraPreviewFrame.addView(cameraPreview);
    }

    /**
     * Scans every camera id; with no cameras the loop never runs and the answer is false.
     */
    boolean hasFrontCamera()
    {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++)
        {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) return true;
        }
        return false;
    }

    /**
     * Turns the bitmap by the degrees. The front camera's (id 1) preview is a mirror image, so its
     * photo is mirrored too.
     */
    static Bitmap rotateBitmap(Bitmap bitmap, int degrees, int cameraId)
    {
        // The rotation comes first, then the mirror across the vertical axis of the turned image.
        // A turn of 90 or 270 degrees swaps width and height.
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        if (cameraId == 1) matrix.postScale(-1, 1);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    String codePointToString(int codePoint)
    {
        // Character.toChars gives a surrogate pair for code points above 0xFFFF, like the
        // tooltip's, which a single char could not hold.
        return new String(Character.toChars(codePoint));
    }

    /**
     * A touch on the view, or on a child of it that is not an EditText, closes the keyboard; the
     * keyboard comes up for the text line.
     */
    void setupUI(View view)
    {
        // One listener is shared by the view and its children.
        ActivityTouchListener touchListener = new ActivityTouchListener(this);
        view.setOnTouchListener(touchListener);
        if (view instanceof ViewGroup)
        {
            ViewGroup group = (ViewGroup) view;
            // Only direct children are covered; deeper descendants keep their own handling.
            // EditText children are skipped so that touching the text line leaves the keyboard
            // open.
            for (int i = 0; i < group.getChildCount(); i++)
                if (!(group.getChildAt(i) instanceof EditText)) group.getChildAt(i).setOnTouchListener(touchListener);
        }
        lineEditText.requestFocus();
        // Posting runs the keyboard request on a later turn of the main loop, after requestFocus
        // has been handled.
        lineEditText.post(new ShowKeyboardRunnable(this, lineEditText));
    }

    static void hideKeyboard(CameraActivity activity, View view, EmojiconEditText editText)
    {
        // hideSoftInputFromWindow needs only a token of the window that holds the keyboard, so the
        // edit text's token serves whichever view was touched.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public void addAssetSticker(String path) throws IOException
    {
        // try-with-resources closes the asset stream. A missing asset throws IOException before
        // the grid is hidden, so the grid stays open.
        try (InputStream in = getAssets().open(path))
        {
            stickerView.addSticker(BitmapFactory.decodeStream(in), null);
        }
        emojiGridView.setVisibility(View.GONE);
    }

    void clearStickerSelection()
    {
        // Every sticker is deselected, then invalidate redraws the view without selection marks.
        for (StickerItem sticker : stickerView.getStickers())
            sticker.setSelected(false);
        stickerView.invalidate();
    }

    /**
     * Saves the photo area (photo, stickers, text line) as a new JPEG beside tmp.jpg, then offers
     * Share and Ok.
     */
    void takeScreenshot() throws IOException
    {
        try
        {
            // previewFrame holds the photo, the stickers and the text line, so its drawing cache
            // is exactly what the user sees.
            previewFrame.setDrawingCacheEnabled(true);
            previewFrame.buildDrawingCache();
            // Copied, because the cached bitmap belongs to the view and can be rebuilt or
            // recycled.
            Bitmap bitmap = Bitmap.createBitmap(previewFrame.getDrawingCache());
            // createTempFile adds a unique part between prefix and suffix, so saves never
            // overwrite each other. It throws IOException when the snapcam folder is missing or is
            // a plain file, and the error leaves through the finally block.
            File file = File.createTempFile("snapcam_", ".jpg", new File(Environment.getExternalStorageDirectory(), "snapcam"));
            try (FileOutputStream fos = new FileOutputStream(file))
            {
                // JPEG quality 90 of 100.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            }
            // Registers the new file with the media store so that the gallery lists it.
            MediaScannerConnection.scanFile(this, new String[]{file.getPath()}, null, null);
            lastBitmap = bitmap;
            new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE)
                    .setTitleText("Saved!")
                    .setContentText("Your photo is in the gallery.")
                    .setConfirmText("Share")
                    .setConfirmClickListener(new SharePhotoListener(this, bitmap))
                    .setCancelText("Ok")
                    .setCancelClickListener(new ShotousPromoListener(this))
                    .show();
        }
        finally
        {
            // Runs on success and on failure, so a failed save never blocks the next one.
            saveInProgress = false;
        }
    }

    void launchPurchaseFlow()
    {
        // onActivityResult forwards results, and handleActivityResult matches request code 10001
        // to this purchase; the payload is empty.
        billingHelper.launchPurchaseFlow(this, "com.velletor.snapcam.premium_sku", 10001, new PurchaseFinishedListener(this), "");
    }

    void reportError(String message)
    {
        // Logged as well as shown, so the message stays in the log after the dialog closes.
        Log.e("In App", message);
        new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                .setTitleText("Oops...")
                .setContentText(message)
                .setConfirmClickListener(new DialogDismissListener(this))
                .show();
    }
}
