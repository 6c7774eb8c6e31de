/*
 * Keeps an ordered list of entities, later ones on top, and routes each claimed touch through a
 * scale detector, a two-finger rotation step and a gesture detector, all acting on the one
 * selectedEntity. Hit tests walk the list from the end so the topmost entity wins. Entities are
 * drawn in list order after the children, in dispatchDraw, so they always sit above child views.
 */
package com.evmelia.birthdaywishes.motionviews.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.MotionEntity;

/**
 * A canvas of movable entities (the MotionViews sample's MotionView), drawn over its children. A
 * tap selects the entity under the finger (or none), a double tap on the selected one reports it;
 * one finger drags the selected entity, two fingers scale and turn it. A touch that starts on no
 * entity clears the selection and passes on to the views below.
 */
public class MotionView extends FrameLayout {

    public interface MotionViewCallback {
        void onEntitySelected(MotionEntity entity);

        void onEntityDoubleTap(MotionEntity entity);
    }

    private final List<MotionEntity> entities = new ArrayList<>();
    /**
     * One shared paint for all entities, with antialiasing and bitmap filtering for smooth edges
     * when scaled or turned.
     */
    private final Paint entityPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private MotionEntity selectedEntity;
    private MotionViewCallback motionViewCallback;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleGestureDetector;
    /**
     * NaN means no earlier two-finger angle, so the first two-finger event only records the angle.
     */
    private float lastAngle = Float.NaN;

    public MotionView(Context context) {
        super(context);
        init(context);
    }

    public MotionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Clears the will-not-draw flag that a FrameLayout sets, so the view counts as one that
        // draws its own content.
        setWillNotDraw(false);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A tap on empty space passes null, which clears the selection and reports null to
                // the callback.
                selectEntity(findEntityAtPoint(e.getX(), e.getY()), true);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The first tap of the pair has already selected the entity under the finger
                // through onSingleTapUp, so that entity is reported.
                if (motionViewCallback != null && selectedEntity != null) {
                    motionViewCallback.onEntityDoubleTap(selectedEntity);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Only one finger drags; during a pinch the scale and rotation steps move the
                // entity instead.
                if (selectedEntity != null && e2.getPointerCount() == 1) {
                    // Scroll distances are in pixels and point against the finger, so they are
                    // negated and divided by the view size to match Layer's fractional x and y;
                    // e.g. a 100 px drag right on a 500 px wide view adds 0.2 to x. Math.max
                    // avoids dividing by zero before layout.
                    selectedEntity.getLayer().postTranslate(-distanceX / Math.max(1, getWidth()), -distanceY / Math.max(1, getHeight()));
                    invalidate();
                }
                return true;
            }
        });
        scaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (selectedEntity != null) {
                    float scaleFactorDiff = detector.getScaleFactor();
                    // The frame's factor becomes an additive step, e.g. 1.05 adds 0.05 to the
                    // scale, within Layer's limits.
                    selectedEntity.getLayer().postScale(scaleFactorDiff - 1.0f);
                    invalidate();
                }
                return true;
            }
        });
    }

    public void setMotionViewCallback(MotionViewCallback callback) {
        this.motionViewCallback = callback;
    }

    public MotionEntity getSelectedEntity() {
        return selectedEntity;
    }

    public List<MotionEntity> getEntities() {
        return entities;
    }

    /** Adds the entity on top at the canvas centre and selects it, without telling the callback. */
    public void addEntity(MotionEntity entity) {
        // A null entity is ignored.
        if (entity != null) {
            entity.moveToCanvasCenter();
            entities.add(entity);
            selectEntity(entity, false);
        }
    }

    public void unselectEntity() {
        if (selectedEntity != null) {
            selectEntity(null, true);
        }
    }

    private void selectEntity(MotionEntity entity, boolean updateCallback) {
        // The previous entity is deselected first, so at most one is marked selected.
        if (selectedEntity != null) {
            selectedEntity.setIsSelected(false);
        }
        if (entity != null) {
            entity.setIsSelected(true);
        }
        selectedEntity = entity;
        invalidate();
        if (updateCallback && motionViewCallback != null) {
            motionViewCallback.onEntitySelected(entity);
        }
    }

    private MotionEntity findEntityAtPoint(float x, float y) {
        PointF p = new PointF(x, y);
        // Searched from the end, the top of the drawing order, so overlapping entities resolve to
        // the one drawn last.
        for (int i = entities.size() - 1; i >= 0; i--) {
            if (entities.get(i).pointInLayerRect(p)) {
                return entities.get(i);
            }
        }
        return null;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (MotionEntity entity : entities) {
            entity.draw(canvas, entityPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false for a down on empty space makes the framework send the rest of that
        // gesture elsewhere, so views below get the touch; a down on an entity claims the whole
        // gesture.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && findEntityAtPoint(event.getX(), event.getY()) == null) {
            unselectEntity();
            return false;
        }
        // All three see every event of a claimed gesture so their tracking stays in step.
        scaleGestureDetector.onTouchEvent(event);
        rotate(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    /** Two fingers turn the selected entity by the change of the angle between them. */
    private void rotate(MotionEvent event) {
        // Fewer than two pointers or a lifting finger resets the angle, so putting fingers down
        // again does not jump the rotation.
        if (event.getPointerCount() < 2 || event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
            lastAngle = Float.NaN;
            return;
        }
        // Angle of the line from the first to the second pointer, in degrees from -180 to 180;
        // e.g. the second finger straight right of the first gives 0, straight below it gives 90,
        // since screen y grows downwards.
        float angle = (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
        if (!Float.isNaN(lastAngle) && selectedEntity != null) {
            selectedEntity.getLayer().postRotate(angle - lastAngle);
            invalidate();
        }
        lastAngle = angle;
    }
}
