/*
 * Exposes a publicly assignable RCFramLayout as the binding's root; getRoot returns whatever was
 * assigned, null until set.
 */
package com.sohu.sohuvideo.assistant.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.sohu.sohuvideo.assistant.ui.view.RCFramLayout;

public final class DialogNoteCreatBinding implements ViewBinding {
  @NonNull
  public RCFramLayout root;

  @Override
  @NonNull
  public RCFramLayout getRoot() {
    return root;
  }
}
