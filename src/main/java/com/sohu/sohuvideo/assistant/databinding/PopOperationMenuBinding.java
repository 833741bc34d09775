/*
 * Binds a popup operation-menu layout with a ConstraintLayout root. inflate creates the views and
 * delegates to bind. bind requires two children, a LinearLayout container and an ImageView, and
 * throws a NullPointerException naming the first one it cannot find. The binding keeps the root
 * and the container as fields.
 */
package com.sohu.sohuvideo.assistant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PopOperationMenuBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout llOperationContainer;

  public PopOperationMenuBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout llOperationContainer, @NonNull ImageView ivPopOperateBg) {
    this.rootView = rootView;
    this.llOperationContainer = llOperationContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopOperationMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopOperationMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached and added to parent only below; attachToParent set to true
    // needs a non-null parent.
    View root = inflater.inflate(2131558569, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopOperationMenuBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by its resource name.
    int id;
    // The id holds the current lookup when a break occurs, so the error message names the view
    // that failed.
    missingId: {
      // The same id value is used by PopRightDropDownMenuBinding for its container.
      id = 2131362234;
      LinearLayout llOperationContainer = ViewBindings.findChildViewById(rootView, id);
      if (llOperationContainer == null) {
        break missingId;
      }

      id = 2131362619;
      // The image is required: if it is absent, binding fails even though the container was found.
      ImageView ivPopOperateBg = ViewBindings.findChildViewById(rootView, id);
      if (ivPopOperateBg == null) {
        break missingId;
      }

      // Reached only when both views exist; the root must be a ConstraintLayout for this cast.
      return new PopOperationMenuBinding((ConstraintLayout) rootView, llOperationContainer,
          ivPopOperateBg);
    }
    // Reached only through a break.
    String resourceName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
