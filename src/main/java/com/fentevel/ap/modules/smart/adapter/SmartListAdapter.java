/*
 * Binds each SmartTask to a row built from item_smart, and finds the name and switch views once
 * per holder. Each bind replaces the row's switch and click listeners. They read holder.mItem when
 * they fire, so a recycled row always reports the task it currently shows. Every callback goes
 * through the single onItemClickListener field and is dropped while that field is null.
 */
package com.fentevel.ap.modules.smart.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentevel.ap.R;
import com.fentevel.ap.common.widget.SwitchView;
import com.fentevel.ap.modules.smart.model.SmartTask;

import java.util.List;

/**
 * Lists the automations of the current home: name and an on/off switch (status 1 = on). A row tap
 * opens the automation; the switch asks the listener to change the status and does not move by
 * itself.
 */
public class SmartListAdapter extends RecyclerView.Adapter<SmartListAdapter.ViewHolder> {

    private List<SmartTask> mValues;

    public SmartListAdapter(List<SmartTask> mValues) {
        this.mValues = mValues;
    }

    public void setData(List<SmartTask> mValues) {
        this.mValues = mValues;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_smart, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // mValues must be non-null, as getItemCount also requires. The list is used as given,
        // without a copy.
        holder.mItem = mValues.get(position);
        holder.tvName.setText(holder.mItem.name);
        // Only status 1 shows as on. A status of 0, or any other value, shows as off.
        holder.switchView.setOpened(holder.mItem.status == 1);
        holder.switchView.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                if (onItemClickListener != null) {
                    // Passes the wanted status, 1 here and 0 below. The listener decides whether
                    // the change sticks.
                    onItemClickListener.onSwitch(holder.mItem, 1);
                }
            }

            @Override
            public void toggleToOff(SwitchView view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onSwitch(holder.mItem, 0);
                }
            }
        });
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(holder.mItem);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        SwitchView switchView;
        public SmartTask mItem;
        public final View mView;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            tvName = view.findViewById(R.id.tv_name);
            switchView = view.findViewById(R.id.switch_view);
        }
    }

    /**
     * Null until setOnItemClickListener is called. Taps and switches before then do nothing.
     */
    OnItemClickListener onItemClickListener = null;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(SmartTask smartTask);

        void onSwitch(SmartTask smartTask, int status);
    }
}
