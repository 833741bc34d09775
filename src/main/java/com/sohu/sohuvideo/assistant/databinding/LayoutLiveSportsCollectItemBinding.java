/*
 * Binds the layout_live_sports_collect_item layout, whose views are inflated straight into a given
 * parent. inflate always attaches, then binds the parent itself, so the binding's root is that
 * parent rather than a new view. bind looks up the cover, title, subtitle and time views in order
 * and throws a NullPointerException naming the first missing id.
 */
package com.sohu.sohuvideo.assistant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sohu.sohuvideo.assistant.R;

/**
 * A view binding class for the layout R.layout.layout_live_sports_collect_item
 */
public final class LayoutLiveSportsCollectItemBinding implements ViewBinding {
  /**
   * After inflate this is the caller's parent, not a view created by this class.
   */
  @NonNull
  public final View rootView;

  @NonNull
  public final ImageView cover;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView subtitleView;

  @NonNull
  public final TextView timeView;

  public LayoutLiveSportsCollectItemBinding(@NonNull View rootView, @NonNull ImageView cover,
      @NonNull TextView titleView, @NonNull TextView subtitleView, @NonNull TextView timeView) {
    this.rootView = rootView;
    this.cover = cover;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.timeView = timeView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLiveSportsCollectItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parameter is annotated non-null but is still checked, so a null parent fails here with
    // the message parent before any inflation.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the new views to parent, and its return value is not used.
    // bind then searches under parent, so the lookups also cover any views parent already held.
    inflater.inflate(R.layout.layout_live_sports_collect_item, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutLiveSportsCollectItemBinding bind(@NonNull View rootView) {
    // The first missing child breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.cover;
      ImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.subtitle_view;
      TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      id = R.id.time_view;
      TextView timeView = ViewBindings.findChildViewById(rootView, id);
      if (timeView == null) {
        break missingId;
      }

      // The cast to View changes nothing, so any root type is accepted here.
      return new LayoutLiveSportsCollectItemBinding((View) rootView, cover, titleView, subtitleView,
          timeView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
