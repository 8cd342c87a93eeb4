/*
 * Binds item_app_list, a LinearLayout root holding a required RecyclerView and a required search
 * EditText. inflate builds the layout and passes its root to bind. bind builds the binding only if
 * both lookups are non-null and otherwise throws, naming the missing id.
 */
package com.vallenix.cloudphoneplugin.databinding;

import app.config2.ViewFinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.cloudphoneplugin.R;

public final class ItemAppListBinding {
   @NonNull
   private final LinearLayout rootView;

   @NonNull
   public final RecyclerView listView;

   @NonNull
   public final EditText search;

   private ItemAppListBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView listView, @NonNull EditText search) {
      this.rootView = rootView;
      this.listView = listView;
      this.search = search;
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
   public static ItemAppListBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   @NonNull
   public static ItemAppListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      // Inflates with attachToRoot false so the list root is returned rather than parent; if
      // attachToParent is true, parent must be non-null.
      View root = inflater.inflate(R.layout.item_app_list, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }

   /**
    * list_view is checked before search, so the error names list_view whenever it is absent.
    * rootView must be the LinearLayout root because it is cast.
    */
   @NonNull
   public static ItemAppListBinding bind(@NonNull View rootView) {
      int id = R.id.list_view;
      RecyclerView listView = ViewFinder.find(rootView, id);
      if (listView != null) {
         id = R.id.search;
         EditText search = ViewFinder.find(rootView, id);
         if (search != null) {
            return new ItemAppListBinding((LinearLayout)rootView, listView, search);
         }
      }

      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
