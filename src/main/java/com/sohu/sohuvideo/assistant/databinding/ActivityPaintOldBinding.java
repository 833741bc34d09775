/*
 * Inflates or wraps a LinearLayout-rooted view tree whose required children are a FrameLayout, a
 * PaintMenuBar, a RecyclerView, a title view and a TextView. It keeps the menu bar, the title
 * binding and the root as fields. Both inflate overloads route through bind, so both paths share
 * the same presence checks and the same error.
 */
package com.sohu.sohuvideo.assistant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.work.R;

import com.sohu.sohuvideo.assistant.ui.view.PaintMenuBar;

public final class ActivityPaintOldBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final PaintMenuBar menuBar;

  @NonNull
  public final LayoutPaintActTitleBinding title;

  public ActivityPaintOldBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout content,
      @NonNull PaintMenuBar menuBar, @NonNull RecyclerView thumbs,
      @NonNull LayoutPaintActTitleBinding title, @NonNull TextView update) {
    this.rootView = rootView;
    this.menuBar = menuBar;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPaintOldBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPaintOldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the call returns this layout's root, which bind needs. With
    // attachToParent true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(2131558441, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPaintOldBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported.
    int id;
    // The checks stop at the first absent view. For example, a present FrameLayout and
    // PaintMenuBar but no RecyclerView leave id at the RecyclerView's id.
    missingId: {
      id = 2131362226;
      FrameLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = 2131362329;
      PaintMenuBar menuBar = ViewBindings.findChildViewById(rootView, id);
      if (menuBar == null) {
        break missingId;
      }

      id = 2131362372;
      RecyclerView thumbs = ViewBindings.findChildViewById(rootView, id);
      if (thumbs == null) {
        break missingId;
      }

      id = R.id.title;
      View title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }
      LayoutPaintActTitleBinding binding_title = LayoutPaintActTitleBinding.bind(title);

      id = 2131362568;
      TextView update = ViewBindings.findChildViewById(rootView, id);
      if (update == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other type fails this cast with ClassCastException.
      return new ActivityPaintOldBinding((LinearLayout) rootView, content, menuBar, thumbs,
          binding_title, update);
    }
    // getResourceName turns the numeric id into its package:type/name form for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
