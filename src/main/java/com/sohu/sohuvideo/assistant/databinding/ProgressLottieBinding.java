/*
 * Holds a LottieAnimationView root in a public, non-final field with no constructor or bind, so
 * getRoot returns null until rootView is set.
 */
package com.sohu.sohuvideo.assistant.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;

public final class ProgressLottieBinding implements ViewBinding {
  @NonNull
  public LottieAnimationView rootView;

  @Override
  @NonNull
  public LottieAnimationView getRoot() {
    return rootView;
  }
}
