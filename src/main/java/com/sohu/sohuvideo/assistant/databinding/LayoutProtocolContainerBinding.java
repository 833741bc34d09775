/*
 * Holds a FrameLayout root in a public, non-final field with no constructor or bind, so getRoot
 * returns null until rootView is assigned.
 */
package com.sohu.sohuvideo.assistant.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LayoutProtocolContainerBinding implements ViewBinding {
  @NonNull
  public FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
