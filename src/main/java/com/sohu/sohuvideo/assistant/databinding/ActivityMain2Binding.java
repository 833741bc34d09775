/*
 * Holds typed references to the views of layout activity_main2, which MainActivity2 uses for its
 * tab labels and fragment container. inflate expands the layout without attaching it, adds it to
 * the parent only when asked, then hands the root to bind. bind looks up each required id in turn
 * and throws a NullPointerException naming the first id it cannot find.
 */
package com.sohu.sohuvideo.assistant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.sohu.sohuvideo.assistant.R;

public final class ActivityMain2Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The same object as rootView; bind casts the root itself rather than looking up a child id.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final FrameLayout flCon;

  @NonNull
  public final LinearLayout navView;

  @NonNull
  public final TextView tvHealth;

  @NonNull
  public final TextView tvMine;

  /**
   * Private, so instances come only from bind after every required view was found.
   */
  private ActivityMain2Binding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull FrameLayout flCon,
      @NonNull LinearLayout navView, @NonNull TextView tvHealth, @NonNull TextView tvMine) {
    this.rootView = rootView;
    this.container = container;
    this.flCon = flCon;
    this.navView = navView;
    this.tvHealth = tvHealth;
    this.tvMine = tvMine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMain2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMain2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and adding the view by hand keeps layout params from the parent while
    // leaving attachment to the flag. A true flag with a null parent throws on addView.
    View root = inflater.inflate(R.layout.activity_main2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMain2Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id always holds the last id looked up, so breaking out of this block reports exactly the
    // view that was missing.
    missingId: {
      // The root is cast before any lookup; a root that is not a ConstraintLayout throws
      // ClassCastException instead of the missing-view error.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.fl_con;
      FrameLayout flCon = rootView.findViewById(id);
      if (flCon == null) {
        break missingId;
      }

      id = R.id.nav_view;
      LinearLayout navView = rootView.findViewById(id);
      if (navView == null) {
        break missingId;
      }

      id = R.id.tv_health;
      TextView tvHealth = rootView.findViewById(id);
      if (tvHealth == null) {
        break missingId;
      }

      id = R.id.tv_mine;
      TextView tvMine = rootView.findViewById(id);
      if (tvMine == null) {
        break missingId;
      }

      return new ActivityMain2Binding((ConstraintLayout) rootView, container, flCon, navView,
          tvHealth, tvMine);
    }
    // getResourceName turns the numeric id into its package:type/name form for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
