/*
 * Holds one sticker's bitmap with the matrix that places it on screen, its outline paint, a
 * selection flag and a tracked scale. StickerView maps corners through the matrix into
 * mappedCorners on each draw, and uses the mapped points for outlines, handles and hit tests.
 */
package com.velletor.snapcam.Views;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

public class StickerItem {
    private Bitmap bitmap;
    private Paint paint;
    private Matrix matrix;
    private boolean selected;
    private float[] corners;
    /**
     * Five mapped x,y pairs in corners' order, overwritten by each StickerView draw.
     */
    private float[] mappedCorners = new float[10];
    /**
     * Product of every scale step applied to the matrix. Callers keep it in sync; it is not read
     * back from the matrix.
     */
    private float scale = 1f;

    public StickerItem(Bitmap bitmap, int screenWidth, int screenHeight) {
        this.bitmap = bitmap;
        paint = new Paint();

        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(Color.WHITE);
        matrix = new Matrix();

        // Centres the bitmap in the given area; integer halving drops half a pixel for odd
        // differences.
        matrix.postTranslate((screenWidth - bitmap.getWidth()) / 2, (screenHeight - bitmap.getHeight()) / 2);

        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        // Order: top-left, top-right, bottom-right, bottom-left, then the centre at indices 8 and
        // 9.
        corners = new float[]{
                0, 0,
                width, 0,
                width, height,
                0, height,
                width / 2, height / 2
        };
    }

    public float[] getMappedCorners() {
        return mappedCorners;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public Paint getPaint() {
        return paint;
    }

    public float[] getCorners() {
        return corners;
    }
}
