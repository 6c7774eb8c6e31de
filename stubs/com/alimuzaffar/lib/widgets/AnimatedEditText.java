/*
 * Plain stand-in for AnimatedEditText (com.alimuzaffar.lib:animatededittext, not served here): an
 * ordinary EditText; the library's typing animation is left out. It also holds two of the app's
 * Base64 addresses, which the decompiler filed under this class (placeholders: the real ones are not
 * in the sources).
 */
package com.alimuzaffar.lib.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * This behaves as a plain AppCompatEditText; the library's class animates each character as it is
 * typed.
 */
public class AnimatedEditText extends AppCompatEditText {
    /** The songs of one category (SongListDownloadActivity, form parameter cat_id). */
    public static String a0 = "aHR0cHM6Ly9hcGkuZXhhbXBsZS9zb25nbGlzdC8=";
    /** Reports the song being downloaded (SongListDownloadActivity, form parameter audio_id). */
    public static String b0 = "aHR0cHM6Ly9hcGkuZXhhbXBsZS9zb25nZG93bmxvYWQv";

    public AnimatedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
