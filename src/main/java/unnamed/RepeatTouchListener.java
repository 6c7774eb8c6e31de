/*
 * Press-and-hold auto-repeat with a finishing hook. ACTION_DOWN calls RepeatTouchCallback.onClick
 * at once and schedules repeat, which reposts itself before each later onClick. UP or CANCEL
 * removes it, unpresses the view, hides the GridLine and calls onFinish once. Nothing here makes
 * the GridLine visible.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.dorbeLor.birthdaycards.cards.view.GridLine;

/**
 * Repeats a click while the finger stays down: once at once, again after initialDelay ms, then
 * every repeatDelay ms. Lifting the finger stops it, hides the guide lines and calls onFinish.
 */
public class RepeatTouchListener implements View.OnTouchListener {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int initialDelay;
    private final int repeatDelay;
    private final GridLine gridLine;
    private final RepeatTouchCallback callback;
    private View touchedView;

    private final Runnable repeat = new Runnable() {
        @Override
        public void run() {
            if (touchedView != null) {
                // Reposting before the click gives clicks at 0, initialDelay, initialDelay +
                // repeatDelay and so on while held.
                handler.postDelayed(this, repeatDelay);
                callback.onClick(touchedView);
            }
        }
    };

    /**
     * There are no argument checks. A null callback throws on the first ACTION_DOWN, and Handler
     * treats negative delays as zero.
     */
    public RepeatTouchListener(int initialDelay, int repeatDelay, GridLine gridLine, RepeatTouchCallback callback) {
        this.initialDelay = initialDelay;
        this.repeatDelay = repeatDelay;
        this.gridLine = gridLine;
        this.callback = callback;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchedView = view;
                // Removes any pending run before posting, so a second DOWN without an UP never
                // starts a second chain.
                handler.removeCallbacks(repeat);
                handler.postDelayed(repeat, initialDelay);
                view.setPressed(true);
                callback.onClick(view);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(repeat);
                // Unpresses the view of this event rather than touchedView.
                view.setPressed(false);
                touchedView = null;
                if (gridLine != null) {
                    gridLine.setVisibility(View.GONE);
                }
                // Also fires on CANCEL, such as when a parent takes over the touch, so each ended
                // press gives exactly one onFinish.
                callback.onFinish();
                return true;
            default:
                return false;
        }
    }

    public interface RepeatTouchCallback {
        void onClick(View view);

        void onFinish();
    }
}
