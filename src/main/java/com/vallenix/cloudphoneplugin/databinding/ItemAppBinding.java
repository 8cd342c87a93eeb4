/*
 * Binds the app row layout item_app: a LinearLayout root with eight required children, which are a
 * button, a detail text, an icon, a name, a process container, its speed and text labels, and a
 * ProgressBar. inflate builds the layout and passes its root to bind. bind looks up the children
 * by id in a fixed order and builds the binding only if none is null; otherwise it throws, naming
 * the first id that was missing.
 */
package com.vallenix.cloudphoneplugin.databinding;

import app.config2.ViewFinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallenix.cloudphoneplugin.R;

public final class ItemAppBinding {
   @NonNull
   private final LinearLayout rootView;

   @NonNull
   public final TextView button;

   @NonNull
   public final TextView detail;

   @NonNull
   public final ImageView icon;

   @NonNull
   public final TextView name;

   @NonNull
   public final LinearLayout process;

   @NonNull
   public final TextView processSpeed;

   @NonNull
   public final TextView processText;

   @NonNull
   public final ProgressBar progressBar;

   private ItemAppBinding(@NonNull LinearLayout rootView, @NonNull TextView button, @NonNull TextView detail, @NonNull ImageView icon, @NonNull TextView name, @NonNull LinearLayout process, @NonNull TextView processSpeed, @NonNull TextView processText, @NonNull ProgressBar progressBar) {
      this.rootView = rootView;
      this.button = button;
      this.detail = detail;
      this.icon = icon;
      this.name = name;
      this.process = process;
      this.processSpeed = processSpeed;
      this.processText = processText;
      this.progressBar = progressBar;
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
   public static ItemAppBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   /**
    * Inflates without attaching so the returned view is the item root, not parent. If
    * attachToParent is true, parent must be non-null, since it is then passed to addView directly.
    */
   @NonNull
   public static ItemAppBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      View root = inflater.inflate(R.layout.item_app, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }

   /**
    * rootView must be the LinearLayout root of item_app; it is cast only after all eight lookups
    * succeed, so a root of another type throws ClassCastException at that point.
    */
   @NonNull
   public static ItemAppBinding bind(@NonNull View rootView) {
      // Each step sets id before its lookup, so if progressBar alone is absent, id is
      // R.id.progress_bar when control leaves the nested checks.
      int id = R.id.button;
      TextView button = ViewFinder.find(rootView, id);
      if (button != null) {
         id = R.id.detail;
         TextView detail = ViewFinder.find(rootView, id);
         if (detail != null) {
            id = R.id.icon;
            ImageView icon = ViewFinder.find(rootView, id);
            if (icon != null) {
               id = R.id.name;
               TextView name = ViewFinder.find(rootView, id);
               if (name != null) {
                  id = R.id.process;
                  LinearLayout process = ViewFinder.find(rootView, id);
                  if (process != null) {
                     id = R.id.process_speed;
                     TextView processSpeed = ViewFinder.find(rootView, id);
                     if (processSpeed != null) {
                        id = R.id.process_text;
                        TextView processText = ViewFinder.find(rootView, id);
                        if (processText != null) {
                           id = R.id.progress_bar;
                           ProgressBar progressBar = ViewFinder.find(rootView, id);
                           if (progressBar != null) {
                              return new ItemAppBinding((LinearLayout)rootView, button, detail, icon, name, process, processSpeed, processText, progressBar);
                           }
                        }
                     }
                  }
               }
            }
         }
      }

      // Reports only the first missing view; views that would be checked after it are never looked
      // up.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
