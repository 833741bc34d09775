/*
 * Binds the privacy-protocol layout, whose root is a FrameLayout. inflate builds the tree and adds
 * it to the parent by hand when asked. bind requires ten child views by numeric id and throws a
 * NullPointerException naming the first one absent. Only the root, the ConstraintLayout container
 * and the content, decline and ok text views become fields. The rest are checked for presence but
 * remain reachable only through the view tree.
 */
package com.sohu.sohuvideo.assistant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentPrivacyProtocolBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView contentTv;

  @NonNull
  public final TextView declineTv;

  @NonNull
  public final TextView okTv;

  /**
   * Receives the root plus all ten looked-up views. reject_bg, sure_bg, llBtnsContainer, rlText,
   * titleTv and tvPrivacy are not kept, so bind still fails if any is absent even though no field
   * exposes it.
   */
  public FragmentPrivacyProtocolBinding(@NonNull FrameLayout rootView, @NonNull View reject_bg,
      @NonNull View sure_bg, @NonNull ConstraintLayout container,
      @NonNull LinearLayout llBtnsContainer, @NonNull RelativeLayout rlText,
      @NonNull TextView contentTv, @NonNull TextView declineTv, @NonNull TextView titleTv,
      @NonNull TextView okTv, @NonNull TextView tvPrivacy) {
    this.rootView = rootView;
    this.container = container;
    this.contentTv = contentTv;
    this.declineTv = declineTv;
    this.okTv = okTv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Only this three-argument form is defined here, so callers always pass the parent (null is
   * allowed) and the attach flag explicitly.
   */
  @NonNull
  public static FragmentPrivacyProtocolBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the parent only supplies layout params; the root is attached by hand
    // just below.
    View root = inflater.inflate(2131558489, parent, false);
    // attachToParent true with a null parent fails at addView, so the two arguments must agree.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPrivacyProtocolBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id, looks the view up and breaks on null; id then names the view that was
    // absent.
    missingId: {
      id = 2131362163;
      // reject_bg and sure_bg are looked up as plain View, so any view type carrying these ids
      // satisfies bind.
      View reject_bg = ViewBindings.findChildViewById(rootView, id);
      if (reject_bg == null) {
        break missingId;
      }

      id = 2131362164;
      View sure_bg = ViewBindings.findChildViewById(rootView, id);
      if (sure_bg == null) {
        break missingId;
      }

      id = 2131362220;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = 2131362238;
      LinearLayout llBtnsContainer = ViewBindings.findChildViewById(rootView, id);
      if (llBtnsContainer == null) {
        break missingId;
      }

      id = 2131362366;
      RelativeLayout rlText = ViewBindings.findChildViewById(rootView, id);
      if (rlText == null) {
        break missingId;
      }

      id = 2131362509;
      TextView contentTv = ViewBindings.findChildViewById(rootView, id);
      if (contentTv == null) {
        break missingId;
      }

      id = 2131362516;
      TextView declineTv = ViewBindings.findChildViewById(rootView, id);
      if (declineTv == null) {
        break missingId;
      }

      id = 2131362517;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      id = 2131362540;
      TextView okTv = ViewBindings.findChildViewById(rootView, id);
      if (okTv == null) {
        break missingId;
      }

      id = 2131362600;
      TextView tvPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacy == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout; a different root type throws
      // ClassCastException once every lookup has passed.
      return new FragmentPrivacyProtocolBinding((FrameLayout) rootView, reject_bg, sure_bg,
          container, llBtnsContainer, rlText, contentTv, declineTv, titleTv, okTv, tvPrivacy);
    }
    // id holds the last id tried, and getResourceName turns it into the name shown in the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
