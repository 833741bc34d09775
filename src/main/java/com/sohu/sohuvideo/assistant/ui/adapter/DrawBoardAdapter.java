/*
 * Shows each PageData page as a DrawBoard inside a ZoomLayout, one RecyclerView holder per page.
 * Each holder gets the DrawBoardViewModel scoped to the hosting FragmentActivity, so all holders
 * share one instance. Each holder subscribes to the model's image, success and scale events in its
 * constructor. A holder applies those events only while its attached flag is set, so boards that
 * are off screen ignore them. Finishing a pinch posts the scale on the "zoom_scale" LiveEventBus
 * channel, and detaching a holder resets its zoom to 1.0.
 */
package com.sohu.sohuvideo.assistant.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.livebus.LiveEventBus;
import app.util.ListUtils;

import com.sohu.sohuvideo.assistant.databinding.LayoutDrawBoardBinding;
import com.sohu.sohuvideo.assistant.ui.base.BaseRecyclerViewAdapter;
import com.sohu.sohuvideo.assistant.ui.base.BaseRecyclerViewHolder;
import com.sohu.sohuvideo.assistant.ui.drawboard.view.DrawBoard;
import com.sohu.sohuvideo.assistant.ui.drawboard.viewmodel.DrawBoardViewModel;
import com.sohu.sohuvideo.assistant.ui.view.ZoomLayout;

import whiteboard.WhiteBoardCallback;

import notedata.PageData;

import java.util.List;

public class DrawBoardAdapter extends BaseRecyclerViewAdapter<PageData> {

    public List<PageData> items;
    public WhiteBoardCallback callback;

    /**
     * Keeps the caller's list object itself, not a copy. The callback is handed to every DrawBoard
     * that onCreateViewHolder creates.
     */
    public DrawBoardAdapter(List<PageData> items, Activity activity, WhiteBoardCallback callback) {
        this.items = items;
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give zero rows.
        if (ListUtils.INSTANCE.isNullOrEmpty(items)) {
            return 0;
        } else {
            return items.size();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerViewHolder<PageData> holder, int position) {
        if (ListUtils.INSTANCE.isNullOrEmpty(items)) {
            holder.bind(null, position, false);
            return;
        }
        // The modulo maps the position onto the list. Because the item count equals the list size,
        // the position comes back unchanged; for example, position 2 in a list of 3 gives 2 % 3 =
        // 2.
        holder.bind(items.get(position % items.size()), position, false);
    }

    @NonNull
    @Override
    public BaseRecyclerViewHolder<PageData> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates the layout without attaching it to the parent, because the RecyclerView adds
        // the item view itself.
        BoardViewHolder holder = new BoardViewHolder(
                LayoutDrawBoardBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false),
                parent.getContext());
        addHolder(holder);
        return holder;
    }

    public class BoardViewHolder extends BaseRecyclerViewHolder<PageData> {
        public DrawBoard drawBoard;
        public DrawBoardViewModel viewModel;
        public ZoomLayout zoomLayout;


        public BoardViewHolder(@NonNull LayoutDrawBoardBinding binding, @NonNull Context context) {
            super(binding, context);
            drawBoard = binding.drawBoard;
            // Passes the adapter's callback to the board, so every page reports to the same
            // WhiteBoardCallback.
            drawBoard.setWhiteBoardCallback(callback);
            zoomLayout = binding.zoomLayout;
            // The context is cast to FragmentActivity, so this throws ClassCastException under any
            // other context. Scoping the provider to the activity makes every holder share one
            // view model.
            viewModel = new ViewModelProvider((FragmentActivity) context).get(DrawBoardViewModel.class);
            binding.zoomLayout.setZoomLayoutGestureListener(zoomListener);
            // Runs after viewModel is assigned, because observeViewModel dereferences it. The
            // observer fields are already set at this point, since instance initializers run
            // before the constructor body.
            observeViewModel();
        }

        @Override
        public void onAttachedToWindow() {
            super.onAttachedToWindow();
            attached = true;
        }

        @Override
        public void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            attached = false;
            // Resets the zoom so that a reused holder does not come back still magnified.
            zoomLayout.setZoom(1.0f);
        }

        @Override
        public void onRecycled() {
            super.onRecycled();
            if (drawBoard != null) {
                // Clears whatever the recycled board drew before it is bound to another page.
                drawBoard.clear();
            }
        }

        /**
         * Only the attach and detach callbacks change this flag. Every observer checks it before
         * it touches the board.
         */
        public boolean attached = false;

        @Override
        public void bind(@NonNull PageData data, int position, boolean refresh) {
            // Passes the holder's current layout position to setData, not the position argument of
            // bind.
            drawBoard.setData(data, viewModel, getLayoutPosition());
        }

        public final void observeViewModel() {
            // The observers are tied to the activity's lifecycle, not to the holder's. So every
            // holder ever created stays subscribed, and each event reaches all of them; the
            // attached checks decide which boards act on it.
            viewModel.getImageUrlEvent().observe((FragmentActivity) getContext(), imageObserver);
            viewModel.getSuccessEvent().observe((FragmentActivity) getContext(), clearObserver);
            viewModel.getScaleEvent().observe((FragmentActivity) getContext(), zoomObserver);
        }

        public Observer<Float> zoomObserver = new Observer<Float>() {
            @Override
            public void onChanged(Float zoom) {
                // Applies the shared scale only to boards that are currently on screen.
                if (attached)
                    zoomLayout.setZoom(zoom);
            }
        };

        private Observer<Integer> modeObserver = new Observer<Integer>() {
            @Override
            public void onChanged(Integer mode) {
                if (attached)
                    drawBoard.updateInteractionMode(mode);
            }
        };

        public Observer<String> imageObserver = new Observer<String>() {
            @Override
            public void onChanged(@Nullable String url) {
                if (attached)
                    drawBoard.addImage(url);
            }
        };

        public Observer<Boolean> clearObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean tf) {
                if (attached)
                    drawBoard.clearCanvas();
            }
        };

        public ZoomLayout.ZoomLayoutGestureListener zoomListener = new ZoomLayout.ZoomLayoutGestureListener() {
            @Override
            public void onDoubleTap() {

            }

            @Override
            public void onScaleChanged(float scaleFactor) {

            }

            @Override
            public void onDragStart() {

            }

            @Override
            public void onScaleEnd(float panX) {
                // Posts the value that onScaleEnd receives as a float on the "zoom_scale" bus
                // channel.
                LiveEventBus.getInstance().getChannelTyped("zoom_scale", float.class).post(panX);
            }

            @Override
            public void onGestureStart() {
                int mode = viewModel.getPaintMenu().getInteractionMode();

            }

            @Override
            public void onDragEnd() {

            }
        };

    }
}
