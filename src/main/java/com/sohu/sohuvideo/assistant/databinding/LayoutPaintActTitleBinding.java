/*
 * Wraps an already inflated title-bar layout whose root is a ConstraintLayout, and exposes its
 * image views, text views and checkable text view as final fields. The static bind method looks up
 * fifteen required children by resource id in a fixed order. It stops at the first one that is
 * absent and throws a NullPointerException naming that view. Only when every lookup succeeds does
 * it pass the views to the constructor. getRoot hands back the same root object that bind
 * received.
 */
package com.sohu.sohuvideo.assistant.databinding;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Every field is assigned once in the constructor and never changes afterwards, so a binding
 * always reflects the views found at bind time.
 */
public final class LayoutPaintActTitleBinding implements ViewBinding {
  /**
   * Set to the view given to bind after the ConstraintLayout cast; getRoot returns exactly this
   * object.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivAddFile;

  @NonNull
  public final ImageView ivPaintDel;

  @NonNull
  public final ImageView ivPaintMenu;

  @NonNull
  public final ImageView secondImage;

  @NonNull
  public final ImageView ivPaintPreview;

  @NonNull
  public final ImageView ivPaintImage;

  @NonNull
  public final ImageView sixthImage;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView tvZoomPercent;

  @NonNull
  public final CheckedTextView checkedText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView tvZoomReset;

  /**
   * Each field takes the argument named in its assignment, not a same-named parameter: ivAddFile
   * holds ivFileManager and tvZoomReset holds tvHistory. Check this mapping before renaming or
   * reordering parameters.
   */
  public LayoutPaintActTitleBinding(@NonNull ConstraintLayout rootView,
      @NonNull Barrier air, @NonNull Guideline glPaintTab1, @NonNull ImageView ivFileManager,
      @NonNull ImageView ivPaintPicUndo, @NonNull ImageView ivPaintPicRedo,
      @NonNull ImageView ivPaintPicClose, @NonNull ImageView ivPaintPicShare,
      @NonNull ImageView ivPaintPicSave, @NonNull ImageView ivHistory,
      @NonNull TextView tvPaintTitle, @NonNull TextView tvUploadNum,
      @NonNull CheckedTextView ctvAutoSave, @NonNull TextView tvFileManager,
      @NonNull TextView tvHistory, @NonNull View divider) {
    this.rootView = rootView;
    this.ivAddFile = ivFileManager;
    this.ivPaintDel = ivPaintPicUndo;
    this.ivPaintMenu = ivPaintPicRedo;
    this.secondImage = ivPaintPicClose;
    this.ivPaintPreview = ivPaintPicShare;
    this.ivPaintImage = ivPaintPicSave;
    this.sixthImage = ivHistory;
    this.titleText = tvPaintTitle;
    this.tvZoomPercent = tvUploadNum;
    this.checkedText = ctvAutoSave;
    this.subtitleText = tvFileManager;
    this.tvZoomReset = tvHistory;
  }

  /**
   * Returns the stored root unchanged, so callers get the same view they passed to bind.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be the root of this layout. It is cast to ConstraintLayout only after all
   * lookups succeed, so a root of another type throws ClassCastException at that point instead of
   * a missing-view error.
   */
  @NonNull
  public static LayoutPaintActTitleBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by its resource name.
    int id;
    // Each failed lookup breaks out of this block with id left at that lookup's value. For
    // example, if the Barrier and Guideline are found but the third lookup returns null, id keeps
    // the third value and the exception names that resource.
    missingId: {
      id = 2131361881;
      // Order matters only for reporting: if several views are absent, the first one in this
      // sequence is the one named.
      Barrier air = ViewBindings.findChildViewById(rootView, id);
      if (air == null) {
        break missingId;
      }

      id = 2131362090;
      Guideline glPaintTab1 = ViewBindings.findChildViewById(rootView, id);
      if (glPaintTab1 == null) {
        break missingId;
      }

      id = 2131362154;
      ImageView ivFileManager = ViewBindings.findChildViewById(rootView, id);
      if (ivFileManager == null) {
        break missingId;
      }

      id = 2131362174;
      ImageView ivPaintPicUndo = ViewBindings.findChildViewById(rootView, id);
      if (ivPaintPicUndo == null) {
        break missingId;
      }

      id = 2131362175;
      ImageView ivPaintPicRedo = ViewBindings.findChildViewById(rootView, id);
      if (ivPaintPicRedo == null) {
        break missingId;
      }

      id = 2131362176;
      ImageView ivPaintPicClose = ViewBindings.findChildViewById(rootView, id);
      if (ivPaintPicClose == null) {
        break missingId;
      }

      id = 2131362177;
      ImageView ivPaintPicShare = ViewBindings.findChildViewById(rootView, id);
      if (ivPaintPicShare == null) {
        break missingId;
      }

      id = 2131362178;
      ImageView ivPaintPicSave = ViewBindings.findChildViewById(rootView, id);
      if (ivPaintPicSave == null) {
        break missingId;
      }

      id = 2131362179;
      ImageView ivHistory = ViewBindings.findChildViewById(rootView, id);
      if (ivHistory == null) {
        break missingId;
      }

      id = 2131362544;
      TextView tvPaintTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPaintTitle == null) {
        break missingId;
      }

      id = 2131362561;
      TextView tvUploadNum = ViewBindings.findChildViewById(rootView, id);
      if (tvUploadNum == null) {
        break missingId;
      }

      id = 2131362569;
      CheckedTextView ctvAutoSave = ViewBindings.findChildViewById(rootView, id);
      if (ctvAutoSave == null) {
        break missingId;
      }

      id = 2131362605;
      TextView tvFileManager = ViewBindings.findChildViewById(rootView, id);
      if (tvFileManager == null) {
        break missingId;
      }

      id = 2131362606;
      TextView tvHistory = ViewBindings.findChildViewById(rootView, id);
      if (tvHistory == null) {
        break missingId;
      }

      id = 2131362624;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups returned non-null views.
      return new LayoutPaintActTitleBinding((ConstraintLayout) rootView, air, glPaintTab1,
          ivFileManager, ivPaintPicUndo, ivPaintPicRedo, ivPaintPicClose, ivPaintPicShare,
          ivPaintPicSave, ivHistory, tvPaintTitle, tvUploadNum, ctvAutoSave, tvFileManager,
          tvHistory, divider);
    }
    // Reached only through a break; getResourceName turns the failed id into the name used in the
    // message.
    String resourceName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
