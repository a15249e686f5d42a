package devicestub;

import android.graphics.PixelFormat;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;

/**
 * STAND-IN for the device's display surface (Robolectric's holder has no surface and never calls
 * back): once the view is first laid out with a size, its holder has a surface and calls
 * surfaceCreated, then surfaceChanged with that size.
 */
@Implements(SurfaceView.class)
public class DeviceSurfaceView extends ShadowSurfaceView
{
    @RealObject
    SurfaceView view;
    final Holder holder = new Holder();

    @Implementation
    @Override
    protected SurfaceHolder getHolder()
    {
        return holder;
    }

    @Implementation
    @Override
    protected void onAttachedToWindow()
    {
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
        {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
            {
                // The surface is made once and surfaceDestroyed is never called, unlike Android's
                // SurfaceView, which destroys its surface and calls surfaceDestroyed when the view
                // is detached or hidden.
                if (holder.surface != null || right == left || bottom == top) return;
                holder.surface = Shadow.newInstanceOf(Surface.class);
                for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks()))
                {
                    callback.surfaceCreated(holder);
                    callback.surfaceChanged(holder, PixelFormat.RGBX_8888, right - left, bottom - top);
                }
            }
        });
    }

    static class Holder extends FakeSurfaceHolder
    {
        Surface surface;

        @Override
        public Surface getSurface()
        {
            return surface;
        }
    }
}
