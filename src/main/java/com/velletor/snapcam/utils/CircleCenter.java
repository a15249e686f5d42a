/*
 * Immutable point of two doubles, created by GeometryUtil.circumcenter and read through its
 * getters.
 */
package com.velletor.snapcam.utils;

/**
 * Centre of a circle, as GeometryUtil.circumcenter gives it.
 */
public class CircleCenter {
    private final double x;
    private final double y;

    public CircleCenter(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }
}
