/*
 * Binds a loading overlay rooted at a FrameLayout with a LinearLayout, a rotating image view and a
 * tips text view. Only the three-argument inflate is offered. It inflates the layout, attaches it
 * only on request, and delegates to bind. bind requires three children, throws a
 * NullPointerException naming the first missing one, and reuses the root itself as the viewLoading
 * field.
 */
package com.sohu.sohuvideo.assistant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.work.R;

import com.sohu.sohuvideo.assistant.ui.view.NewRotateImageView;

public final class ViewLoadingBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final LinearLayout llLoading;

  @NonNull
  public final NewRotateImageView rivLoading;

  /**
   * Refers to the same object as rootView, because bind passes the root for both.
   */
  @NonNull
  public final FrameLayout viewLoading;

  @NonNull
  public final TextView tvLoadingTips;

  public ViewLoadingBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout llLoading,
      @NonNull NewRotateImageView rivLoading, @NonNull FrameLayout viewLoading,
      @NonNull TextView tvLoadingTips) {
    this.rootView = rootView;
    this.llLoading = llLoading;
    this.rivLoading = rivLoading;
    this.viewLoading = viewLoading;
    this.tvLoadingTips = tvLoadingTips;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached and added to parent below only if asked; a true attachToParent
    // requires a non-null parent.
    View root = inflater.inflate(2131558594, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewLoadingBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by its resource name.
    int id;
    // A failed lookup breaks out with id still holding its value, so the message can name the
    // view.
    missingId: {
      id = 2131362239;
      LinearLayout llLoading = ViewBindings.findChildViewById(rootView, id);
      if (llLoading == null) {
        break missingId;
      }

      id = 2131362346;
      NewRotateImageView rivLoading = ViewBindings.findChildViewById(rootView, id);
      if (rivLoading == null) {
        break missingId;
      }

      // There is no lookup here: the root itself is used as viewLoading, so this step cannot fail,
      // and the cast needs a FrameLayout root.
      FrameLayout viewLoading = (FrameLayout) rootView;

      // The id comes from the imported R class instead of a literal, and is looked up under the
      // root like the others.
      id = R.id.text;
      TextView tvLoadingTips = ViewBindings.findChildViewById(rootView, id);
      if (tvLoadingTips == null) {
        break missingId;
      }

      // Reached only when all three lookups succeeded.
      return new ViewLoadingBinding((FrameLayout) rootView, llLoading, rivLoading, viewLoading,
          tvLoadingTips);
    }
    // Reached only through a break.
    String resourceName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
