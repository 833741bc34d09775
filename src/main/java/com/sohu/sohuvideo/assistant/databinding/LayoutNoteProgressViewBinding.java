package com.sohu.sohuvideo.assistant.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * A view binding class for the layout R.layout.layout_note_progress_view
 */
public final class LayoutNoteProgressViewBinding implements ViewBinding {
  /**
   * This field is not final and has no assignment here. getRoot returns its current value.
   */
  @NonNull
  public View rootView;

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
