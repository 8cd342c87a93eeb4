/*
 * Binds item_data_backup, a LinearLayout root with seven required children: action text views, an
 * empty-state text, and a ListView inside a FrameLayout container. inflate builds the layout and
 * passes its root to bind. bind looks up each child by id in a fixed order and builds the binding
 * only if none is null; otherwise it throws, naming the first id that was missing.
 */
package com.vallenix.cloudphoneplugin.databinding;

import app.config2.ViewFinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallenix.cloudphoneplugin.R;

public final class ItemDataBackupBinding {
   @NonNull
   private final LinearLayout rootView;

   @NonNull
   public final TextView backup;

   @NonNull
   public final TextView delete;

   @NonNull
   public final TextView emptyInfo;

   @NonNull
   public final ListView history;

   @NonNull
   public final FrameLayout historyParent;

   @NonNull
   public final TextView recovery;

   @NonNull
   public final TextView view;

   private ItemDataBackupBinding(@NonNull LinearLayout rootView, @NonNull TextView backup, @NonNull TextView delete, @NonNull TextView emptyInfo, @NonNull ListView history, @NonNull FrameLayout historyParent, @NonNull TextView recovery, @NonNull TextView view) {
      this.rootView = rootView;
      this.backup = backup;
      this.delete = delete;
      this.emptyInfo = emptyInfo;
      this.history = history;
      this.historyParent = historyParent;
      this.recovery = recovery;
      this.view = view;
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
   public static ItemDataBackupBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   /**
    * Inflates with attachToRoot false so the returned view is the layout root rather than parent;
    * when attachToParent is true, parent must be non-null because addView is called on it.
    */
   @NonNull
   public static ItemDataBackupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      View root = inflater.inflate(R.layout.item_data_backup, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }

   /**
    * rootView must be the LinearLayout root of item_data_backup, because it is cast after all
    * seven lookups succeed.
    */
   @NonNull
   public static ItemDataBackupBinding bind(@NonNull View rootView) {
      int id = R.id.backup;
      TextView backup = ViewFinder.find(rootView, id);
      if (backup != null) {
         id = R.id.delete;
         TextView delete = ViewFinder.find(rootView, id);
         if (delete != null) {
            id = R.id.empty_info;
            TextView emptyInfo = ViewFinder.find(rootView, id);
            if (emptyInfo != null) {
               // history is a ListView here, and historyParent is looked up separately right after
               // it, so both must exist for binding to succeed.
               id = R.id.history;
               ListView history = ViewFinder.find(rootView, id);
               if (history != null) {
                  id = R.id.history_parent;
                  FrameLayout historyParent = ViewFinder.find(rootView, id);
                  if (historyParent != null) {
                     id = R.id.recovery;
                     TextView recovery = ViewFinder.find(rootView, id);
                     if (recovery != null) {
                        id = R.id.view;
                        TextView view = ViewFinder.find(rootView, id);
                        if (view != null) {
                           return new ItemDataBackupBinding((LinearLayout)rootView, backup, delete, emptyInfo, history, historyParent, recovery, view);
                        }
                     }
                  }
               }
            }
         }
      }

      // id still holds the last id tried, so a missing recovery view yields a message ending in
      // :id/recovery, and view is never checked.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
