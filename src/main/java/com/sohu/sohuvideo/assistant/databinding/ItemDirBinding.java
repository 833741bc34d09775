/*
 * Binds one directory item layout. bind requires three child views by numeric id and throws a
 * NullPointerException naming the first one absent. It then fills three more public fields through
 * R.id lookups that may come back null. getRoot returns the ConstraintLayout root. Callers read
 * the fields after inflate or bind returns.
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

public final class ItemDirBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView fileIcon;

  @NonNull
  public final ImageView imageView6;

  @NonNull
  public final TextView tvName0;

  // The menu arrow, the selection mark and the name, looked up by bind once the binding is built.
  public ImageView arrowView, iconView;

  /**
   * nameText is set separately from tvName0; only tvName0 is checked by bind and guaranteed
   * non-null.
   */
  public TextView nameText;

  public ItemDirBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView fileIcon,
      @NonNull ImageView imageView6, @NonNull TextView tvName0) {
    this.rootView = rootView;
    this.fileIcon = fileIcon;
    this.imageView6 = imageView6;
    this.tvName0 = tvName0;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDirBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds the root by hand below, so the parent only supplies layout
    // params; attachToParent true requires a non-null parent.
    View root = inflater.inflate(2131558491, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDirBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first and breaks out on null, so id names the earliest absent view.
    missingId: {
      id = 2131362165;
      ImageView fileIcon = ViewBindings.findChildViewById(rootView, id);
      if (fileIcon == null) {
        break missingId;
      }

      id = 2131362408;
      ImageView imageView6 = ViewBindings.findChildViewById(rootView, id);
      if (imageView6 == null) {
        break missingId;
      }

      id = 2131362409;
      TextView tvName0 = ViewBindings.findChildViewById(rootView, id);
      if (tvName0 == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout. The extra fields are filled only after construction,
      // and findViewById leaves any of them null, without throwing, when its id is absent.
      ItemDirBinding binding = new ItemDirBinding((ConstraintLayout) rootView, fileIcon, imageView6, tvName0);
      binding.arrowView = rootView.findViewById(R.id.arrow_view);
      binding.iconView = rootView.findViewById(R.id.iconView);
      binding.nameText = rootView.findViewById(R.id.name_text);
      return binding;
    }
    // id still holds the failed lookup's id, which getResourceName turns into the name in the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
