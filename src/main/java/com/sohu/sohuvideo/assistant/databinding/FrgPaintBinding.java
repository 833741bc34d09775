/*
 * Binds the paint screen layout. bind resolves nine child views by numeric id and takes the root
 * itself as a content layout, throwing a NullPointerException that names the first absent view.
 * The binding exposes four edge frames, a MinimapView, a RecyclerView and a DrawBoardNew as final
 * fields under names that differ from their lookup names. The two icons and the content layout are
 * required by bind but are passed only to the constructor. Callers reach the drawing views through
 * these fields after inflate or bind returns.
 */
package com.sohu.sohuvideo.assistant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sohu.sohuvideo.assistant.ui.drawboard.view.DrawBoardNew;
import com.sohu.sohuvideo.assistant.ui.drawboard.view.MinimapView;

public final class FrgPaintBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout leftFrame;

  @NonNull
  public final FrameLayout topFrame;

  @NonNull
  public final FrameLayout bottomFrame;

  @NonNull
  public final FrameLayout rightFrame;

  @NonNull
  public final MinimapView minimapView;

  @NonNull
  public final RecyclerView toolRecycler;

  @NonNull
  public final DrawBoardNew drawBoard;

  /**
   * Renames as it stores: leftContainer, topContainer, bottomContainer and rightContainer become
   * leftFrame, topFrame, bottomFrame and rightFrame. mmvPaint becomes minimapView, rvBoards
   * becomes toolRecycler and viewPaint becomes drawBoard.
   */
  public FrgPaintBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView iconName,
      @NonNull ImageView iconProfile, @NonNull FrameLayout leftContainer,
      @NonNull FrameLayout topContainer, @NonNull FrameLayout bottomContainer,
      @NonNull FrameLayout rightContainer, @NonNull ConstraintLayout content,
      @NonNull MinimapView mmvPaint, @NonNull RecyclerView rvBoards,
      @NonNull DrawBoardNew viewPaint) {
    this.rootView = rootView;
    this.leftFrame = leftContainer;
    this.topFrame = topContainer;
    this.bottomFrame = bottomContainer;
    this.rightFrame = rightContainer;
    this.minimapView = mmvPaint;
    this.toolRecycler = rvBoards;
    this.drawBoard = viewPaint;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrgPaintBinding inflate(@NonNull LayoutInflater inflater) {
    // Yields a detached tree; with no parent, the root's layout params are not resolved against
    // any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrgPaintBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates unattached and attaches by hand below, so the parent only lends layout params;
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(2131558490, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrgPaintBinding bind(@NonNull View rootView) {
    int id;
    // Lookups stop at the first null, and id is always set before each search, so the thrown
    // message names the earliest absent view in this order.
    missingId: {
      id = 2131362168;
      ImageView iconName = ViewBindings.findChildViewById(rootView, id);
      if (iconName == null) {
        break missingId;
      }

      id = 2131362169;
      ImageView iconProfile = ViewBindings.findChildViewById(rootView, id);
      if (iconProfile == null) {
        break missingId;
      }

      id = 2131362203;
      FrameLayout leftContainer = ViewBindings.findChildViewById(rootView, id);
      if (leftContainer == null) {
        break missingId;
      }

      id = 2131362205;
      FrameLayout topContainer = ViewBindings.findChildViewById(rootView, id);
      if (topContainer == null) {
        break missingId;
      }

      id = 2131362206;
      FrameLayout bottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomContainer == null) {
        break missingId;
      }

      id = 2131362214;
      FrameLayout rightContainer = ViewBindings.findChildViewById(rootView, id);
      if (rightContainer == null) {
        break missingId;
      }

      // content is the root itself rather than a child lookup, so it cannot be null and leaves id
      // unchanged. If the root is not a ConstraintLayout, this cast throws ClassCastException
      // before the remaining lookups run.
      ConstraintLayout content = (ConstraintLayout) rootView;

      id = 2131362272;
      MinimapView mmvPaint = ViewBindings.findChildViewById(rootView, id);
      if (mmvPaint == null) {
        break missingId;
      }

      id = 2131362375;
      RecyclerView rvBoards = ViewBindings.findChildViewById(rootView, id);
      if (rvBoards == null) {
        break missingId;
      }

      id = 2131362632;
      DrawBoardNew viewPaint = ViewBindings.findChildViewById(rootView, id);
      if (viewPaint == null) {
        break missingId;
      }

      // rootView is passed twice, as the root and as content, and both refer to the same
      // ConstraintLayout object.
      return new FrgPaintBinding((ConstraintLayout) rootView, iconName, iconProfile, leftContainer,
          topContainer, bottomContainer, rightContainer, content, mmvPaint, rvBoards, viewPaint);
    }
    // Reached only after a break; getResourceName turns the failed id into a readable resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
