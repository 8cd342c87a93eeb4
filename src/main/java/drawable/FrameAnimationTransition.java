/*
 * Steps an AnimationDrawable through its frames with an ObjectAnimator on its currentIndex
 * property, timed so that each frame lasts its own duration. The constructor builds the animator,
 * the overridden hooks start, cancel or reverse it, and a() returns the third constructor
 * argument.
 */
package drawable;

import android.animation.ObjectAnimator;
import android.graphics.drawable.AnimationDrawable;

public final class FrameAnimationTransition extends com.bumptech.glide.d_2 {

    public final boolean reversed;
    public final ObjectAnimator animator;

    public FrameAnimationTransition(AnimationDrawable animationdrawable, boolean flag, boolean flag1) {
        int k = animationdrawable.getNumberOfFrames();
        int j;
        int endIndex;
        InstallTimeComparator interpolator;
        int l;
        int i1;
        // With flag set, the run goes from the last frame down to frame 0 and the durations are
        // filled in that reversed order. For example, frames of 100, 200 and 300 ms give indices 2
        // to 0, durations 300, 200 and 100, and a total of 600 ms.
        if (flag) {
            j = k - 1;
        } else {
            j = 0;
        }
        if (flag) {
            endIndex = 0;
        } else {
            endIndex = k - 1;
        }
        interpolator = new InstallTimeComparator();
        l = animationdrawable.getNumberOfFrames();
        interpolator.frameCount = l;
        if (interpolator.frameDurations == null || interpolator.frameDurations.length < l) {
            interpolator.frameDurations = new int[l];
        }
        int durations[] = interpolator.frameDurations;
        i1 = 0;
        k = 0;
        while (k < l) {
            int k1;
            if (flag) {
                k1 = (l - k) - 1;
            } else {
                k1 = k;
            }
            durations[k] = animationdrawable.getDuration(k1);
            i1 += durations[k];
            k++;
        }
        interpolator.totalDuration = i1;
        ObjectAnimator objectAnimator = ObjectAnimator.ofInt(animationdrawable, "currentIndex", new int[]{j, endIndex});
        // Auto-cancel stops any other running ObjectAnimator on the same drawable and property
        // when this one starts, so two transitions never drive currentIndex at once.
        objectAnimator.setAutoCancel(true);
        objectAnimator.setDuration(interpolator.totalDuration);
        objectAnimator.setInterpolator(interpolator);
        reversed = flag1;
        animator = objectAnimator;
    }


    @Override
    public final void o() {
        animator.reverse();
    }

    @Override
    public final boolean a() {
        return reversed;
    }


    @Override
    public final void p() {
        animator.start();
    }

    @Override
    public final void q() {
        animator.cancel();
    }
}
