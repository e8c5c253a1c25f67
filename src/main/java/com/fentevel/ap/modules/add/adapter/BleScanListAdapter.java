/*
 * Lists scanned gateway addresses as RecyclerView rows, each with an icon and a label built from
 * the address. setData swaps the backing list and redraws every row, and ButterKnife.bind in
 * ViewHolder fills the view fields through the matching ViewBinding class. A tap on any row goes
 * to one optional ClickDevListener.
 */
package com.fentevel.ap.modules.add.adapter;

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
import com.fentevel.ap.common.utils.CommonUtil;
import com.fentevel.ap.common.utils.SharedPreferencesUtil;
import com.fentevel.ap.modules.FentevelApp;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.TextUtils;

public class BleScanListAdapter extends RecyclerView.Adapter<BleScanListAdapter.ViewHolder> {

    private static final String TAG = "BleScanListAdapter";
    private List<String> mValues = new ArrayList<>();

    public BleScanListAdapter(List<String> mValues) {
        this.mValues = mValues;
    }

    public void setData(List<String> mValues) {
        this.mValues = mValues;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public BleScanListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dev_scan, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BleScanListAdapter.ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);

        // A non-empty gateway_url preference is loaded into the icon with Glide under the
        // application context; otherwise the bundled gateway icon is set. Both branches set the
        // image, so a recycled row does not keep an earlier one.
        if (!TextUtils.isEmpty(SharedPreferencesUtil.queryValue("gateway_url"))) {
            RequestOptions options = new RequestOptions();
            Glide.with(FentevelApp.getInstance())
                    .load(SharedPreferencesUtil.queryValue("gateway_url")).apply(options).into(holder.ivSceneIcon);// 加载图片
        } else {
            holder.ivSceneIcon.setImageResource(R.mipmap.icon_gateway);
        }
        //设备名称为 智能网关 + sid 后两位
        String address = holder.mItem.replaceAll(":", "");
        // The label uses the last four hex digits of the colon-free address, and 2 is then taken
        // from bytes[1]; e.g. AA:BB:CC:DD:EE:12 gives EE12, and a second byte of 0x12 becomes
        // 0x10. An address under four characters makes substring throw, and byte arithmetic wraps,
        // so 0x01 becomes 0xFF.
        byte[] bytes = CommonUtil.HexStringToByteArray(address.substring(address.length() - 4, address.length()));
        bytes[1] -= 0x02;
        holder.tvSceneName.setText("智能网关" + CommonUtil.getHexBinString2(bytes));
        // The listener is set again on each bind and passes no item or position, so the receiver
        // learns only that some row was tapped.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickDevListener != null) {
                    clickDevListener.onClick();
                }
            }
        });
    }


    ClickDevListener clickDevListener;

    public interface ClickDevListener {
        void onClick();
    }

    public void setClickDevListener(ClickDevListener clickDevListener) {
        this.clickDevListener = clickDevListener;
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        @BindView(R.id.mView)
        View mbgView;
        public String mItem;
        @BindView(R.id.tv_scene_name)
        TextView tvSceneName;
        @BindView(R.id.iv_scene_icon)
        ImageView ivSceneIcon;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            ButterKnife.bind(this, view);
        }
    }
}
