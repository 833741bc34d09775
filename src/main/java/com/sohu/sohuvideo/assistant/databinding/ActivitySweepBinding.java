/*
 * Holds a RelativeLayout in a public mutable field that getRoot returns as is, null until
 * something assigns it.
 */
package com.sohu.sohuvideo.assistant.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivitySweepBinding implements ViewBinding {
  @NonNull
  public RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
