/*
 * Shows group ids as a single-choice list: each row shows the group's name, or a fallback built
 * from the id, and is drawn as selected when its id equals selectGroup. Tapping a row stores its
 * id in selectGroup and redraws every row, so the old and new selections repaint together. The
 * caller reads the choice back through getSelectGroup, and setSelectGroup can preselect one.
 */
package com.fentevel.ap.modules.control.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fentevel.ap.R;
import com.fentevel.ap.common.manager.GroupsManager;

import java.util.ArrayList;
import java.util.List;

public class DialogGroupListAdapter extends RecyclerView.Adapter<DialogGroupListAdapter.ViewHolder> {
    private static final String TAG = "DialogGroupListAdapter";
    /**
     * Group ids as strings; each is looked up in GroupsManager at bind time for its display name.
     */
    private List<String> mValues = new ArrayList<>();
    /**
     * Null means nothing is selected; otherwise it is compared with row ids by equals, so a
     * preselected id not in the list simply highlights no row.
     */
    private String selectGroup;

    public DialogGroupListAdapter(List<String> mValues) {
        this.mValues = mValues;
    }

    public String getSelectGroup() {
        return selectGroup;
    }

    /**
     * Preselects an id and redraws all rows so the highlight follows.
     */
    public void setSelectGroup(String selectGroup) {
        this.selectGroup = selectGroup;
        this.notifyDataSetChanged();
    }

    public void setData(List<String> mValues) {
        this.mValues = mValues;
        this.notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_dialog_group, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);
        // An unknown id falls back to a prefix plus the raw id, e.g. id "5" shows the prefix
        // followed by 5.
        if (GroupsManager.getInstance().getGroupForId(holder.mItem)!=null){
            holder.tvSceneName.setText(GroupsManager.getInstance().getGroupForId(holder.mItem).name);
        }else {
            holder.tvSceneName.setText("组"+holder.mItem);
        }

        // Default icon; each branch below sets the icon again for its own state.
        holder.ivSceneIcon.setImageResource(R.mipmap.group_ic);
        // Every branch sets background, text color and icon together because recycled holders keep
        // the last state drawn; a null selection draws the same as a row that does not match.
        if (selectGroup!=null) {
            if (holder.mItem.equals(selectGroup)) {
                //选中
                holder.mbgView.setBackgroundResource(R.drawable.rect_corner_yellow);
                holder.tvSceneName.setTextColor(Color.parseColor("#ffffff"));
                holder.ivSceneIcon.setImageResource(R.mipmap.group_sel_ic);
            } else {
                //非选中
                holder.mbgView.setBackgroundResource(R.drawable.rect_corner_white);
                holder.tvSceneName.setTextColor(Color.parseColor("#000000"));
                holder.ivSceneIcon.setImageResource(R.mipmap.group_ic);
            }
        }else {
            holder.mbgView.setBackgroundResource(R.drawable.rect_corner_white);
            holder.tvSceneName.setTextColor(Color.parseColor("#000000"));
            holder.ivSceneIcon.setImageResource(R.mipmap.group_ic);
        }
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selection changes only through this tap or setSelectGroup; a full refresh is
                // used so the previously selected row loses its highlight.
                selectGroup = holder.mItem;
                DialogGroupListAdapter.this.notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public String mItem;

        @BindView(R.id.mView)
        View mbgView;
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
