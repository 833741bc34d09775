/*
 * Gives typed access to the views of the dialog_image_operation_menu layout. The inflate methods
 * inflate that layout and pass its root to bind, which looks up four child views by ID. Only the
 * root and the two text views are kept as fields; the guideline and image view are only required
 * to exist. If any lookup fails, bind throws naming the first missing ID.
 */
package com.sohu.sohuvideo.assistant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sohu.sohuvideo.assistant.R;

public final class DialogImageOperationMenuBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView firstTextView;

  @NonNull
  public final TextView secondTextView;

  /**
   * The guideline and image view are accepted here but not stored, so callers cannot reach them
   * through the binding.
   */
  public DialogImageOperationMenuBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guideline, @NonNull TextView firstTextView,
      @NonNull TextView secondTextView, @NonNull ImageView transparentImageView) {
    this.rootView = rootView;
    this.firstTextView = firstTextView;
    this.secondTextView = secondTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogImageOperationMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogImageOperationMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so the parent is used only for layout params; attaching
    // is done separately by addView and only when requested.
    View root = inflater.inflate(R.layout.dialog_image_operation_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogImageOperationMenuBinding bind(@NonNull View rootView) {
    // Holds the ID of the view currently being looked up, so after a break it names the first view
    // not found.
    int id;
    // Any null lookup breaks out of this block to the throw below; only a complete set of views
    // reaches the return inside.
    missingId: {
      id = R.id.centerGuideline;
      Guideline centerGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (centerGuideline == null) {
        break missingId;
      }

      id = R.id.firstTextView;
      TextView firstTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (firstTextView == null) {
        break missingId;
      }

      id = R.id.secondTextView;
      TextView secondTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (secondTextView == null) {
        break missingId;
      }

      id = R.id.transparentImageView;
      ImageView transparentImageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (transparentImageView == null) {
        break missingId;
      }

      // The cast requires the root view to be a ConstraintLayout; any other type throws
      // ClassCastException.
      return new DialogImageOperationMenuBinding((ConstraintLayout) rootView, centerGuideline,
          firstTextView, secondTextView, transparentImageView);
    }
    // Converts the numeric ID to its full resource name, so the error message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
