/*
 * Gives typed access to the item_ppt layout. inflate creates the root without attaching it,
 * attaches it on request and passes it to bind. bind looks up nine required children in order and
 * throws on the first absent one, naming its id. The binding keeps four of those children plus the
 * root. After construction, bind sets two optional fields by plain lookup.
 */
package com.sohu.sohuvideo.assistant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sohu.sohuvideo.assistant.R;
import com.sohu.sohuvideo.assistant.ui.view.NoteProgressView;

/**
 * A view binding class for the layout R.layout.item_ppt
 */
public final class ItemPptBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final SimpleDraweeView thumbnail;

  @NonNull
  public final ImageView icon;

  /**
   * Looked up by R.id.progress_view; the view must be a NoteProgressView, or the typed assignment
   * in bind throws ClassCastException.
   */
  @NonNull
  public final NoteProgressView progressView;

  @NonNull
  public final View divider;

  /**
   * Ten views come in and only five are stored. The order of the arguments must match the call in
   * bind, since several share a type.
   */
  // The cover and the selection mark, looked up by bind once the binding is built.
  public SimpleDraweeView ivCover;

  /**
   * Like ivCover, filled by findViewById after construction and left null if the layout has no
   * iv_file_pick id, since nothing checks it.
   */
  public ImageView ivFilePick;

  public ItemPptBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guidelineOne, @NonNull Guideline guidelineTwo,
      @NonNull Guideline guidelineThree, @NonNull Guideline guidelineFour,
      @NonNull SimpleDraweeView thumbnail, @NonNull ImageView icon,
      @NonNull NoteProgressView progressView, @NonNull ImageView extraIcon,
      @NonNull View divider) {
    this.rootView = rootView;
    this.thumbnail = thumbnail;
    this.icon = icon;
    this.progressView = progressView;
    this.divider = divider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the parent's layout parameters still apply; with attachToParent true,
    // a null parent throws at addView.
    View root = inflater.inflate(R.layout.item_ppt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPptBinding bind(@NonNull View rootView) {
    // The first missing child breaks out with its id for the error message.
    int id;
    // Example: if progress_view is missing, the first six lookups succeed, id holds
    // R.id.progress_view at the break, and the message names it; extra_icon and divider are not
    // checked in that case.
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

      id = R.id.progress_view;
      NoteProgressView progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.extra_icon;
      ImageView extraIcon = ViewBindings.findChildViewById(rootView, id);
      if (extraIcon == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // The cast needs a ConstraintLayout root; another root type fails with ClassCastException
      // rather than the missing-view error.
      ItemPptBinding binding = new ItemPptBinding((ConstraintLayout) rootView, guidelineOne, guidelineTwo,
          guidelineThree, guidelineFour, thumbnail, icon, progressView, extraIcon, divider);
      // Set after the constructor because these fields are not final; no null check follows, so if
      // the layout lacks these ids they stay null without an error.
      binding.ivCover = rootView.findViewById(R.id.iv_cover);
      binding.ivFilePick = rootView.findViewById(R.id.iv_file_pick);
      return binding;
    }
    // Reached only through a break, so id names the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
