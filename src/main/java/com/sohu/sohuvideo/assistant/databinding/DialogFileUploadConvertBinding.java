/*
 * Wraps one inflated layout so callers reach its confirm button, progress view and message label
 * through final fields. Both inflate overloads produce the root and pass it to bind. bind finds
 * the three children in a fixed order. If one is missing, it throws a NullPointerException naming
 * the first absent resource, so no binding is returned with an empty field.
 */
package com.sohu.sohuvideo.assistant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sohu.sohuvideo.assistant.ui.view.NoteProgressView;

public final class DialogFileUploadConvertBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button confirmButton;

  @NonNull
  public final NoteProgressView progressView;

  @NonNull
  public final TextView messageText;

  /**
   * Assigns the views as given without checking them; only bind guarantees they were actually
   * found in the layout.
   */
  public DialogFileUploadConvertBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button confirmButton, @NonNull NoteProgressView progressView,
      @NonNull TextView messageText) {
    this.rootView = rootView;
    this.confirmButton = confirmButton;
    this.progressView = progressView;
    this.messageText = messageText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFileUploadConvertBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFileUploadConvertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params only, with attachment off so the inflated root is returned.
    // The root is added to parent afterwards only when attachToParent is true.
    View root = inflater.inflate(2131558474, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFileUploadConvertBinding bind(@NonNull View rootView) {
    // A missing required child breaks out to the error below.
    int id;
    // The ID of each lookup is stored before the search, so a null result leaves id on that view.
    // If the button is found but the progress view is not, id holds the second ID and the message
    // label is skipped.
    missingId: {
      id = 2131361895;
      Button confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = 2131362319;
      NoteProgressView progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      id = 2131362518;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after every child is found. A root of another
      // type throws ClassCastException here.
      return new DialogFileUploadConvertBinding((ConstraintLayout) rootView, confirmButton,
          progressView, messageText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
