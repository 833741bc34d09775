/*
 * Binds a larger ConstraintLayout layout that holds text views, image views, a RecyclerView, a
 * CheckedTextView and a ViewStub. bind checks fourteen child IDs in order, casting the root to
 * ConstraintLayout after the second one. It throws a NullPointerException naming the first ID it
 * cannot find. If all are present it builds the binding, whose constructor keeps the root and
 * twelve of the found views in public fields.
 */
package com.sohu.sohuvideo.assistant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.legacy.widget.Space;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.work.R;

public final class ActivityNoteBrowserBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CheckedTextView checkedTextView;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView imageView1;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * A ViewStub stays in the hierarchy only until it is inflated, so this field can be filled only
   * when bind runs before the stub is inflated.
   */
  @NonNull
  public final ViewStub stub;

  @NonNull
  public final TextView textView1;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final TextView textView4;

  /**
   * Takes the root twice, as rootView and as constraintLayout; bind passes the same object for
   * both. Types repeat heavily, so the argument order must stay in step with the call at the end
   * of bind, or views land in the wrong fields without a compile error.
   */
  public ActivityNoteBrowserBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView textView1, @NonNull View divider,
      @NonNull ConstraintLayout constraintLayout, @NonNull TextView textView2,
      @NonNull ImageView imageView1, @NonNull ImageView imageView2,
      @NonNull ImageView imageView3, @NonNull LinearLayout linearLayout,
      @NonNull FrameLayout frameLayout, @NonNull RecyclerView recyclerView,
      @NonNull Space space, @NonNull TextView textView3, @NonNull TextView textView4,
      @NonNull CheckedTextView checkedTextView, @NonNull ViewStub stub) {
    this.rootView = rootView;
    this.checkedTextView = checkedTextView;
    this.divider = divider;
    this.imageView1 = imageView1;
    this.imageView2 = imageView2;
    this.imageView3 = imageView3;
    this.linearLayout = linearLayout;
    this.recyclerView = recyclerView;
    this.stub = stub;
    this.textView1 = textView1;
    this.textView2 = textView2;
    this.textView3 = textView3;
    this.textView4 = textView4;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNoteBrowserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNoteBrowserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater returning the new root rather than parent; attaching, if asked,
    // happens on the next lines.
    View root = inflater.inflate(2131558437, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNoteBrowserBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be reported by name.
    int id;
    // Each null lookup breaks out of this block to the throw, leaving id at the ID that was not
    // found.
    missingId: {
      id = 2131361865;
      TextView textView1 = ViewBindings.findChildViewById(rootView, id);
      if (textView1 == null) {
        break missingId;
      }

      id = 2131361888;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // The cast sits between lookups. A root that is not a ConstraintLayout passes the first two
      // lookups, then throws ClassCastException here before any later ID is checked.
      ConstraintLayout constraintLayout = (ConstraintLayout) rootView;

      id = 2131362014;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = 2131362155;
      ImageView imageView1 = ViewBindings.findChildViewById(rootView, id);
      if (imageView1 == null) {
        break missingId;
      }

      id = 2131362166;
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      id = 2131362184;
      ImageView imageView3 = ViewBindings.findChildViewById(rootView, id);
      if (imageView3 == null) {
        break missingId;
      }

      id = 2131362215;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = 2131362221;
      FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = 2131362374;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = 2131362419;
      Space space = ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      // Uses the title ID constant from the imported androidx.work R class instead of a numeric
      // literal. The layout's view must carry that same ID, or the lookup fails and that resource
      // is named in the error.
      id = R.id.title;
      TextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      id = 2131362542;
      TextView textView4 = ViewBindings.findChildViewById(rootView, id);
      if (textView4 == null) {
        break missingId;
      }

      id = 2131362555;
      CheckedTextView checkedTextView = ViewBindings.findChildViewById(rootView, id);
      if (checkedTextView == null) {
        break missingId;
      }

      id = 2131362640;
      // A ViewStub removes itself from the hierarchy when inflated, so binding after the stub has
      // been inflated ends in the missing-view exception at this lookup.
      ViewStub stub = ViewBindings.findChildViewById(rootView, id);
      if (stub == null) {
        break missingId;
      }

      // constraintLayout is the cast root and fills both the first and the fourth argument.
      return new ActivityNoteBrowserBinding(constraintLayout, textView1, divider,
          constraintLayout, textView2, imageView1, imageView2, imageView3, linearLayout,
          frameLayout, recyclerView, space, textView3, textView4, checkedTextView, stub);
    }
    // getResourceName gives the readable name of the missing ID for the message, and throws
    // NotFoundException if that ID is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
