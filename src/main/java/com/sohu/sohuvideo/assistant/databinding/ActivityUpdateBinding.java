/*
 * Wraps one inflated layout so callers reach its upgrade dialog view, rotating image, progress
 * container and status label through final fields. Either inflate overload turns the layout
 * resource into views and passes the root to bind. bind can also be called on a root that is
 * already inflated. bind finds each required child by ID and throws a NullPointerException naming
 * the first one it cannot find, so it never returns a binding with an empty field.
 */
package com.sohu.sohuvideo.assistant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sohu.sohuvideo.assistant.ui.view.NewRotateImageView;
import com.sohu.sohuvideo.assistant.ui.view.UpgradeDialogView;

public final class ActivityUpdateBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final UpgradeDialogView upgradeDialog;

  @NonNull
  public final NewRotateImageView rotateImage;

  @NonNull
  public final RelativeLayout rvProgress;

  @NonNull
  public final TextView statusText;

  /**
   * Stores the views exactly as given and does no lookup or check of its own; the bind method is
   * the path that verifies them first.
   */
  public ActivityUpdateBinding(@NonNull FrameLayout rootView,
      @NonNull UpgradeDialogView upgradeDialog, @NonNull NewRotateImageView rotateImage,
      @NonNull RelativeLayout rvProgress, @NonNull TextView statusText) {
    this.rootView = rootView;
    this.upgradeDialog = upgradeDialog;
    this.rotateImage = rotateImage;
    this.rvProgress = rvProgress;
    this.statusText = statusText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes parent to the inflater only so the new root gets layout params from it. Attachment is
   * forced off so the call returns the inflated root rather than parent; the root is then added
   * here when attachToParent is true.
   */
  @NonNull
  public static ActivityUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131558450, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUpdateBinding bind(@NonNull View rootView) {
    // A missing required child breaks out to the error below.
    int id;
    // Each lookup stores its ID in id before searching, so a null result breaks out with id naming
    // that view. If the dialog and image are found but the progress container is not, id holds the
    // third ID and the status label is never searched.
    missingId: {
      id = 2131362199;
      UpgradeDialogView upgradeDialog = ViewBindings.findChildViewById(rootView, id);
      if (upgradeDialog == null) {
        break missingId;
      }

      id = 2131362346;
      NewRotateImageView rotateImage = ViewBindings.findChildViewById(rootView, id);
      if (rotateImage == null) {
        break missingId;
      }

      id = 2131362348;
      RelativeLayout rvProgress = ViewBindings.findChildViewById(rootView, id);
      if (rvProgress == null) {
        break missingId;
      }

      id = 2131362506;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      return new ActivityUpdateBinding((FrameLayout) rootView, upgradeDialog, rotateImage,
          rvProgress, statusText);
    }
    // Turns the numeric ID left in id into its resource name, so the error names the missing view
    // rather than showing a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
