/*
 * Binds the pop-menu layout. bind requires four views by numeric id and throws a
 * NullPointerException naming the first one absent. It then fills four more public fields through
 * R.id lookups that are never checked. getRoot returns the LinearLayout root, and the remaining
 * fields are read from the binding after inflate or bind.
 */
package com.sohu.sohuvideo.assistant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sohu.sohuvideo.assistant.R;

public final class FragmentPopMenuBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView one;

  @NonNull
  public final TextView three;

  @NonNull
  public final TextView two;

  @NonNull
  public final EditText urlEt;

  // The name field and the copy, delete and move entries, looked up by bind once the binding is built.
  public EditText inputText;

  public TextView firstText, secondText, thirdText;

  public FragmentPopMenuBinding(@NonNull LinearLayout rootView, @NonNull TextView one,
      @NonNull TextView three, @NonNull TextView two, @NonNull EditText urlEt) {
    this.rootView = rootView;
    this.one = one;
    this.three = three;
    this.two = two;
    this.urlEt = urlEt;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPopMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPopMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaches by hand below so the parent only supplies layout params during inflation;
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(2131558487, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPopMenuBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in this order and stop at the first null, so the exception names the earliest
    // absent view of the four.
    missingId: {
      id = 2131361897;
      TextView one = ViewBindings.findChildViewById(rootView, id);
      if (one == null) {
        break missingId;
      }

      id = 2131361903;
      TextView three = ViewBindings.findChildViewById(rootView, id);
      if (three == null) {
        break missingId;
      }

      id = 2131361915;
      TextView two = ViewBindings.findChildViewById(rootView, id);
      if (two == null) {
        break missingId;
      }

      id = 2131362044;
      EditText urlEt = ViewBindings.findChildViewById(rootView, id);
      if (urlEt == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast; the binding has to exist before the extra
      // fields can be assigned on it.
      FragmentPopMenuBinding binding = new FragmentPopMenuBinding((LinearLayout) rootView, one, three, two, urlEt);
      // findViewById returns null instead of throwing when the id is absent, so these lookups
      // never reach the missing-view path.
      binding.inputText = rootView.findViewById(R.id.input_text);
      binding.firstText = rootView.findViewById(R.id.first_text);
      binding.secondText = rootView.findViewById(R.id.second_text);
      binding.thirdText = rootView.findViewById(R.id.third_text);
      return binding;
    }
    // id still holds the last id tried, which is the one whose view was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
