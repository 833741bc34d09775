/*
 * Binds a small menu layout with a FrameLayout root that holds a single required text view.
 * inflate creates the views from the layout resource, attaches them only on request, and delegates
 * to bind. bind fails with a NullPointerException naming the text view if it is absent.
 */
package com.sohu.sohuvideo.assistant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutPaintMoreMenuBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView tvPaintMoreSelect;

  public LayoutPaintMoreMenuBinding(@NonNull FrameLayout rootView,
      @NonNull TextView tvPaintMoreSelect) {
    this.rootView = rootView;
    this.tvPaintMoreSelect = tvPaintMoreSelect;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPaintMoreMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPaintMoreMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached, and added to parent only below; a true attachToParent with a
    // null parent fails at addView.
    View root = inflater.inflate(2131558505, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPaintMoreMenuBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by its resource name.
    int id;
    // A failed lookup breaks out with id still set, so the message can name it.
    missingId: {
      id = 2131362570;
      TextView tvPaintMoreSelect = ViewBindings.findChildViewById(rootView, id);
      if (tvPaintMoreSelect == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException.
      return new LayoutPaintMoreMenuBinding((FrameLayout) rootView, tvPaintMoreSelect);
    }
    // Reached only when the single lookup failed.
    String resourceName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
