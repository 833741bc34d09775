/*
 * Binds a RelativeLayout-rooted tree that must contain a FrameLayout and a title view, exposing
 * the title through its own LayoutPaintActTitleBinding alongside the root. Both inflate overloads
 * delegate to bind, where the presence checks live.
 */
package com.sohu.sohuvideo.assistant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.work.R;

public final class ActivityPptBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final LayoutPaintActTitleBinding title;

  public ActivityPptBinding(@NonNull RelativeLayout rootView, @NonNull FrameLayout content,
      @NonNull LayoutPaintActTitleBinding title) {
    this.rootView = rootView;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPptBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is this layout's root. The parent only lends
    // layout params unless attachToParent asks for addView, which then needs a non-null parent.
    View root = inflater.inflate(2131558442, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPptBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported.
    int id;
    missingId: {
      id = 2131362217;
      FrameLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.title;
      View title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }
      // Reached only after the title view is found, so LayoutPaintActTitleBinding.bind always
      // receives a non-null view.
      LayoutPaintActTitleBinding binding_title = LayoutPaintActTitleBinding.bind(title);

      return new ActivityPptBinding((RelativeLayout) rootView, content, binding_title);
    }
    // id still holds whichever lookup failed, the FrameLayout's or the title's, so the message
    // names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
