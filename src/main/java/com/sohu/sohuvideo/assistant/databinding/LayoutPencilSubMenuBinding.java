/*
 * Binds a pencil sub-menu rooted at a LinearLayout with five color views, three checkable shape
 * images and a divider. There is no inflate method: bind works on an already inflated view, such
 * as the container found by the menu-bar binding. All nine children are required and looked up in
 * a fixed order. The first absent one ends binding with a NullPointerException naming its id.
 */
package com.sohu.sohuvideo.assistant.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sohu.sohuvideo.assistant.ui.view.CheckAbleImageView;
import com.sohu.sohuvideo.assistant.ui.view.ColorView;

/**
 * All fields are final and set once by the constructor from the views that bind resolved.
 */
public final class LayoutPencilSubMenuBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ColorView cvColor1;

  @NonNull
  public final ColorView cvColor2;

  @NonNull
  public final ColorView cvColor3;

  @NonNull
  public final ColorView cvColor4;

  @NonNull
  public final CheckAbleImageView pencilShape1;

  @NonNull
  public final CheckAbleImageView pencilShape2;

  @NonNull
  public final CheckAbleImageView pencilShape3;

  @NonNull
  public final ColorView cvColor5;

  /**
   * Unlike the other fields, this is typed as a plain View, so no particular widget class is
   * required for it.
   */
  @NonNull
  public final View divider;

  /**
   * Arguments map straight onto the same-named fields.
   */
  public LayoutPencilSubMenuBinding(@NonNull LinearLayout rootView, @NonNull ColorView cvColor1,
      @NonNull ColorView cvColor2, @NonNull ColorView cvColor3, @NonNull ColorView cvColor4,
      @NonNull CheckAbleImageView pencilShape1, @NonNull CheckAbleImageView pencilShape2,
      @NonNull CheckAbleImageView pencilShape3, @NonNull ColorView cvColor5,
      @NonNull View divider) {
    this.rootView = rootView;
    this.cvColor1 = cvColor1;
    this.cvColor2 = cvColor2;
    this.cvColor3 = cvColor3;
    this.cvColor4 = cvColor4;
    this.pencilShape1 = pencilShape1;
    this.pencilShape2 = pencilShape2;
    this.pencilShape3 = pencilShape3;
    this.cvColor5 = cvColor5;
    this.divider = divider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be a LinearLayout, since it is cast at the end. A wrong type throws
   * ClassCastException only after all nine lookups succeed.
   */
  @NonNull
  public static LayoutPencilSubMenuBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by its resource name.
    int id;
    // A failed lookup breaks out with id left at its value, which the code after the block turns
    // into a name.
    missingId: {
      id = 2131362001;
      ColorView cvColor1 = ViewBindings.findChildViewById(rootView, id);
      if (cvColor1 == null) {
        break missingId;
      }

      id = 2131362002;
      ColorView cvColor2 = ViewBindings.findChildViewById(rootView, id);
      if (cvColor2 == null) {
        break missingId;
      }

      id = 2131362003;
      ColorView cvColor3 = ViewBindings.findChildViewById(rootView, id);
      if (cvColor3 == null) {
        break missingId;
      }

      id = 2131362004;
      ColorView cvColor4 = ViewBindings.findChildViewById(rootView, id);
      if (cvColor4 == null) {
        break missingId;
      }

      id = 2131362005;
      CheckAbleImageView pencilShape1 = ViewBindings.findChildViewById(rootView, id);
      if (pencilShape1 == null) {
        break missingId;
      }

      id = 2131362006;
      CheckAbleImageView pencilShape2 = ViewBindings.findChildViewById(rootView, id);
      if (pencilShape2 == null) {
        break missingId;
      }

      id = 2131362007;
      CheckAbleImageView pencilShape3 = ViewBindings.findChildViewById(rootView, id);
      if (pencilShape3 == null) {
        break missingId;
      }

      id = 2131362008;
      ColorView cvColor5 = ViewBindings.findChildViewById(rootView, id);
      if (cvColor5 == null) {
        break missingId;
      }

      // The last lookup; if only the divider is absent, the message names the divider's id.
      id = 2131362618;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // Reached only when all nine views were found.
      return new LayoutPencilSubMenuBinding((LinearLayout) rootView, cvColor1, cvColor2, cvColor3,
          cvColor4, pencilShape1, pencilShape2, pencilShape3, cvColor5, divider);
    }
    // Reached only through a break.
    String resourceName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
