/*
 * Holds direct references to the dashboard layout's root and its eighteen child views, so callers
 * use fields instead of repeated lookups. inflate builds the view tree from
 * R.layout.fragment_dashboard and passes it to bind. bind resolves every child id in a fixed order
 * and either returns a fully populated binding or throws, naming the first id it could not find.
 * All fields are final and set once in the constructor, so a binding always points at the tree it
 * was built from. Attaching to a parent is done by inflate itself after inflation, never by the
 * inflater.
 */
package com.sohu.sohuvideo.assistant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sohu.sohuvideo.assistant.R;

/**
 * A view binding class for the layout R.layout.fragment_dashboard: the watch-health account tab
 * (device, the two account fields, upload and the uploading panel, privacy and protocol links).
 */
public final class FragmentDashboardBinding implements ViewBinding {
  /**
   * The layout root; bind casts the view it is given to ConstraintLayout, so a root of another
   * class fails with ClassCastException.
   */
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Typed as TextView because bind casts the view under R.id.btn_upload to TextView; a view there
   * that is not a TextView fails with ClassCastException.
   */
  @NonNull
  public final TextView btnUpload;

  /**
   * Both account inputs are EditText, looked up under R.id.et_sohu_account and
   * R.id.et_upload_account.
   */
  @NonNull
  public final EditText etSohuAccount;

  @NonNull
  public final EditText etUploadAccount;

  @NonNull
  public final ImageView ivDevice;

  @NonNull
  public final ImageView ivReceiveUser;

  @NonNull
  public final ImageView ivUpUser;

  @NonNull
  public final ImageView ivUploading;

  /**
   * The two LinearLayout panels are looked up like any other child; their own children are bound
   * as separate fields.
   */
  @NonNull
  public final LinearLayout layoutInput;

  @NonNull
  public final LinearLayout layoutUploading;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final TextView tvNoDevice;

  @NonNull
  public final TextView tvPrivacy;

  @NonNull
  public final TextView tvProtocol;

  @NonNull
  public final TextView tvReceiveUserId;

  @NonNull
  public final TextView tvStopUpload;

  @NonNull
  public final TextView tvSummary;

  @NonNull
  public final TextView tvUpUserId;

  @NonNull
  public final TextView tvUploadingSummary;

  /**
   * Only stores the references, with no checks; bind is the path that guarantees each one is
   * non-null.
   */
  public FragmentDashboardBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnUpload,
      @NonNull EditText etSohuAccount,
      @NonNull EditText etUploadAccount,
      @NonNull ImageView ivDevice,
      @NonNull ImageView ivReceiveUser,
      @NonNull ImageView ivUpUser,
      @NonNull ImageView ivUploading,
      @NonNull LinearLayout layoutInput,
      @NonNull LinearLayout layoutUploading,
      @NonNull TextView tvDeviceName,
      @NonNull TextView tvNoDevice,
      @NonNull TextView tvPrivacy,
      @NonNull TextView tvProtocol,
      @NonNull TextView tvReceiveUserId,
      @NonNull TextView tvStopUpload,
      @NonNull TextView tvSummary,
      @NonNull TextView tvUpUserId,
      @NonNull TextView tvUploadingSummary) {
    this.rootView = rootView;
    this.btnUpload = btnUpload;
    this.etSohuAccount = etSohuAccount;
    this.etUploadAccount = etUploadAccount;
    this.ivDevice = ivDevice;
    this.ivReceiveUser = ivReceiveUser;
    this.ivUpUser = ivUpUser;
    this.ivUploading = ivUploading;
    this.layoutInput = layoutInput;
    this.layoutUploading = layoutUploading;
    this.tvDeviceName = tvDeviceName;
    this.tvNoDevice = tvNoDevice;
    this.tvPrivacy = tvPrivacy;
    this.tvProtocol = tvProtocol;
    this.tvReceiveUserId = tvReceiveUserId;
    this.tvStopUpload = tvStopUpload;
    this.tvSummary = tvSummary;
    this.tvUpUserId = tvUpUserId;
    this.tvUploadingSummary = tvUploadingSummary;
  }

  /**
   * Returns the same root view that was passed to bind.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflating with no parent means the root's layout_* attributes are not resolved against a
   * container and nothing is attached.
   */
  @NonNull
  public static FragmentDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always false here so the inflater returns the layout root itself; parent
    // is used only to resolve the root's layout parameters.
    View root = inflater.inflate(R.layout.fragment_dashboard, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Hands the new tree to bind, so a missing id fails here at inflation time, not on later field
    // use.
    return bind(root);
  }

  /**
   * Each lookup searches the descendants of rootView, not rootView itself, and the result is cast
   * to the field's type.
   */
  @NonNull
  public static FragmentDashboardBinding bind(@NonNull View rootView) {
    // The first missing child breaks out with its id for the error message.
    int id;
    // A failed lookup breaks out of this labelled block, skipping the return and reaching the
    // throw with id still holding the id that was missing.
    missingId: {
      // Lookups follow the constructor's parameter order; if btn_upload is missing, no later id is
      // tried and btn_upload is the one reported.
      id = R.id.btn_upload;
      TextView btnUpload = ViewBindings.findChildViewById(rootView, id);
      if (btnUpload == null) {
        break missingId;
      }

      id = R.id.et_sohu_account;
      EditText etSohuAccount = ViewBindings.findChildViewById(rootView, id);
      if (etSohuAccount == null) {
        break missingId;
      }

      id = R.id.et_upload_account;
      EditText etUploadAccount = ViewBindings.findChildViewById(rootView, id);
      if (etUploadAccount == null) {
        break missingId;
      }

      // The four ImageViews come next in the same order as their fields; a missing iv_device is
      // reported before any of the other three are tried.
      id = R.id.iv_device;
      ImageView ivDevice = ViewBindings.findChildViewById(rootView, id);
      if (ivDevice == null) {
        break missingId;
      }

      id = R.id.iv_receive_user;
      ImageView ivReceiveUser = ViewBindings.findChildViewById(rootView, id);
      if (ivReceiveUser == null) {
        break missingId;
      }

      id = R.id.iv_up_user;
      ImageView ivUpUser = ViewBindings.findChildViewById(rootView, id);
      if (ivUpUser == null) {
        break missingId;
      }

      id = R.id.iv_uploading;
      ImageView ivUploading = ViewBindings.findChildViewById(rootView, id);
      if (ivUploading == null) {
        break missingId;
      }

      id = R.id.layout_input;
      LinearLayout layoutInput = ViewBindings.findChildViewById(rootView, id);
      if (layoutInput == null) {
        break missingId;
      }

      id = R.id.layout_uploading;
      LinearLayout layoutUploading = ViewBindings.findChildViewById(rootView, id);
      if (layoutUploading == null) {
        break missingId;
      }

      // From here all remaining children are TextViews, checked one by one in the same
      // stop-at-first-missing way.
      id = R.id.tv_device_name;
      TextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceName == null) {
        break missingId;
      }

      id = R.id.tv_no_device;
      TextView tvNoDevice = ViewBindings.findChildViewById(rootView, id);
      if (tvNoDevice == null) {
        break missingId;
      }

      id = R.id.tv_privacy;
      TextView tvPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacy == null) {
        break missingId;
      }

      id = R.id.tv_protocol;
      TextView tvProtocol = ViewBindings.findChildViewById(rootView, id);
      if (tvProtocol == null) {
        break missingId;
      }

      id = R.id.tv_receive_user_id;
      TextView tvReceiveUserId = ViewBindings.findChildViewById(rootView, id);
      if (tvReceiveUserId == null) {
        break missingId;
      }

      id = R.id.tv_stop_upload;
      TextView tvStopUpload = ViewBindings.findChildViewById(rootView, id);
      if (tvStopUpload == null) {
        break missingId;
      }

      id = R.id.tv_summary;
      TextView tvSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvSummary == null) {
        break missingId;
      }

      id = R.id.tv_up_user_id;
      TextView tvUpUserId = ViewBindings.findChildViewById(rootView, id);
      if (tvUpUserId == null) {
        break missingId;
      }

      // The last lookup; getting past it means all eighteen child views were found.
      id = R.id.tv_uploading_summary;
      TextView tvUploadingSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvUploadingSummary == null) {
        break missingId;
      }

      // The constructor receives the root first and then the eighteen children in the order they
      // were looked up.
      return new FragmentDashboardBinding((ConstraintLayout) rootView, btnUpload,
          etSohuAccount, etUploadAccount, ivDevice, ivReceiveUser, ivUpUser, ivUploading,
          layoutInput, layoutUploading, tvDeviceName, tvNoDevice, tvPrivacy, tvProtocol,
          tvReceiveUserId, tvStopUpload, tvSummary, tvUpUserId, tvUploadingSummary);
    }
    // getResourceName gives the full package:type/entry form of the id, for example
    // "com.sohu.sohuvideo.assistant:id/tv_summary".
    String missingId = rootView.getResources().getResourceName(id);
    // The exception carries only the first missing id, so fixing that one may expose another
    // missing id on the next run.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
