/*
 * Binds a row of a switch and its text label under a RelativeLayout root. The only inflate
 * overload takes a parent and an attach flag explicitly. bind looks up the switch, then the label,
 * and throws a NullPointerException naming whichever is missing first.
 */
package com.sohu.sohuvideo.assistant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CvTestSwitcherBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final SwitchCompat toggle;

  @NonNull
  public final TextView label;

  public CvTestSwitcherBinding(@NonNull RelativeLayout rootView, @NonNull SwitchCompat toggle,
      @NonNull TextView label) {
    this.rootView = rootView;
    this.toggle = toggle;
    this.label = label;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CvTestSwitcherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; attachment stays off here and is done by addView
    // afterwards when attachToParent is true.
    View root = inflater.inflate(2131558454, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CvTestSwitcherBinding bind(@NonNull View rootView) {
    // A missing required child breaks out to the error below.
    int id;
    // When the switch is missing, id still holds its ID and the label is never searched. The
    // label's ID is reported only when the switch was found.
    missingId: {
      id = 2131361954;
      SwitchCompat toggle = ViewBindings.findChildViewById(rootView, id);
      if (toggle == null) {
        break missingId;
      }

      id = 2131362598;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      return new CvTestSwitcherBinding((RelativeLayout) rootView, toggle, label);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
