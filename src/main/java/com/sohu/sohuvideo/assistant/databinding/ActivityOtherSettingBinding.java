/*
 * Binds a settings layout rooted in a ConstraintLayout. bind looks up a Barrier, two buttons, six
 * EditText fields, a LinearLayout and a TextView in order, and throws a NullPointerException
 * naming the first missing ID. The constructor keeps the root, both buttons and the six EditTexts
 * in public fields. It matches them by argument position, so the field names follow neither the
 * parameter names nor one another. A successful bind leaves all nine public fields non-null.
 */
package com.sohu.sohuvideo.assistant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityOtherSettingBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button firstButton;

  @NonNull
  public final Button secondButton;

  @NonNull
  public final EditText editText1;

  @NonNull
  public final EditText etLsFirst;

  @NonNull
  public final EditText etLsMaxSpeed;

  @NonNull
  public final EditText etLsPaceMax;

  @NonNull
  public final EditText etLsPaceMin;

  @NonNull
  public final EditText etLsRoutePointCount;

  /**
   * Mapping is by position: inputManufacturer becomes editText1, inputModel etLsFirst,
   * inputOsVersion etLsMaxSpeed, inputRate etLsPaceMax, inputSdkVersion etLsPaceMin and inputSn
   * etLsRoutePointCount. Reordering EditText arguments still compiles but silently rebinds fields,
   * so the call in bind must change with it.
   */
  public ActivityOtherSettingBinding(@NonNull ConstraintLayout rootView, @NonNull Barrier barrier,
      @NonNull Button button, @NonNull Button button2, @NonNull EditText inputManufacturer,
      @NonNull EditText inputModel, @NonNull EditText inputOsVersion, @NonNull EditText inputRate,
      @NonNull EditText inputSdkVersion, @NonNull EditText inputSn,
      @NonNull LinearLayout linearLayout, @NonNull TextView textView) {
    this.rootView = rootView;
    this.firstButton = button;
    this.secondButton = button2;
    this.editText1 = inputManufacturer;
    this.etLsFirst = inputModel;
    this.etLsMaxSpeed = inputOsVersion;
    this.etLsPaceMax = inputRate;
    this.etLsPaceMin = inputSdkVersion;
    this.etLsRoutePointCount = inputSn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOtherSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOtherSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes the inflater return the new root itself; attaching to parent is done by hand
    // below.
    View root = inflater.inflate(2131558439, parent, false);
    if (attachToParent) {
      // Calling with attachToParent true requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOtherSettingBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be reported by name.
    int id;
    // Any null lookup breaks to the throw with id left at that view's ID, so only the first
    // missing view is reported.
    missingId: {
      id = 2131361879;
      // The Barrier is a ConstraintLayout helper view but still must carry this ID, or bind fails
      // here before any button is checked.
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = 2131361904;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = 2131361914;
      Button button2 = ViewBindings.findChildViewById(rootView, id);
      if (button2 == null) {
        break missingId;
      }

      // The six EditText IDs are checked in this order. If several are missing, the first in this
      // sequence is the one named in the error.
      id = 2131362053;
      EditText inputManufacturer = ViewBindings.findChildViewById(rootView, id);
      if (inputManufacturer == null) {
        break missingId;
      }

      id = 2131362055;
      EditText inputModel = ViewBindings.findChildViewById(rootView, id);
      if (inputModel == null) {
        break missingId;
      }

      id = 2131362056;
      EditText inputOsVersion = ViewBindings.findChildViewById(rootView, id);
      if (inputOsVersion == null) {
        break missingId;
      }

      id = 2131362057;
      EditText inputRate = ViewBindings.findChildViewById(rootView, id);
      if (inputRate == null) {
        break missingId;
      }

      id = 2131362058;
      EditText inputSdkVersion = ViewBindings.findChildViewById(rootView, id);
      if (inputSdkVersion == null) {
        break missingId;
      }

      id = 2131362059;
      EditText inputSn = ViewBindings.findChildViewById(rootView, id);
      if (inputSn == null) {
        break missingId;
      }

      id = 2131362212;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = 2131362559;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // Requires the root to be a ConstraintLayout; any other type throws ClassCastException at
      // this cast.
      return new ActivityOtherSettingBinding((ConstraintLayout) rootView, barrier, button, button2,
          inputManufacturer, inputModel, inputOsVersion, inputRate, inputSdkVersion, inputSn,
          linearLayout, textView);
    }
    // getResourceName gives the readable name of the missing ID for the message, and throws
    // NotFoundException if the ID is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
