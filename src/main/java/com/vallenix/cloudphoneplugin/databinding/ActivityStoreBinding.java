/*
 * Holds typed references to the views of the store screen layout activity_store: a FrameLayout
 * root plus fourteen required child views. An instance comes either from inflate, which builds the
 * layout and passes its root to bind, or from calling bind directly on a view tree that already
 * exists. bind looks up each child by resource id in a fixed order. It constructs the binding only
 * if every lookup is non-null; otherwise it throws, naming the first id that was missing. All
 * fields are final, so a binding keeps pointing at the one view tree it was bound to.
 */
package com.vallenix.cloudphoneplugin.databinding;

import app.config2.ViewFinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.cloudphoneplugin.R;
import com.vallenix.cloudphoneplugin.entity.mTextView;

public final class ActivityStoreBinding {
   /**
    * Kept private and exposed through getRoot and getRootView, which both return this same object
    * under different static types.
    */
   @NonNull
   private final FrameLayout rootView;

   @NonNull
   public final RecyclerView appList;

   @NonNull
   public final ImageView back;

   @NonNull
   public final ImageView background;

   @NonNull
   public final LinearLayout body;

   @NonNull
   public final LinearLayout bottomBar;

   @NonNull
   public final ImageView buttonSearch;

   @NonNull
   public final LinearLayout buttonToPlugin;

   @NonNull
   public final LinearLayout buttonToStore;

   @NonNull
   public final ImageView download;

   @NonNull
   public final ImageView history;

   @NonNull
   public final EditText search;

   @NonNull
   public final LinearLayout searchLayout;

   @NonNull
   public final mTextView topNotice;

   @NonNull
   public final RecyclerView typeList;

   /**
    * Private, so instances can only be made by bind, which has already checked every argument
    * against null before calling here.
    */
   private ActivityStoreBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView appList, @NonNull ImageView back, @NonNull ImageView background, @NonNull LinearLayout body, @NonNull LinearLayout bottomBar, @NonNull ImageView buttonSearch, @NonNull LinearLayout buttonToPlugin, @NonNull LinearLayout buttonToStore, @NonNull ImageView download, @NonNull ImageView history, @NonNull EditText search, @NonNull LinearLayout searchLayout, @NonNull mTextView topNotice, @NonNull RecyclerView typeList) {
      this.rootView = rootView;
      this.appList = appList;
      this.back = back;
      this.background = background;
      this.body = body;
      this.bottomBar = bottomBar;
      this.buttonSearch = buttonSearch;
      this.buttonToPlugin = buttonToPlugin;
      this.buttonToStore = buttonToStore;
      this.download = download;
      this.history = history;
      this.search = search;
      this.searchLayout = searchLayout;
      this.topNotice = topNotice;
      this.typeList = typeList;
   }

   /**
    * Returns the same object as getRootView, widened to View for callers that only need the
    * general type.
    */
   @NonNull
   public View getRoot() {
      return getRootView();
   }

   @NonNull
   public FrameLayout getRootView() {
      return this.rootView;
   }

   /**
    * Passes a null parent, so the root gets no layout params from a container and is not attached
    * anywhere; the caller must add it to a hierarchy itself.
    */
   @NonNull
   public static ActivityStoreBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   /**
    * Inflates with attachToRoot false so that LayoutInflater returns the layout's own root rather
    * than parent, which is what bind must receive; a non-null parent still supplies layout params.
    * When attachToParent is true, the root is added afterwards, so parent must then be non-null or
    * addView throws NullPointerException.
    */
   @NonNull
   public static ActivityStoreBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      View root = inflater.inflate(R.layout.activity_store, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }

   /**
    * rootView must be the FrameLayout root of activity_store, because it is cast at the end; a
    * child view or a root of another type throws ClassCastException once every lookup has
    * succeeded.
    */
   @NonNull
   public static ActivityStoreBinding bind(@NonNull View rootView) {
      // id always holds the id most recently looked up, so when a lookup is null and control falls
      // out of the nested checks, id names the view that failed; for example, if back is absent,
      // id stays R.id.back and no later lookup runs.
      int id = R.id.app_list;
      RecyclerView appList = ViewFinder.find(rootView, id);
      if (appList != null) {
         id = R.id.back;
         ImageView back = ViewFinder.find(rootView, id);
         if (back != null) {
            id = R.id.background;
            ImageView background = ViewFinder.find(rootView, id);
            if (background != null) {
               id = R.id.body;
               LinearLayout body = ViewFinder.find(rootView, id);
               if (body != null) {
                  id = R.id.bottom_bar;
                  LinearLayout bottomBar = ViewFinder.find(rootView, id);
                  if (bottomBar != null) {
                     id = R.id.button_search;
                     ImageView buttonSearch = ViewFinder.find(rootView, id);
                     if (buttonSearch != null) {
                        id = R.id.button_to_plugin;
                        LinearLayout buttonToPlugin = ViewFinder.find(rootView, id);
                        if (buttonToPlugin != null) {
                           id = R.id.button_to_store;
                           LinearLayout buttonToStore = ViewFinder.find(rootView, id);
                           if (buttonToStore != null) {
                              id = R.id.download;
                              ImageView download = ViewFinder.find(rootView, id);
                              if (download != null) {
                                 id = R.id.history;
                                 ImageView history = ViewFinder.find(rootView, id);
                                 if (history != null) {
                                    id = R.id.search;
                                    EditText search = ViewFinder.find(rootView, id);
                                    if (search != null) {
                                       id = R.id.search_layout;
                                       LinearLayout searchLayout = ViewFinder.find(rootView, id);
                                       if (searchLayout != null) {
                                          id = R.id.top_notice;
                                          mTextView topNotice = ViewFinder.find(rootView, id);
                                          if (topNotice != null) {
                                             id = R.id.type_list;
                                             RecyclerView typeList = ViewFinder.find(rootView, id);
                                             if (typeList != null) {
                                                // Reached only when all fourteen lookups are
                                                // non-null; the arguments follow the constructor's
                                                // order, not the lookup order of the ids.
                                                return new ActivityStoreBinding((FrameLayout)rootView, appList, back, background, body, bottomBar, buttonSearch, buttonToPlugin, buttonToStore, download, history, search, searchLayout, topNotice, typeList);
                                             }
                                          }
                                       }
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }

      // getResourceName returns a name of the form package:type/entry, so a missing back view
      // gives a message ending in :id/back.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
