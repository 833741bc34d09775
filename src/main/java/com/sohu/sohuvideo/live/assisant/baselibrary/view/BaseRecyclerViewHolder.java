/*
 * ViewHolder that keeps the last item and adapter given to bind and forwards clicks on the whole
 * row to the adapter's listener. Subclasses fill their views in onBindData.
 */
package com.sohu.sohuvideo.live.assisant.baselibrary.view;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseRecyclerViewHolder<T> extends RecyclerView.ViewHolder {

    public T item;
    public BaseRecyclerViewAdapter<T> adapter;

    public BaseRecyclerViewHolder(@NonNull View itemView) {
        super(itemView);
        // The listener is set once. It reads item and adapter when clicked, so it reflects the
        // latest bind, and clicks before any bind are ignored.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null && adapter.getOnItemClickListener() != null){
                    // The position may be RecyclerView.NO_POSITION (-1) if the holder is being
                    // removed.
                    adapter.getOnItemClickListener().onItemClick(item,getAdapterPosition());
                }
            }
        });
    }

    public void bind(BaseRecyclerViewAdapter<T> adapter,T data, int position){
        // The fields are set before onBindData so subclasses and clicks see the current data.
        this.item = data;
        this.adapter = adapter;
        onBindData(data,position);
    }

    public abstract void onBindData(T data, int position);

}
