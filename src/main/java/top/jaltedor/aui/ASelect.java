/*
 * Builds a row of selectable options. The constructor inflates a container and reads styled
 * attributes for the layout mode, the option strings, the selection background and the starting
 * index, then calls populateOptions to add one text item per option. populateOptions reads
 * options, selectedIndex, layoutMode and selectedBackground, so a change to any of them shows only
 * after it runs again. Each item gets an ItemClickListener built from this view and that item's
 * index.
 */
package top.jaltedor.aui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import g.ItemBinding;

import k1.ItemClickListener;
import k1.Styleables;

public class ASelect extends FrameLayout {

  /**
   * Because this field is final, every branch of the style switch below must assign it.
   */
  public final Drawable selectedBackground;
  public String[] options = new String[]{};
  /**
   * An index outside 0 to options.length-1 leaves no item highlighted.
   */
  public int selectedIndex = 0;
  public int layoutMode = 1;
  public final ItemBinding binding;

  public ASelect(Context context, AttributeSet attrs) {
    super(context, attrs);

    View rootView = LayoutInflater.from(getContext()).inflate(2131492899, this, false);
    addView(rootView);
    if (rootView == null) throw new NullPointerException("rootView");
    binding = new ItemBinding(28, (LinearLayout) rootView);

    TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleables.SELECT);

    layoutMode = typedArray.getInt(2, 1);
    int optionsResId = typedArray.getResourceId(3, 0);
    if (optionsResId != 0) options = getResources().getStringArray(optionsResId);
    // 样式
    int backgroundStyle = typedArray.getInt(0, 3);
    // Style 3 is the default when the attribute is absent. Style 3 and any value other than 1 or 2
    // take the default branch.
    switch (backgroundStyle) {
      case 2:
        selectedBackground = getContext().getDrawable(2131230805);
        break;
      case 1:
        selectedBackground = getContext().getDrawable(2131230809);
        break;
      default:
        selectedBackground = getContext().getDrawable(2131230807);
        break;
    }
    // 选中元素
    selectedIndex = typedArray.getInt(1, 0);

    // This call must come after selectedBackground and selectedIndex are assigned, because it
    // reads both.
    populateOptions();

    typedArray.recycle();
  }

  public final void populateOptions() {
    ((LinearLayout) binding.root).removeAllViews();
    if (layoutMode == 1) {
      ((LinearLayout) binding.root).setOrientation(LinearLayout.HORIZONTAL);
      for (int i = 0; i < options.length; i++) {
        ViewGroup parent = (LinearLayout) binding.root;
        View itemView = LayoutInflater.from(getContext()).inflate(2131492900, parent, false);
        parent.addView(itemView);
        if (itemView == null) throw new NullPointerException("rootView");
        ItemBinding item = new ItemBinding(29, (TextView) itemView);
        TextView itemText = (TextView) item.root;
        itemText.setText(options[i]);
        // With three options and selectedIndex 1, only the second item gets the drawable, the tint
        // and the selected text colour. The other two get a null background and tint.
        if (i == selectedIndex) {
          itemText.setBackground(selectedBackground);
          itemText.setBackgroundTintList(ColorStateList.valueOf(getContext().getResources().getColor(2131099693)));
          itemText.setTextColor(getContext().getResources().getColor(2131099731));
        } else {
          itemText.setBackground(null);
          itemText.setBackgroundTintList(null);
          itemText.setTextColor(getContext().getResources().getColor(2131099733));
        }
        itemText.setOnClickListener(new ItemClickListener(this, i));
      }
    } else {
      ((LinearLayout) binding.root).setOrientation(LinearLayout.VERTICAL);
    }
  }
}
