/*
 * Binds item_check, a LinearLayout root holding a required CheckBox and a required text view.
 * inflate builds the layout and passes its root to bind. bind builds the binding only if both
 * lookups are non-null and otherwise throws, naming the missing id.
 */
package com.vallenix.cloudphoneplugin.databinding;

import app.config2.ViewFinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallenix.cloudphoneplugin.R;

public final class ItemCheckBinding {
   @NonNull
   private final LinearLayout rootView;

   @NonNull
   public final CheckBox checkbox;

   @NonNull
   public final TextView text;

   private ItemCheckBinding(@NonNull LinearLayout rootView, @NonNull CheckBox checkbox, @NonNull TextView text) {
      this.rootView = rootView;
      this.checkbox = checkbox;
      this.text = text;
   }

   @NonNull
   public View getRoot() {
      return getRootView();
   }

   @NonNull
   public LinearLayout getRootView() {
      return this.rootView;
   }

   @NonNull
   public static ItemCheckBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   @NonNull
   public static ItemCheckBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      // Inflates without attaching so bind gets the row root; attachToParent true with a null
      // parent fails at addView.
      View root = inflater.inflate(R.layout.item_check, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }

   /**
    * checkbox is looked up first, so a missing checkbox is reported even if text is also absent.
    * rootView must be the LinearLayout root because it is cast.
    */
   @NonNull
   public static ItemCheckBinding bind(@NonNull View rootView) {
      int id = R.id.checkbox;
      CheckBox checkbox = ViewFinder.find(rootView, id);
      if (checkbox != null) {
         id = R.id.text;
         TextView text = ViewFinder.find(rootView, id);
         if (text != null) {
            return new ItemCheckBinding((LinearLayout)rootView, checkbox, text);
         }
      }

      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
