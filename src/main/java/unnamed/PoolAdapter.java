/*
 * Lets the decoder take and return bitmaps and byte or int arrays through pools. Bitmap calls
 * always go to bitmapPool, so it must not be null, while array calls go to arrayPool when it is
 * set.
 */
package unnamed;

import android.graphics.Bitmap;

public final class PoolAdapter implements Decoder.BitmapPoolCallbacks {

    public final BitmapPool bitmapPool;

    // May be null; array requests then fall back to plain allocation.
    public final ArrayPool arrayPool;

    public PoolAdapter(BitmapPool bitmapPool, ArrayPool arrayPool) {
        this.bitmapPool = bitmapPool;
        this.arrayPool = arrayPool;
    }

    @Override
    public Bitmap getBitmap(int width, int height, Bitmap.Config config) {
        return bitmapPool.e(width, height, config);
    }

    @Override
    public void releaseBitmap(Bitmap bitmap) {
        bitmapPool.c(bitmap);
    }

    @Override
    public byte[] getByteArray(int length) {
        if (null == arrayPool) {
            return new byte[length];
        }

        return (byte[]) arrayPool.e(length, byte[].class);
    }

    @Override
    public void releaseByteArray(byte[] bytes) {
        // Without a pool the array is simply dropped and left to the garbage collector.
        if (null == arrayPool) {
            return;
        }

        arrayPool.d(bytes);
    }

    @Override
    public int[] getIntArray(int length) {
        // Same null rule as for byte arrays: the result is a new zero-filled int array of the
        // requested length.
        if (null == arrayPool) {
            return new int[length];
        }

        return (int[]) arrayPool.e(length, int[].class);
    }

    @Override
    public void releaseIntArray(int[] bytes) {
        if (null == arrayPool) {
            return;
        }

        arrayPool.d(bytes);
    }
}
