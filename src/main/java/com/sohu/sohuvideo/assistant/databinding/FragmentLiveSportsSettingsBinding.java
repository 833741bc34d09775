/*
 * Binds the live-sports settings layout to typed view references. inflate builds the view tree and
 * hands it to bind, which looks up twenty-two child views by numeric id. If any one is absent,
 * bind throws a NullPointerException naming the first one it failed to find. The constructor keeps
 * the root, a title text, five check boxes, two edit fields and four text labels as final public
 * fields. Callers read these fields once inflate or bind returns, and use getRoot to place the top
 * view in a container.
 */
package com.sohu.sohuvideo.assistant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Every field is final and set only by the constructor, so a binding describes exactly one
 * inflated tree; a new tree needs a new binding from inflate or bind.
 */
public final class FragmentLiveSportsSettingsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final CheckBox firstCheckBox;

  @NonNull
  public final CheckBox secondCheckBox;

  @NonNull
  public final CheckBox thirdCheckBox;

  @NonNull
  public final CheckBox fourthCheckBox;

  @NonNull
  public final CheckBox fifthCheckBox;

  @NonNull
  public final EditText etLiveRoomId;

  @NonNull
  public final EditText etSohuId;

  @NonNull
  public final TextView primaryLabel;

  @NonNull
  public final TextView secondaryLabel;

  @NonNull
  public final TextView tertiaryLabel;

  @NonNull
  public final TextView footerLabel;

  /**
   * Maps the looked-up views onto the public fields. headerText becomes titleView, cb1 to cb5
   * become the first to fifth check boxes, and containerEt1 and containerEt2 become etLiveRoomId
   * and etSohuId. llContainer1Des1, llContainer1Des4, llContainer1Des5 and llContainer1Label
   * become the primary, secondary, tertiary and footer labels.
   */
  public FragmentLiveSportsSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView headerText, @NonNull CheckBox cb1,
      @NonNull CheckBox cb2, @NonNull CheckBox cb3, @NonNull CheckBox cb4, @NonNull CheckBox cb5,
      @NonNull EditText containerEt1, @NonNull EditText containerEt2, @NonNull Guideline guideline,
      @NonNull Guideline guideline2, @NonNull ImageView ivRight,
      @NonNull ConstraintLayout llContainer1, @NonNull TextView llContainer1Des1,
      @NonNull TextView llContainer1Des2, @NonNull TextView llContainer1Des3,
      @NonNull TextView llContainer1Des4, @NonNull TextView llContainer1Des5,
      @NonNull TextView llContainer1Label, @NonNull TextView llContainer2Des1,
      @NonNull TextView llContainer2Des2, @NonNull TextView llContainer2Des3,
      @NonNull TextView llContainer2Label) {
    this.rootView = rootView;
    this.titleView = headerText;
    this.firstCheckBox = cb1;
    this.secondCheckBox = cb2;
    this.thirdCheckBox = cb3;
    this.fourthCheckBox = cb4;
    this.fifthCheckBox = cb5;
    this.etLiveRoomId = containerEt1;
    this.etSohuId = containerEt2;
    this.primaryLabel = llContainer1Des1;
    this.secondaryLabel = llContainer1Des4;
    this.tertiaryLabel = llContainer1Des5;
    this.footerLabel = llContainer1Label;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLiveSportsSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout params are not resolved against any container and the
    // returned tree is detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLiveSportsSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false even when attaching is requested, so the parent only
    // lends layout params during inflation; the view is added by hand just below.
    View root = inflater.inflate(2131558486, parent, false);
    // attachToParent true requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // All required-view checks happen in bind, so both inflate forms fail the same way when the
    // layout lacks a view.
    return bind(root);
  }

  @NonNull
  public static FragmentLiveSportsSettingsBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the id of the
    // lookup that failed.
    int id;
    // Each step sets id first, looks the view up, and breaks out of this block on null. Reaching
    // the return means all twenty-two were found; leaving the block any other way means one was
    // absent.
    missingId: {
      id = 2131361924;
      // findChildViewById returns null rather than throwing when no view below rootView carries
      // the id, which is what the null checks rely on.
      TextView headerText = ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      id = 2131361941;
      CheckBox cb1 = ViewBindings.findChildViewById(rootView, id);
      if (cb1 == null) {
        break missingId;
      }

      id = 2131361942;
      CheckBox cb2 = ViewBindings.findChildViewById(rootView, id);
      if (cb2 == null) {
        break missingId;
      }

      id = 2131361943;
      CheckBox cb3 = ViewBindings.findChildViewById(rootView, id);
      if (cb3 == null) {
        break missingId;
      }

      id = 2131361944;
      CheckBox cb4 = ViewBindings.findChildViewById(rootView, id);
      if (cb4 == null) {
        break missingId;
      }

      id = 2131361945;
      CheckBox cb5 = ViewBindings.findChildViewById(rootView, id);
      if (cb5 == null) {
        break missingId;
      }

      id = 2131362054;
      EditText containerEt1 = ViewBindings.findChildViewById(rootView, id);
      if (containerEt1 == null) {
        break missingId;
      }

      id = 2131362060;
      EditText containerEt2 = ViewBindings.findChildViewById(rootView, id);
      if (containerEt2 == null) {
        break missingId;
      }

      // The guidelines, the right-hand image and the inner layout are required here as well, so a
      // layout lacking any of them makes bind throw even though no field exposes them.
      id = 2131362091;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = 2131362092;
      Guideline guideline2 = ViewBindings.findChildViewById(rootView, id);
      if (guideline2 == null) {
        break missingId;
      }

      id = 2131362162;
      ImageView ivRight = ViewBindings.findChildViewById(rootView, id);
      if (ivRight == null) {
        break missingId;
      }

      id = 2131362202;
      ConstraintLayout llContainer1 = ViewBindings.findChildViewById(rootView, id);
      if (llContainer1 == null) {
        break missingId;
      }

      id = 2131362511;
      TextView llContainer1Des1 = ViewBindings.findChildViewById(rootView, id);
      if (llContainer1Des1 == null) {
        break missingId;
      }

      id = 2131362523;
      TextView llContainer1Des2 = ViewBindings.findChildViewById(rootView, id);
      if (llContainer1Des2 == null) {
        break missingId;
      }

      id = 2131362524;
      TextView llContainer1Des3 = ViewBindings.findChildViewById(rootView, id);
      if (llContainer1Des3 == null) {
        break missingId;
      }

      id = 2131362526;
      TextView llContainer1Des4 = ViewBindings.findChildViewById(rootView, id);
      if (llContainer1Des4 == null) {
        break missingId;
      }

      id = 2131362527;
      TextView llContainer1Des5 = ViewBindings.findChildViewById(rootView, id);
      if (llContainer1Des5 == null) {
        break missingId;
      }

      id = 2131362528;
      TextView llContainer1Label = ViewBindings.findChildViewById(rootView, id);
      if (llContainer1Label == null) {
        break missingId;
      }

      id = 2131362556;
      TextView llContainer2Des1 = ViewBindings.findChildViewById(rootView, id);
      if (llContainer2Des1 == null) {
        break missingId;
      }

      id = 2131362585;
      TextView llContainer2Des2 = ViewBindings.findChildViewById(rootView, id);
      if (llContainer2Des2 == null) {
        break missingId;
      }

      id = 2131362586;
      TextView llContainer2Des3 = ViewBindings.findChildViewById(rootView, id);
      if (llContainer2Des3 == null) {
        break missingId;
      }

      id = 2131362587;
      TextView llContainer2Label = ViewBindings.findChildViewById(rootView, id);
      if (llContainer2Label == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; any other root type throws
      // ClassCastException here, after every lookup has passed.
      return new FragmentLiveSportsSettingsBinding((ConstraintLayout) rootView, headerText, cb1,
          cb2, cb3, cb4, cb5, containerEt1, containerEt2, guideline, guideline2, ivRight,
          llContainer1, llContainer1Des1, llContainer1Des2, llContainer1Des3, llContainer1Des4,
          llContainer1Des5, llContainer1Label, llContainer2Des1, llContainer2Des2,
          llContainer2Des3, llContainer2Label);
    }
    // getResourceName turns the id left in id into a package:type/name string. For example, if cb3
    // is absent, the message names cb3's resource rather than printing its number.
    String missingId = rootView.getResources().getResourceName(id);
    // bind never returns a partially filled binding; every absent required view ends here.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
