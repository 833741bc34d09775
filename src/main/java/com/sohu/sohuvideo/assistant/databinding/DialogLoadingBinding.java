/*
 * Wraps one inflated layout so callers reach its LinearLayout root, rotating loading icon and
 * message label through final fields. Both inflate overloads hand the root to bind. bind uses the
 * root itself as the container, then looks up the icon and the label, throwing a
 * NullPointerException naming the first one missing.
 */
package com.sohu.sohuvideo.assistant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sohu.sohuvideo.assistant.ui.view.NewRotateImageView;

public final class DialogLoadingBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final NewRotateImageView loadingIcon;

  @NonNull
  public final TextView messageText;

  public DialogLoadingBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout loadingContainer,
      @NonNull NewRotateImageView loadingIcon, @NonNull TextView messageText) {
    this.rootView = rootView;
    this.loadingIcon = loadingIcon;
    this.messageText = messageText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent gives layout params only; attachment stays off so the inflated root comes back, and
    // addView attaches it when attachToParent is true.
    View root = inflater.inflate(2131558475, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLoadingBinding bind(@NonNull View rootView) {
    // A missing required child breaks out to the error below.
    int id;
    missingId: {
      // The container is the root itself, so it is cast rather than searched for. A root that is
      // not a LinearLayout fails with ClassCastException before any child lookup runs.
      LinearLayout loadingContainer = (LinearLayout) rootView;

      // If the icon is missing, id keeps this value and the message label is never searched. So
      // the error names the icon even when the label is absent as well.
      id = 2131362346;
      NewRotateImageView loadingIcon = ViewBindings.findChildViewById(rootView, id);
      if (loadingIcon == null) {
        break missingId;
      }

      id = 2131362558;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      return new DialogLoadingBinding((LinearLayout) rootView, loadingContainer, loadingIcon,
          messageText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
