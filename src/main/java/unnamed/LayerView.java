/*
 * Builds an editor item as a RelativeLayout. A subclass passes its content to setContent, which
 * stacks the content, a border and three corner handles, and setBox gives the item its size, place
 * and rotation. Dragging the body goes through onTouchEvent and the handles through onRotateTouch
 * and onScaleTouch; the drag and the resize share lastRawX and lastRawY, which each resets on its
 * own down event. The listener field, or a TouchEventListener wrapped by
 * setOnTouchCallbackListener, hears each step, and the gestures still work when none is set.
 */
package unnamed;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cakephotoeditor.belvaria.birthdaysongwithname.R;

/**
 * A movable item of the card editor (a text or a picture): its box is the view's own size, its
 * place is its x and y in the card (left and top stay 0), and its rotation the view's. Dragging the
 * box moves it, the corner handles delete it (top left), turn it (top right) and resize it (bottom
 * right); each gesture is reported to the Listener as down, move and up, a double tap as
 * onDoubleTap, and while it moves, whether its centre meets the card's (onMidX, onMidY, onMidXY or
 * onXY). The handles and the border show only while the item is selected.
 */
public abstract class LayerView extends RelativeLayout {
    /**
     * Side of each handle, 24 dp in pixels: half of it is the content margin, and twice it is the
     * smallest box.
     */
    protected final int handleSize;
    private final View border;
    private final ImageView deleteHandle;
    private final ImageView rotateHandle;
    private final ImageView scaleHandle;
    private final GestureDetector gestureDetector;
    protected Listener listener;
    protected int maxWidth;
    protected int maxHeight;
    /**
     * Last raw screen point of the drag or resize in progress. Raw coordinates are used because
     * the view itself moves and turns under the finger, which would skew its local ones.
     */
    private float lastRawX;
    private float lastRawY;
    /**
     * Finger angle and view rotation at the start of a turn; each move sets the rotation from
     * these rather than adding to it.
     */
    private float startAngle;
    private float startRotation;

    public LayerView(Context context) {
        super(context);
        // For example, at density 2 the handles are 48 px.
        handleSize = Math.round(24 * getResources().getDisplayMetrics().density);
        setClipChildren(false);
        border = new View(context);
        border.setBackgroundResource(R.drawable.card_layer_border);
        deleteHandle = handle(R.drawable.card_layer_delete, ALIGN_PARENT_LEFT, ALIGN_PARENT_TOP, "Delete");
        rotateHandle = handle(R.drawable.card_layer_rotate, ALIGN_PARENT_RIGHT, ALIGN_PARENT_TOP, "Rotate");
        scaleHandle = handle(R.drawable.card_layer_scale, ALIGN_PARENT_RIGHT, ALIGN_PARENT_BOTTOM, "Resize");
        // Only double taps are taken from the detector, but onTouchEvent still feeds it every
        // event of the body.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (listener != null) {
                    listener.onDoubleTap(LayerView.this);
                }
                return true;
            }
        });
        // The delete handle goes through remove, so the listener hears onDelete before the item
        // leaves.
        deleteHandle.setOnClickListener(v -> remove());
        rotateHandle.setOnTouchListener(this::onRotateTouch);
        scaleHandle.setOnTouchListener(this::onScaleTouch);
    }

    /**
     * Builds one corner handle, handleSize square and pinned to the two given parent edges; only
     * setContent adds it to the layout.
     */
    private ImageView handle(int drawable, int horizontal, int vertical, String description) {
        ImageView handle = new ImageView(getContext());
        handle.setImageResource(drawable);
        handle.setContentDescription(description);
        LayoutParams params = new LayoutParams(handleSize, handleSize);
        params.addRule(horizontal);
        params.addRule(vertical);
        handle.setLayoutParams(params);
        return handle;
    }

    /** Places the content inside the handles' margin, with the border and the handles above it. */
    protected void setContent(View content) {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The margin of half a handle lets each handle sit centred on a corner of the content,
        // half outside it.
        params.setMargins(handleSize / 2, handleSize / 2, handleSize / 2, handleSize / 2);
        addView(content, params);
        // The border gets its own copy of the params with the same margins, so it frames the
        // content exactly.
        addView(border, new LayoutParams(params));
        // Added last, the handles are drawn above the content and border and get touches before
        // them.
        addView(deleteHandle);
        addView(rotateHandle);
        addView(scaleHandle);
        // A new item starts unselected.
        setBorderVisibility(false);
    }

    /** Sets the box and place; the item is then at x, y with this size and rotation. */
    protected void setBox(float x, float y, int width, int height, float rotation) {
        // Neither side goes below two handles, so the three handles never overlap. With 24 dp
        // handles at density 2, a box asked to be 30 px wide becomes 96 px wide.
        setLayoutParams(new RelativeLayout.LayoutParams(Math.max(width, handleSize * 2), Math.max(height, handleSize * 2)));
        setX(x);
        setY(y);
        setRotation(rotation);
    }

    /** A new item over an item at the same place moves 10 dp aside, so both show. */
    protected void offsetIfCovering() {
        // With no parent the loop does not run, so the item must already be added.
        ViewGroup parent = (ViewGroup) getParent();
        float step = 10 * getResources().getDisplayMetrics().density;
        for (int i = 0; parent != null && i < parent.getChildCount(); i++) {
            View other = parent.getChildAt(i);
            if (other != this && other.getX() == getX() && other.getY() == getY()) {
                setX(getX() + step);
                setY(getY() + step);
                // After a move the scan starts over, since the new place may match an item already
                // passed. At density 1, items at (0,0) and (10,10) move a new item from (0,0) to
                // (20,20).
                i = -1;
            }
        }
    }

    public int boxWidth() {
        // Reads the size set by setBox or by a resize; before layout params exist, the laid-out
        // width is used.
        return getLayoutParams() != null ? getLayoutParams().width : getWidth();
    }

    public int boxHeight() {
        return getLayoutParams() != null ? getLayoutParams().height : getHeight();
    }

    public void setMaxSize(int width, int height) {
        maxWidth = width;
        maxHeight = height;
    }

    /**
     * Scales about the view's pivot, the box centre by default, without changing the box size that
     * boxWidth reports.
     */
    public void setScale(float scaleX, float scaleY) {
        setScaleX(scaleX);
        setScaleY(scaleY);
    }

    public void setBorderVisibility(boolean visible) {
        // The border and all three handles always share one visibility, so getBorderVisibility
        // stands for the selection state.
        int visibility = visible ? View.VISIBLE : View.GONE;
        border.setVisibility(visibility);
        deleteHandle.setVisibility(visibility);
        rotateHandle.setVisibility(visibility);
        scaleHandle.setVisibility(visibility);
    }

    public boolean getBorderVisibility() {
        return border.getVisibility() == View.VISIBLE;
    }

    /**
     * Nudges are 2 px in the parent's coordinates, not dp.
     */
    public void moveUp() {
        setY(getY() - 2);
    }

    public void moveDown() {
        setY(getY() + 2);
    }

    public void moveLeft() {
        setX(getX() - 2);
    }

    public void moveRight() {
        setX(getX() + 2);
    }

    /** The card creator's (Editing's) names for the 2 px steps. */
    public void incrX() {
        moveRight();
    }

    public void decX() {
        moveLeft();
    }

    public void incrY() {
        moveDown();
    }

    public void decY() {
        moveUp();
    }

    /** Hears only the touch, turn and resize steps (the card creator, Editing). */
    public void setOnTouchCallbackListener(final TouchEventListener touchListener) {
        // Replaces any listener already set. Double tap, delete and the centre guides are dropped.
        listener = new Listener() {
            @Override public void onTouchDown(View view) { touchListener.onTouchDown(view); }
            @Override public void onTouchMove(View view) { touchListener.onTouchMove(view); }
            @Override public void onTouchUp(View view) { touchListener.onTouchUp(view); }
            @Override public void onScaleDown(View view) { touchListener.onScaleDown(view); }
            @Override public void onScaleMove(View view) { touchListener.onScaleMove(view); }
            @Override public void onScaleUp(View view) { touchListener.onScaleUp(view); }
            @Override public void onRotateDown(View view) { touchListener.onRotateDown(view); }
            @Override public void onRotateMove(View view) { touchListener.onRotateMove(view); }
            @Override public void onRotateUp(View view) { touchListener.onRotateUp(view); }
            @Override public void onDoubleTap(View view) { }
            @Override public void onDelete(View view) { }
            @Override public void onXY(View view) { }
            @Override public void onMidX(View view) { }
            @Override public void onMidY(View view) { }
            @Override public void onMidXY(View view) { }
        };
    }

    /** Tells the listener first (so the state before can be kept), then leaves the card. */
    public void remove() {
        if (listener != null) {
            listener.onDelete(this);
        }
        // Without a parent, only the listener is told.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Fed every event first, so the detector sees the full sequence it needs to spot a double
        // tap.
        gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Down is consumed so that the move and up events of this gesture come here.
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                if (listener != null) {
                    listener.onTouchDown(this);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Adds the finger's raw step since the last event: a finger going from 100 to 112
                // on screen moves the item 12 px right.
                setX(getX() + event.getRawX() - lastRawX);
                setY(getY() + event.getRawY() - lastRawY);
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                // Guides are reported before onTouchMove, so the listener knows the centre state
                // when it hears the move.
                reportGuides();
                if (listener != null) {
                    listener.onTouchMove(this);
                }
                return true;
            case MotionEvent.ACTION_UP:
            // A cancel ends the drag like a lift, so the listener always hears a matching up.
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onTouchUp(this);
                }
                return true;
            default:
                return true;
        }
    }

    private void reportGuides() {
        if (listener == null || getParent() == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) getParent();
        float near = 3 * getResources().getDisplayMetrics().density;
        // Centres count as met within 3 dp, using the laid-out size, so rotation and scale are
        // ignored. At density 1 in a 1000 px card, a 200 px item at x 398 has its centre at 498, 2
        // px off, and counts as centred.
        boolean midX = Math.abs(getX() + getWidth() / 2f - parent.getWidth() / 2f) < near;
        boolean midY = Math.abs(getY() + getHeight() / 2f - parent.getHeight() / 2f) < near;
        // Both lines are checked first, so a centre on both gives onMidXY and not one of the
        // single guides.
        if (midX && midY) {
            listener.onMidXY(this);
        } else if (midX) {
            listener.onMidX(this);
        } else if (midY) {
            listener.onMidY(this);
        } else {
            listener.onXY(this);
        }
    }

    /** The finger's angle around the box's centre, in degrees, from raw screen points. */
    private float angleOf(MotionEvent event) {
        // The parent's screen place plus the item's x and y gives the box centre in raw
        // coordinates; the view must have a parent.
        int[] location = new int[2];
        ((View) getParent()).getLocationOnScreen(location);
        float centreX = location[0] + getX() + getWidth() / 2f;
        float centreY = location[1] + getY() + getHeight() / 2f;
        // atan2 gives -180 to 180 degrees, growing clockwise because screen y points down, which
        // matches setRotation's clockwise turn.
        return (float) Math.toDegrees(Math.atan2(event.getRawY() - centreY, event.getRawX() - centreX));
    }

    private boolean onRotateTouch(View handle, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startAngle = angleOf(event);
                startRotation = getRotation();
                if (listener != null) {
                    listener.onRotateDown(this);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Turns by the angle swept since the down: with rotation 30, a finger first at 10
                // degrees and now at 55 sets 75. Crossing the -180/180 line only adds a whole
                // turn, which looks the same.
                setRotation(startRotation + angleOf(event) - startAngle);
                if (listener != null) {
                    listener.onRotateMove(this);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onRotateUp(this);
                }
                return true;
            default:
                return true;
        }
    }

    private boolean onScaleTouch(View handle, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Resets the shared last point, so a resize never starts from a point left by a
                // drag.
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                if (listener != null) {
                    listener.onScaleDown(this);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // The box grows by the raw finger step since the last event, added to the unturned
                // width and height even when the item is turned.
                int width = Math.round(boxWidth() + event.getRawX() - lastRawX);
                int height = Math.round(boxHeight() + event.getRawY() - lastRawY);
                // Clamped to at least two handles and, once setMaxSize has given a positive
                // maximum, to at most that. With max 500 and 48 px handles, a wanted 520 gives 500
                // and a wanted 40 gives 96.
                width = Math.max(handleSize * 2, maxWidth > 0 ? Math.min(width, maxWidth) : width);
                height = Math.max(handleSize * 2, maxHeight > 0 ? Math.min(height, maxHeight) : height);
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                // The existing params are changed and set again, which requests a new layout.
                ViewGroup.LayoutParams params = getLayoutParams();
                params.width = width;
                params.height = height;
                setLayoutParams(params);
                if (listener != null) {
                    listener.onScaleMove(this);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onScaleUp(this);
                }
                return true;
            default:
                return true;
        }
    }

    /** The touch, turn and resize steps of an item. */
    public interface TouchEventListener {
        /**
         * Every gesture reports a down, then any number of moves, then an up, which a cancel also
         * sends.
         */
        void onTouchDown(View view);

        void onTouchMove(View view);

        void onTouchUp(View view);

        void onScaleDown(View view);

        void onScaleMove(View view);

        void onScaleUp(View view);

        void onRotateDown(View view);

        void onRotateMove(View view);

        void onRotateUp(View view);
    }

    /** What the editor hears from its items: their touch, turn and resize steps, and these. */
    public interface Listener extends TouchEventListener {
        void onDoubleTap(View view);

        void onDelete(View view);

        /**
         * Exactly one of onXY, onMidX, onMidY and onMidXY is called on each drag step; onXY means
         * neither centre line is met.
         */
        void onXY(View view);

        void onMidX(View view);

        void onMidY(View view);

        void onMidXY(View view);
    }
}
