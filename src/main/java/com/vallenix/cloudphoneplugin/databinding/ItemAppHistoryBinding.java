/*
 * Binds item_app_history, a LinearLayout root with seven required TextView and ImageView children
 * for an installed app's history row. inflate creates the layout and passes its root to bind. bind
 * checks each child by id in a fixed order and builds the binding only if none is null; otherwise
 * it throws, naming the first id that was missing.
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

public final class ItemAppHistoryBinding {
   @NonNull
   private final LinearLayout rootView;

   @NonNull
   public final TextView detail;

   @NonNull
   public final TextView errorMessage;

   @NonNull
   public final ImageView icon;

   @NonNull
   public final TextView installTime;

   @NonNull
   public final TextView name;

   @NonNull
   public final TextView statusButton;

   @NonNull
   public final TextView versionName;

   private ItemAppHistoryBinding(@NonNull LinearLayout rootView, @NonNull TextView detail, @NonNull TextView errorMessage, @NonNull ImageView icon, @NonNull TextView installTime, @NonNull TextView name, @NonNull TextView statusButton, @NonNull TextView versionName) {
      this.rootView = rootView;
      this.detail = detail;
      this.errorMessage = errorMessage;
      this.icon = icon;
      this.installTime = installTime;
      this.name = name;
      this.statusButton = statusButton;
      this.versionName = versionName;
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
   public static ItemAppHistoryBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   /**
    * Inflates with attachToRoot false so the row root is what bind receives; parent, when given,
    * still shapes its layout params. If attachToParent is true, parent must be non-null.
    */
   @NonNull
   public static ItemAppHistoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      View root = inflater.inflate(R.layout.item_app_history, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }

   /**
    * rootView must be the LinearLayout root of item_app_history, because it is cast once all seven
    * lookups succeed.
    */
   @NonNull
   public static ItemAppHistoryBinding bind(@NonNull View rootView) {
      // id is overwritten before each lookup, so after a failed lookup it still names that view;
      // for example, a missing install_time leaves id at R.id.install_time and skips the remaining
      // three.
      int id = R.id.detail;
      TextView detail = ViewFinder.find(rootView, id);
      if (detail != null) {
         id = R.id.error_message;
         TextView errorMessage = ViewFinder.find(rootView, id);
         if (errorMessage != null) {
            id = R.id.icon;
            ImageView icon = ViewFinder.find(rootView, id);
            if (icon != null) {
               id = R.id.install_time;
               TextView installTime = ViewFinder.find(rootView, id);
               if (installTime != null) {
                  id = R.id.name;
                  TextView name = ViewFinder.find(rootView, id);
                  if (name != null) {
                     id = R.id.status_button;
                     TextView statusButton = ViewFinder.find(rootView, id);
                     if (statusButton != null) {
                        id = R.id.version_name;
                        TextView versionName = ViewFinder.find(rootView, id);
                        if (versionName != null) {
                           return new ItemAppHistoryBinding((LinearLayout)rootView, detail, errorMessage, icon, installTime, name, statusButton, versionName);
                        }
                     }
                  }
               }
            }
         }
      }

      // The message carries the resource name from getResourceName, in the form package:id/entry,
      // such as one ending in :id/error_message.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
