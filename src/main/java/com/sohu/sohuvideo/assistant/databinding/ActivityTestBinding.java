/*
 * Wraps a LinearLayout-rooted tree holding thirteen required Buttons and a container LinearLayout,
 * exposing each as a final field. bind looks the children up one by one and throws
 * NullPointerException naming the first absent id, so a returned binding has every field non-null.
 * The constructor stores the buttons under numbered field names that differ from its parameter
 * names, so code reading a button must go through that mapping.
 */
package com.sohu.sohuvideo.assistant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityTestBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Holds the view passed as btnAnim. button10 to button13 hold btnCacluateWindow,
   * btnFindFragment, btnGetsUrl and btnImageCrop, in that order.
   */
  @NonNull
  public final Button button1;

  @NonNull
  public final Button button10;

  @NonNull
  public final Button button11;

  @NonNull
  public final Button button12;

  @NonNull
  public final Button button13;

  /**
   * button2 to button9 hold btnImageLoader2 to btnImageLoader9, each number matching its loader
   * suffix.
   */
  @NonNull
  public final Button button2;

  @NonNull
  public final Button button3;

  @NonNull
  public final Button button4;

  @NonNull
  public final Button button5;

  @NonNull
  public final Button button6;

  @NonNull
  public final Button button7;

  @NonNull
  public final Button button8;

  @NonNull
  public final Button button9;

  /**
   * Found by id beneath the root during bind, after every button has been found.
   */
  @NonNull
  public final LinearLayout container;

  public ActivityTestBinding(@NonNull LinearLayout rootView, @NonNull Button btnAnim,
      @NonNull Button btnCacluateWindow, @NonNull Button btnFindFragment,
      @NonNull Button btnGetsUrl, @NonNull Button btnImageCrop, @NonNull Button btnImageLoader2,
      @NonNull Button btnImageLoader3, @NonNull Button btnImageLoader4,
      @NonNull Button btnImageLoader5, @NonNull Button btnImageLoader6,
      @NonNull Button btnImageLoader7, @NonNull Button btnImageLoader8,
      @NonNull Button btnImageLoader9, @NonNull LinearLayout root,
      @NonNull LinearLayout container) {
    this.rootView = rootView;
    this.button1 = btnAnim;
    this.button10 = btnCacluateWindow;
    this.button11 = btnFindFragment;
    this.button12 = btnGetsUrl;
    this.button13 = btnImageCrop;
    this.button2 = btnImageLoader2;
    this.button3 = btnImageLoader3;
    this.button4 = btnImageLoader4;
    this.button5 = btnImageLoader5;
    this.button6 = btnImageLoader6;
    this.button7 = btnImageLoader7;
    this.button8 = btnImageLoader8;
    this.button9 = btnImageLoader9;
    this.container = container;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout params are not generated from a parent.
   */
  @NonNull
  public static ActivityTestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns this layout's root for bind. If attachToParent is true, parent must be
    // non-null since addView is called on it.
    View root = inflater.inflate(2131558448, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTestBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported.
    int id;
    // The buttons are checked first, then the container. For example, if btnAnim and
    // btnCacluateWindow are found but btnFindFragment is not, id holds btnFindFragment's id at the
    // break.
    missingId: {
      id = 2131361890;
      Button btnAnim = ViewBindings.findChildViewById(rootView, id);
      if (btnAnim == null) {
        break missingId;
      }

      id = 2131361891;
      Button btnCacluateWindow = ViewBindings.findChildViewById(rootView, id);
      if (btnCacluateWindow == null) {
        break missingId;
      }

      id = 2131361893;
      Button btnFindFragment = ViewBindings.findChildViewById(rootView, id);
      if (btnFindFragment == null) {
        break missingId;
      }

      id = 2131361896;
      Button btnGetsUrl = ViewBindings.findChildViewById(rootView, id);
      if (btnGetsUrl == null) {
        break missingId;
      }

      id = 2131361902;
      Button btnImageCrop = ViewBindings.findChildViewById(rootView, id);
      if (btnImageCrop == null) {
        break missingId;
      }

      id = 2131361908;
      Button btnImageLoader2 = ViewBindings.findChildViewById(rootView, id);
      if (btnImageLoader2 == null) {
        break missingId;
      }

      id = 2131361912;
      Button btnImageLoader3 = ViewBindings.findChildViewById(rootView, id);
      if (btnImageLoader3 == null) {
        break missingId;
      }

      id = 2131361913;
      Button btnImageLoader4 = ViewBindings.findChildViewById(rootView, id);
      if (btnImageLoader4 == null) {
        break missingId;
      }

      id = 2131361919;
      Button btnImageLoader5 = ViewBindings.findChildViewById(rootView, id);
      if (btnImageLoader5 == null) {
        break missingId;
      }

      id = 2131361920;
      Button btnImageLoader6 = ViewBindings.findChildViewById(rootView, id);
      if (btnImageLoader6 == null) {
        break missingId;
      }

      id = 2131361921;
      Button btnImageLoader7 = ViewBindings.findChildViewById(rootView, id);
      if (btnImageLoader7 == null) {
        break missingId;
      }

      id = 2131361931;
      Button btnImageLoader8 = ViewBindings.findChildViewById(rootView, id);
      if (btnImageLoader8 == null) {
        break missingId;
      }

      id = 2131361933;
      Button btnImageLoader9 = ViewBindings.findChildViewById(rootView, id);
      if (btnImageLoader9 == null) {
        break missingId;
      }

      // The root is cast before the container lookup, so a root that is not a LinearLayout throws
      // ClassCastException even if the container is present. The same cast reference fills both
      // the rootView and root slots below.
      LinearLayout root = (LinearLayout) rootView;

      id = 2131362224;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      return new ActivityTestBinding(root, btnAnim, btnCacluateWindow,
          btnFindFragment, btnGetsUrl, btnImageCrop, btnImageLoader2, btnImageLoader3,
          btnImageLoader4, btnImageLoader5, btnImageLoader6, btnImageLoader7, btnImageLoader8,
          btnImageLoader9, root, container);
    }
    // getResourceName gives the failing id's package:type/name string, which becomes the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
