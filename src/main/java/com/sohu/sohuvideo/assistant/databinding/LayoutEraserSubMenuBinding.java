/*
 * Binds the layout_eraser_sub_menu layout: a LinearLayout root with three CheckAbleImageView
 * children. There is no inflate method, so the caller must obtain the root view first and pass it
 * to bind. bind looks up the three children in order and throws a NullPointerException naming the
 * first id it cannot find.
 */
package com.sohu.sohuvideo.assistant.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sohu.sohuvideo.assistant.R;
import com.sohu.sohuvideo.assistant.ui.view.CheckAbleImageView;

/**
 * A view binding class for the layout R.layout.layout_eraser_sub_menu
 */
public final class LayoutEraserSubMenuBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final CheckAbleImageView eraserOne;

  @NonNull
  public final CheckAbleImageView eraserTwo;

  @NonNull
  public final CheckAbleImageView eraserThree;

  /**
   * All three parameters share a type, so swapped arguments would compile; bind must pass them in
   * the order eraser_one, eraser_two, eraser_three.
   */
  public LayoutEraserSubMenuBinding(@NonNull LinearLayout rootView,
      @NonNull CheckAbleImageView eraserOne, @NonNull CheckAbleImageView eraserTwo,
      @NonNull CheckAbleImageView eraserThree) {
    this.rootView = rootView;
    this.eraserOne = eraserOne;
    this.eraserTwo = eraserTwo;
    this.eraserThree = eraserThree;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutEraserSubMenuBinding bind(@NonNull View rootView) {
    // The first missing child breaks out with its id for the error message.
    int id;
    // Example: with eraser_two missing, eraserOne is found, id is left at R.id.eraser_two, and
    // eraser_three is never looked up.
    missingId: {
      id = R.id.eraser_one;
      CheckAbleImageView eraserOne = ViewBindings.findChildViewById(rootView, id);
      if (eraserOne == null) {
        break missingId;
      }

      id = R.id.eraser_two;
      CheckAbleImageView eraserTwo = ViewBindings.findChildViewById(rootView, id);
      if (eraserTwo == null) {
        break missingId;
      }

      id = R.id.eraser_three;
      CheckAbleImageView eraserThree = ViewBindings.findChildViewById(rootView, id);
      if (eraserThree == null) {
        break missingId;
      }

      // The cast needs a LinearLayout root; any other type throws ClassCastException rather than
      // the missing-view error.
      return new LayoutEraserSubMenuBinding((LinearLayout) rootView, eraserOne, eraserTwo,
          eraserThree);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
