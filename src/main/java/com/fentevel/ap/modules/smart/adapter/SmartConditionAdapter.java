/*
 * Lists place conditions as rows that show the gateway name, the gateway icon, a label built from
 * switch name and key id, and a delete icon. Binding looks up the gateway by the condition's
 * gateway id to find its icon URL. Delete taps only go to the listener set through
 * setOnDelClickListener. The adapter never removes the item itself, so the caller must change the
 * list and then call setData or notify.
 */
package com.fentevel.ap.modules.smart.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fentevel.ap.R;
import com.fentevel.ap.common.entity.FentevelDevice;
import com.fentevel.ap.common.manager.DevicesManager;
import com.fentevel.ap.modules.FentevelApp;
import com.fentevel.ap.modules.smart.model.SmartTask.PlaceCondition;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.TextUtils;

public class SmartConditionAdapter extends RecyclerView.Adapter<SmartConditionAdapter.ViewHolder> {

    private static final String TAG = "SmartConditionAdapter";

    private List<PlaceCondition> mValues = new ArrayList<>();
    /**
     * Stays null until setOnDelClickListener is called, and delete taps do nothing while it is
     * null.
     */
    OnDelClickListener onDelClickListener = null;

    public SmartConditionAdapter(List<PlaceCondition> items) {
        mValues = items;
    }

    /**
     * Returns the live list the adapter draws from, not a copy, so edits to it must be followed by
     * a notify.
     */
    public List<PlaceCondition> getmValues() {
        return mValues;
    }

    public void setData(List<PlaceCondition> items) {
        this.mValues = items;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_smart_task, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);

        // The gateway id is turned into a Long for the lookup. The result can be null, and the
        // icon code below checks for that.
        FentevelDevice gatewayByID = DevicesManager
                .getInstance()
                .getGatewayByID(Long.valueOf(holder.mItem.gatewayId));

        holder.tvName.setText(holder.mItem.gatewayName);

        // The icon view is cleared first, so a recycled row shows no icon when the gateway is not
        // found or has no URL. The row still shows the stored gateway name.
        Glide.with(FentevelApp.getInstance()).clear(holder.ivIcon);
        if (gatewayByID != null) {
            if (!TextUtils.isEmpty(gatewayByID.iconUrl)) {
                Glide.with(FentevelApp.getInstance())
                        .load(gatewayByID.iconUrl)
                        .apply(new RequestOptions())
                        .into(holder.ivIcon);
            }
        }


        // Joins the switch name, a fixed key label and the key id. Example: switchName "Hall" and
        // keyId 2 give "Hall-按键2".
        holder.tvRoom.setText(holder.mItem.switchName + "-按键" + holder.mItem.keyId);

        // The listener is attached again on each bind and reads holder.mItem at tap time, so the
        // condition passed is the one the row currently shows.
        holder.ivDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDelClickListener != null) {
                    onDelClickListener.onDelClick(holder.mItem);
                }
            }
        });

    }

    public void setOnDelClickListener(OnDelClickListener onDelClickListener) {
        this.onDelClickListener = onDelClickListener;
    }

    /**
     * Called with the tapped row's condition. The receiver decides whether to remove it and
     * refresh.
     */
    public interface OnDelClickListener {
        void onDelClick(PlaceCondition item);
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final View mView;
        @BindView(R.id.tv_device_name)
        TextView tvName;
        @BindView(R.id.iv_icon)
        ImageView ivIcon;
        @BindView(R.id.tv_device_room)
        TextView tvRoom;
        @BindView(R.id.iv_del)
        ImageView ivDel;
        public PlaceCondition mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;

            ButterKnife.bind(this, view);
        }

    }
}
