/*
 * Wraps an Animatable so that the two overridden hooks start and stop it. Kind 0 calls the
 * Animatable interface directly, while any other kind casts to AnimatableDrawable first, so
 * callers using those kinds must pass that type or get ClassCastException.
 */
package drawable;

import android.graphics.drawable.Animatable;

import anim.AnimatableDrawable;

public final class AnimatableCallback extends com.bumptech.glide.d_2 {

    public final Animatable animatable;
    public final int kind;


    public AnimatableCallback(Animatable animatable, int kind) {
        super();
        this.kind = kind;
        this.animatable = animatable;
    }


    @Override
    public final void p() {
        switch (kind) {
            case 0:
                animatable.start();
                break;
            default:
                ((AnimatableDrawable) animatable).start();
                break;
        }
    }

    @Override
    public final void q() {
        switch (kind) {
            case 0:
                animatable.stop();
                break;
            default:
                ((AnimatableDrawable) animatable).stop();
                break;
        }
    }
}
