/*
 * Shows a list of Home entries in a RecyclerView, one item_home_list row each, and passes the
 * tapped Home to a listener. setData swaps in a new list and redraws every row. The list from the
 * constructor is kept by reference, so later changes to it appear only after a notify call.
 * setOnItemClickListener must be called before any row is tapped, because onClick calls the
 * listener without a null check.
 */
package com.fentevel.ap.modules.home.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fentevel.ap.R;
import com.fentevel.ap.common.entity.Home;

import java.util.ArrayList;
import java.util.List;

public class HomeListAdapter extends RecyclerView.Adapter<HomeListAdapter.ViewHolder> {

    private static final String TAG = HomeListAdapter.class.getSimpleName();
    private List<Home> mValues = new ArrayList<>();

    public List<Home> getmValues() {
        return mValues;
    }

    public void setData(List<Home> mValues) {
        this.mValues = mValues;
        notifyDataSetChanged();
    }

    public HomeListAdapter(List<Home> mValues) {
        this.mValues = mValues;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The holder keeps its Home, so the click listener reports the item bound last, even after
        // the view is recycled for another position.
        holder.mItem = mValues.get(position);
        holder.tvName.setText(holder.mItem.name);
        // Type 1 homes show room and device counts, and any other type is labelled as a shared
        // home.
        if (holder.mItem.type == 1) {
            // The -1 leaves "默认房间" out of the count, e.g. two rooms and it show "2个房间".
            holder.tvHomeDetail.setText(holder
                    .mItem.getAllRoom().size() - 1 + "个房间" + " " + holder.mItem.getcommonlyUsedGatewayList().size() + "个设备");
        } else {
            holder.tvHomeDetail.setText("共享家庭");
        }
        // A new listener is set on every bind and replaces the one left from the row's previous
        // item.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                onItemClickListener.onSettingClick(holder.mItem);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_home_name)
        TextView tvName;
        @BindView(R.id.tv_home_detail)
        TextView tvHomeDetail;
        public Home mItem;
        public final View mView;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            ButterKnife.bind(this, view);
        }
    }

    OnItemClickListener onItemClickListener = null;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onSettingClick(Home item);
    }
}
