/*
 * Binds each Home to an item_home_select row with its name, and shows the current label when the
 * row's id equals HomeManager's current home id. That check is made again on every bind, so the
 * label moves only after the list is redrawn. The adapter never changes the current home itself;
 * the SelectHomeListener decides what choosing a row does.
 */
package com.fentevel.ap.modules.main.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentevel.ap.R;
import com.fentevel.ap.common.entity.Home;
import com.fentevel.ap.common.manager.HomeManager;

import java.util.List;

/**
 * Home picker list. The current home is marked; tapping
 * a row hands its home to the SelectHomeListener.
 */
public class HomeSelectListAdapter extends RecyclerView.Adapter<HomeSelectListAdapter.ViewHolder> {

    /**
     * Held by reference and must not be null; its size is the row count.
     */
    private List<Home> mValues;

    public HomeSelectListAdapter(List<Home> mValues) {
        this.mValues = mValues;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_select, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);
        holder.tvName.setText(holder.mItem.name);
        // Read on every bind; if there is no current home, no row is marked.
        Home curHome = HomeManager.getInstance().getCurHome();
        // Compared by id, not by object, so a different Home instance with the same id still
        // counts as current.
        holder.tvCurrent.setVisibility(curHome != null && curHome.id.equals(holder.mItem.id) ? View.VISIBLE : View.GONE);
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectHomeListener != null) {
                    // Hands over the bound Home from mItem, which reflects the row now shown even
                    // after recycling.
                    selectHomeListener.onSelect(holder.mItem);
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
        TextView tvCurrent;
        public Home mItem;
        public final View mView;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            tvName = view.findViewById(R.id.tv_home_name);
            tvCurrent = view.findViewById(R.id.tv_current);
        }
    }

    SelectHomeListener selectHomeListener = null;

    public void setSelectHomeListener(SelectHomeListener selectHomeListener) {
        this.selectHomeListener = selectHomeListener;
    }

    public interface SelectHomeListener {
        void onSelect(Home home);
    }
}
