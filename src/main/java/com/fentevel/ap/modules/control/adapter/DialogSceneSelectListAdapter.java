/*
 * Shows a list of scenes in a RecyclerView and lets the user pick one. A tap on a row stores that
 * row's scene as selectScene and redraws every row. onBindViewHolder then gives the row whose id
 * matches the selection the highlighted background, white text and selected icon, and gives all
 * other rows the plain style. Callers may preset the choice with setSelectScene and read it back
 * with getSelectScene. setData replaces the whole list and redraws it.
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
import com.fentevel.ap.common.entity.Scene;

import java.util.ArrayList;
import java.util.List;

public class DialogSceneSelectListAdapter extends RecyclerView.Adapter<DialogSceneSelectListAdapter.ViewHolder> {
    private static final String TAG = "DialogSceneSelectListAdapter";
    private List<Scene> mValues = new ArrayList<>();
    private String mac;
    /**
     * The current choice, compared by id rather than by reference, so a preset Scene object from
     * elsewhere still highlights the row with the same id; null means nothing is chosen.
     */
    private Scene selectScene;

    public DialogSceneSelectListAdapter(List<Scene> items) {
        // The caller's list is kept by reference, not copied.
        mValues = items;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public Scene getSelectScene() {
        return selectScene;
    }

    public void setSelectScene(Scene selectScene) {
        this.selectScene = selectScene;
    }

    public void setData(List<Scene> items) {
        mValues = items;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_dialog_key, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);

        holder.ivSceneIcon.setImageResource(R.mipmap.scenes_ic);
        // Each branch sets all three of background, text colour and icon, because holders are
        // recycled and would otherwise keep a previous row's highlight.
        if (selectScene != null) {
            // With unique ids at most one row matches; two scenes sharing an id would both be
            // highlighted.
            if (holder.mItem.id.equals(selectScene.id)) {
                holder.mbgView.setBackgroundResource(R.drawable.rect_corner_blue2);
                holder.tvSceneName.setTextColor(Color.parseColor("#ffffff"));
                holder.ivSceneIcon.setImageResource(R.mipmap.popup_scenes_sel_ic);
            } else {
                holder.mbgView.setBackgroundResource(R.drawable.rect_corner_grid2);
                holder.tvSceneName.setTextColor(Color.parseColor("#000000"));
                holder.ivSceneIcon.setImageResource(R.mipmap.popup_scenes_ic);
            }
        } else {
            holder.mbgView.setBackgroundResource(R.drawable.rect_corner_grid2);
            holder.tvSceneName.setTextColor(Color.parseColor("#000000"));
            holder.ivSceneIcon.setImageResource(R.mipmap.popup_scenes_ic);
        }
        if (holder.mItem != null)
            holder.tvSceneName.setText(holder.mItem.name);
        else
            holder.tvSceneName.setText("场景" + holder.mItem.id);

        // A new listener is set on each bind and captures this holder, so a tap reads the scene
        // the holder shows at that moment.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // notifyDataSetChanged rebinds every visible row, which clears the old highlight
                // and draws the new one; no callback fires, so the owner reads the choice through
                // getSelectScene.
                selectScene = holder.mItem;
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }


    /**
     * Holds the row's root view and three bound child views; mItem records which scene the row
     * currently shows.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        @BindView(R.id.mView)
        View mbgView;
        @BindView(R.id.tv_key_name)
        TextView tvSceneName;
        @BindView(R.id.iv_key_icon)
        ImageView ivSceneIcon;


        public Scene mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            ButterKnife.bind(this, mView);
        }

    }
}
