/*
 * Exposes a LinearLayout through a public non-final field; getRoot returns its current value,
 * which is null until assigned.
 */
package com.sohu.sohuvideo.assistant.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityTestUploadPptBinding implements ViewBinding {
  @NonNull
  public LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
