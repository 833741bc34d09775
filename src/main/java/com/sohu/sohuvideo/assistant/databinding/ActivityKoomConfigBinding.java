/*
 * Gives typed access to the views of one configuration screen. inflate builds the layout from a
 * fixed resource ID and hands its root to bind. bind looks up eleven required child views in a
 * fixed order and passes them to the constructor. The constructor keeps the root, two buttons and
 * eight TestConfigView rows as public final fields. If any lookup returns null, bind throws a
 * NullPointerException naming that resource, so a returned binding holds only non-null views. The
 * root must be a LinearLayout, because bind casts it to one.
 */
package com.sohu.sohuvideo.assistant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sohu.sohuvideo.assistant.ui.view.TestConfigView;

public final class ActivityKoomConfigBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TestConfigView analysisMaxTimesConfigView;

  @NonNull
  public final TestConfigView analysisPeriodConfigView;

  @NonNull
  public final Button resetButton;

  @NonNull
  public final Button saveButton;

  @NonNull
  public final TestConfigView fdConfigView;

  @NonNull
  public final TestConfigView heapConfigView;

  @NonNull
  public final TestConfigView loopIntervalConfigView;

  @NonNull
  public final TestConfigView maxoverConfigView;

  @NonNull
  public final TestConfigView threadConfigView;

  @NonNull
  public final TestConfigView vssConfigView;

  /**
   * Arguments are matched by position and many share a type, so this order must stay in step with
   * the call at the end of bind. Swapping two TestConfigView arguments still compiles but binds
   * each field to the wrong row.
   */
  public ActivityKoomConfigBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout configLayout, @NonNull TestConfigView configView1,
      @NonNull TestConfigView configView2, @NonNull Button firstButton,
      @NonNull Button secondButton, @NonNull TestConfigView testConfigView1,
      @NonNull TestConfigView testConfigView2, @NonNull TestConfigView testConfigView3,
      @NonNull TestConfigView testConfigView4, @NonNull TestConfigView testConfigView5,
      @NonNull TestConfigView testConfigView6) {
    this.rootView = rootView;
    this.analysisMaxTimesConfigView = configView1;
    this.analysisPeriodConfigView = configView2;
    this.resetButton = firstButton;
    this.saveButton = secondButton;
    this.fdConfigView = testConfigView1;
    this.heapConfigView = testConfigView2;
    this.loopIntervalConfigView = testConfigView3;
    this.maxoverConfigView = testConfigView4;
    this.threadConfigView = testConfigView5;
    this.vssConfigView = testConfigView6;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityKoomConfigBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityKoomConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed even when attachToParent is true, because the inflater would then return
    // parent instead of the new root, and bind needs the layout's own root. Passing parent still
    // lets the root's layout params be built from it.
    View root = inflater.inflate(2131558434, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityKoomConfigBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be reported by name.
    int id;
    // Each lookup sets id first and breaks out of this block on null. The break skips the return
    // and lands on the throw with id still holding the missing view's ID. For example, if the
    // first two lookups succeed and the third returns null, the message names the third ID and no
    // later lookup runs.
    missingId: {
      id = 2131361861;
      LinearLayout configLayout = ViewBindings.findChildViewById(rootView, id);
      if (configLayout == null) {
        break missingId;
      }

      id = 2131361867;
      TestConfigView configView1 = ViewBindings.findChildViewById(rootView, id);
      if (configView1 == null) {
        break missingId;
      }

      id = 2131361868;
      TestConfigView configView2 = ViewBindings.findChildViewById(rootView, id);
      if (configView2 == null) {
        break missingId;
      }

      id = 2131361922;
      Button firstButton = ViewBindings.findChildViewById(rootView, id);
      if (firstButton == null) {
        break missingId;
      }

      id = 2131361923;
      Button secondButton = ViewBindings.findChildViewById(rootView, id);
      if (secondButton == null) {
        break missingId;
      }

      id = 2131362067;
      TestConfigView testConfigView1 = ViewBindings.findChildViewById(rootView, id);
      if (testConfigView1 == null) {
        break missingId;
      }

      id = 2131362119;
      TestConfigView testConfigView2 = ViewBindings.findChildViewById(rootView, id);
      if (testConfigView2 == null) {
        break missingId;
      }

      id = 2131362242;
      TestConfigView testConfigView3 = ViewBindings.findChildViewById(rootView, id);
      if (testConfigView3 == null) {
        break missingId;
      }

      id = 2131362266;
      TestConfigView testConfigView4 = ViewBindings.findChildViewById(rootView, id);
      if (testConfigView4 == null) {
        break missingId;
      }

      id = 2131362486;
      TestConfigView testConfigView5 = ViewBindings.findChildViewById(rootView, id);
      if (testConfigView5 == null) {
        break missingId;
      }

      id = 2131362642;
      TestConfigView testConfigView6 = ViewBindings.findChildViewById(rootView, id);
      if (testConfigView6 == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other root type throws ClassCastException here, after
      // every lookup has passed.
      return new ActivityKoomConfigBinding((LinearLayout) rootView, configLayout, configView1,
          configView2, firstButton, secondButton, testConfigView1, testConfigView2,
          testConfigView3, testConfigView4, testConfigView5, testConfigView6);
    }
    // getResourceName turns the numeric ID into its package:type/name form for the message. It
    // throws Resources.NotFoundException if the ID is not among the app's resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
