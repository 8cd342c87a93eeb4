/*
 * Binds the activity_load layout, whose only required child is a text view, to a typed field.
 * inflate() creates the tree and bind() looks up that child, so callers reach it and the root
 * frame directly.
 */
package com.vallenix.cloudphoneplugin.databinding;

import app.config2.ViewFinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vallenix.cloudphoneplugin.R;

public final class ActivityLoadBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView loadText;

  private ActivityLoadBinding(@NonNull FrameLayout rootView, @NonNull TextView loadText) {
    this.rootView = rootView;
    this.loadText = loadText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaches manually after inflating so the binding always wraps the layout root rather than
    // the parent.
    View root = inflater.inflate(R.layout.activity_load, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoadBinding bind(@NonNull View rootView) {
    int id = R.id.load_text;
    TextView loadText = (TextView) ViewFinder.find(rootView, id);
    // With one required view there is no labeled block; a missing load_text is reported at once as
    // a NullPointerException naming its resource.
    if (loadText == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // Casting assumes the layout root is a FrameLayout.
    return new ActivityLoadBinding((FrameLayout) rootView, loadText);
  }
}
