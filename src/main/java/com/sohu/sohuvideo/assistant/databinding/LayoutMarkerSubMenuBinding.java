/*
 * Binds the layout_marker_sub_menu layout: a LinearLayout root holding five ColorView children,
 * three CheckAbleImageView children and a divider. There is no inflate method, so the caller
 * supplies an existing root to bind. bind looks up the nine children in a fixed order and throws a
 * NullPointerException naming the first missing id. The constructor then stores every child under
 * the field matching its parameter.
 */
package com.sohu.sohuvideo.assistant.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sohu.sohuvideo.assistant.R;
import com.sohu.sohuvideo.assistant.ui.view.CheckAbleImageView;
import com.sohu.sohuvideo.assistant.ui.view.ColorView;

/**
 * A view binding class for the layout R.layout.layout_marker_sub_menu
 */
public final class LayoutMarkerSubMenuBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ColorView colorOne;

  @NonNull
  public final ColorView colorTwo;

  @NonNull
  public final ColorView colorThree;

  @NonNull
  public final ColorView colorFour;

  @NonNull
  public final CheckAbleImageView toolOne;

  @NonNull
  public final CheckAbleImageView toolTwo;

  @NonNull
  public final CheckAbleImageView toolThree;

  /**
   * Looked up after the three tool views rather than next to the other colors, and passed to the
   * constructor in that same position.
   */
  @NonNull
  public final ColorView colorFive;

  /**
   * Found by R.id.marker_divider; the field name differs from the id.
   */
  @NonNull
  public final View divider;

  /**
   * Parameters of one type sit together, so a swap among the ColorView or CheckAbleImageView slots
   * would still compile; keep the argument order in bind matching this list.
   */
  public LayoutMarkerSubMenuBinding(@NonNull LinearLayout rootView,
      @NonNull ColorView colorOne, @NonNull ColorView colorTwo, @NonNull ColorView colorThree,
      @NonNull ColorView colorFour, @NonNull CheckAbleImageView toolOne,
      @NonNull CheckAbleImageView toolTwo, @NonNull CheckAbleImageView toolThree,
      @NonNull ColorView colorFive, @NonNull View divider) {
    this.rootView = rootView;
    this.colorOne = colorOne;
    this.colorTwo = colorTwo;
    this.colorThree = colorThree;
    this.colorFour = colorFour;
    this.toolOne = toolOne;
    this.toolTwo = toolTwo;
    this.toolThree = toolThree;
    this.colorFive = colorFive;
    this.divider = divider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMarkerSubMenuBinding bind(@NonNull View rootView) {
    // The first missing child breaks out with its id for the error message.
    int id;
    // Example: if tool_one is absent, the four color lookups succeed, id stays at R.id.tool_one,
    // and the remaining four views are never looked up.
    missingId: {
      id = R.id.color_one;
      ColorView colorOne = ViewBindings.findChildViewById(rootView, id);
      if (colorOne == null) {
        break missingId;
      }

      id = R.id.color_two;
      ColorView colorTwo = ViewBindings.findChildViewById(rootView, id);
      if (colorTwo == null) {
        break missingId;
      }

      id = R.id.color_three;
      ColorView colorThree = ViewBindings.findChildViewById(rootView, id);
      if (colorThree == null) {
        break missingId;
      }

      id = R.id.color_four;
      ColorView colorFour = ViewBindings.findChildViewById(rootView, id);
      if (colorFour == null) {
        break missingId;
      }

      id = R.id.tool_one;
      CheckAbleImageView toolOne = ViewBindings.findChildViewById(rootView, id);
      if (toolOne == null) {
        break missingId;
      }

      id = R.id.tool_two;
      CheckAbleImageView toolTwo = ViewBindings.findChildViewById(rootView, id);
      if (toolTwo == null) {
        break missingId;
      }

      id = R.id.tool_three;
      CheckAbleImageView toolThree = ViewBindings.findChildViewById(rootView, id);
      if (toolThree == null) {
        break missingId;
      }

      id = R.id.color_five;
      ColorView colorFive = ViewBindings.findChildViewById(rootView, id);
      if (colorFive == null) {
        break missingId;
      }

      id = R.id.marker_divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; any other type throws ClassCastException instead of
      // the missing-view error.
      return new LayoutMarkerSubMenuBinding((LinearLayout) rootView, colorOne, colorTwo, colorThree,
          colorFour, toolOne, toolTwo, toolThree, colorFive, divider);
    }
    // Reached only through a break, so id identifies the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
