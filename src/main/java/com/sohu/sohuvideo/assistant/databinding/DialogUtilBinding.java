/*
 * Exposes a LinearLayout root through the ViewBinding interface; getRoot returns whatever the
 * public, non-final rootView field holds.
 */
package com.sohu.sohuvideo.assistant.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class DialogUtilBinding implements ViewBinding {
  @NonNull
  public LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
