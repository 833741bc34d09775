/*
 * Exposes a ConstraintLayout root through the ViewBinding interface; getRoot returns whatever the
 * public, non-final rootView field currently holds.
 */
package com.sohu.sohuvideo.assistant.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class DialogNoticeBinding implements ViewBinding {
  @NonNull
  public ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
