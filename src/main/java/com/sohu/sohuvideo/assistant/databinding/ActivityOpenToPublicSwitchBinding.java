/*
 * Binds a ConstraintLayout-rooted layout with two buttons and three text views. inflate builds the
 * layout from a fixed resource and passes its root to bind. bind looks up five child IDs in order
 * and throws a NullPointerException naming the first missing one. Otherwise the constructor keeps
 * the root, both buttons and two of the text views in public fields.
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

public final class ActivityOpenToPublicSwitchBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button firstButton;

  @NonNull
  public final Button secondButton;

  @NonNull
  public final TextView textView1;

  @NonNull
  public final TextView textView2;

  /**
   * Parameter names do not follow field names. bindMobileButton is stored as firstButton,
   * getMobileCodeButton as secondButton, mobileCodeTextView as textView1 and userNameTextView as
   * textView2. The mapping is purely positional, so bind's call must keep this order.
   */
  public ActivityOpenToPublicSwitchBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button bindMobileButton, @NonNull Button getMobileCodeButton,
      @NonNull TextView mobileCodeTextView, @NonNull TextView textView,
      @NonNull TextView userNameTextView) {
    this.rootView = rootView;
    this.firstButton = bindMobileButton;
    this.secondButton = getMobileCodeButton;
    this.textView1 = mobileCodeTextView;
    this.textView2 = userNameTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOpenToPublicSwitchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOpenToPublicSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the returned view is the layout's own root, which bind casts
    // and searches.
    View root = inflater.inflate(2131558438, parent, false);
    if (attachToParent) {
      // parent must be non-null here, since attaching calls addView on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOpenToPublicSwitchBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be reported by name.
    int id;
    // Lookups run in this order and the first null one breaks to the throw with id still set to
    // its ID; later lookups are skipped.
    missingId: {
      id = 2131361892;
      Button bindMobileButton = ViewBindings.findChildViewById(rootView, id);
      if (bindMobileButton == null) {
        break missingId;
      }

      id = 2131361909;
      Button getMobileCodeButton = ViewBindings.findChildViewById(rootView, id);
      if (getMobileCodeButton == null) {
        break missingId;
      }

      id = 2131362512;
      TextView mobileCodeTextView = ViewBindings.findChildViewById(rootView, id);
      if (mobileCodeTextView == null) {
        break missingId;
      }

      id = 2131362546;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = 2131362547;
      TextView userNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (userNameTextView == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root and throws ClassCastException otherwise.
      return new ActivityOpenToPublicSwitchBinding((ConstraintLayout) rootView, bindMobileButton,
          getMobileCodeButton, mobileCodeTextView, textView, userNameTextView);
    }
    // Turns the numeric ID into its resource name for the message; an unknown ID makes
    // getResourceName throw NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
