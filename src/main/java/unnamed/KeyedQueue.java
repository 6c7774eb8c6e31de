/*
 * Keeps values ordered by an int key and returns the value in effect at a given key. That is the
 * last value whose key is at or below the given key, or the first value when the key comes before
 * all of them. Every value that leaves the queue, whether by replacement, discard or flush, is
 * passed to the consumer first. readIndex remembers the last lookup position, so lookups for
 * nearby keys move only a few steps.
 */
package unnamed;

import android.util.SparseArray;

import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Consumer;

public final class KeyedQueue {
    public final SparseArray entries;
    public final Consumer consumer;
    /**
     * -1 means there is no lookup position yet; append and get reset it to 0.
     */
    public int readIndex;

    public KeyedQueue(Consumer consumer) {
        this.entries = new SparseArray();
        this.consumer = consumer;
        this.readIndex = -1;
    }

    /**
     * Keys must never decrease, and an equal key replaces the last value. When readIndex is -1,
     * the queue must be empty, or the state check fails.
     */
    public void append(int pts, Object value) {
        boolean wasEmpty = true;
        if (this.readIndex == -1) {
            if (this.entries.size() != 0) {
                wasEmpty = false;
            }
            Assertions.checkState(wasEmpty);
            this.readIndex = 0;
        }
        if (this.entries.size() > 0) {
            int lastPts = this.entries.keyAt(this.entries.size() - 1);
            Assertions.checkArgument(pts >= lastPts);
            // An entry with the same key replaces the previous one, which is released first.
            if (lastPts == pts) {
                this.consumer.accept(this.entries.valueAt(this.entries.size() - 1));
            }
        }
        this.entries.append(pts, value);
    }

    public void flush() {
        for (int i = 0; i < this.entries.size(); i++) {
            this.consumer.accept(this.entries.valueAt(i));
        }
        this.readIndex = -1;
        this.entries.clear();
    }

    /**
     * Walks down from the newest entry, releasing and removing each entry whose key is above pts,
     * then clamps readIndex to the new last index, or -1 if nothing is left. For example, keys 10,
     * 20, 30 with pts 15 leave only 10.
     */
    public void discardAfter(int pts) {
        for (int i = this.entries.size() - 1; i >= 0; i--) {
            if (pts < this.entries.keyAt(i)) {
                this.consumer.accept(this.entries.valueAt(i));
                this.entries.removeAt(i);
            } else {
                break;
            }
        }
        this.readIndex = this.entries.size() > 0 ? Math.min(this.readIndex, this.entries.size() - 1) : -1;
    }

    /**
     * Each removal releases the value and shifts readIndex down so it keeps pointing at the same
     * entry. For example, keys 10, 20, 30 with pts 25 remove 10 and keep 20 and 30.
     */
    public void discardBefore(int pts) {
        int i = 0;
        while (i < this.entries.size() - 1) {
            int next = i + 1;
            if (pts >= this.entries.keyAt(next)) {
                this.consumer.accept(this.entries.valueAt(i));
                this.entries.removeAt(i);
                if (this.readIndex > 0) {
                    this.readIndex--;
                }
                i = next;
            } else {
                return;
            }
        }
    }

    /**
     * Steps back while the current key is above pts, then forward while the next key is at or
     * below pts. For example, keys 10, 20, 30 with pts 25 return the value stored at 20, and pts 5
     * returns the value at 10.
     */
    public Object get(int pts) {
        if (this.readIndex == -1) {
            this.readIndex = 0;
        }
        while (this.readIndex > 0 && pts < this.entries.keyAt(this.readIndex)) {
            this.readIndex--;
        }
        while (this.readIndex < this.entries.size() - 1 && pts >= this.entries.keyAt(this.readIndex + 1)) {
            this.readIndex++;
        }
        return this.entries.valueAt(this.readIndex);
    }

    public Object getLast() {
        return this.entries.valueAt(this.entries.size() - 1);
    }

    public boolean isEmpty() {
        return this.entries.size() == 0;
    }
}
