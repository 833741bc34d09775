/*
 * Binds fragment_live_sports_collect, a ConstraintLayout root with two status images, four
 * LiveSportsInfoCollectItemLayout value rows, two TextViews and a plain View, and gives the
 * fragment a typed reference to each. Inflation always ends in bind, which resolves the nine
 * children one after another and constructs the binding only after all are present. Otherwise it
 * throws with the resource name of the first missing id. The value rows are a custom view class,
 * so their lookups yield that type. layoutSportSwitch is typed only as View, so any view class
 * with that id satisfies it.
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
import com.sohu.sohuvideo.assistant.ui.view.LiveSportsInfoCollectItemLayout;

/**
 * A view binding class for the layout R.layout.fragment_live_sports_collect: the start/stop
 * button, the upload spinner and the four sport values.
 */
public final class FragmentLiveSportsCollectBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivSportStatus;

  @NonNull
  public final ImageView ivUploadLoading;

  /**
   * findChildViewById is generic, so the result is cast to this custom class at the assignment in
   * bind; a view of another class under that id fails there with a ClassCastException.
   */
  @NonNull
  public final LiveSportsInfoCollectItemLayout itemDistance;

  @NonNull
  public final LiveSportsInfoCollectItemLayout itemHeartRate;

  @NonNull
  public final LiveSportsInfoCollectItemLayout itemPace;

  @NonNull
  public final LiveSportsInfoCollectItemLayout itemStepCount;

  @NonNull
  public final TextView tvSportStatus;

  @NonNull
  public final TextView tvUploadLoading;

  /**
   * Declared as a plain View, so the layout may use any view class for this id; callers needing a
   * specific subtype must cast it themselves.
   */
  @NonNull
  public final View layoutSportSwitch;

  /**
   * Public, so a binding can also be built directly from views not taken from this layout; only
   * bind checks that each one exists.
   */
  public FragmentLiveSportsCollectBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivSportStatus, @NonNull ImageView ivUploadLoading,
      @NonNull LiveSportsInfoCollectItemLayout itemDistance,
      @NonNull LiveSportsInfoCollectItemLayout itemHeartRate,
      @NonNull LiveSportsInfoCollectItemLayout itemPace,
      @NonNull LiveSportsInfoCollectItemLayout itemStepCount, @NonNull TextView tvSportStatus,
      @NonNull TextView tvUploadLoading, @NonNull View layoutSportSwitch) {
    this.rootView = rootView;
    this.ivSportStatus = ivSportStatus;
    this.ivUploadLoading = ivUploadLoading;
    this.itemDistance = itemDistance;
    this.itemHeartRate = itemHeartRate;
    this.itemPace = itemPace;
    this.itemStepCount = itemStepCount;
    this.tvSportStatus = tvSportStatus;
    this.tvUploadLoading = tvUploadLoading;
    this.layoutSportSwitch = layoutSportSwitch;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLiveSportsCollectBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout params come only from the layout file
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLiveSportsCollectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false and attaches manually below, so passing attachToParent true with
    // a null parent is not valid.
    View root = inflater.inflate(R.layout.fragment_live_sports_collect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLiveSportsCollectBinding bind(@NonNull View rootView) {
    // The first missing child breaks out with its id for the error message.
    int id;
    // The nine lookups follow the field order, so when several ids are absent the error names the
    // earliest. For example, if both item_pace and tv_sport_status are missing, it reports
    // item_pace.
    missingId: {
      id = R.id.iv_sport_status;
      ImageView ivSportStatus = ViewBindings.findChildViewById(rootView, id);
      if (ivSportStatus == null) {
        break missingId;
      }

      id = R.id.iv_upload_loading;
      ImageView ivUploadLoading = ViewBindings.findChildViewById(rootView, id);
      if (ivUploadLoading == null) {
        break missingId;
      }

      id = R.id.item_distance;
      LiveSportsInfoCollectItemLayout itemDistance = ViewBindings.findChildViewById(rootView, id);
      if (itemDistance == null) {
        break missingId;
      }

      id = R.id.item_heart_rate;
      LiveSportsInfoCollectItemLayout itemHeartRate = ViewBindings.findChildViewById(rootView, id);
      if (itemHeartRate == null) {
        break missingId;
      }

      id = R.id.item_pace;
      LiveSportsInfoCollectItemLayout itemPace = ViewBindings.findChildViewById(rootView, id);
      if (itemPace == null) {
        break missingId;
      }

      id = R.id.item_step_count;
      LiveSportsInfoCollectItemLayout itemStepCount = ViewBindings.findChildViewById(rootView, id);
      if (itemStepCount == null) {
        break missingId;
      }

      id = R.id.tv_sport_status;
      TextView tvSportStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvSportStatus == null) {
        break missingId;
      }

      id = R.id.tv_upload_loading;
      TextView tvUploadLoading = ViewBindings.findChildViewById(rootView, id);
      if (tvUploadLoading == null) {
        break missingId;
      }

      // Last lookup; control reaches the constructor only when all nine children were found.
      id = R.id.layout_sport_switch;
      View layoutSportSwitch = ViewBindings.findChildViewById(rootView, id);
      if (layoutSportSwitch == null) {
        break missingId;
      }

      // The cast assumes the layout's top element is a ConstraintLayout, matching the rootView
      // field type.
      return new FragmentLiveSportsCollectBinding((ConstraintLayout) rootView, ivSportStatus,
          ivUploadLoading, itemDistance, itemHeartRate, itemPace, itemStepCount, tvSportStatus,
          tvUploadLoading, layoutSportSwitch);
    }
    // Maps the id that caused the break to its resource name for the error text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
