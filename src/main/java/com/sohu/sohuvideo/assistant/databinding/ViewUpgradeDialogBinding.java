/*
 * Binds the view_upgrade_dialog layout, a LinearLayout root holding a cover image, an icon, three
 * TextViews and a ProgressBar, to typed fields for the upgrade dialog. inflate builds the tree and
 * passes it to bind. bind finds the six children in a fixed order and returns the binding only
 * when all exist; otherwise it throws naming the first missing id.
 */
package com.sohu.sohuvideo.assistant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sohu.sohuvideo.assistant.R;

/**
 * A view binding class for the layout R.layout.view_upgrade_dialog: the cover, the close icon, the heading, the
 * update tip, the download progress and the action button.
 */
public final class ViewUpgradeDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView actionText;

  @NonNull
  public final TextView contentText;

  /**
   * A Fresco SimpleDraweeView, so the cover image is loaded through that library's image pipeline
   * rather than set as a plain bitmap.
   */
  @NonNull
  public final SimpleDraweeView coverImage;

  @NonNull
  public final ImageView iconView;

  /**
   * Typed as the platform ProgressBar, so callers update the download progress through its
   * standard progress methods.
   */
  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView titleText;

  /**
   * Private, so the only way to obtain an instance is inflate or bind, both of which verify every
   * child.
   */
  private ViewUpgradeDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView actionText, @NonNull TextView contentText, @NonNull SimpleDraweeView coverImage, @NonNull ImageView iconView, @NonNull ProgressBar progressBar, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.actionText = actionText;
    this.contentText = contentText;
    this.coverImage = coverImage;
    this.iconView = iconView;
    this.progressBar = progressBar;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Only this three-argument overload is offered here, so callers must state the parent and attach
   * choice explicitly. With attachToParent true, the parent must be non-null.
   */
  @NonNull
  public static ViewUpgradeDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_upgrade_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewUpgradeDialogBinding bind(@NonNull View rootView) {
    int id;
    // Lookups go in the order actionText, contentText, coverImage, iconView, progressBar,
    // titleText; the first absent one decides which id the exception reports.
    missingId: {
      id = R.id.actionText;
      TextView actionText = ViewBindings.findChildViewById(rootView, id);
      if (actionText == null) {
        break missingId;
      }

      id = R.id.contentText;
      TextView contentText = ViewBindings.findChildViewById(rootView, id);
      if (contentText == null) {
        break missingId;
      }

      id = R.id.coverImage;
      SimpleDraweeView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = R.id.iconView;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The root cast assumes the layout's top element is a LinearLayout, matching getRoot's
      // return type.
      return new ViewUpgradeDialogBinding((LinearLayout) rootView, actionText, contentText, coverImage, iconView, progressBar, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
