/*
 * Shows every scene from ScenesManager in a three-column grid and marks the ones that are
 * currently selected. Those selections are looked up in GlobalSceneStatusManager under the current
 * device's gateway id. The adapter is built once, when the view is created. SceneListUpdateEvent
 * replaces its data, while GlobalSceneListUpdateEvent and onResume refresh the selection. The add
 * button and each item's settings action open SceneDetailActivity with an "id" extra.
 */
package com.fentevel.ap.modules.control.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fentevel.ap.R;
import com.fentevel.ap.base.fragment.AbsBaseFragment;
import com.fentevel.ap.base.presenter.BaseFragmentPresenter;
import com.fentevel.ap.common.event.GlobalSceneListUpdateEvent;
import com.fentevel.ap.common.event.SceneListUpdateEvent;
import com.fentevel.ap.common.manager.DevicesManager;
import com.fentevel.ap.common.manager.GlobalSceneStatusManager;
import com.fentevel.ap.common.manager.ScenesManager;
import com.fentevel.ap.modules.control.activity.SceneDetailActivity;
import com.fentevel.ap.modules.control.adapter.SceneListAdapter;
import com.hss01248.dialog.StyledDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SceneFragment extends AbsBaseFragment {

    @BindView(R.id.rv_scene)
    RecyclerView rvScene;
    /**
     * Created once in initData and kept for the fragment's life; the event handlers use this same
     * instance.
     */
    SceneListAdapter sceneListAdapter;

    public static SceneFragment newInstance() {
        return new SceneFragment();
    }

    /**
     * 获取layout布局
     */
    @Override
    protected int initLayoutID() {
        return R.layout.fragment_scene;
    }

    @Override
    protected BaseFragmentPresenter createPresenter() {
        // No presenter is used; data is read directly from the manager singletons.
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Stays registered until onDestroy. The handlers use sceneListAdapter, so initData must
        // run before any event can arrive.
        // A view made again for the same fragment (back stack, pager) finds it registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initData();
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initData() {
        // The adapter starts with the manager's current scene list; later changes arrive through
        // setData.
        sceneListAdapter = new SceneListAdapter(ScenesManager.getInstance().getSceneList());
        sceneListAdapter.setControl(false);
        sceneListAdapter.setOnItemClickListener(new SceneListAdapter.OnItemClickListener() {
            @Override
            public void onSettingClick(String sceneID) {
                Intent intent = new Intent(getContext(), SceneDetailActivity.class);
                // The detail screen receives the tapped scene's id under "id".
                intent.putExtra("id", sceneID);
                startActivity(intent);
            }
        });
        // The layout manager is attached here, together with the adapter, only once per created
        // view.
        rvScene.setLayoutManager(new GridLayoutManager(getContext(), 3));
        rvScene.setAdapter(sceneListAdapter);
    }

    private void initView() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-initialised on every resume with the current activity.
        StyledDialog.init(getActivity());

        // The status map is keyed by gateway id. With no entry, the previous selection stays.
        if (GlobalSceneStatusManager.getInstance().getSceneStatusList().get("" + DevicesManager.getInstance().getCurFentevelDevice().gatewayDeviceId) != null) {
            // Each call fetches the current device again, so the key reflects whichever device is
            // current at resume time.
            sceneListAdapter.setSelectIDs(GlobalSceneStatusManager.getInstance().getSceneStatusList().get("" + DevicesManager.getInstance().getCurFentevelDevice().gatewayDeviceId));
            sceneListAdapter.notifyDataSetChanged();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceive(GlobalSceneListUpdateEvent event) {
        // "" + turns the gateway id into a String key.
        if (GlobalSceneStatusManager.getInstance().getSceneStatusList().get("" + DevicesManager.getInstance().getCurFentevelDevice().gatewayDeviceId) != null) {
            sceneListAdapter.setSelectIDs(GlobalSceneStatusManager.getInstance().getSceneStatusList().get("" + DevicesManager.getInstance().getCurFentevelDevice().gatewayDeviceId));
            sceneListAdapter.notifyDataSetChanged();
        }
    }


    @OnClick({R.id.tv_add})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_add:

                // Shows a toast instead of opening the editor when exactly 32 scenes exist.
                if (ScenesManager.getInstance().getSceneList().size() == 32) {
                    showToast("最多添加32个场景");
                } else {
                    Intent intent = new Intent(getContext(), SceneDetailActivity.class);
                    // "-1" is passed in place of an existing scene id when adding.
                    intent.putExtra("id", "-1");
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSceneListUpdate(SceneListUpdateEvent sceneListUpdateEvent) {
        // Replaces the adapter's rows with the manager's current list; the selected ids are left
        // unchanged.
        sceneListAdapter.setData(ScenesManager.getInstance().getSceneList());

    }
}
