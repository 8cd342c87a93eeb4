/*
 * Binds item_app_item, a FrameLayout root with a required icon and text view. inflate builds the
 * layout and passes its root to bind, which builds the binding only if both lookups are non-null
 * and otherwise throws, naming the missing id.
 */
package com.vallenix.cloudphoneplugin.databinding;

import app.config2.ViewFinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallenix.cloudphoneplugin.R;

public final class ItemAppItemBinding {
   @NonNull
   private final FrameLayout rootView;

   @NonNull
   public final ImageView icon;

   @NonNull
   public final TextView text;

   private ItemAppItemBinding(@NonNull FrameLayout rootView, @NonNull ImageView icon, @NonNull TextView text) {
      this.rootView = rootView;
      this.icon = icon;
      this.text = text;
   }

   @NonNull
   public View getRoot() {
      return getRootView();
   }

   @NonNull
   public FrameLayout getRootView() {
      return this.rootView;
   }

   @NonNull
   public static ItemAppItemBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   @NonNull
   public static ItemAppItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      // Inflates without attaching so the item root reaches bind; attachToParent true requires a
      // non-null parent.
      View root = inflater.inflate(R.layout.item_app_item, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }

   /**
    * rootView must be a FrameLayout, because it is cast after the lookups; a LinearLayout root
    * such as the card layout's would throw ClassCastException.
    */
   @NonNull
   public static ItemAppItemBinding bind(@NonNull View rootView) {
      // icon is checked first, so if both views are absent the message names only R.id.icon.
      int id = R.id.icon;
      ImageView icon = ViewFinder.find(rootView, id);
      if (icon != null) {
         id = R.id.text;
         TextView text = ViewFinder.find(rootView, id);
         if (text != null) {
            return new ItemAppItemBinding((FrameLayout)rootView, icon, text);
         }
      }

      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
