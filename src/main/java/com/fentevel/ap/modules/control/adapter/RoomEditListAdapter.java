/*
 * Shows a mixed list in which String entries become section headers and all other entries are
 * treated as Room rows. onBindViewHolder checks each item's type, shows one section of the shared
 * layout and hides the other, then sets the matching click target. The header's more-icon reports
 * onTitleClick, and a room row's whole view reports onSettingClick, each with the raw item. setMac
 * names the gateway whose room gets the selection mark.
 */
package com.fentevel.ap.modules.control.adapter;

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

public class RoomEditListAdapter extends RecyclerView.Adapter<RoomEditListAdapter.ViewHolder> {
    private static final String TAG = "RoomEditListAdapter";
    /**
     * Holds headers and rooms in display order; every non-String item must be a Room, because bind
     * casts it.
     */
    private List<Object> mValues = new ArrayList<>();
    private String mac;


    public RoomEditListAdapter(List<Object> items) {
        mValues = items;
    }

    public List<Object> getmValues() {
        return mValues;
    }


    /**
     * This does not redraw anything; the mark changes on the next bind.
     */
    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setData(List<Object> items) {
        mValues = items;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_room_edit_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);
        if (holder.mItem instanceof String) {
            // Both sections are toggled on every bind, because a recycled holder may last have
            // shown the other type.
            holder.container.setVisibility(View.GONE);
            holder.title.setVisibility(View.VISIBLE);
            // The header shows the text before the last "_". For example, "Home_2" shows "Home",
            // and "A_B_3" shows "A_B".
            String title = (String) holder.mItem;
            holder.tvTitle.setText(title.substring(0, title.lastIndexOf("_")));
            holder.ivTitleMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener receives the whole header string, including the part from the
                    // last "_" on, for example "Home_2" rather than "Home".
                    onItemClickListener.onTitleClick(holder.mItem);
                }
            });
        } else {
            holder.container.setVisibility(View.VISIBLE);
            holder.title.setVisibility(View.GONE);
            holder.tvHomeName.setText(((Room) holder.mItem).room.name);
            // The detail text is the number of gateway entries in the room followed by a fixed
            // suffix; for example, three entries give "3" plus that suffix.
            holder.tvHomeDetail.setText(((Room) holder.mItem).roomGatewayDetailsVOList.size() + "个设备");

            // INVISIBLE keeps the mark's space in the layout, unlike GONE.
            if (((Room) holder.mItem).isHaveGatewayDev(mac)) {
                holder.ivSel.setVisibility(View.VISIBLE);
            } else {
                holder.ivSel.setVisibility(View.INVISIBLE);
            }
            // Only room rows set a whole-row click listener; headers respond only through the
            // more-icon.
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
        public final View mView;

        @BindView(R.id.title)
        View title;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.iv_title_more)
        ImageView ivTitleMore;

        @BindView(R.id.container)
        View container;
        @BindView(R.id.iv_sel)
        ImageView ivSel;
        @BindView(R.id.tv_home_name)
        TextView tvHomeName;
        @BindView(R.id.tv_home_detail)
        TextView tvHomeDetail;


        public Object mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            ButterKnife.bind(this, mView);
        }

    }

    OnItemClickListener onItemClickListener = null;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        /**
         * Both callbacks receive the item as it is stored in the list, so callers cast it back to
         * Room or String.
         */
        void onSettingClick(Object room);

        void onTitleClick(Object title);
    }

}
