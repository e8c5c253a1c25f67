/*
 * Lists gateway key entries that target groups, and lets the user control each group from its row
 * with a power button and brightness, colour temperature and curtain sliders. Binding finds the
 * key's target group in the shared group status for its gateway and copies the group's state into
 * the controls. It then attaches listeners that change that shared Group object, send a command
 * through the device manager and sync to the cloud. After a slider change, the listeners also
 * notify the optional callback. The group address in the group's JSON param selects the light or
 * curtain layout, and for lights the key type and sub-device type choose which sliders appear.
 */
package com.fentevel.ap.modules.control.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fentevel.ap.R;
import com.fentevel.ap.common.entity.GatewayInfoEntity;
import com.fentevel.ap.common.entity.Group;
import com.fentevel.ap.common.manager.DevicesManager;
import com.fentevel.ap.common.manager.GlobalGroupStatusManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SwitchGroupListAdapter extends RecyclerView.Adapter<SwitchGroupListAdapter.ViewHolder> {
    private static final String TAG = "SwitchGroupListAdapter";
    /**
     * The list is held by reference and must not be null, because getItemCount and
     * onBindViewHolder read it directly.
     */
    private List<GatewayInfoEntity> mValues = new ArrayList<>();

    public SwitchGroupListAdapter(List<GatewayInfoEntity> mValues) {
        this.mValues = mValues;
    }

    /**
     * Replaces the list and redraws every row, which rebinds all listeners against the current
     * group status.
     */
    public void setData(List<GatewayInfoEntity> mValues) {
        this.mValues = mValues;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_switch_group, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);
        holder.tvGroupName.setText(holder.mItem.name);
        // The key label is 按键 plus the key id, so keyId 2 gives 按键2.
        holder.tvKeyName.setText("按键" + holder.mItem.keyId);
        // Matches the key's targetId against group ids. With no match, none of the controls below
        // are refreshed, and the listeners a recycled row kept from another group are removed.
        List<Group> groups = GlobalGroupStatusManager.getInstance().getGroupStatusByGatewayDeviceId(holder.mItem.gatewayDeviceId);
        Group group = null;
        if(groups != null) {
            for(int i = 0; i < groups.size() ; i++) {
                // Each group's getId() must not be null for this comparison. The first equal id
                // selects the group.
                if(groups.get(i).getId().equals(holder.mItem.targetId)) {
                    group = groups.get(i);
                    break;
                }
            }
        }
        if(group != null) {
            holder.ivSwitch.setImageResource(group.isTurnOn ? R.mipmap.power_btn_on : R.mipmap.power_btn);
            holder.sbBright.setProgress(group.brightness);
            // Each label repeats its slider's value in parentheses with a percent sign, so
            // brightness 60 gives (60%).
            holder.tvBrightness.setText("(" + group.brightness + "%)");
            holder.sbTemp.setProgress(group.temp);
            holder.tvTemp.setText("(" + group.temp + "%)");
            holder.sbCurtain.setProgress(group.curtainProgress);
            holder.tvCurtainProgress.setText("(" + group.curtainProgress + "%)");
            holder.ivSwitch.setImageResource(group.isTurnOn ? R.mipmap.power_btn_on : R.mipmap.power_btn);
            // The anonymous listeners can only capture an effectively final variable, and group is
            // reassigned in the loop, so it is copied here.
            Group finalGroup = group;
            // Replacing the listeners at each bind means a recycled row acts only on the group it
            // currently shows.
            holder.ivSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener flips the shared state first and then updates the icon. It
                    // builds the command from the new state and syncs last.
                    finalGroup.setTurnOn(!finalGroup.isTurnOn);
                    holder.ivSwitch.setImageResource(finalGroup.isTurnOn ? R.mipmap.power_btn_on : R.mipmap.power_btn);
                    DevicesManager.getInstance().sendCommand(finalGroup.getGroupControl("1", 1, finalGroup.isTurnOn));
                    finalGroup.syncDataToCloud();
                }
            });
            holder.sbBright.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    finalGroup.setBrightness(seekBar.getProgress());
                    holder.tvBrightness.setText("(" + finalGroup.brightness + "%)");
                    DevicesManager.getInstance().sendCommand(finalGroup.getGroupControl("2", 2, seekBar.getProgress()));
                    finalGroup.syncDataToCloud();
                    // A group that was off is turned on after a brightness change. This sends a
                    // second command and a second sync. For example, releasing at 50 on a group
                    // that was off sends the brightness, then the power-on command, and the icon
                    // switches to on.
                    if(!finalGroup.isTurnOn) {
                        finalGroup.setTurnOn(!finalGroup.isTurnOn);
                        holder.ivSwitch.setImageResource(finalGroup.isTurnOn ? R.mipmap.power_btn_on : R.mipmap.power_btn);
                        DevicesManager.getInstance().sendCommand(finalGroup.getGroupControl("1", 1, finalGroup.isTurnOn));
                        finalGroup.syncDataToCloud();
                    }
                    if(callback != null) {
                        callback.onControl();
                    }
                }
            });
            holder.sbTemp.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // This mirrors the brightness handler but has no power-on step.
                    finalGroup.setTemp(seekBar.getProgress());
                    holder.tvTemp.setText("("+ finalGroup.temp+"%)");
                    DevicesManager.getInstance().sendCommand(finalGroup.getGroupControl("3", 2, seekBar.getProgress()));
                    finalGroup.syncDataToCloud();
                    if(callback != null) {
                        callback.onControl();
                    }
                }
            });
            holder.sbCurtain.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // The curtain slider sets its own field on the group, and the label reads it
                    // back through the getter.
                    finalGroup.setCurtainProgress(seekBar.getProgress());
                    holder.tvCurtainProgress.setText("(" + finalGroup.getCurtainProgress() + "%)");
                    DevicesManager.getInstance().sendCommand(finalGroup.getGroupControl("2", 2, seekBar.getProgress()));
                    finalGroup.syncDataToCloud();
                    if(callback != null) {
                        callback.onControl();
                    }
                }
            });
            // Light layout is the default. Only a parsed address from 49248 to 49279 picks the
            // curtain layout. A param of {"groupAddress":49260} gives type 2, while a missing key
            // or malformed JSON ends up as type 1 through the catch.
            int type = 1;
            try {
                JSONObject jo = new JSONObject(group.param);
                int groupAddress = jo.getInt("groupAddress");
                if(groupAddress >= 49152 && groupAddress <= 49215) {
                    type = 1;
                } else if(groupAddress >= 49248 && groupAddress <= 49279) {
                    type = 2;
                } else {
                    type = 1;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                type = 1;
            }
            if(type == 1) {
                holder.viewCurtain.setVisibility(View.GONE);
                holder.ivSwitch.setVisibility(View.VISIBLE);
                // Key type 0 picks sliders by sub-device type. The three listed codes show
                // brightness only, codes starting A003 show both sliders, and codes starting A004
                // show neither. Any other code shows both. Key type 1 always shows both, and any
                // other key type shows neither. subDeviceType must not be null here.
                if(holder.mItem.keyType == 0) {
                    if (holder.mItem.subDeviceType.equals("A00101") || holder.mItem.subDeviceType.equals("A00103") || holder.mItem.subDeviceType.equals("A00105")) {
                        holder.viewBright.setVisibility(View.VISIBLE);
                        holder.viewTemp.setVisibility(View.GONE);
                    } else if (holder.mItem.subDeviceType.startsWith("A003")) {
                        holder.viewBright.setVisibility(View.VISIBLE);
                        holder.viewTemp.setVisibility(View.VISIBLE);
                    } else if (holder.mItem.subDeviceType.startsWith("A004")) {
                        holder.viewBright.setVisibility(View.GONE);
                        holder.viewTemp.setVisibility(View.GONE);
                    } else {
                        holder.viewBright.setVisibility(View.VISIBLE);
                        holder.viewTemp.setVisibility(View.VISIBLE);
                    }
                } else if(holder.mItem.keyType == 1) {
                    holder.viewBright.setVisibility(View.VISIBLE);
                    holder.viewTemp.setVisibility(View.VISIBLE);
                } else {
                    holder.viewBright.setVisibility(View.GONE);
                    holder.viewTemp.setVisibility(View.GONE);
                }
            } else {
                // The curtain layout shows only the curtain section and hides the power button as
                // well as both light sliders.
                holder.viewCurtain.setVisibility(View.VISIBLE);
                holder.viewBright.setVisibility(View.GONE);
                holder.viewTemp.setVisibility(View.GONE);
                holder.ivSwitch.setVisibility(View.GONE);
            }
        } else {
            holder.ivSwitch.setOnClickListener(null);
            holder.sbBright.setOnSeekBarChangeListener(null);
            holder.sbTemp.setOnSeekBarChangeListener(null);
            holder.sbCurtain.setOnSeekBarChangeListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        @BindView(R.id.tv_group_name)
        TextView tvGroupName;
        @BindView(R.id.tv_key_name)
        TextView tvKeyName;
        @BindView(R.id.light_seekbar)
        SeekBar sbBright;
        @BindView(R.id.temp_seekbar)
        SeekBar sbTemp;
        @BindView(R.id.sb_curtain)
        SeekBar sbCurtain;
        @BindView(R.id.iv_switch)
        ImageView ivSwitch;
        @BindView(R.id.tv_brightnss)
        TextView tvBrightness;
        @BindView(R.id.tv_curtain_progress)
        TextView tvCurtainProgress;
        @BindView(R.id.tv_temp)
        TextView tvTemp;
        @BindView(R.id.view_bright)
        View viewBright;
        @BindView(R.id.view_temp)
        View viewTemp;
        @BindView(R.id.view_curtain)
        View viewCurtain;
        public GatewayInfoEntity mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            ButterKnife.bind(this, mView);
        }
    }

    /**
     * This is optional and is called only after a slider release, not after a power button click.
     */
    ControlCallback callback;
    public void setCallback(ControlCallback callback) {
        this.callback = callback;
    }

    public interface ControlCallback {
        void onControl();
    }
}
