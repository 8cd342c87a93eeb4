package app.core;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

public class RadiusOutlineProvider extends ViewOutlineProvider {
    private final float radius;

    public RadiusOutlineProvider(float radius) {
        this.radius = radius;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
    }
}
