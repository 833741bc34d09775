/*
 * Builds a typed view holder over a ConstraintLayout-rooted tree. bind first demands a fixed set
 * of children, throwing if any is absent, and then fills optional text and image fields with plain
 * findViewById. The required views become final @NonNull fields set in the constructor. The
 * optional ones are mutable fields written only after construction, so they stay null until bind
 * finishes, and also whenever the layout lacks their ids. Both inflate overloads funnel into bind.
 */
package com.sohu.sohuvideo.assistant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sohu.sohuvideo.assistant.R;
import com.sohu.sohuvideo.assistant.ui.view.LoadingView;

public final class ActivityScreenShareBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView activeTips;

  @NonNull
  public final ImageView deviceImage;

  @NonNull
  public final ImageView firstImage;

  @NonNull
  public final LoadingView loadingView;

  @NonNull
  public final TextView step00;

  @NonNull
  public final TextView step11;

  @NonNull
  public final TextView step12;

  @NonNull
  public final TextView step21;

  @NonNull
  public final TextView tips;

  // The share screen's texts and sharing icon, looked up by bind once the binding is built.
  public TextView headerText, firstText, secondText, thirdText, fourthText, fifthText;

  public ImageView secondImage;

  public ActivityScreenShareBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView activeTips, @NonNull Guideline guideline, @NonNull ImageView deviceImage,
      @NonNull ImageView firstImage, @NonNull ConstraintLayout rootLayout,
      @NonNull LoadingView loadingView, @NonNull TextView step00,
      @NonNull TextView step11, @NonNull TextView step12, @NonNull TextView step13,
      @NonNull TextView step21, @NonNull TextView tips, @NonNull View lastView) {
    this.rootView = rootView;
    this.activeTips = activeTips;
    this.deviceImage = deviceImage;
    this.firstImage = firstImage;
    this.loadingView = loadingView;
    this.step00 = step00;
    this.step11 = step11;
    this.step12 = step12;
    this.step21 = step21;
    this.tips = tips;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScreenShareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScreenShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the result is the layout's own root. attachToParent true calls
    // addView on parent, which must then be non-null.
    View root = inflater.inflate(2131558444, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScreenShareBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported.
    int id;
    // id tracks the current lookup, so a break leaves it naming the first absent view. For
    // example, it holds the Guideline's id when activeTips exists but the Guideline does not.
    missingId: {
      id = 2131361927;
      TextView activeTips = ViewBindings.findChildViewById(rootView, id);
      if (activeTips == null) {
        break missingId;
      }

      id = 2131362102;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = 2131362185;
      ImageView deviceImage = ViewBindings.findChildViewById(rootView, id);
      if (deviceImage == null) {
        break missingId;
      }

      id = 2131362186;
      ImageView firstImage = ViewBindings.findChildViewById(rootView, id);
      if (firstImage == null) {
        break missingId;
      }

      // The cast depends only on the root, so a root that is not a ConstraintLayout throws
      // ClassCastException here, before the remaining lookups run.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = 2131362240;
      LoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = 2131362541;
      TextView step00 = ViewBindings.findChildViewById(rootView, id);
      if (step00 == null) {
        break missingId;
      }

      id = 2131362578;
      TextView step11 = ViewBindings.findChildViewById(rootView, id);
      if (step11 == null) {
        break missingId;
      }

      id = 2131362579;
      TextView step12 = ViewBindings.findChildViewById(rootView, id);
      if (step12 == null) {
        break missingId;
      }

      id = 2131362580;
      TextView step13 = ViewBindings.findChildViewById(rootView, id);
      if (step13 == null) {
        break missingId;
      }

      id = 2131362581;
      TextView step21 = ViewBindings.findChildViewById(rootView, id);
      if (step21 == null) {
        break missingId;
      }

      id = 2131362582;
      TextView tips = ViewBindings.findChildViewById(rootView, id);
      if (tips == null) {
        break missingId;
      }

      id = 2131362622;
      View lastView = ViewBindings.findChildViewById(rootView, id);
      if (lastView == null) {
        break missingId;
      }

      // rootLayout is the same object as rootView, so it is passed twice: once as the binding root
      // and once in the rootLayout slot.
      ActivityScreenShareBinding binding = new ActivityScreenShareBinding(rootLayout, activeTips, guideline, deviceImage,
          firstImage, rootLayout, loadingView, step00, step11, step12, step13, step21, tips,
          lastView);
      // These run only after every required check has passed. findViewById returns null instead of
      // throwing, so a layout without these ids still binds, and callers must null-check the
      // fields.
      binding.headerText = rootView.findViewById(R.id.headerText);
      binding.firstText = rootView.findViewById(R.id.firstText);
      binding.secondText = rootView.findViewById(R.id.secondText);
      binding.thirdText = rootView.findViewById(R.id.thirdText);
      binding.fourthText = rootView.findViewById(R.id.fourthText);
      binding.fifthText = rootView.findViewById(R.id.fifthText);
      binding.secondImage = rootView.findViewById(R.id.secondImage);
      return binding;
    }
    // getResourceName maps the failing id to its package:type/name string for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
