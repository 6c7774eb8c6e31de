/*
 * Image view that can show a blurred copy of its bitmap while keeping the unblurred drawable for
 * later. setBlur takes originalDrawable as its source. blurBitmap shrinks that bitmap by
 * bitmapScale and runs a RenderScript blur on it. The overridden setImageDrawable keeps
 * originalDrawable in step with each image set. A radius given in XML attributes is applied once
 * during construction.
 */
package com.talnedor.videomaker.birthdayvideomaker.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.cakephotoeditor.belvaria.birthdaysongwithname.R;

public class BlurImageView extends AppCompatImageView {
    /**
     * Size factor applied before blurring: 0.1 turns a 1000 x 600 bitmap into 100 x 60 before the
     * blur runs.
     */
    public float bitmapScale;
    public int mode;
    public Drawable originalDrawable;
    public int state;

    /**
     * Acts only when XML attributes and an initial drawable both exist; the first BlurImageView
     * styleable attribute gives the radius, 25 if it is unset.
     */
    private void readAttributes(AttributeSet attrs) {
        if (attrs != null && this.getDrawable() != null) {
            this.originalDrawable = this.getDrawable();
            TypedArray typedArray = this.getContext().getTheme().obtainStyledAttributes(attrs,
                    R.styleable.BlurImageView,
                    0, 0);

            this.setBlur(typedArray.getInteger(0, 25));
            typedArray.recycle();
        }

    }

    // Downscales the bitmap, then blurs the copy with RenderScript
    public final Bitmap blurBitmap(Bitmap bitmap, int radius) {
        int width = Math.round((float) bitmap.getWidth() * this.bitmapScale);
        int height = Math.round((float) bitmap.getHeight() * this.bitmapScale);
        bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
        // The output starts as a copy of the scaled bitmap and the blur overwrites it, so it has
        // the scaled size, not the source size.
        Bitmap output = Bitmap.createBitmap(bitmap);
        RenderScript renderScript = RenderScript.create(this.getContext());
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        Allocation inputAllocation = Allocation.createFromBitmap(renderScript, bitmap);
        Allocation outputAllocation = Allocation.createFromBitmap(renderScript, output);
        // ScriptIntrinsicBlur accepts radii above 0 up to 25, the same upper bound that setBlur
        // enforces.
        blurScript.setRadius((float) radius);
        blurScript.setInput(inputAllocation);
        blurScript.forEach(outputAllocation);
        outputAllocation.copyTo(output);
        return output;
    }

    public void setBitmapScale(float scale) {
        this.bitmapScale = scale;
    }

    public void setBlur(int radius) {
        try {
            if (this.originalDrawable == null) {
                this.originalDrawable = this.getDrawable();
            }

            // A radius from 2 to 25 blurs and 0 restores the unblurred drawable; 1, negative
            // values and values above 25 return with nothing changed.
            if (radius > 1 && radius <= 25) {
                Drawable original = this.originalDrawable;
                // Only bitmap drawables can be blurred; any other drawable fails this cast, and
                // the catch logs it.
                Bitmap source = ((BitmapDrawable) original).getBitmap();

                this.setImageBitmap(this.blurBitmap(source, radius));
                this.originalDrawable = original;
            } else if (radius != 0) {
                (new StringBuilder()).append("actualRadius invalid: ").append(radius);
                return;
            } else {
                this.setImageDrawable(this.originalDrawable);
            }

            this.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // The wrapping drawable goes through setImageDrawable so that originalDrawable records it
        // too.
        BitmapDrawable drawable = new BitmapDrawable(this.getResources(), bm);
        this.setImageDrawable(drawable);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Every drawable set here becomes the base for the next setBlur, except a blurred result,
        // after which setBlur restores its source.
        this.originalDrawable = drawable;
    }

    public BlurImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The scale is set before readAttributes because an XML radius blurs at once. At scale 0
        // the scaled bitmap would have zero width and createScaledBitmap would throw.
        this.bitmapScale = 0.1f;
        this.mode = 0;
        this.state = 0;
        this.readAttributes(attrs);
    }
}
