/*
 * When run, passes the stored x and y to the holder's callback, and does nothing if no callback is
 * set at that moment.
 */
package unnamed;

public final class DeferredSeekRunnable implements Runnable {
    public final int positionX;
    public final int positionY;
    public final PlayerHolder owner;

    public DeferredSeekRunnable(PlayerHolder holder, int x, int y) {
        this.positionX = x;
        this.positionY = y;
        this.owner = holder;
    }

    @Override
    public final void run() {
        if (PlayerHolder.getCallback(owner) != null) {
            PlayerHolder.getCallback(owner).onPositionChanged(positionX, positionY);
        }
    }
}
