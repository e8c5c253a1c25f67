/*
 * Lists place actions as rows that show the gateway name, the gateway icon, the action's scene
 * name and a delete icon. Binding looks up the gateway by the action's gateway id to find its icon
 * URL. Delete taps are only handed to the listener set through setOnDelClickListener. The adapter
 * does not remove anything itself, so the caller updates the list and then calls setData or
 * notify.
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
import com.fentevel.ap.modules.smart.model.SmartTask.PlaceAction;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.TextUtils;

public class SmartTaskAdapter extends RecyclerView.Adapter<SmartTaskAdapter.ViewHolder> {

    private static final String TAG = "SmartTaskAdapter";

    private List<PlaceAction> mValues = new ArrayList<>();
    /**
     * Null until setOnDelClickListener is called, and delete taps are ignored in that state.
     */
    OnDelClickListener onDelClickListener = null;

    public SmartTaskAdapter(List<PlaceAction> items) {
        mValues = items;
    }

    /**
     * Returns the list the adapter draws from rather than a copy. Changes made through it appear
     * only after a notify.
     */
    public List<PlaceAction> getmValues() {
        return mValues;
    }

    public void setData(List<PlaceAction> items) {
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

        // The gateway id is turned into a Long for the lookup, and a null result only affects the
        // icon.
        FentevelDevice gatewayByID = DevicesManager
                .getInstance()
                .getGatewayByID(Long.valueOf(holder.mItem.gatewayId));

        holder.tvName.setText(holder.mItem.gatewayName);

        // The icon loads only for a known gateway that has a URL. Otherwise the recycled view
        // is cleared.
        if (gatewayByID != null && !TextUtils.isEmpty(gatewayByID.iconUrl)) {
            Glide.with(FentevelApp.getInstance())
                    .load(gatewayByID.iconUrl)
                    .apply(new RequestOptions())
                    .into(holder.ivIcon);
        } else {
            Glide.with(FentevelApp.getInstance()).clear(holder.ivIcon);
        }

        holder.tvName.setText(holder.mItem.gatewayName);
        // The second text line shows the action's scene name in the view bound from the room id.
        holder.tvRoom.setText(holder.mItem.sceneName);

        // A listener is attached on every bind and reads holder.mItem when tapped, so the action
        // passed is the one the row shows at that time.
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
     * Receives the tapped row's action. Removing it and refreshing is left to the receiver.
     */
    public interface OnDelClickListener {
        void onDelClick(PlaceAction item);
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
        public PlaceAction mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;

            ButterKnife.bind(this, view);
        }

    }


}
