/*
 * Inflates the capture share layout and binds its two buttons and preview view by id. Both inflate
 * overloads inflate the layout detached, add the root to the parent only when asked, then pass it
 * to bind. bind looks the views up one after another and builds the binding only when all three
 * are found, otherwise it throws.
 */
package com.sohu.sohuvideo.assistant.screenshare.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sohu.sohuvideo.assistant.R;

/**
 * Binding for layout activity_screen_share_capture (the capture module's share screen; the app's
 * own share screen has activity_screen_share): start and stop buttons over a preview TextureView.
 */
public final class ActivityScreenShareBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button startButton;

  @NonNull
  public final Button stopButton;

  @NonNull
  public final TextureView textureView;

  private ActivityScreenShareBinding(@NonNull LinearLayout rootView, @NonNull Button startButton,
      @NonNull Button stopButton, @NonNull TextureView textureView) {
    this.rootView = rootView;
    this.startButton = startButton;
    this.stopButton = stopButton;
    this.textureView = textureView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScreenShareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScreenShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attach off so the root itself comes back. It is then added by
    // hand, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_screen_share_capture, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScreenShareBinding bind(@NonNull View rootView) {
    // id keeps the id most recently looked up, so after a break out of the labeled block it names
    // the view that was absent.
    int id;
    missingId: {
      id = R.id.startButton;
      Button startButton = ViewBindings.findChildViewById(rootView, id);
      if (startButton == null) {
        break missingId;
      }

      id = R.id.stopButton;
      Button stopButton = ViewBindings.findChildViewById(rootView, id);
      if (stopButton == null) {
        break missingId;
      }

      id = R.id.textureView;
      TextureView textureView = ViewBindings.findChildViewById(rootView, id);
      if (textureView == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout.
      return new ActivityScreenShareBinding((LinearLayout) rootView, startButton, stopButton, textureView);
    }
    // For example, if stopButton is absent, id is still R.id.stopButton here and the message
    // carries its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
