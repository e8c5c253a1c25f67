/*
 * Lists MeshInfo entries by their jsonName, each with a "use" control that hands that entry to the
 * registered OnItemClickListener. The list is held by reference and replaced wholesale by setData,
 * which redraws every row. Only the use label reacts to taps; the rest of the row has no listener.
 */
package com.fentevel.ap.modules.control.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fentevel.ap.R;
import com.fentevel.ap.common.entity.MeshInfo;

import java.util.ArrayList;
import java.util.List;

public class ConfigListAdapter extends RecyclerView.Adapter<ConfigListAdapter.ViewHolder> {
    private static final String TAG = "ConfigListAdapter";
    /**
     * Same reference the caller passed in; it must be non-null because getItemCount reads its
     * size.
     */
    private List<MeshInfo> mValues = new ArrayList<>();

    OnItemClickListener onItemClickListener =null;
    public ConfigListAdapter(List<MeshInfo> mValues) {
        this.mValues = mValues;
    }

    /**
     * Replaces the list reference and forces a full redraw.
     */
    public void setData(List<MeshInfo> mValues) {
        this.mValues = mValues;
        this.notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_config, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Storing the item on the holder lets the click handler act on the current binding after
        // the holder is recycled.
        holder.mItem = mValues.get(position);
        holder.tvTitle.setText(holder.mItem.jsonName);
        // Only the use label is clickable; with no listener set, the tap is ignored.
        holder.tvUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onUse(holder.mItem);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public MeshInfo mItem;

        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_use)
        TextView tvUse;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            ButterKnife.bind(this, view);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Called with the MeshInfo of the row whose use label was tapped.
     */
    public interface OnItemClickListener {
        void onUse(MeshInfo meshInfo);
    }

}
