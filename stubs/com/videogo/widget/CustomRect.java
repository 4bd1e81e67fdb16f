package com.videogo.widget;

/** Stand-in for the EZVIZ (Yingshi) OpenSDK (not available here): a rectangle of the zoomed video region. */
public class CustomRect {
    private float left;
    private float top;
    private float right;
    private float bottom;

    public void set(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public float getLeft() {
        return left;
    }

    public float getTop() {
        return top;
    }

    public float getRight() {
        return right;
    }

    public float getBottom() {
        return bottom;
    }

    public float getWidth() {
        return right - left;
    }

    public float getHeight() {
        return bottom - top;
    }
}
