/*
 * Holds typed references to the root and the views of layout activity_main: two images, the
 * heartbeat and step sections, the title and the status, count and description labels. inflate
 * expands the layout unattached, optionally adds it to the given parent, then calls bind. bind
 * finds each view by id in a fixed order and throws a NullPointerException naming the first absent
 * id, so a returned binding always has every field non-null.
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

import com.sohu.sohuvideo.assistant.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView imageView2;

  /**
   * The root itself, cast in bind; no child view is looked up for this field.
   */
  @NonNull
  public final ConstraintLayout layoutContainer;

  @NonNull
  public final ConstraintLayout layoutHeartbeat;

  @NonNull
  public final ConstraintLayout layoutStep;

  @NonNull
  public final TextView mainTitle;

  @NonNull
  public final TextView tvCountPerMin;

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
   * Private, so the only way to get an instance is through bind, which fills every argument.
   */
  private ActivityMainBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imageView,
      @NonNull ImageView imageView2, @NonNull ConstraintLayout layoutContainer,
      @NonNull ConstraintLayout layoutHeartbeat, @NonNull ConstraintLayout layoutStep,
      @NonNull TextView mainTitle, @NonNull TextView tvCountPerMin, @NonNull TextView tvHearbeatNum,
      @NonNull TextView tvHeartbeatDes, @NonNull TextView tvStatus, @NonNull TextView tvStep,
      @NonNull TextView tvStepCountNum, @NonNull TextView tvStepcountDes) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.imageView2 = imageView2;
    this.layoutContainer = layoutContainer;
    this.layoutHeartbeat = layoutHeartbeat;
    this.layoutStep = layoutStep;
    this.mainTitle = mainTitle;
    this.tvCountPerMin = tvCountPerMin;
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
    // The root view of the layout, to be passed to setContentView or added to a parent.
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is left unattached, so the caller must add it to the view tree, for example by
    // setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached by the inflater itself; when attachToParent is true it is added
    // below, and a null parent then fails on addView.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups run in field order, and the first miss breaks out with id still holding that
    // resource, so when several views are absent only the first in this order is named.
    missingId: {
      id = R.id.imageView;
      // findViewById searches the whole tree below the root, and the root itself, so views nested
      // inside the heartbeat or step sections are still found.
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.imageView2;
      ImageView imageView2 = rootView.findViewById(id);
      if (imageView2 == null) {
        break missingId;
      }

      // This cast comes after the two image lookups, so a missing image is reported before a root
      // of the wrong type throws ClassCastException.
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

      // The id keeps its own spelling, tv_hearbeat_num, which must match the layout exactly or
      // bind throws for it.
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

      // rootView is passed twice, as the private root and as layoutContainer, so both fields refer
      // to one object.
      return new ActivityMainBinding((ConstraintLayout) rootView, imageView, imageView2,
          layoutContainer, layoutHeartbeat, layoutStep, mainTitle, tvCountPerMin, tvHearbeatNum,
          tvHeartbeatDes, tvStatus, tvStep, tvStepCountNum, tvStepcountDes);
    }
    // Reached only through a break; getResourceName gives the full resource name of the missing id
    // for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
