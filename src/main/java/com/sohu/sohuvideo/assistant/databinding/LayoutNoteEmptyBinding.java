/*
 * Exposes the root of the layout_note_empty layout; rootView is public and not final, so getRoot
 * returns whatever was last assigned to it, and null before any assignment.
 */
package com.sohu.sohuvideo.assistant.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * A view binding class for the layout R.layout.layout_note_empty
 */
public final class LayoutNoteEmptyBinding implements ViewBinding {
  @NonNull
  public ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
