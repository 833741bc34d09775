/*
 * Binds the views of the splash fragment layout to typed final fields. inflate inflates the layout
 * without attaching it, optionally adds the root to the parent itself, and then hands the root to
 * bind. bind looks up each of the nine required children by id in a fixed order and builds the
 * binding only when every one is found. Otherwise it throws NullPointerException naming the first
 * id it could not find. The layout's root must be a FrameLayout, since bind casts it.
 */
package com.sohu.sohuvideo.assistant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.sohu.sohuvideo.assistant.R;

/**
 * All fields are final and set once by the private constructor, so instances come only from
 * inflate or bind.
 */
public final class FragmentSplashBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View ivDevide;

  @NonNull
  public final View ivDevide2;

  @NonNull
  public final LinearLayout llytBtns;

  @NonNull
  public final RelativeLayout rlProtocol;

  @NonNull
  public final TextView tvAgree;

  @NonNull
  public final TextView tvContentFirst;

  @NonNull
  public final TextView tvContentSecond;

  @NonNull
  public final TextView tvDisagree;

  @NonNull
  public final TextView tvTitleFirst;

  private FragmentSplashBinding(@NonNull FrameLayout rootView, @NonNull View ivDevide,
      @NonNull View ivDevide2, @NonNull LinearLayout llytBtns, @NonNull RelativeLayout rlProtocol,
      @NonNull TextView tvAgree, @NonNull TextView tvContentFirst,
      @NonNull TextView tvContentSecond, @NonNull TextView tvDisagree,
      @NonNull TextView tvTitleFirst) {
    this.rootView = rootView;
    this.ivDevide = ivDevide;
    this.ivDevide2 = ivDevide2;
    this.llytBtns = llytBtns;
    this.rlProtocol = rlProtocol;
    this.tvAgree = tvAgree;
    this.tvContentFirst = tvContentFirst;
    this.tvContentSecond = tvContentSecond;
    this.tvDisagree = tvDisagree;
    this.tvTitleFirst = tvTitleFirst;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSplashBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false and adds the view by hand, so the binding always wraps the
    // layout's own root rather than the parent; when attachToParent is true, parent must be
    // non-null.
    View root = inflater.inflate(R.layout.fragment_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSplashBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // The labeled block lets any failed lookup break out to the shared error path below, and
    // reaching the return means every view was found. For example, if tv_agree is absent, id still
    // holds R.id.tv_agree at the break, so the message names that resource.
    missingId: {
      id = R.id.iv_devide;
      View ivDevide = rootView.findViewById(id);
      if (ivDevide == null) {
        break missingId;
      }

      id = R.id.iv_devide2;
      View ivDevide2 = rootView.findViewById(id);
      if (ivDevide2 == null) {
        break missingId;
      }

      id = R.id.llyt_btns;
      LinearLayout llytBtns = rootView.findViewById(id);
      if (llytBtns == null) {
        break missingId;
      }

      id = R.id.rl_protocol;
      RelativeLayout rlProtocol = rootView.findViewById(id);
      if (rlProtocol == null) {
        break missingId;
      }

      id = R.id.tv_agree;
      TextView tvAgree = rootView.findViewById(id);
      if (tvAgree == null) {
        break missingId;
      }

      id = R.id.tv_content_first;
      TextView tvContentFirst = rootView.findViewById(id);
      if (tvContentFirst == null) {
        break missingId;
      }

      id = R.id.tv_content_second;
      TextView tvContentSecond = rootView.findViewById(id);
      if (tvContentSecond == null) {
        break missingId;
      }

      id = R.id.tv_disagree;
      TextView tvDisagree = rootView.findViewById(id);
      if (tvDisagree == null) {
        break missingId;
      }

      id = R.id.tv_title_first;
      TextView tvTitleFirst = rootView.findViewById(id);
      if (tvTitleFirst == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the inflated root is not a FrameLayout.
      return new FragmentSplashBinding((FrameLayout) rootView, ivDevide, ivDevide2, llytBtns,
          rlProtocol, tvAgree, tvContentFirst, tvContentSecond, tvDisagree, tvTitleFirst);
    }
    // getResourceName turns the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
