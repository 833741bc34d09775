/*
 * Binds the item_new layout, whose ConstraintLayout root is the only view this binding exposes.
 * bind still requires an extra_icon child and throws a NullPointerException naming that id when it
 * is absent, even though the constructor discards the view it receives.
 */
package com.sohu.sohuvideo.assistant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sohu.sohuvideo.assistant.R;

/**
 * A view binding class for the layout R.layout.item_new
 */
public final class ItemNewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * extraIcon is accepted but not kept, so it cannot be reached through this binding; the lookup
   * in bind serves only as a presence check.
   */
  public ItemNewBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView extraIcon) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is created unattached; a null parent works only while attachToParent is false,
    // because addView is otherwise called on it.
    View root = inflater.inflate(R.layout.item_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNewBinding bind(@NonNull View rootView) {
    // The first missing child breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.extra_icon;
      ImageView extraIcon = ViewBindings.findChildViewById(rootView, id);
      if (extraIcon == null) {
        break missingId;
      }

      return new ItemNewBinding((ConstraintLayout) rootView, extraIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
