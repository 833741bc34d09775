/*
 * Wraps a LinearLayout-rooted tree and exposes the root plus one required LinearLayout child,
 * cfgContainer, as final fields. inflate creates the tree and passes it to bind, which throws
 * NullPointerException naming the id if cfgContainer is absent.
 */
package com.sohu.sohuvideo.assistant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivitySwitchesBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Found by id beneath the root, and never null once construction through bind succeeds.
   */
  @NonNull
  public final LinearLayout cfgContainer;

  public ActivitySwitchesBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout cfgContainer) {
    this.rootView = rootView;
    this.cfgContainer = cfgContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySwitchesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySwitchesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached during inflation so the root, not parent, comes back. attachToParent true then
    // calls addView on parent, which must be non-null.
    View root = inflater.inflate(2131558447, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySwitchesBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported.
    int id;
    missingId: {
      id = 2131361861;
      LinearLayout cfgContainer = ViewBindings.findChildViewById(rootView, id);
      if (cfgContainer == null) {
        break missingId;
      }

      // The root itself must be a LinearLayout for this cast to succeed.
      return new ActivitySwitchesBinding((LinearLayout) rootView, cfgContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
