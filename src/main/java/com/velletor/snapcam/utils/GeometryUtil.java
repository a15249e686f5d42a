/*
 * Static helpers for screen size and plane geometry; CameraActivity uses getScreenSize to make the
 * sticker view as tall as the screen is wide.
 */
package com.velletor.snapcam.utils;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

public class GeometryUtil {

    public static Point getScreenSize(Context context) {
        Point size = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(size);
        return size;
    }

    public static double distance(double x1, double y1, double x2, double y2) {
        // Math.hypot avoids overflow in the squares; (0,0) to (3,4) gives 5.
        return Math.hypot(x2 - x1, y2 - y1);
    }

    /**
     * Centre of the smallest circle through the two points: their midpoint.
     */
    public static CircleCenter circumcenter(double x1, double y1, double x2, double y2) {
        return new CircleCenter((x1 + x2) / 2, (y1 + y2) / 2);
    }
}
