/*
 * Binds the PPT layout. inflate builds the tree and bind checks six child views by numeric id,
 * throwing a NullPointerException that names the first one absent. The binding exposes the
 * ConstraintLayout root, two FrameLayout containers, a RecyclerView and a Fresco SimpleDraweeView
 * as final fields. Callers read these after inflate or bind returns.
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

import com.facebook.drawee.view.SimpleDraweeView;

public final class FragmentPptBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout llContainer1;

  @NonNull
  public final FrameLayout llContainer2;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final SimpleDraweeView sdv;

  /**
   * ivNext and ivPre are required by bind and passed in, but reach callers only through the view
   * tree; the other four views keep their lookup names as fields.
   */
  public FragmentPptBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivNext,
      @NonNull ImageView ivPre, @NonNull FrameLayout llContainer1, @NonNull FrameLayout llContainer2,
      @NonNull RecyclerView rv, @NonNull SimpleDraweeView sdv) {
    this.rootView = rootView;
    this.llContainer1 = llContainer1;
    this.llContainer2 = llContainer2;
    this.rv = rv;
    this.sdv = sdv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPptBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached tree whose root layout params are not resolved against any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds the root by hand, so the parent lends layout params without
    // being attached twice; attachToParent true requires a non-null parent.
    View root = inflater.inflate(2131558488, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPptBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching and breaks out on null, so id identifies the first
    // absent view in this order.
    missingId: {
      id = 2131362181;
      ImageView ivNext = ViewBindings.findChildViewById(rootView, id);
      if (ivNext == null) {
        break missingId;
      }

      id = 2131362182;
      ImageView ivPre = ViewBindings.findChildViewById(rootView, id);
      if (ivPre == null) {
        break missingId;
      }

      id = 2131362218;
      FrameLayout llContainer1 = ViewBindings.findChildViewById(rootView, id);
      if (llContainer1 == null) {
        break missingId;
      }

      id = 2131362219;
      FrameLayout llContainer2 = ViewBindings.findChildViewById(rootView, id);
      if (llContainer2 == null) {
        break missingId;
      }

      id = 2131362376;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      id = 2131362388;
      SimpleDraweeView sdv = ViewBindings.findChildViewById(rootView, id);
      if (sdv == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other root type throws ClassCastException after
      // all six lookups succeed.
      return new FragmentPptBinding((ConstraintLayout) rootView, ivNext, ivPre, llContainer1,
          llContainer2, rv, sdv);
    }
    // The message carries the resource name for the failed id, so it shows a readable name rather
    // than the number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
