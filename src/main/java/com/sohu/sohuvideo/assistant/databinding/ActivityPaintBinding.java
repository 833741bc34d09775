/*
 * Inflates or wraps a RelativeLayout-rooted view tree and exposes its LoadingView, PaintMenuBar
 * and title as typed fields, with getRoot returning the root for the ViewBinding contract. Both
 * inflate overloads end in bind, the one place that checks the tree. Callers can build a fresh
 * tree or bind one they already hold, and either way a missing required child fails at once rather
 * than leaving a null field.
 */
package com.sohu.sohuvideo.assistant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.work.R;

import com.sohu.sohuvideo.assistant.ui.view.LoadingView;
import com.sohu.sohuvideo.assistant.ui.view.PaintMenuBar;

public final class ActivityPaintBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final LoadingView loadingView;

  @NonNull
  public final PaintMenuBar menuBar;

  @NonNull
  public final LayoutPaintActTitleBinding title;

  public ActivityPaintBinding(@NonNull RelativeLayout rootView, @NonNull FrameLayout content,
      @NonNull LoadingView loadingView, @NonNull PaintMenuBar menuBar,
      @NonNull LayoutPaintActTitleBinding title, @NonNull ViewStub viewPaintSideBar) {
    this.rootView = rootView;
    this.loadingView = loadingView;
    this.menuBar = menuBar;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPaintBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPaintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the new root instead of the parent, while a given parent
    // still supplies layout params. Attaching is done by hand below, so attachToParent true needs
    // a non-null parent.
    View root = inflater.inflate(2131558440, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPaintBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported.
    int id;
    // A failed lookup breaks out with id still naming the sought view. For example, if the
    // FrameLayout is found but the LoadingView is not, id holds the LoadingView's id at the throw.
    missingId: {
      id = 2131362225;
      FrameLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = 2131362240;
      LoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = 2131362329;
      PaintMenuBar menuBar = ViewBindings.findChildViewById(rootView, id);
      if (menuBar == null) {
        break missingId;
      }

      id = R.id.title;
      View title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }
      // The title child is wrapped in its own binding, so title is a LayoutPaintActTitleBinding
      // rather than a bare View.
      LayoutPaintActTitleBinding binding_title = LayoutPaintActTitleBinding.bind(title);

      id = 2131362641;
      ViewStub viewPaintSideBar = ViewBindings.findChildViewById(rootView, id);
      if (viewPaintSideBar == null) {
        break missingId;
      }

      // This cast requires the root itself to be a RelativeLayout; any other type throws
      // ClassCastException even when every child was found.
      return new ActivityPaintBinding((RelativeLayout) rootView, content, loadingView, menuBar,
          binding_title, viewPaintSideBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
