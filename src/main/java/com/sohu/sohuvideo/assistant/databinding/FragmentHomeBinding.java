/*
 * Holds typed references to the root and the views of layout fragment_home, among them a loading
 * image, a device-status label and the heart-rate and step sections with their number and
 * description labels. inflate expands the layout without attaching it, adds it to a parent only
 * when attachToParent is true, and passes the root to bind. bind resolves every view by id in a
 * fixed order, stops at the first id it cannot find and throws a NullPointerException that names
 * that id.
 */
package com.sohu.sohuvideo.assistant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.sohu.sohuvideo.assistant.R;

public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final ImageView ivHomeLoading;

  /**
   * Not looked up by id: bind casts the root to fill this field, so it is the same object as
   * rootView.
   */
  @NonNull
  public final ConstraintLayout layoutContainer;

  @NonNull
  public final ConstraintLayout layoutHeartbeat;

  @NonNull
  public final ConstraintLayout layoutStep;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final TextView mainTitle;

  @NonNull
  public final TextView tvCountPerMin;

  @NonNull
  public final TextView tvDeviceStatus;

  @NonNull
  public final TextView tvHearbeatNum;

  @NonNull
  public final TextView tvHeartbeatDes;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvStep;

  @NonNull
  public final TextView tvStepCountNum;

  @NonNull
  public final TextView tvStepcountDes;

  /**
   * Private, so instances exist only after bind has found all sixteen child views.
   */
  private FragmentHomeBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imageView,
      @NonNull ImageView imageView2, @NonNull ImageView ivHomeLoading,
      @NonNull ConstraintLayout layoutContainer, @NonNull ConstraintLayout layoutHeartbeat,
      @NonNull ConstraintLayout layoutStep, @NonNull LinearLayout linearLayout,
      @NonNull TextView mainTitle, @NonNull TextView tvCountPerMin,
      @NonNull TextView tvDeviceStatus, @NonNull TextView tvHearbeatNum,
      @NonNull TextView tvHeartbeatDes, @NonNull TextView tvStatus, @NonNull TextView tvStep,
      @NonNull TextView tvStepCountNum, @NonNull TextView tvStepcountDes) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.imageView2 = imageView2;
    this.ivHomeLoading = ivHomeLoading;
    this.layoutContainer = layoutContainer;
    this.layoutHeartbeat = layoutHeartbeat;
    this.layoutStep = layoutStep;
    this.linearLayout = linearLayout;
    this.mainTitle = mainTitle;
    this.tvCountPerMin = tvCountPerMin;
    this.tvDeviceStatus = tvDeviceStatus;
    this.tvHearbeatNum = tvHearbeatNum;
    this.tvHeartbeatDes = tvHeartbeatDes;
    this.tvStatus = tvStatus;
    this.tvStep = tvStep;
    this.tvStepCountNum = tvStepCountNum;
    this.tvStepcountDes = tvStepcountDes;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // The view a fragment returns as its content; it is not attached to any parent unless inflate
    // was asked to add it.
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached, for callers that attach it themselves.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, and attachment is done by hand below, so a true flag
    // needs a non-null parent or addView throws.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Any missing view surfaces here as the exception from bind, after the layout has already been
    // inflated.
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is reassigned before each lookup, so when the block breaks it names the view that failed.
    // If both tv_status and tv_step are absent, tv_status is reported because it is looked up
    // first.
    missingId: {
      id = R.id.imageView;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.imageView2;
      ImageView imageView2 = rootView.findViewById(id);
      if (imageView2 == null) {
        break missingId;
      }

      // The loading image is required like every other view, so a layout without iv_home_loading
      // cannot be bound.
      id = R.id.iv_home_loading;
      ImageView ivHomeLoading = rootView.findViewById(id);
      if (ivHomeLoading == null) {
        break missingId;
      }

      // The root is cast only after the three image lookups; a root of another type then throws
      // ClassCastException rather than the missing-view message.
      ConstraintLayout layoutContainer = (ConstraintLayout) rootView;

      id = R.id.layout_heartbeat;
      ConstraintLayout layoutHeartbeat = rootView.findViewById(id);
      if (layoutHeartbeat == null) {
        break missingId;
      }

      id = R.id.layout_step;
      ConstraintLayout layoutStep = rootView.findViewById(id);
      if (layoutStep == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = rootView.findViewById(id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.main_title;
      TextView mainTitle = rootView.findViewById(id);
      if (mainTitle == null) {
        break missingId;
      }

      id = R.id.tv_count_per_min;
      TextView tvCountPerMin = rootView.findViewById(id);
      if (tvCountPerMin == null) {
        break missingId;
      }

      // tv_device_status is looked up after tv_count_per_min and before tv_hearbeat_num; this
      // order decides which id is reported when more than one view is missing.
      id = R.id.tv_device_status;
      TextView tvDeviceStatus = rootView.findViewById(id);
      if (tvDeviceStatus == null) {
        break missingId;
      }

      id = R.id.tv_hearbeat_num;
      TextView tvHearbeatNum = rootView.findViewById(id);
      if (tvHearbeatNum == null) {
        break missingId;
      }

      id = R.id.tv_heartbeat_des;
      TextView tvHeartbeatDes = rootView.findViewById(id);
      if (tvHeartbeatDes == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView tvStatus = rootView.findViewById(id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tv_step;
      TextView tvStep = rootView.findViewById(id);
      if (tvStep == null) {
        break missingId;
      }

      id = R.id.tv_step_count_num;
      TextView tvStepCountNum = rootView.findViewById(id);
      if (tvStepCountNum == null) {
        break missingId;
      }

      id = R.id.tv_stepcount_des;
      TextView tvStepcountDes = rootView.findViewById(id);
      if (tvStepcountDes == null) {
        break missingId;
      }

      // rootView fills both the root field and layoutContainer, and every other argument has been
      // checked non-null above.
      return new FragmentHomeBinding((ConstraintLayout) rootView, imageView, imageView2,
          ivHomeLoading, layoutContainer, layoutHeartbeat, layoutStep, linearLayout, mainTitle,
          tvCountPerMin, tvDeviceStatus, tvHearbeatNum, tvHeartbeatDes, tvStatus, tvStep,
          tvStepCountNum, tvStepcountDes);
    }
    // Only a break reaches this point; getResourceName converts the numeric id into its readable
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
