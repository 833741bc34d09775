/*
 * Generic RecyclerView adapter over a list, leaving view creation to subclasses and per-item work
 * to the holders. onBindViewHolder passes each holder this adapter, the item and its position.
 * Holders read the click listener back from the adapter when clicked.
 */
package com.sohu.sohuvideo.live.assisant.baselibrary.view;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseRecyclerViewAdapter <T> extends RecyclerView.Adapter<BaseRecyclerViewHolder<T>> {

    public List<T> items;
    public OnItemClickListener<T> onItemClickListener;

    public List<T> getItems() {
        return items;
    }
    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerViewHolder<T> holder, int position) {
        // Runs only for positions below getItemCount, which is zero while items is null.
        holder.bind(this, items.get(position),position);
    }

    /**
     * Replaces the list without notifying RecyclerView.
     */
    public void setItems(List<T> items){
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0: items.size();
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    public static interface OnItemClickListener<T>{
        void onItemClick(T item,int position);
    }

}
