/*
 * Inflates or binds the activity_screen_record layout and holds its root LinearLayout and the two
 * buttons. Both inflate overloads end in bind, which looks up each button by id. When a button is
 * absent, bind throws with the missing view's resource name.
 */
package com.sohu.sohuvideo.assistant.screenshare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sohu.sohuvideo.assistant.R;

/**
 * Binding for layout activity_screen_record: the record start and stop buttons.
 */
public final class ActivityScreenRecordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button startRecordButton;

  @NonNull
  public final Button stopRecordButton;

  private ActivityScreenRecordBinding(@NonNull LinearLayout rootView, @NonNull Button startRecordButton,
      @NonNull Button stopRecordButton) {
    this.rootView = rootView;
    this.startRecordButton = startRecordButton;
    this.stopRecordButton = stopRecordButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScreenRecordBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root comes back unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScreenRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false and added by hand, so bind always gets the layout's own
    // root. Passing attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.activity_screen_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScreenRecordBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets each failed lookup break out with id still holding the view that was
    // missing.
    missingId: {
      id = R.id.startRecordButton;
      Button startRecordButton = ViewBindings.findChildViewById(rootView, id);
      if (startRecordButton == null) {
        break missingId;
      }

      id = R.id.stopRecordButton;
      Button stopRecordButton = ViewBindings.findChildViewById(rootView, id);
      if (stopRecordButton == null) {
        break missingId;
      }

      // The cast relies on the layout's root being a LinearLayout.
      return new ActivityScreenRecordBinding((LinearLayout) rootView, startRecordButton, stopRecordButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
