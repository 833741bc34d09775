/*
 * Binds the item_ppt_right_list layout: a ConstraintLayout root holding an RCFramLayout, a
 * thumbnail and a title. inflate creates the root without attaching it, adds it to the parent on
 * request and passes it to bind. bind looks up the three children in order and throws a
 * NullPointerException naming the first id it cannot find.
 */
package com.sohu.sohuvideo.assistant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sohu.sohuvideo.assistant.R;
import com.sohu.sohuvideo.assistant.ui.view.RCFramLayout;

/**
 * A view binding class for the layout R.layout.item_ppt_right_list
 */
public final class ItemPptRightListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RCFramLayout frameLayout;

  /**
   * Looked up by R.id.right_thumbnail; the field name differs from the id.
   */
  @NonNull
  public final SimpleDraweeView thumbnail;

  /**
   * Looked up by R.id.right_title, again under a different name from the field.
   */
  @NonNull
  public final TextView title;

  public ItemPptRightListBinding(@NonNull ConstraintLayout rootView,
      @NonNull RCFramLayout frameLayout, @NonNull SimpleDraweeView thumbnail,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.frameLayout = frameLayout;
    this.thumbnail = thumbnail;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPptRightListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the parent's layout parameters apply; attachToParent true requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.item_ppt_right_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPptRightListBinding bind(@NonNull View rootView) {
    // The first missing child breaks out with its id for the error message.
    int id;
    missingId: {
      // Example: if right_title is absent, frameLayout and thumbnail are found, id is left at
      // R.id.right_title, and the message names that id.
      id = R.id.frameLayout;
      RCFramLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.right_thumbnail;
      SimpleDraweeView thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      id = R.id.right_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root; any other type throws ClassCastException
      // instead of the missing-view error.
      return new ItemPptRightListBinding((ConstraintLayout) rootView, frameLayout, thumbnail,
          title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
