/*
 * Draws a stack of stickers and lets touch gestures select, drag, rotate-and-scale or delete them.
 * Each onDraw maps every sticker's corners through its matrix into mappedCorners. Touch handling
 * then reads those mapped points for handle and hit tests, and changes only the matrix of the
 * sticker at focusIndex. Focusing a sticker moves it to the end of the list, so it is drawn last,
 * on top, and focusIndex is the last index while the list is non-empty. A gesture's mode is set on
 * ACTION_DOWN and cleared on ACTION_UP or ACTION_CANCEL.
 */
package com.velletor.snapcam.Views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.velletor.snapcam.R;
import com.velletor.snapcam.utils.CircleCenter;
import com.velletor.snapcam.utils.GeometryUtil;

import java.util.ArrayList;
import java.util.List;

public class StickerView extends View {

    public Bitmap refreshBitmap;
    public Bitmap cancelBitmap;
    private float refreshWidth, refreshHeight;
    private float cancelWidth, cancelHeight;
    private float lastTouchX, lastTouchY;
    /**
     * Set on ACTION_DOWN: the finger's distance to the centre minus the top-left corner's
     * distance. Subtracting it later makes scaling start at factor 1 instead of jumping.
     */
    private float scaleOffset;
    /**
     * Drag limit for the sticker's centre, built from the measured size on the first touch and not
     * rebuilt afterwards.
     */
    private RectF bounds;
    private boolean deleting = false;
    private boolean rotating;
    private boolean translating;
    public List<StickerItem> stickers = new ArrayList<>();
    public int focusIndex = -1;

    public StickerView(Context context) {
        this(context, null);

    }

    public StickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadBitmaps();
    }

    private void loadBitmaps() {

        refreshBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_refreshing);
        refreshWidth = refreshBitmap.getWidth();
        refreshHeight = refreshBitmap.getHeight();

        cancelBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_cancel_button);
        cancelWidth = cancelBitmap.getWidth();
        cancelHeight = cancelBitmap.getHeight();
    }

    public void addSticker(Bitmap bitmap, Bitmap icon) {

        Point screenSize = GeometryUtil.getScreenSize(getContext());
        // Both sizes passed are the screen width, so the sticker starts centred in a screen-width
        // square.
        StickerItem item = new StickerItem(bitmap, screenSize.x, screenSize.x);

        stickers.add(item);
        focusIndex = stickers.size() - 1;

        // Selects the new sticker and deselects the rest; it is already last, so the reorder keeps
        // the order.
        setFocusSticker(focusIndex);

        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (stickers.size() > 0) {
            for (int i = 0; i < stickers.size(); i++) {
                // Corners are mapped before drawing, so the outline, handles and later touch tests
                // use this frame's positions.
                stickers.get(i).getMatrix().mapPoints(stickers.get(i).getMappedCorners(), stickers.get(i).getCorners());
                canvas.drawBitmap(stickers.get(i).getBitmap(), stickers.get(i).getMatrix(), null);

                if (stickers.get(i).isSelected()) {
                    // The four outline edges join the mapped pairs at indices 0 to 7, going
                    // top-left, top-right, bottom-right, bottom-left and back.
                    canvas.drawLine(stickers.get(i).getMappedCorners()[0], stickers.get(i).getMappedCorners()[1], stickers.get(i).getMappedCorners()[2], stickers.get(i).getMappedCorners()[3], stickers.get(i).getPaint());
                    canvas.drawLine(stickers.get(i).getMappedCorners()[2], stickers.get(i).getMappedCorners()[3], stickers.get(i).getMappedCorners()[4], stickers.get(i).getMappedCorners()[5], stickers.get(i).getPaint());
                    canvas.drawLine(stickers.get(i).getMappedCorners()[4], stickers.get(i).getMappedCorners()[5], stickers.get(i).getMappedCorners()[6], stickers.get(i).getMappedCorners()[7], stickers.get(i).getPaint());
                    canvas.drawLine(stickers.get(i).getMappedCorners()[6], stickers.get(i).getMappedCorners()[7], stickers.get(i).getMappedCorners()[0], stickers.get(i).getMappedCorners()[1], stickers.get(i).getPaint());

                    // The rotate/scale handle is centred on the bottom-right corner and the delete
                    // handle on the top-left.
                    canvas.drawBitmap(refreshBitmap, stickers.get(i).getMappedCorners()[4] - refreshWidth / 2, stickers.get(i).getMappedCorners()[5] - refreshHeight / 2, null);
                    canvas.drawBitmap(cancelBitmap, stickers.get(i).getMappedCorners()[0] - cancelWidth / 2, stickers.get(i).getMappedCorners()[1] - cancelHeight / 2, null);

                }
            }
        }
    }

    /**
     * Needs a valid focusIndex; hit area is the handle bitmap's size around the bottom-right
     * corner, and only while the sticker is selected and its handles are drawn.
     */
    private boolean isOnRefreshHandle(float x, float y) {

        float centerX = stickers.get(focusIndex).getMappedCorners()[4];
        float centerY = stickers.get(focusIndex).getMappedCorners()[5];

        RectF rect = new RectF(centerX - refreshWidth / 2, centerY - refreshHeight / 2, centerX + refreshWidth / 2, centerY + refreshHeight / 2);
        return stickers.get(focusIndex).isSelected() && rect.contains(x, y);
    }

    public int getTotalSize(){
        return stickers.size();
    }

    /**
     * Same test as isOnRefreshHandle, but centred on the mapped top-left corner with the cancel
     * bitmap's size.
     */
    private boolean isOnCancelHandle(float x, float y) {
        float centerX = stickers.get(focusIndex).getMappedCorners()[0];
        float centerY = stickers.get(focusIndex).getMappedCorners()[1];

        RectF rect = new RectF(centerX - cancelWidth / 2, centerY - cancelHeight / 2, centerX + cancelWidth / 2, centerY + cancelHeight / 2);
        return stickers.get(focusIndex).isSelected() && rect.contains(x, y);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // Created lazily because the measured size is zero until layout.
        if (bounds == null)
            bounds = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());

        // focusIndex is the last index whenever the list is non-empty, so this mainly skips
        // touches on an empty view. Every touch is consumed either way.
        if (stickers.size() > 0 && focusIndex >= 0) {

            final int action = event.getAction();
            final float x = event.getX();
            final float y = event.getY();

            switch (action) {

                case MotionEvent.ACTION_DOWN: {

                    // Handles are tested before the body because they overlap the sticker's
                    // corners, so a tap on a handle does not start a drag.
                    if (isOnRefreshHandle(x, y)) {
                        rotating = true;
                        lastTouchX = x;
                        lastTouchY = y;

                        // Example: corner 100 px from the centre and touch 110 px away give
                        // scaleOffset 10. A later finger distance of 160 is then read as 150, a
                        // 1.5x scale.
                        float centerDist = distanceToCenter(stickers.get(focusIndex).getMappedCorners()[0], stickers.get(focusIndex).getMappedCorners()[1]);
                        float newDist = distanceToCenter(x, y);

                        scaleOffset = newDist - centerDist;
                        return true;

                    } else if (isOnCancelHandle(x, y)) {
                        // Deletion waits for ACTION_UP, so it happens only if the finger is also
                        // released on the handle.
                        deleting = true;
                        return true;

                    } else if (selectStickerAt(x, y)) {
                        lastTouchX = x;
                        lastTouchY = y;
                        translating = true;
                        invalidate();
                        return true;

                    } else {
                        // Nothing under the finger: selectStickerAt has deselected every sticker,
                        // hiding outline and handles.
                        invalidate();
                        return true;

                    }

                }

                case MotionEvent.ACTION_UP: {

                    // Falls through into ACTION_CANCEL, so gesture state is cleared after a
                    // possible delete.
                    if (isOnCancelHandle(x, y) && deleting) {
                        removeFocusSticker();
                    }
                }
                case MotionEvent.ACTION_CANCEL: {
                    lastTouchX = 0;
                    lastTouchY = 0;
                    rotating = false;
                    translating = false;
                    deleting = false;
                    break;
                }

                case MotionEvent.ACTION_MOVE: {

                    if (rotating) {

                        // Rotates about the mapped centre by the angle the finger swept since the
                        // last event. lastTouch is updated at the end of this branch, so each step
                        // is incremental.
                        stickers.get(focusIndex).getMatrix().postRotate(rotationDelta(event), stickers.get(focusIndex).getMappedCorners()[8], stickers.get(focusIndex).getMappedCorners()[9]);

                        // mappedCorners change only in onDraw, so this distance reflects the last
                        // drawn frame.
                        float centerDist = distanceToCenter(stickers.get(focusIndex).getMappedCorners()[0], stickers.get(focusIndex).getMappedCorners()[1]);
                        float newDist = distanceToCenter(x, y) - scaleOffset;
                        float dx = centerDist - newDist;
                        // diff is the absolute difference; zero means no size change this event.
                        double diff = Math.sqrt(dx * dx);

                        if (diff > 0) {
                            // The step is relative to the current size, while the running product
                            // in getScale is held to 0.5..5. A step that would leave that range is
                            // dropped whole, not clamped.
                            float scale = newDist / centerDist;
                            float newScale = stickers.get(focusIndex).getScale() * scale;

                            // Scale threshold
                            if (newScale >= .5f && newScale <= 5f) {

                                stickers.get(focusIndex).getMatrix().postScale(scale, scale, stickers.get(focusIndex).getMappedCorners()[8], stickers.get(focusIndex).getMappedCorners()[9]);
                                stickers.get(focusIndex).setScale(newScale);
                            }
                        }

                        invalidate();
                        lastTouchX = x;
                        lastTouchY = y;
                        return true;

                    } else if (translating) {

                        float dx = x - lastTouchX;
                        float dy = y - lastTouchY;

                        rotating = false;

                        double magnitude = Math.sqrt(dx * dx + dy * dy);
                        boolean isInsideBounds = isInsideBounds(dx, dy);

                        // Moves of 2 px or less, or ones that would push the centre out of bounds,
                        // are not applied and keep lastTouch. Small moves therefore add up: three
                        // 1 px moves give one 3 px step.
                        if (magnitude > 2) {

                            if (isInsideBounds) {
                                stickers.get(focusIndex).getMatrix().postTranslate(dx, dy);
                                postInvalidate();
                                lastTouchX = x;
                                lastTouchY = y;
                                return true;
                            }
                        }
                    }
                    return true;
                }
            }
        }

        return true;
    }

    private void removeFocusSticker() {
        // The removed sticker is the last one. focusIndex then points at the new last sticker,
        // which is unselected, or is -1 when the list is empty.
        stickers.remove(focusIndex);
        focusIndex = stickers.size() - 1;
        invalidate();

    }

    private boolean isInsideBounds(float deltaX, float deltaY) {

        // Tests where the mapped centre would land after the move, not where the finger is.
        deltaX += stickers.get(focusIndex).getMappedCorners()[8];
        deltaY += stickers.get(focusIndex).getMappedCorners()[9];

        return bounds.contains(deltaX, deltaY);
    }

    private float distanceToCenter(float x, float y) {

        return (float) GeometryUtil.distance(x, y, stickers.get(focusIndex).getMappedCorners()[8], stickers.get(focusIndex).getMappedCorners()[9]);
    }

    private float rotationDelta(MotionEvent event) {

        // Degrees, from atan2 in (-180, 180]. Crossing the line left of the centre gives a step
        // near ±360, which rotates to the same result as the small step. Example: centre (0,0),
        // last touch (10,0) at 0 and now (0,10) at 90 give 90.
        float angle1 = angleToCenter(lastTouchX, lastTouchY);
        float angle2 = angleToCenter(event.getX(), event.getY());
        return (angle2 - angle1);
    }

    private float angleToCenter(float x, float y) {

        float px = x - stickers.get(focusIndex).getMappedCorners()[8];
        float py = y - stickers.get(focusIndex).getMappedCorners()[9];
        return (float) Math.toDegrees(Math.atan2(py, px));
    }


    private boolean selectStickerAt(double x, double y) {

        boolean found = false;

        // Walks from the end so the topmost drawn sticker wins where stickers overlap.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (isPointInSticker(x, y, stickers.get(i))) {
                setFocusSticker(i);
                found = true;
                break;
            }
        }

        // Set no sticker in focus
        if (!found) {
            // With -1 no index matches, so every sticker is deselected and the last one stays
            // last.
            setFocusSticker(-1);
        }

        return found;
    }

    /**
     * r is half the height (centre to c1, the top edge's middle) and r2 half the width (centre to
     * c2, the right edge's middle). Inside if within the smaller of them of the centre. Otherwise
     * the point's height over the centre-to-c1 side must not exceed r2, and its height over the
     * centre-to-c2 side must not exceed r. E.g. r=3, a=4, b=5 gives area 6 and height 4, outside
     * when r2=3.
     */
    private boolean isPointInSticker(double x, double y, StickerItem sticker) {

        float[] points = sticker.getMappedCorners();
        CircleCenter c1 = GeometryUtil.circumcenter(points[0], points[1], points[2], points[3]);
        CircleCenter c2 = GeometryUtil.circumcenter(points[2], points[3], points[4], points[5]);
        double r = GeometryUtil.distance(points[8], points[9], c1.getX(), c1.getY());
        double r2 = GeometryUtil.distance(points[8], points[9], c2.getX(), c2.getY());
        double a = GeometryUtil.distance(points[8], points[9], x, y);

        if (a <= Math.min(r, r2)) return true;

        double b = GeometryUtil.distance(c1.getX(), c1.getY(), x, y);

        double semiPerimeter1 = (r + a + b) / 2;

        // Heron's formula: triangle area, then the height over side r
        double s1 = Math.sqrt((semiPerimeter1 - b) * ((semiPerimeter1 - r) * semiPerimeter1 * (semiPerimeter1 - a)));
        // h1 is the point's distance from the line through the centre and c1, the sticker's
        // mid-axis across the top edge. This measures sideways offset against half the width.
        double h1 = 2 * s1 / r;

        if (h1 > r2) {
            return false;
        }

        double b2 = GeometryUtil.distance(c2.getX(), c2.getY(), x, y);

        double semiPerimeter2 = (r2 + a + b2) / 2;

        double s2 = Math.sqrt((semiPerimeter2 - b2) * ((semiPerimeter2 - r2) * semiPerimeter2 * (semiPerimeter2 - a)));
        double h2 = 2 * s2 / r2;

        if (h2 > r) {
            return false;
        }

        return h1 <= r2 && h2 <= r;
    }

    public void clearStickers(){
        // focusIndex -1 together with an empty list makes the touch handler ignore input until a
        // sticker is added.
        stickers.clear();
        focusIndex = -1;
        invalidate();
    }

    /**
     * Expects a non-empty list. Only index is marked selected, and that sticker moves to the end;
     * an out-of-range index such as -1 selects none and moves the last sticker onto itself.
     * Example: [A,B,C] with index 0 becomes [B,C,A], A selected, focusIndex 2.
     */
    private void setFocusSticker(int index) {

        int focus = stickers.size() - 1;
        for (int i = 0; i < stickers.size(); i++) {
            if (i == index) {
                stickers.get(i).setSelected(true);
                focus = i;
            } else {
                stickers.get(i).setSelected(false);
            }
        }

        // Push to the top of list
        StickerItem item = stickers.remove(focus);
        stickers.add(item);

        focusIndex = stickers.size() - 1;

    }

    /**
     * Returns the live list, not a copy; changes made through it skip focusIndex upkeep.
     */
    public List<StickerItem> getStickers() {
        return stickers;
    }
}
