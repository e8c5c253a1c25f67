/*
 * Lists switch keys in a dialog for single choice, using the item_dialog_key2 row layout. Each row
 * shows an icon loaded from the DevicesManager record for the row's id, plus a label built from
 * keyId and name. The chosen entry is held in selectDevice and matched by id. A tap stores the
 * row's entry and redraws all rows, while setSelectDevice only stores the value and needs a
 * refresh to show on rows already bound.
 */
package com.fentevel.ap.modules.smart.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fentevel.ap.R;
import com.fentevel.ap.common.entity.GatewayInfoEntity;
import com.fentevel.ap.common.entity.FentevelDevice;
import com.fentevel.ap.common.manager.DevicesManager;
import com.fentevel.ap.modules.FentevelApp;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.TextUtils;

public class DialogSwitchKeySelectListAdapter extends RecyclerView.Adapter<DialogSwitchKeySelectListAdapter.ViewHolder> {

    private static final String TAG = "DialogSwitchKeySelectListAdapter";

    private GatewayInfoEntity selectDevice;
    private String mac;
    /**
     * The constructor and setData keep the caller's list itself, not a copy, and getItemCount
     * reads its size.
     */
    private List<GatewayInfoEntity> mValues = new ArrayList<>();


    public DialogSwitchKeySelectListAdapter(List<GatewayInfoEntity> items) {
        mValues = items;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public GatewayInfoEntity getSelectDevice() {
        return selectDevice;
    }

    public void setSelectDevice(GatewayInfoEntity selectDevice) {
        this.selectDevice = selectDevice;
    }

    public void setData(List<GatewayInfoEntity> items) {
        mValues = items;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_dialog_key2, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);

        // The icon comes from the device registry entry for this row's id. An empty iconUrl clears
        // the image.
        FentevelDevice device= DevicesManager.getInstance().getDeviceForID(holder.mItem.id);
        // The device lookup and the icon load run on every bind, including the full rebind after
        // each tap, so each row's id must resolve to a device in DevicesManager whenever it is
        // drawn.
        if (!TextUtils.isEmpty(device.iconUrl)) {
            // The load uses the application-wide Glide instance, so the request follows the
            // application's lifecycle rather than the dialog's screen.
            Glide.with(FentevelApp.getInstance())
                    .load(device.iconUrl)
                    .apply(new RequestOptions())
                    .into(holder.ivSceneIcon);
        } else {
            Glide.with(FentevelApp.getInstance()).clear(holder.ivSceneIcon);
        }

        // Each branch sets both the background and the text colour, so a reused row drops the
        // white text it had while selected.
        if (selectDevice != null) {


            // Only exact id matches are marked. For example, with selectDevice.id 12 and rows with
            // ids 11 and 12, the second row gets the blue background with white text.
            if (holder.mItem.id==selectDevice.id) {
                holder.mbgView.setBackgroundResource(R.drawable.rect_corner_blue2);
                holder.tvSceneName.setTextColor(Color.parseColor("#ffffff"));

            } else {
                holder.mbgView.setBackgroundResource(R.drawable.rect_corner_grid2);
                holder.tvSceneName.setTextColor(Color.parseColor("#000000"));
            }
        } else {
            holder.mbgView.setBackgroundResource(R.drawable.rect_corner_grid2);
            holder.tvSceneName.setTextColor(Color.parseColor("#000000"));
        }

        if (holder.mItem != null) {
            // The label is the fixed prefix, keyId, then the name in parentheses. For example,
            // keyId 1 and name "Hall" give "按键1(Hall)".
            holder.tvSceneName.setText("按键" + holder.mItem.keyId + "(" + holder.mItem.name + ")");
        } else {
            holder.tvSceneName.setText(holder.mItem.gatewayDeviceMac);
        }
        // The listener is replaced on each bind and reads holder.mItem when tapped.
        // notifyDataSetChanged rebinds every row, which clears the earlier highlight.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDevice = holder.mItem;
                notifyDataSetChanged();
            }
        });


    }


    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * mView is the inflated root that receives taps. mbgView is its child with id mView, whose
     * background shows the selection.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public GatewayInfoEntity mItem;
        @BindView(R.id.mView)
        View mbgView;
        @BindView(R.id.tv_key_name)
        TextView tvSceneName;
        @BindView(R.id.iv_key_icon)
        ImageView ivSceneIcon;

        public ViewHolder(View view) {
            super(view);
            this.mView = view;
            ButterKnife.bind(this, view);
        }


    }
}
