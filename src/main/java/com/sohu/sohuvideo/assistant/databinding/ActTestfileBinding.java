/*
 * View binding for a layout whose FrameLayout root holds four buttons, an image, a text view and a
 * LoadingView. inflate builds the view tree from a layout resource and hands the root to bind.
 * bind looks up each child by id in a fixed order. It either returns a binding that holds all of
 * them or throws, naming the first id it could not find.
 */
package com.sohu.sohuvideo.assistant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sohu.sohuvideo.assistant.ui.view.LoadingView;

import org.chromium.sohu.R;

public final class ActTestfileBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final Button firstButton;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final LoadingView loadingView;

    @NonNull
    public final Button secondButton;

    @NonNull
    public final TextView textView;

    @NonNull
    public final Button startButton;

    @NonNull
    public final Button stopButton;

    /**
     * Only stores the references; bind checks that every view exists before it calls this.
     */
    public ActTestfileBinding(@NonNull FrameLayout rootView, @NonNull Button firstButton,
                              @NonNull ImageView imageView, @NonNull LoadingView loadingView, @NonNull Button secondButton,
                              @NonNull TextView textView, @NonNull Button startButton, @NonNull Button stopButton) {
        this.rootView = rootView;
        this.firstButton = firstButton;
        this.imageView = imageView;
        this.loadingView = loadingView;
        this.secondButton = secondButton;
        this.textView = textView;
        this.startButton = startButton;
        this.stopButton = stopButton;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActTestfileBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActTestfileBinding inflate(@NonNull LayoutInflater inflater,
                                             @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is always told not to attach, and the view is added by hand below. A true
        // attachToParent therefore needs a non-null parent, or addView throws
        // NullPointerException.
        View root = inflater.inflate(2131558429, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActTestfileBinding bind(@NonNull View rootView) {
        // A missing view leaves the block with its id set for the error below.
        int id;
        missingId:
        {
            // Lookups stop at the first null, so the error names the earliest missing view. For
            // example, if both imageView and textView are absent, it reports imageView's id.
            id = 2131361986;
            Button firstButton = ViewBindings.findChildViewById(rootView, id);
            if (firstButton == null) {
                break missingId;
            }

            id = 2131362138;
            ImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            id = 2131362240;
            LoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
            if (loadingView == null) {
                break missingId;
            }

            id = 2131362342;
            Button secondButton = ViewBindings.findChildViewById(rootView, id);
            if (secondButton == null) {
                break missingId;
            }

            id = 2131362351;
            TextView textView = ViewBindings.findChildViewById(rootView, id);
            if (textView == null) {
                break missingId;
            }

            // These two ids come from generated R classes, this package's R.id.start and the
            // material library's R.id.stop, not from numeric constants like the ids above.
            id = R.id.start;
            Button startButton = ViewBindings.findChildViewById(rootView, id);
            if (startButton == null) {
                break missingId;
            }

            id = com.google.android.material.R.id.stop;
            Button stopButton = ViewBindings.findChildViewById(rootView, id);
            if (stopButton == null) {
                break missingId;
            }

            // The cast assumes the root is a FrameLayout. Any other root type fails here with
            // ClassCastException, not with the missing-view error.
            return new ActTestfileBinding((FrameLayout) rootView, firstButton, imageView, loadingView,
                    secondButton, textView, startButton, stopButton);
        }
        // getResourceName turns the recorded id into its package:type/name form, which is appended
        // to the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
