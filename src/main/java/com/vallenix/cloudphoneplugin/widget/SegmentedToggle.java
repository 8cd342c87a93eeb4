/*
 * Two-segment on/off control: the inflated layout supplies an on text view and an off text view,
 * and their selected states mirror the checked flag. Tapping the segment that is not selected
 * changes the state and notifies the listener, while setChecked changes it without notifying.
 * Every state change also rewrites the optional bound label.
 */
package com.vallenix.cloudphoneplugin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.cloudphoneplugin.R;

public class SegmentedToggle extends LinearLayout {
    private TextView onButton, offButton;
    private OnToggleListener onToggleListener;
    private boolean checked = false;

    private TextView stateLabel;

    public SegmentedToggle(Context context) {
        super(context);
        init(context);
    }

    public SegmentedToggle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Writes the label at once, because the visual update done during construction ran before any
     * label was bound.
     */
    public void bindStateLabel(TextView stateTextView) {
        this.stateLabel = stateTextView;
        syncStateLabel();
    }

    public SegmentedToggle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setBackgroundResource(R.drawable.seg_toggle_bg);

        // Inflated into this view so findViewById can find the two segments; updateVisuals needs
        // both of them to be non-null.
        LayoutInflater.from(context).inflate(R.layout.widget_segmented_toggle, this, true);
        onButton = findViewById(R.id.toggle_on);
        offButton = findViewById(R.id.toggle_off);

        updateVisuals();

        onButton.setOnClickListener(v -> handleOnClick(v));
        offButton.setOnClickListener(v -> handleOffClick(v));
    }

    private void handleOnClick(View v) {
        if (!checked) {
            setCheckedInternal(true, true);
        }
    }

    private void handleOffClick(View v) {
        if (checked) {
            setCheckedInternal(false, true);
        }
    }

    /**
     * Returns early when the value is unchanged, so repeated taps or setChecked calls neither
     * redraw nor fire the listener; notify is true only for user taps.
     */
    private void setCheckedInternal(boolean newChecked, boolean notify) {
        if (checked == newChecked) return;
        checked = newChecked;
        updateVisuals();
        if (notify && onToggleListener != null) {
            onToggleListener.onToggle(checked);
        }
    }

    private void syncStateLabel() {
        if (stateLabel != null) {
            stateLabel.setText(checked ? "当前状态：开启" : "当前状态：关闭");
        }
    }

    private void updateVisuals() {
        onButton.setSelected(checked);
        offButton.setSelected(!checked);

        onButton.setText("开启");
        offButton.setText("关闭");

        syncStateLabel();
    }

    public boolean isChecked() { return checked; }

    /**
     * Programmatic change: the visuals and the label update, but the listener is not called.
     */
    public void setChecked(boolean flag) {
        setCheckedInternal(flag, false);
    }

    public void setOnToggleListener(OnToggleListener listener) {
        this.onToggleListener = listener;
    }

    public interface OnToggleListener {
        void onToggle(boolean isOn);
    }

}
