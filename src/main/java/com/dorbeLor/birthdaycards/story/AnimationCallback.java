/*
 * Listens to the Lottie preview in ViewActivity and drives its music from it, so the audio follows
 * the animation's start, each repeat and its end.
 */
package com.dorbeLor.birthdaycards.story;

import android.animation.Animator;
import android.view.View;

public class AnimationCallback implements Animator.AnimatorListener {
    public final ViewActivity owner;

    public AnimationCallback(ViewActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animator animation) {

        owner.startMusic();

    }

    @Override
    public void onAnimationEnd(Animator animator) {

        // onAnimationLoaded sets the repeat count to 2, so after three passes the play overlay
        // returns and the music stops.
        if (owner.lottieAnimationView.getRepeatCount() == 2) {
            owner.playView.setVisibility(View.VISIBLE);
            owner.lottieAnimationView.pauseAnimation();
            owner.stopMusic();
        }

    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

        owner.startMusic();

    }

}
