/*
 * Binds a menu-bar layout that holds three selectable tool images and three nested sub-menus.
 * inflate builds the views from a layout resource and delegates to bind. bind resolves each child
 * by id, and for each sub-menu container it runs that sub-menu binding's own bind, so the result
 * holds fully bound child bindings. The first missing view, at either level, ends binding with a
 * NullPointerException naming its id.
 */
package com.sohu.sohuvideo.assistant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sohu.sohuvideo.assistant.ui.view.SelectAbleImageView;

public final class LayoutPaintMenuBarBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final SelectAbleImageView ivPencil;

  @NonNull
  public final SelectAbleImageView ivEraser;

  @NonNull
  public final SelectAbleImageView ivMarker;

  @NonNull
  public final LayoutEraserSubMenuBinding eraserSubMenu;

  @NonNull
  public final LayoutMarkerSubMenuBinding markerSubMenu;

  @NonNull
  public final LayoutPencilSubMenuBinding pencilSubMenu;

  public LayoutPaintMenuBarBinding(@NonNull ConstraintLayout rootView,
      @NonNull SelectAbleImageView ivPencil, @NonNull SelectAbleImageView ivEraser,
      @NonNull SelectAbleImageView ivMarker, @NonNull LinearLayout llMarkPencilMenuBar,
      @NonNull LayoutEraserSubMenuBinding eraserSubMenu,
      @NonNull LayoutMarkerSubMenuBinding markerSubMenu,
      @NonNull LayoutPencilSubMenuBinding pencilSubMenu) {
    this.rootView = rootView;
    this.ivPencil = ivPencil;
    this.ivEraser = ivEraser;
    this.ivMarker = ivMarker;
    this.eraserSubMenu = eraserSubMenu;
    this.markerSubMenu = markerSubMenu;
    this.pencilSubMenu = pencilSubMenu;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and never attaches; the root's layout parameters are not resolved
   * against any container.
   */
  @NonNull
  public static LayoutPaintMenuBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is called on it.
   */
  @NonNull
  public static LayoutPaintMenuBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build layout params for parent
    // without adding the view. The view is added by hand below if asked.
    View root = inflater.inflate(2131558504, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // A layout lacking any required id fails here, before the binding is returned.
    return bind(root);
  }

  @NonNull
  public static LayoutPaintMenuBarBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by its resource name.
    int id;
    // A failed lookup breaks out with id still holding its value, for the message built after the
    // block.
    missingId: {
      id = 2131362156;
      SelectAbleImageView ivPencil = ViewBindings.findChildViewById(rootView, id);
      if (ivPencil == null) {
        break missingId;
      }

      id = 2131362157;
      SelectAbleImageView ivEraser = ViewBindings.findChildViewById(rootView, id);
      if (ivEraser == null) {
        break missingId;
      }

      id = 2131362158;
      SelectAbleImageView ivMarker = ViewBindings.findChildViewById(rootView, id);
      if (ivMarker == null) {
        break missingId;
      }

      id = 2131362200;
      LinearLayout llMarkPencilMenuBar = ViewBindings.findChildViewById(rootView, id);
      if (llMarkPencilMenuBar == null) {
        break missingId;
      }

      id = 2131362204;
      View eraserSubMenu = ViewBindings.findChildViewById(rootView, id);
      if (eraserSubMenu == null) {
        break missingId;
      }
      // The nested bind runs right after its container is found. If the sub-menu lacks one of its
      // own ids, that nested bind throws with the nested id, and the later lookups here never run.
      LayoutEraserSubMenuBinding binding_eraserSubMenu = LayoutEraserSubMenuBinding.bind(eraserSubMenu);

      id = 2131362213;
      View markerSubMenu = ViewBindings.findChildViewById(rootView, id);
      if (markerSubMenu == null) {
        break missingId;
      }
      LayoutMarkerSubMenuBinding binding_markerSubMenu = LayoutMarkerSubMenuBinding.bind(markerSubMenu);

      id = 2131362216;
      View pencilSubMenu = ViewBindings.findChildViewById(rootView, id);
      if (pencilSubMenu == null) {
        break missingId;
      }
      LayoutPencilSubMenuBinding binding_pencilSubMenu = LayoutPencilSubMenuBinding.bind(pencilSubMenu);

      // Reached only when every lookup and nested bind succeeded; the cast requires a
      // ConstraintLayout root.
      return new LayoutPaintMenuBarBinding((ConstraintLayout) rootView, ivPencil, ivEraser, ivMarker,
          llMarkPencilMenuBar, binding_eraserSubMenu, binding_markerSubMenu, binding_pencilSubMenu);
    }
    // Reached only through a break; the message names the id of the first view that was not found.
    String resourceName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
