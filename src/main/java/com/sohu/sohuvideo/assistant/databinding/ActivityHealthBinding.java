/*
 * View binding for a layout whose ConstraintLayout root must contain a FrameLayout, a LinearLayout
 * and two text views. inflate creates the tree and passes the root to bind. bind checks each
 * required child by id in a fixed order and throws, naming the first one absent. The finished
 * binding exposes the root and the two text views.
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
import androidx.viewbinding.ViewBindings;

public final class ActivityHealthBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final TextView firstTextView;

    @NonNull
    public final TextView secondTextView;

    public ActivityHealthBinding(@NonNull ConstraintLayout rootView,
                                 @NonNull ConstraintLayout constraintLayout, @NonNull FrameLayout frameLayout,
                                 @NonNull LinearLayout linearLayout, @NonNull TextView firstTextView,
                                 @NonNull TextView secondTextView) {
        this.rootView = rootView;
        this.firstTextView = firstTextView;
        this.secondTextView = secondTextView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityHealthBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityHealthBinding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches here; addView below does it, so a true attachToParent needs
        // a non-null parent.
        View root = inflater.inflate(2131558432, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityHealthBinding bind(@NonNull View rootView) {
        // A missing view leaves the block with its id set for the error below.
        int id;
        missingId:
        {
            // The cast runs first, so a root that is not a ConstraintLayout fails with
            // ClassCastException before any lookup.
            ConstraintLayout constraintLayout = (ConstraintLayout) rootView;

            id = 2131362079;
            // The frame and linear layouts are required too, so if either is absent bind stops
            // just as it would for a missing text view.
            FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
            if (frameLayout == null) {
                break missingId;
            }

            id = 2131362306;
            LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
            if (linearLayout == null) {
                break missingId;
            }

            id = 2131362548;
            // The order of checks decides the message. If the LinearLayout and firstTextView are
            // both missing, the LinearLayout's id is reported, because it is checked earlier.
            TextView firstTextView = ViewBindings.findChildViewById(rootView, id);
            if (firstTextView == null) {
                break missingId;
            }

            id = 2131362560;
            TextView secondTextView = ViewBindings.findChildViewById(rootView, id);
            if (secondTextView == null) {
                break missingId;
            }

            // The root is passed twice, once as rootView and once as the constraintLayout
            // argument.
            return new ActivityHealthBinding(constraintLayout, constraintLayout, frameLayout, linearLayout,
                    firstTextView, secondTextView);
        }
        // getResourceName gives the package:type/name form of the recorded id for the exception
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
