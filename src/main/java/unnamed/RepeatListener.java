/*
 * Press-and-hold auto-repeat. ACTION_DOWN fires one click and schedules handlerRunnable, which
 * reschedules itself before each further click, and UP or CANCEL removes it. touchedView is the
 * shared flag: the runnable clicks only while it is non-null. Everything runs on the main looper,
 * so touch events and runs never overlap.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

/**
 * Holding a button repeats its click: once on the press, again after initialInterval ms, then every
 * normalInterval ms until release. The guide view shows while the button is held.
 */
public class RepeatListener implements View.OnTouchListener {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int initialInterval;
    private final int normalInterval;
    private final View guideView;
    private final View.OnClickListener clickListener;
    private View touchedView;

    private final Runnable handlerRunnable = new Runnable() {
        @Override
        public void run() {
            if (touchedView != null) {
                // Posting the next run before clicking measures each interval from the start of a
                // run. With 400 and 100 ms, clicks land at 0, 400, 500 and 600 ms for as long as
                // the button is held.
                handler.postDelayed(this, normalInterval);
                clickListener.onClick(touchedView);
            }
        }
    };

    public RepeatListener(int initialInterval, int normalInterval, View guideView, View.OnClickListener clickListener) {
        // Zero is accepted: 0 ms posts at once, and a 0 normalInterval repeats on every turn of
        // the looper.
        if (clickListener == null || initialInterval < 0 || normalInterval < 0) {
            throw new IllegalArgumentException("a click listener and intervals >= 0 are needed");
        }
        this.initialInterval = initialInterval;
        this.normalInterval = normalInterval;
        this.guideView = guideView;
        this.clickListener = clickListener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Clears any run left by an earlier press that never ended, so two repeat chains
                // never run together.
                handler.removeCallbacks(handlerRunnable);
                touchedView = view;
                view.setPressed(true);
                if (guideView != null) {
                    guideView.setVisibility(View.VISIBLE);
                }
                handler.postDelayed(handlerRunnable, initialInterval);
                // Clicks only after scheduling. Returning true claims the gesture, so the UP
                // arrives here.
                clickListener.onClick(view);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(handlerRunnable);
                if (touchedView != null) {
                    touchedView.setPressed(false);
                }
                touchedView = null;
                if (guideView != null) {
                    guideView.setVisibility(View.GONE);
                }
                return true;
            default:
                // Moves are not consumed, and they neither stop nor pause the repeat; only UP or
                // CANCEL ends it, even if the finger slides off the button.
                return false;
        }
    }
}
