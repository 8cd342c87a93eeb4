/*
 * Builds a row with a head icon, a text view and a tail icon from an inflated layout, and styles
 * it in the constructor from the TEXT_VIEW attributes. The three child views are looked up first,
 * and if one is missing, construction fails with a NullPointerException that names its id. The
 * attributes then set, in order: the optional container background and padding, the text size, the
 * text colour, the text, the gravity, and each icon together with the text margin beside it. The
 * typed array is recycled only after all of these reads.
 */
package top.jaltedor.aui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.c_2;

import k1.Styleables;

public class ATextView extends FrameLayout {

  public ATextView(Context context, AttributeSet attrs) {
    super(context, attrs);

    View rootView = LayoutInflater.from(getContext()).inflate(2131492904, this, false);
    addView(rootView);
    ImageView headIconAv = (ImageView) c_2.q(R.id.headIcon, rootView);
    if (headIconAv == null) throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.headIcon)));
    ImageView tailIconAv = (ImageView) c_2.q(R.id.tailIcon, rootView);
    if (tailIconAv == null) throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.tailIcon)));
    TextView textAv = (TextView) c_2.q(R.id.text, rootView);
    if (textAv == null) throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.text)));

    TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleables.TEXT_VIEW);
    // 容器
    boolean containerEnable = typedArray.getBoolean(3, false);
    int containerStyle = typedArray.getInt(0, 1);
    boolean containerCustomShape = typedArray.getBoolean(1, false);
    boolean containerShape = typedArray.getBoolean(2, true);
    int backgroundDrawableId;
    // containerStyle picks one of three pairs of drawables, and containerCustomShape picks a
    // drawable within that pair. Style 1, which is the default, and any value other than 2 or 3
    // use the last pair.
    switch (containerStyle) {
      case 3:
        backgroundDrawableId = containerCustomShape ? 2131230808 : 2131230807;
        break;
      case 2:
        backgroundDrawableId = containerCustomShape ? 2131230806 : 2131230805;
        break;
      default:
        backgroundDrawableId = containerCustomShape ? 2131230810 : 2131230809;
        break;
    }
    // The cast requires every drawable above to be a GradientDrawable. It is loaded even when the
    // container is disabled, and mutated so that its colour is this view's own.
    GradientDrawable containerDrawable = (GradientDrawable) getContext().getDrawable(backgroundDrawableId).mutate();
    // containerShape is true by default and chooses between two fill colours for the container.
    int containerColor = containerShape ? getResources().getColor(2131099698) : getResources().getColor(2131099697);
    // When the container is disabled, its background and tint are cleared, and the view keeps
    // whatever padding it already had.
    if (!containerEnable) {
      ATextView.this.setBackground(null);
      ATextView.this.setBackgroundTintList(null);
    } else {
      int containerPadding = (int) getContext().getResources().getDimension(2131165314);
      ATextView.this.setPadding(containerPadding, containerPadding, containerPadding, containerPadding);
      containerDrawable.setColor(ColorStateList.valueOf(containerColor));
      ATextView.this.setBackground(containerDrawable);
    }
    // 字体大小
    float fontSize = typedArray.getDimension(4, getContext().getResources().getDimension(2131165294));
    textAv.setTextSize(0, fontSize);
    // 字体颜色
    int fontColor;
    int fontColorStyle = typedArray.getInt(10, 1);
    switch (fontColorStyle) {
      case 3:
        fontColor = context.getResources().getColor(2131099675);
        break;
      case 2:
        fontColor = context.getResources().getColor(2131099686);
        break;
      default:
        // The default colour depends on containerEnable, so containerEnable must be read before
        // this point.
        fontColor = containerEnable ? context.getResources().getColor(2131099733) : context.getResources().getColor(2131099729);
        break;
    }
    // An explicit colour attribute overrides the colour chosen by the style. The result tints the
    // head icon and the text, but not the tail icon.
    fontColor = typedArray.getColor(9, fontColor);
    headIconAv.setImageTintList(ColorStateList.valueOf(fontColor));
    textAv.setTextColor(fontColor);
    // 文本
    String text = typedArray.getString(8);
    if (text != null) textAv.setText(text);
    // 对齐
    int textGravity = typedArray.getInt(5, 1);
    // A value of 1, a missing attribute or any unknown value aligns the text left.
    switch (textGravity) {
      case 2:
        textAv.setGravity(Gravity.CENTER);
        break;
      case 3:
        textAv.setGravity(Gravity.RIGHT);
        break;
      default:
        textAv.setGravity(Gravity.LEFT);
        break;
    }
    // 头部图标
    Drawable headIcon = typedArray.getDrawable(6);
    int startMargin;
    // When there is no head icon, its view is hidden and the text's start margin becomes 0, so the
    // text starts at the edge. The cast below requires the text view's parent to be a
    // LinearLayout.
    if (headIcon == null) {
      headIconAv.setVisibility(GONE);
      startMargin = 0;
    } else {
      headIconAv.setVisibility(VISIBLE);
      headIconAv.setImageDrawable(headIcon);
      startMargin = (int) getContext().getResources().getDimension(2131165295);
    }
    ((LinearLayout.LayoutParams) textAv.getLayoutParams()).setMarginStart(startMargin);
    // 尾部图标
    Drawable tailIcon = typedArray.getDrawable(7);
    int endMargin;
    // The tail icon follows the same rule for the text's end margin.
    if (tailIcon == null) {
      tailIconAv.setVisibility(GONE);
      endMargin = 0;
    } else {
      tailIconAv.setVisibility(VISIBLE);
      tailIconAv.setImageDrawable(tailIcon);
      endMargin = (int) getContext().getResources().getDimension(2131165295);
    }
    ((LinearLayout.LayoutParams) textAv.getLayoutParams()).setMarginEnd(endMargin);

    typedArray.recycle();
  }

}
