/*
 * Binds item_app_card, a LinearLayout root with a required icon and text view. inflate builds the
 * layout and hands its root to bind. bind builds the binding only if both lookups are non-null and
 * otherwise throws, naming the missing id.
 */
package com.vallenix.cloudphoneplugin.databinding;

import app.config2.ViewFinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallenix.cloudphoneplugin.R;

public final class ItemAppCardBinding {
   @NonNull
   private final LinearLayout rootView;

   @NonNull
   public final ImageView icon;

   @NonNull
   public final TextView text;

   private ItemAppCardBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon, @NonNull TextView text) {
      this.rootView = rootView;
      this.icon = icon;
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
   public static ItemAppCardBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   @NonNull
   public static ItemAppCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      // Inflates without attaching so the card root itself reaches bind; attachToParent set to
      // true with a null parent fails at addView.
      View root = inflater.inflate(R.layout.item_app_card, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }

   /**
    * Looks up icon first; if icon is missing, text is never checked and the error names R.id.icon.
    */
   @NonNull
   public static ItemAppCardBinding bind(@NonNull View rootView) {
      int id = R.id.icon;
      ImageView icon = ViewFinder.find(rootView, id);
      if (icon != null) {
         id = R.id.text;
         TextView text = ViewFinder.find(rootView, id);
         if (text != null) {
            // rootView is cast to LinearLayout, so it must be the card's root view and not one of
            // its children.
            return new ItemAppCardBinding((LinearLayout)rootView, icon, text);
         }
      }

      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
