package app.config2;

import android.view.View;

public class ViewFinder {
    /**
     * The view with this id under root, or null when there is none.
     */
    public static <T extends View> T find(View root, int id) {
        return root.findViewById(id);
    }
}
