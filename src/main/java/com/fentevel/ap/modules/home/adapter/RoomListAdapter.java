/*
 * Shows a room list mixed with section headers in one RecyclerView. String entries become header
 * rows, and every other entry is cast to Room and shown with its name and device count. Both row
 * kinds share one layout and viewType is not used, so each bind hides one part and shows the
 * other. Taps on a header's more icon or a room's more icon go to the single OnItemClickListener,
 * which must be set before any tap.
 */
package com.fentevel.ap.modules.home.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fentevel.ap.R;
import com.fentevel.ap.common.entity.Room;

import java.util.ArrayList;
import java.util.List;

public class RoomListAdapter extends RecyclerView.Adapter<RoomListAdapter.ViewHolder> {

    private static final String TAG = RoomListAdapter.class.getSimpleName();
    /**
     * Holds Strings and Room objects in display order; any entry that is neither fails the Room
     * cast in onBindViewHolder.
     */
    private List<Object> mValues = new ArrayList<>();

    public List<Object> getmValues() {
        return mValues;
    }

    public void setData(List<Object> mValues) {
        this.mValues = mValues;
        notifyDataSetChanged();
    }

    public RoomListAdapter(List<Object> mValues) {
        this.mValues = mValues;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_room_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);
        // String items are section titles, the rest are rooms
        if (holder.mItem instanceof  String){
            // Both visibilities are set on every bind, because a recycled holder may last have
            // shown the other kind of row.
            holder.container.setVisibility(View.GONE);
            holder.title.setVisibility(View.VISIBLE);
            // Only the text before the last "_" is shown, e.g. "Living_2" shows "Living".
            holder.tvTitle.setText(((String)holder.mItem).substring(0, ((String)holder.mItem).lastIndexOf("_")));
            holder.ivTitleMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    onItemClickListener.onTitleClick(holder.mItem);
                }
            });

        }else{
            holder.container.setVisibility(View.VISIBLE);
            holder.title.setVisibility(View.GONE);
            // Room rows show the room's name and use the size of its gateway list as the device
            // count, e.g. three entries give "3个设备".
            holder.tvHomeName.setText(((Room)holder.mItem).room.name);
            holder.tvHomeDetail.setText( ((Room)holder.mItem).roomGatewayDetailsVOList.size()+ "个设备");
            // The listener is replaced on each bind and hands back the holder's current item,
            // which is a Room in this branch.
            holder.ivMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    onItemClickListener.onSettingClick(holder.mItem);
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.iv_title_more)
        ImageView ivTitleMore;
        @BindView(R.id.title)
        View title;
        @BindView(R.id.tv_home_name)
        TextView tvHomeName;
        @BindView(R.id.tv_home_detail)
        TextView tvHomeDetail;
        @BindView(R.id.iv_more)
        ImageView ivMore;
        @BindView(R.id.container)
        View container;
        public Object mItem;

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
        /**
         * Receives the Room of a tapped room row, typed as Object.
         */
        void onSettingClick(Object item);
        /**
         * Receives the whole header String, including the part after the last underscore that the
         * row hides.
         */
        void onTitleClick(Object item);
    }
}
