/*
 * Holds typed references to the views of the item_file layout. inflate builds the view tree
 * without attaching it, adds it to the parent on request, then hands the root to bind. bind looks
 * up ten required children in a fixed order and throws on the first one absent. After constructing
 * the binding, bind fills two further fields by plain lookup, so those fields are set only once
 * bind has run and stay null on a binding built by calling the constructor directly.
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

import com.facebook.drawee.view.SimpleDraweeView;
import com.sohu.sohuvideo.assistant.R;

/**
 * A view binding class for the layout R.layout.item_file
 */
public final class ItemFileBinding implements ViewBinding {
  /**
   * The same object that was passed to bind, cast to ConstraintLayout; getRoot returns it.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final SimpleDraweeView thumbnail;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView title;

  @NonNull
  public final View topDivider;

  @NonNull
  public final View bottomDivider;

  /**
   * The guidelines and extraIcon are taken here but not stored. bind still needs them in the
   * layout, so removing any of them from item_file makes bind throw.
   */
  // The cover and the selection mark, looked up by bind once the binding is built.
  public SimpleDraweeView ivCover;

  /**
   * Set by bind through findViewById, which returns null when the layout has no such id; nothing
   * checks the result, so unlike the final fields this one can be null.
   */
  public ImageView ivFilePick;

  /**
   * Two ImageView parameters and two View parameters sit side by side, so swapped arguments would
   * still compile; keep the argument order in bind matching this list.
   */
  public ItemFileBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guidelineOne, @NonNull Guideline guidelineTwo,
      @NonNull Guideline guidelineThree, @NonNull Guideline guidelineFour,
      @NonNull SimpleDraweeView thumbnail, @NonNull ImageView icon,
      @NonNull ImageView extraIcon, @NonNull TextView title, @NonNull View topDivider,
      @NonNull View bottomDivider) {
    this.rootView = rootView;
    this.thumbnail = thumbnail;
    this.icon = icon;
    this.title = title;
    this.topDivider = topDivider;
    this.bottomDivider = bottomDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent with false lets the parent's layout parameters apply to the
    // root while leaving the attach decision to the next step.
    View root = inflater.inflate(R.layout.item_file, parent, false);
    // A null parent is allowed only while attachToParent is false; with true, addView is called on
    // null and throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFileBinding bind(@NonNull View rootView) {
    // The first missing child breaks out with its id for the error message.
    int id;
    // Example: if thumbnail is absent, the four guideline lookups succeed, id still holds
    // R.id.thumbnail at the break, and the exception names that id; the later children are never
    // looked up.
    missingId: {
      id = R.id.guideline_one;
      Guideline guidelineOne = ViewBindings.findChildViewById(rootView, id);
      if (guidelineOne == null) {
        break missingId;
      }

      id = R.id.guideline_two;
      Guideline guidelineTwo = ViewBindings.findChildViewById(rootView, id);
      if (guidelineTwo == null) {
        break missingId;
      }

      id = R.id.guideline_three;
      Guideline guidelineThree = ViewBindings.findChildViewById(rootView, id);
      if (guidelineThree == null) {
        break missingId;
      }

      id = R.id.guideline_four;
      Guideline guidelineFour = ViewBindings.findChildViewById(rootView, id);
      if (guidelineFour == null) {
        break missingId;
      }

      id = R.id.thumbnail;
      SimpleDraweeView thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.extra_icon;
      ImageView extraIcon = ViewBindings.findChildViewById(rootView, id);
      if (extraIcon == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.top_divider;
      View topDivider = ViewBindings.findChildViewById(rootView, id);
      if (topDivider == null) {
        break missingId;
      }

      id = R.id.bottom_divider;
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      // The cast requires the root of item_file to be a ConstraintLayout; any other root type
      // throws ClassCastException here rather than the missing-view error.
      ItemFileBinding binding = new ItemFileBinding((ConstraintLayout) rootView, guidelineOne, guidelineTwo,
          guidelineThree, guidelineFour, thumbnail, icon, extraIcon, title, topDivider,
          bottomDivider);
      // Done after construction because these fields are not final; a layout without these ids
      // leaves them null and raises no error.
      binding.ivCover = rootView.findViewById(R.id.iv_cover);
      binding.ivFilePick = rootView.findViewById(R.id.iv_file_pick);
      return binding;
    }
    // Reached only through a break; getResourceName turns the numeric id into its
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
