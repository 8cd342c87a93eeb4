package base;

import android.app.Activity;
import android.widget.LinearLayout;

public class BaseActivity extends Activity {
    /**
     * Pads the body by the system bars, as the window draws edge to edge (API 35).
     */
    public void setBodyView(LinearLayout body) {
        body.setOnApplyWindowInsetsListener((v, insets) -> {
            v.setPadding(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(),
                    insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
            return insets;
        });
    }
}
