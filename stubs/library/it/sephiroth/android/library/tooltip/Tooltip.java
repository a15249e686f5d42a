package it.sephiroth.android.library.tooltip;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * STAND-IN for the tooltip library (it.sephiroth.android.library.tooltip), which no registry
 * serves: only the members the app calls. show() puts a text bubble, styled by the style id,
 * under the anchor after the delay; a touch closes it per the ClosePolicy, and so does the
 * timeout. It draws a plain bubble: arrow, overlay and floating animation are taken and not drawn.
 */
public final class Tooltip
{
    /**
     * Only BOTTOM exists here, while the library also offers TOP, LEFT, RIGHT and CENTER.
     */
    public enum Gravity
    {
        BOTTOM
    }

    public static TooltipView make(Context context, Builder builder)
    {
        return new TooltipView(context, builder);
    }

    public static final class AnimationBuilder
    {
        public static final AnimationBuilder DEFAULT = new AnimationBuilder();
    }

    public static final class ClosePolicy
    {
        boolean insideClose, insideConsume, outsideClose, outsideConsume;

        public ClosePolicy insidePolicy(boolean close, boolean consume)
        {
            insideClose = close;
            insideConsume = consume;
            return this;
        }

        public ClosePolicy outsidePolicy(boolean close, boolean consume)
        {
            outsideClose = close;
            outsideConsume = consume;
            return this;
        }
    }

    public static final class Builder
    {
        View anchor;
        ClosePolicy closePolicy = new ClosePolicy();
        long timeout;
        CharSequence text;
        long showDelay;
        int styleId;

        /**
         * The id is dropped here, whereas the library keeps it to tell its tooltips apart.
         */
        public Builder(int id)
        {
        }

        /**
         * The gravity argument is ignored, since attach always puts the bubble below the anchor at
         * its left edge; the library places the bubble on the side that the gravity names.
         */
        public Builder anchor(View view, Gravity gravity)
        {
            anchor = view;
            return this;
        }

        public Builder closePolicy(ClosePolicy policy, long timeout)
        {
            closePolicy = policy;
            this.timeout = timeout;
            return this;
        }

        public Builder text(CharSequence text)
        {
            this.text = text;
            return this;
        }

        public Builder withArrow(boolean arrow)
        {
            return this;
        }

        public Builder withOverlay(boolean overlay)
        {
            return this;
        }

        public Builder showDelay(long delay)
        {
            showDelay = delay;
            return this;
        }

        public Builder withStyleId(int styleId)
        {
            this.styleId = styleId;
            return this;
        }

        public Builder floatingAnimation(AnimationBuilder animation)
        {
            return this;
        }

        public Builder build()
        {
            return this;
        }
    }

    /**
     * A full-window layer over the anchor's window that holds the bubble and sees every touch
     * first; isShown() is true while it is in the window.
     */
    public static final class TooltipView extends FrameLayout
    {
        final Builder builder;
        final TextView bubble;
        final Handler handler = new Handler(Looper.getMainLooper());

        TooltipView(Context context, Builder builder)
        {
            super(context);
            this.builder = builder;
            bubble = new TextView(context, null, 0, builder.styleId);
            bubble.setText(builder.text);
            addView(bubble, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }

        public void show()
        {
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    attach();
                }
            }, builder.showDelay);
        }

        void attach()
        {
            int[] location = new int[2];
            builder.anchor.getLocationInWindow(location);
            LayoutParams params = (LayoutParams) bubble.getLayoutParams();
            params.leftMargin = location[0];
            params.topMargin = location[1] + builder.anchor.getHeight();
            ((ViewGroup) builder.anchor.getRootView()).addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            if (builder.timeout > 0)
                handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        remove();
                    }
                }, builder.timeout);
        }

        public void hide()
        {
            remove();
        }

        public void remove()
        {
            handler.removeCallbacksAndMessages(null);
            if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event)
        {
            if (event.getAction() != MotionEvent.ACTION_DOWN) return false;
            Rect bounds = new Rect();
            bubble.getHitRect(bounds);
            boolean inside = bounds.contains((int) event.getX(), (int) event.getY());
            if (inside ? builder.closePolicy.insideClose : builder.closePolicy.outsideClose) remove();
            return inside ? builder.closePolicy.insideConsume : builder.closePolicy.outsideConsume;
        }
    }
}
