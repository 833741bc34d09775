/*
 * Holds typed references to the root ConstraintLayout and five child views of the fragment_health
 * layout, so callers skip repeated id lookups. Either inflate overload builds the view tree and
 * hands it to bind. bind looks up each child by id in a fixed order and either returns a binding
 * with all six references set or throws naming the first id it could not find. The fields are
 * final and set once, so a binding always reflects the tree it was created from.
 */
package com.sohu.sohuvideo.assistant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sohu.sohuvideo.assistant.R;

/**
 * A view binding class for the layout R.layout.fragment_health: the watch-health values (heart
 * rate, steps) with the device and connection states.
 */
public final class FragmentHealthBinding implements ViewBinding {
  /**
   * Root of the inflated tree; bind casts the view it receives to this type, so a root of any
   * other class fails with a ClassCastException instead of the missing-view error.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivHeartRate;

  @NonNull
  public final TextView tvConnectState;

  @NonNull
  public final TextView tvDeviceStatus;

  @NonNull
  public final TextView tvHearbeatNum;

  @NonNull
  public final TextView tvStepCountNum;

  /**
   * Stores the references as given without checking them; going through bind is what guarantees
   * that each one was actually found in the layout.
   */
  public FragmentHealthBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivHeartRate,
      @NonNull TextView tvConnectState,
      @NonNull TextView tvDeviceStatus,
      @NonNull TextView tvHearbeatNum,
      @NonNull TextView tvStepCountNum) {
    this.rootView = rootView;
    this.ivHeartRate = ivHeartRate;
    this.tvConnectState = tvConnectState;
    this.tvDeviceStatus = tvDeviceStatus;
    this.tvHearbeatNum = tvHearbeatNum;
    this.tvStepCountNum = tvStepCountNum;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHealthBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the root gets no layout params from a parent
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHealthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false and adds the root by hand below, so the parent only
    // supplies layout params during inflation; attachToParent true therefore requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_health, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHealthBinding bind(@NonNull View rootView) {
    // The first missing child breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.iv_heart_rate;
      ImageView ivHeartRate = ViewBindings.findChildViewById(rootView, id);
      if (ivHeartRate == null) {
        break missingId;
      }

      id = R.id.tv_connect_state;
      TextView tvConnectState = ViewBindings.findChildViewById(rootView, id);
      if (tvConnectState == null) {
        break missingId;
      }

      id = R.id.tv_device_status;
      TextView tvDeviceStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceStatus == null) {
        break missingId;
      }

      id = R.id.tv_hearbeat_num;
      TextView tvHearbeatNum = ViewBindings.findChildViewById(rootView, id);
      if (tvHearbeatNum == null) {
        break missingId;
      }

      id = R.id.tv_step_count_num;
      TextView tvStepCountNum = ViewBindings.findChildViewById(rootView, id);
      if (tvStepCountNum == null) {
        break missingId;
      }

      return new FragmentHealthBinding((ConstraintLayout) rootView, ivHeartRate,
          tvConnectState, tvDeviceStatus, tvHearbeatNum, tvStepCountNum);
    }
    // Turns the numeric id of the first missing child into its resource name, so the exception
    // text names the view rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
