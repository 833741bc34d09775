/*
 * Binds a drop-down popup layout with a ConstraintLayout root and one required LinearLayout
 * container. inflate creates the views, attaches them only if asked, and calls bind. bind throws a
 * NullPointerException naming the container's id if it is missing.
 */
package com.sohu.sohuvideo.assistant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PopRightDropDownMenuBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout llPopMenuContainer;

  public PopRightDropDownMenuBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout llPopMenuContainer) {
    this.rootView = rootView;
    this.llPopMenuContainer = llPopMenuContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopRightDropDownMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopRightDropDownMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; the manual addView below needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(2131558570, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopRightDropDownMenuBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by its resource name.
    int id;
    // On a failed lookup, id still holds the container's id for the message below.
    missingId: {
      // The same id value is used by PopOperationMenuBinding for its container.
      id = 2131362234;
      LinearLayout llPopMenuContainer = ViewBindings.findChildViewById(rootView, id);
      if (llPopMenuContainer == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new PopRightDropDownMenuBinding((ConstraintLayout) rootView, llPopMenuContainer);
    }
    // Reached only when the container lookup returned null.
    String resourceName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
