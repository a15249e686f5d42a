package com.velletor.snapcam.Camera;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import java.io.IOException;
import java.util.List;

/**
 * SurfaceView showing the camera feed. safeToTakePicture becomes true only after surfaceChanged
 * has applied the chosen size and restarted the preview.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback
{
    private SurfaceHolder surfaceHolder;
    private Camera camera;
    private boolean safeToTakePicture = false;
    private List<Size> supportedPreviewSizes;
    private Size previewSize;
    private Boolean autoFocusEnabled = false;

    @SuppressWarnings("deprecation")
    public CameraPreview(Context context, Camera camera)
    {
        super(context);

        // An early return leaves camera and supportedPreviewSizes null and installs no surface
        // callback, so the surface methods never run.
        if (this.hasCameraFeature(context) == false)
        {
            Toast.makeText(context, "Oops! Your device doesn't support camera...", Toast.LENGTH_LONG).show();
            return;
        }

        this.camera = camera;
        if (this.camera == null)
        {
            Toast.makeText(context, "Oops! Your device doesn't support camera or is not able to run our app :-( ...", Toast.LENGTH_LONG).show();
            return;
        }

        // Sizes are read once here, and onMeasure chooses previewSize from this list.
        supportedPreviewSizes = this.camera.getParameters().getSupportedPreviewSizes();

        // Install a surface holder callback so we get notified when the
        // underlying surface is created and destroyed.
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);

        // deprecated setting, but required on Android versions prior to 3.0
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        try
        {
            camera.setPreviewDisplay(holder);
            // The preview starts here without a chosen size. surfaceChanged restarts it with
            // previewSize.
            camera.startPreview();

            // The Surface has been created, now tell the camera where to draw the preview.
            // start camera preview display
        }
        catch (IOException e)
        {
            Log.d("CAMERA ERROR","Error setting camera preview: " + e.getMessage());
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        // empty. Take care of releasing the Camera preview in your activity.
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h)
    {
        // If your preview can change or rotate, take care of those events here.
        // Make sure to stop the preview before resizing or reformatting it.
        if (surfaceHolder.getSurface() == null)
        {
            // preview surface does not exist
            return;
        }

        // stop preview before making changes
        try
        {
            camera.stopPreview();
        }
        catch (Exception e)
        {
            // ignore: tried to stop a non-existent preview
        }

        // start preview with new settings
        try
        {
            camera.setPreviewDisplay(surfaceHolder);
            Parameters cameraParameters = camera.getParameters();
            // Continuous-video focus is requested only when listed, because setParameters throws
            // on an unsupported mode.
            if(cameraParameters.getSupportedFocusModes().contains(Parameters.FOCUS_MODE_CONTINUOUS_VIDEO))
            {
                cameraParameters.setFocusMode(Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
            // previewSize comes from onMeasure. If it is still null, the exception is caught below
            // and safeToTakePicture stays false.
            cameraParameters.setPreviewSize(previewSize.width, previewSize.height);
            // Picture size reuses the preview size only when listed, because setParameters throws
            // on an unsupported size.
            if(cameraParameters.getSupportedPictureSizes().contains(previewSize))
            {
                cameraParameters.setPictureSize(previewSize.width, previewSize.height);
            }
            camera.setParameters(cameraParameters);
            camera.startPreview();

            safeToTakePicture = true;
        }
        catch (Exception e)
        {
            Log.d("CAMERA ERROR", "Error starting camera preview: " + e.getMessage());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // autoFocusEnabled starts false and nothing in this class changes it. Every touch is
        // consumed by returning true.
        if (event.getAction() == MotionEvent.ACTION_DOWN && autoFocusEnabled)
            camera.autoFocus(new AutoFocusListener(this));
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        if(hasCameraFeature(this.getContext()) == false)
        {
            Toast.makeText(this.getContext(), "Oops! Your device doesn't support camera...", Toast.LENGTH_LONG).show();
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        final int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        final int height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        // If the list is null, previewSize keeps its earlier value.
        if (supportedPreviewSizes != null)
        {
            previewSize = chooseOptimalPreviewSize(supportedPreviewSizes, width, height);
        }
        // No camera, or no sizes: the view takes the size it is given.
        if (previewSize == null)
        {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        float ratio;
        // The ratio is always long side over short side (≥ 1). For example, a 1280×720 size gives
        // about 1.78, so a width of 1080 measures about 1920 tall.
        if(previewSize.height >= previewSize.width)
            ratio = (float) previewSize.height / (float) previewSize.width;
        else
            ratio = (float) previewSize.width / (float) previewSize.height;
        setMeasuredDimension(width, (int) (width * ratio));
    }

    /**
     * Candidate ratio is width/height, while the target is h/w. For example, a 1080×1920 view
     * targets about 1.78, and a 1920×1080 size passes within the 0.1 tolerance. An empty list
     * returns null.
     */
    private Camera.Size chooseOptimalPreviewSize(List<Size> sizes, int w, int h)
    {
        if (sizes == null) return null;
        final double ASPECT_TOLERANCE = 0.1;
        double targetRatio = (double) h / w;
        Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;
        int targetHeight = h;
        //Try to find an size match aspect ratio and size
        for (Size size : sizes)
        {
            double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE)
                continue;
            // Among sizes within tolerance, the one whose height is closest to h wins, and ties
            // keep the earlier entry.
            if (Math.abs(size.height - targetHeight) < minDiff)
            {
                optimalSize = size;
                minDiff = Math.abs(size.height - targetHeight);
            }
        }
        //Cannot find a the preview size that match the aspect ratio, ignore the requirement
        if (optimalSize == null)
        {
            // Fallback ignores aspect and picks the height closest to h.
            double minDiffB = Double.MAX_VALUE;
            for (Size size : sizes)
            {
                if(Math.abs(size.height - targetHeight) < minDiffB)
                {
                    optimalSize = size;
                    minDiffB = Math.abs(size.height - targetHeight);
                }
            }
        }
        return optimalSize;
    }

    public boolean isSafeToTakePicture()
    {
        return safeToTakePicture;
    }

    public void setSafeToTakePicture(boolean safeToTakePicture)
    {
        this.safeToTakePicture = safeToTakePicture;
    }

    private boolean hasCameraFeature(Context context)
    {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }
}
