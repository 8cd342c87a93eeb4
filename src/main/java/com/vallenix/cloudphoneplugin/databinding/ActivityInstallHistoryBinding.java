/*
 * Binds the activity_install_history layout to typed fields. inflate() builds the view tree and
 * bind() looks up each required child by id, so callers reach the list, the two images, the body
 * and the notice without their own lookups. A binding is created only through these static
 * methods, and every field is set once and is non-null.
 */
package com.vallenix.cloudphoneplugin.databinding;

import app.config2.ViewFinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.vallenix.cloudphoneplugin.R;
import com.vallenix.cloudphoneplugin.entity.mTextView;

public final class ActivityInstallHistoryBinding implements ViewBinding {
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
  public final mTextView topNotice;

  private ActivityInstallHistoryBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView appList, @NonNull ImageView back, @NonNull ImageView background,
      @NonNull LinearLayout body, @NonNull mTextView topNotice) {
    this.rootView = rootView;
    this.appList = appList;
    this.back = back;
    this.background = background;
    this.body = body;
    this.topNotice = topNotice;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInstallHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInstallHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false and calling addView afterwards keeps root pointing at
    // the layout's own top view rather than the parent; passing true with a null parent fails at
    // parent.addView.
    View root = inflater.inflate(R.layout.activity_install_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInstallHistoryBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored just before its lookup, so after a break id names exactly the view that
    // was absent; lookups run in field order, and the first missing view ends the search.
    missingId: {
      id = R.id.app_list;
      RecyclerView appList = (RecyclerView) ViewFinder.find(rootView, id);
      if (appList == null) {
        break missingId;
      }

      id = R.id.back;
      ImageView back = (ImageView) ViewFinder.find(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.background;
      ImageView background = (ImageView) ViewFinder.find(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.body;
      LinearLayout body = (LinearLayout) ViewFinder.find(rootView, id);
      if (body == null) {
        break missingId;
      }

      id = R.id.top_notice;
      mTextView topNotice = (mTextView) ViewFinder.find(rootView, id);
      if (topNotice == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a FrameLayout; any other root type fails here with a
      // ClassCastException even though every child was found.
      return new ActivityInstallHistoryBinding((FrameLayout) rootView, appList, back, background,
          body, topNotice);
    }
    // Reached only after a break: the stored id becomes its resource name, for example one ending
    // in id/top_notice when that view is absent, and is reported in a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
