/*
 * Exposes an RCFramLayout root through the ViewBinding interface; getRoot hands back whatever the
 * public, non-final rootView field holds.
 */
package com.sohu.sohuvideo.assistant.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.sohu.sohuvideo.assistant.ui.view.RCFramLayout;

public final class DialogNoteCreateBinding implements ViewBinding {
  @NonNull
  public RCFramLayout rootView;

  @Override
  @NonNull
  public RCFramLayout getRoot() {
    return rootView;
  }
}
