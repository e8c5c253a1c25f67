/*
 * Lists the members of a home, showing each one's name, role and a delete button, and reports a
 * delete tap to a DevRemoveListener. The isCreate and isAdmin flags are set from outside and
 * decide which rows show the delete button. Set them before setData, or follow a change with a
 * notify call so rows already drawn are updated. The signed-in account is read from
 * SharedPreferencesUtil under PREF_KEY_EMAIL on each bind.
 */
package com.fentevel.ap.modules.home.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fentevel.ap.R;
import com.fentevel.ap.common.entity.HomeUser;
import com.fentevel.ap.common.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class HomePeopleListAdapter extends RecyclerView.Adapter<HomePeopleListAdapter.ViewHolder> {

    private static final String TAG = HomePeopleListAdapter.class.getSimpleName();
    private List<HomeUser> mValues = new ArrayList<>();

    /**
     * When true, every row except the signed-in user's own entry can be deleted, and isAdmin is
     * ignored.
     */
    private boolean isCreate;
    /**
     * Consulted only when isCreate is false; it lets the viewer delete plain members, meaning
     * types other than 1 and 2, other than themselves.
     */
    private boolean isAdmin;

    public boolean isCreate() {
        return isCreate;
    }

    public void setCreate(boolean create) {
        isCreate = create;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    public void setAdmin(boolean admin) {
        isAdmin = admin;
    }

    public List<HomeUser> getmValues() {
        return mValues;
    }

    public void setData(List<HomeUser> mValues) {
        this.mValues = mValues;
        notifyDataSetChanged();
    }

    public HomePeopleListAdapter(List<HomeUser> mValues) {
        this.mValues = mValues;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_peopel, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);
        // An empty or null name shows the account alone; otherwise the account follows the name in
        // brackets, e.g. name "Dad" and account "d@x" give "Dad(d@x)".
        holder.tvName.setText(TextUtils.isEmpty(holder.mItem.name) ? holder.mItem.account : holder.mItem.name + "(" + holder.mItem.account + ")");
        // Types 1 and 2 get their own role labels, and every other type value, including
        // unexpected ones, gets the member label.
        holder.tvRoom.setText(holder.mItem.type == 1 ? "所有者" : (holder.mItem.type == 2 ? "管理者" : "成员"));

        if (isCreate) {
            if (holder.mItem.account.equals(SharedPreferencesUtil.queryValue("PREF_KEY_EMAIL"))) {
                holder.tvDel.setVisibility(View.GONE);
            } else {
                holder.tvDel.setVisibility(View.VISIBLE);
            }
        } else {
            if (isAdmin) {
                // An admin can never delete the owner, another admin, or their own entry; the
                // button is first made visible and then hidden again by either of the later
                // checks.
                if (holder.mItem.type == 1) {
                    holder.tvDel.setVisibility(View.GONE);
                } else {
                    holder.tvDel.setVisibility(View.VISIBLE);
                    if (holder.mItem.account.equals(SharedPreferencesUtil.queryValue("PREF_KEY_EMAIL"))) {
                        holder.tvDel.setVisibility(View.GONE);
                    }
                    if (holder.mItem.type == 2) {
                        holder.tvDel.setVisibility(View.GONE);
                    }
                }
            } else {
                // Viewers who are neither creator nor admin see no delete button on any row.
                holder.tvDel.setVisibility(View.GONE);
            }
        }


        // The null check lets the list work without a removal listener, and the holder's current
        // item is read when the tap happens.
        holder.tvDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (devRemoveListener != null) {
                    devRemoveListener.onRemove(holder.mItem);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public HomeUser mItem;
        public final View mView;
        @BindView(R.id.tv_device_name)
        TextView tvName;
        @BindView(R.id.tv_device_room)
        TextView tvRoom;
        @BindView(R.id.tv_del)
        TextView tvDel;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            ButterKnife.bind(this, view);
        }

    }

    DevRemoveListener devRemoveListener = null;

    public DevRemoveListener getDevRemoveListener() {
        return devRemoveListener;
    }

    public void setDevRemoveListener(DevRemoveListener devRemoveListener) {
        this.devRemoveListener = devRemoveListener;
    }

    public interface DevRemoveListener {
        void onRemove(HomeUser item);
    }
}
