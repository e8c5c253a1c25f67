/*
 * Shows the user's groups in a three-column grid, filtered by type. Type 1 sits behind the light
 * button and type 2 behind the curtain button. The adapter is built for the light type when the
 * view is created and rebuilt from GroupsManager on every tab switch. EventBus events either
 * reload the list for the selected type or only redraw it. The add button and each item's settings
 * action open GroupDetailActivity with an "id" extra.
 */
package com.fentevel.ap.modules.control.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fentevel.ap.R;
import com.fentevel.ap.base.fragment.AbsBaseFragment;
import com.fentevel.ap.base.presenter.BaseFragmentPresenter;
import com.fentevel.ap.common.event.GlobalGroupListUpdateEvent;
import com.fentevel.ap.common.event.GroupListUpdateEvent;
import com.fentevel.ap.common.manager.GroupsManager;
import com.fentevel.ap.modules.control.activity.GroupDetailActivity;
import com.fentevel.ap.modules.control.adapter.GroupListAdapter;
import com.hss01248.dialog.StyledDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupFragment extends AbsBaseFragment {

    @BindView(R.id.rv_group)
    RecyclerView rvGroup;
    @BindView(R.id.iv_light)
    ImageView ivLight;
    @BindView(R.id.iv_curtain)
    ImageView ivCurtain;
    GroupListAdapter groupListAdapter;

    public static GroupFragment newInstance() {
        return new GroupFragment();
    }

    /**
     * 获取layout布局
     */
    @Override
    protected int initLayoutID() {
        return R.layout.fragment_group;
    }

    @Override
    protected BaseFragmentPresenter createPresenter() {
        // The fragment has no presenter; all data comes straight from GroupsManager.
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Stays registered until onDestroy. Both event handlers dereference groupListAdapter, so
        // setBottomBtn below must have built it first.
        // A view made again for the same fragment (back stack, pager) finds it registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();
        // Opens on the light tab. This also creates the first adapter, which the event handlers
        // depend on.
        setBottomBtn(1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-initialised on every resume with the current activity.
        StyledDialog.init(getActivity());

        getGroupData();

    }

    private void getGroupData() {

    }

    private void initView() {

    }

    /**
     * Selected tab: 1 means light groups and 2 means curtain groups. It is read again by
     * onGroupListUpdate.
     */
    int cType = 1;


    /**
     * Resets both icons to their plain images, then highlights the chosen tab. A new adapter is
     * built each time, so earlier listener setup is discarded. For example, type 2 sets the
     * curtain_sel icon and shows getGroupListForType(2). Any type other than 1 or 2 still stores
     * cType but leaves the adapter and icons in their plain state.
     */
    private void setBottomBtn(int type) {
        cType = type;
        ivLight.setImageResource(R.mipmap.bottom_light);
        ivCurtain.setImageResource(R.mipmap.bottom_curtain);
        if (cType == 1) {
            ivLight.setImageResource(R.mipmap.bottom_light_sel);
            groupListAdapter = new GroupListAdapter(GroupsManager.getInstance().getGroupListForType(1));
            // A fresh three-column GridLayoutManager is set along with each new adapter.
            rvGroup.setLayoutManager(new GridLayoutManager(getContext(), 3));
            rvGroup.setAdapter(groupListAdapter);
            groupListAdapter.setOnItemClickListener(new GroupListAdapter.OnItemClickListener() {
                @Override
                public void onSettingClick(String groupID) {
                    Intent intent = new Intent(getContext(), GroupDetailActivity.class);
                    // The detail screen receives the tapped group's id under "id".
                    intent.putExtra("id", groupID);
                    startActivity(intent);
                }
            });
        } else if (cType == 2) {
            ivCurtain.setImageResource(R.mipmap.bottom_curtain_sel);
            ivLight.setImageResource(R.mipmap.bottom_light);
            groupListAdapter = new GroupListAdapter(GroupsManager.getInstance().getGroupListForType(2));
            rvGroup.setLayoutManager(new GridLayoutManager(getContext(), 3));
            rvGroup.setAdapter(groupListAdapter);
            groupListAdapter.setOnItemClickListener(new GroupListAdapter.OnItemClickListener() {
                @Override
                public void onSettingClick(String groupID) {
                    Intent intent = new Intent(getContext(), GroupDetailActivity.class);
                    intent.putExtra("id", groupID);
                    startActivity(intent);
                }
            });
        }
    }


    /**
     * Reloads using cType, so a refresh keeps the current tab's filter instead of falling back to
     * type 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupListUpdate(GroupListUpdateEvent groupListUpdateEvent) {
        groupListAdapter.setData(GroupsManager.getInstance().getGroupListForType(cType));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceive(GlobalGroupListUpdateEvent event) {
        // Only redraws the rows the adapter already holds; it does not fetch the list again.
        groupListAdapter.notifyDataSetChanged();
    }

    @OnClick({R.id.iv_light, R.id.iv_curtain, R.id.tv_add})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_light:
                setBottomBtn(1);
                break;
            case R.id.iv_curtain:
                setBottomBtn(2);
                break;
            case R.id.tv_add:
                // The cap counts all groups across both types and matches exactly 32. At 32 a
                // toast is shown instead of opening the editor.
                if (GroupsManager.getInstance().getGroupList().size() == 32) {
                    showToast("最多添加32个分组");
                } else {
                    Intent intent=new Intent(getContext(), GroupDetailActivity.class);
                    // "-1" is passed in place of an existing group id when adding.
                    intent.putExtra("id","-1");
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }
}
