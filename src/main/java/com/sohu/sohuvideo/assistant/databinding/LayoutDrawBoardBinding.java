/*
 * Binds the layout_draw_board layout, whose root view is itself the ZoomLayout and contains a
 * DrawBoard child. inflate builds the root without attaching it, attaches it on request and calls
 * bind. bind requires the draw_board child and throws a NullPointerException naming its id when
 * that child is absent.
 */
package com.sohu.sohuvideo.assistant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sohu.sohuvideo.assistant.R;
import com.sohu.sohuvideo.assistant.ui.drawboard.view.DrawBoard;
import com.sohu.sohuvideo.assistant.ui.view.ZoomLayout;

/**
 * A view binding class for the layout R.layout.layout_draw_board
 */
public final class LayoutDrawBoardBinding implements ViewBinding {
  @NonNull
  public final ZoomLayout rootView;

  /**
   * The same object as rootView, since bind passes the root for both arguments.
   */
  @NonNull
  public final ZoomLayout zoomLayout;

  @NonNull
  public final DrawBoard drawBoard;

  public LayoutDrawBoardBinding(@NonNull ZoomLayout rootView, @NonNull ZoomLayout zoomLayout,
      @NonNull DrawBoard drawBoard) {
    this.rootView = rootView;
    this.zoomLayout = zoomLayout;
    this.drawBoard = drawBoard;
  }

  @Override
  @NonNull
  public ZoomLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDrawBoardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the parent's layout parameters apply; a null parent works only while
    // attachToParent is false.
    View root = inflater.inflate(R.layout.layout_draw_board, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDrawBoardBinding bind(@NonNull View rootView) {
    // The first missing child breaks out with its id for the error message.
    int id;
    missingId: {
      // The root is cast before any id is assigned, so a root that is not a ZoomLayout throws
      // ClassCastException, never the missing-view error.
      ZoomLayout zoomLayout = (ZoomLayout) rootView;
      id = R.id.draw_board;
      DrawBoard drawBoard = ViewBindings.findChildViewById(rootView, id);
      if (drawBoard == null) {
        break missingId;
      }

      return new LayoutDrawBoardBinding((ZoomLayout) rootView, zoomLayout, drawBoard);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
