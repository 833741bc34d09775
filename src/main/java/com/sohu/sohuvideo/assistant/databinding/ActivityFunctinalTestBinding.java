/*
 * View binding for a layout with a LinearLayout root that must contain two buttons and a nested
 * LinearLayout. inflate feeds a freshly inflated root to bind. bind confirms, in a fixed order,
 * that each required child exists before building the binding. The binding object holds the root
 * and the two buttons as fields.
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

public final class ActivityFunctinalTestBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final Button firstButton;

    @NonNull
    public final Button secondButton;

    public ActivityFunctinalTestBinding(@NonNull LinearLayout rootView, @NonNull Button firstButton,
                                        @NonNull Button secondButton, @NonNull LinearLayout linearLayout,
                                        @NonNull LinearLayout testButtonsLayout) {
        this.rootView = rootView;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityFunctinalTestBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and without attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityFunctinalTestBinding inflate(@NonNull LayoutInflater inflater,
                                                       @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is told not to attach, and addView below does the attaching. A true
        // attachToParent with a null parent throws NullPointerException.
        View root = inflater.inflate(2131558431, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityFunctinalTestBinding bind(@NonNull View rootView) {
        // A missing view leaves the block with its id set for the error below.
        int id;
        missingId:
        {
            // firstButton is checked before secondButton, and both are checked before the nested
            // layout. If several are absent, the message names the earliest of them.
            id = 2131361898;
            Button firstButton = ViewBindings.findChildViewById(rootView, id);
            if (firstButton == null) {
                break missingId;
            }

            id = 2131361916;
            Button secondButton = ViewBindings.findChildViewById(rootView, id);
            if (secondButton == null) {
                break missingId;
            }

            // The root itself fills the linearLayout argument. No lookup is needed, so this step
            // can never cause the missing-view error, though the cast needs a LinearLayout root.
            LinearLayout linearLayout = (LinearLayout) rootView;

            id = 2131362224;
            // The nested layout is required just like the buttons, so if it is absent bind stops
            // here with that layout's id in the message.
            LinearLayout testButtonsLayout = ViewBindings.findChildViewById(rootView, id);
            if (testButtonsLayout == null) {
                break missingId;
            }

            return new ActivityFunctinalTestBinding((LinearLayout) rootView, firstButton, secondButton,
                    linearLayout, testButtonsLayout);
        }
        // getResourceName turns the recorded id into its package:type/name form for the exception
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
