/*
 * Binds each Timer to an item_timer row and turns its repeat byte into both the repeat text and
 * the switch state. The three row actions (opening the timer, deleting it and toggling the switch)
 * go to one listener with the row's Timer, and all three assume a listener has been set. The list
 * is held by reference and redrawn only through setData.
 */
package com.fentevel.ap.modules.control.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentevel.ap.R;
import com.fentevel.ap.common.entity.Timer;
import com.fentevel.ap.common.widget.SwitchView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the gateway's timers (item_timer): time as HH:mm, the repeat days, the scene it runs, an
 * on/off switch and a delete button. A timer is on while its repeat byte is not 0 (the list's
 * switch-off writes repeat 0). The switch only reports the tap; the list redraws when the gateway
 * echoes the new value.
 */
public class TimerListAdapter extends RecyclerView.Adapter<TimerListAdapter.ViewHolder> {
    private List<Timer> mValues = new ArrayList<>();

    public TimerListAdapter(List<Timer> items) {
        mValues = items;
    }

    public void setData(List<Timer> items) {
        mValues = items;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_timer, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);
        Context context = holder.mView.getContext();
        // Both fields are padded to two digits, e.g. hour 7 and min 5 give "07:05".
        holder.tvTime.setText(String.format("%02d:%02d", holder.mItem.hour, holder.mItem.min));
        holder.tvRepeat.setText(getRepeatText(context, holder.mItem.repeat));
        // Shows the timer's sceneId through the control_timer_action format, not a scene name.
        holder.tvAction.setText(context.getString(R.string.control_timer_action, holder.mItem.sceneId));
        // Any non-zero repeat, including the one-off bit on its own, shows the switch as on.
        holder.switchView.setOpened(holder.mItem.repeat != 0);
        holder.switchView.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                // Both directions make the same call, so the listener must work out the new state
                // from the Timer.
                onItemClickListener.onSwitch(holder.mItem);
            }

            @Override
            public void toggleToOff(SwitchView view) {
                onItemClickListener.onSwitch(holder.mItem);
            }
        });
        // Delete and row taps also call the listener without a null check, so it must be set
        // before the first tap.
        holder.tvDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onDelete(holder.mItem);
            }
        });
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onSettingClick(holder.mItem);
            }
        });
    }

    /**
     * Bits 6..0 of repeat are Monday..Sunday and bit 7 marks a one-off timer. For example 0x41
     * gives "周一 周日", and 0x80 (or no day at all) gives the one-off text.
     */
    private String getRepeatText(Context context, byte repeat) {
        String[] days = context.getResources().getStringArray(R.array.control_week_days);
        StringBuilder text = new StringBuilder();
        // repeat is a signed byte, so shifting 0x80 right by 7 gives -1; the & 1 turns that into 1
        // and marks the one-off case.
        if (((repeat >> 7) & 1) == 0) {
            // Walking bit 6 down to 0 lists days in array order, since the index is 6 - bit; e.g.
            // 0x03 sets bits 1 and 0 and gives days[5] then days[6].
            for (int bit = 6; bit >= 0; bit--) {
                if (((repeat >> bit) & 1) == 1) {
                    // A space goes only between entries, never before the first.
                    text.append(text.length() == 0 ? "" : " ").append(days[6 - bit]);
                }
            }
        }
        // An empty result covers both the one-off bit and a repeat with no day bits set.
        return text.length() == 0 ? context.getString(R.string.control_timer_once) : text.toString();
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        TextView tvTime;
        TextView tvRepeat;
        TextView tvAction;
        SwitchView switchView;
        TextView tvDel;

        public Timer mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            tvTime = view.findViewById(R.id.tv_time);
            tvRepeat = view.findViewById(R.id.tv_repeat);
            tvAction = view.findViewById(R.id.tv_action);
            switchView = view.findViewById(R.id.switch_view);
            tvDel = view.findViewById(R.id.tv_del);
        }
    }

    OnItemClickListener onItemClickListener = null;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onSettingClick(Timer t);

        void onDelete(Timer t);

        void onSwitch(Timer t);
    }
}
