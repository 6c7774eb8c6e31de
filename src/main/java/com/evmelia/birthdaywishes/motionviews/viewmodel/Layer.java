/*
 * Holds an entity's transform; MotionView's gestures change it step by step through the post
 * methods, while the setters replace values outright.
 */
package com.evmelia.birthdaywishes.motionviews.viewmodel;

/**
 * Where an entity sits on its MotionView: its top left corner as fractions of the canvas (x, y),
 * its scale (1 = as wide as the canvas) and its rotation in degrees.
 */
public class Layer {

    public interface Limits {
        float MIN_SCALE = 0.06f;
        float MAX_SCALE = 4.0f;
        float INITIAL_SCALE = 0.4f;
    }

    private float rotationInDegrees;
    private float scale = Limits.INITIAL_SCALE;
    private float x;
    private float y;

    public void postScale(float scaleDiff) {
        float newVal = scale + scaleDiff;
        // A step that would leave 0.06 to 4.0 is dropped whole, not clamped: at scale 3.9 a step
        // of +0.2 leaves 3.9.
        if (newVal >= Limits.MIN_SCALE && newVal <= Limits.MAX_SCALE) {
            scale = newVal;
        }
    }

    public void postRotate(float rotationInDegreesDiff) {
        // Java's % keeps the sign, so the angle stays within (-360, 360): 350 + 20 gives 10 and
        // -350 - 20 gives -10.
        rotationInDegrees = (rotationInDegrees + rotationInDegreesDiff) % 360.0f;
    }

    public void postTranslate(float dx, float dy) {
        // No bounds are applied, so an entity can be dragged off the canvas.
        x += dx;
        y += dy;
    }

    public float getRotationInDegrees() {
        return rotationInDegrees;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        // Unlike postScale, no limits are applied here.
        this.scale = scale;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }
}
