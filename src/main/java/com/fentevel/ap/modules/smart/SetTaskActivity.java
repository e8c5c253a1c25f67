/*
 * Lets the user pick a gateway and then one of that gateway's scenes, and posts the pair as a
 * TaskEvent on the EventBus before closing. The gateway list is loaded once when the screen opens.
 * The scene list is fetched each time its row is tapped and is shown in a dialog only after a
 * successful reply. Picking a gateway clears any chosen scene, so a chosen scene belongs to the
 * gateway picked before it.
 */
package com.fentevel.ap.modules.smart;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fentevel.ap.R;
import com.fentevel.ap.base.activity.AbsBaseActivity;
import com.fentevel.ap.base.presenter.BaseActivityPresenter;
import com.fentevel.ap.common.entity.GatewayInfoEntity;
import com.fentevel.ap.common.event.TaskEvent;
import com.fentevel.ap.common.http.request.HttpManage;
import com.fentevel.ap.common.manager.HomeManager;
import com.fentevel.ap.common.widget.AppDialog;
import com.fentevel.apkit.entity.BaseRestfulListResult;
import com.fentevel.apkit.utils.LogUtil;
import com.hss01248.dialog.StyledDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;

public class SetTaskActivity extends AbsBaseActivity {


    @BindView(R.id.top_toolbar)
    Toolbar topToolbar;
    @BindView(R.id.top_title)
    TextView tvTitle;

    @BindView(R.id.tv_gateway)
    TextView tvGateway;
    @BindView(R.id.tv_scene)
    TextView tvScene;


    /**
     * Null until picked; a scene can be chosen only once selGateway is set, and selScene is reset
     * whenever a gateway is picked.
     */
    GatewayInfoEntity selGateway;
    GatewayInfoEntity selScene;

    /**
     * Each starts empty and is replaced whole on a reply with code 0; any other reply leaves it as
     * it was.
     */
    List<GatewayInfoEntity> mGatewayList = new ArrayList<>();
    List<GatewayInfoEntity> mSceneList = new ArrayList<>();

    private void initView() {
        setSupportActionBar(topToolbar);
        tvTitle.setText("设置任务");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Starts the gateway query at once so the gateway dialog can open from the cached list
        // without waiting.
        queryGatewayList();
    }

    public void queryGatewayList() {
        showLoading("");
        HttpManage.getInstance().queryGateway(HomeManager.getInstance().getCurHome().id, mQueryGatewayCallback);
    }

    HttpManage.ResultCallback<String> mQueryGatewayCallback = new HttpManage.ResultCallback<String>() {
        @Override
        public void onError(Header[] headers, HttpManage.Error error) {
            // Failure hides the spinner and tells the user; the list keeps its last value.
            dismissLoading();
            showToast(getString(R.string.text_network_error));
        }

        @Override
        public void onSuccess(int statusCode, String response) {
            LogUtil.d("queryGateway->" + response);
            dismissLoading();
            BaseRestfulListResult<List<GatewayInfoEntity>> result = new Gson()
                    .fromJson(response, new TypeToken<BaseRestfulListResult<List<GatewayInfoEntity>>>() {
                    }.getType());

            // A non-zero code leaves mGatewayList as it was, and no message is shown.
            if (result.getCode() == 0) {
                mGatewayList = result.getInfo();
            }
        }
    };




    /**
     * One handler for both rows and the confirm button; the scene row and confirm stop with a
     * prompt at the first missing choice, gateway before scene.
     */
    @OnClick({R.id.ly_gateway, R.id.ly_scene, R.id.btn_ok})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_gateway:
                // Uses the cached gateway list, which is still empty if the first query failed or
                // has not returned yet.
                AppDialog.smartSelectGateway(SetTaskActivity.this, mGatewayList, selGateway, new AppDialog.DialogGatewaySelectListener() {
                    @Override
                    public void onSelect(GatewayInfoEntity g) {
                        selGateway = g;
                        tvGateway.setText(selGateway.name);
                        // Runs for every pick, even of the same gateway, dropping a scene that was
                        // listed for the previous one.
                        selScene = null;
                        tvScene.setText("");
                    }
                }).show();
                break;
            case R.id.ly_scene:
                if (null == selGateway) {
                    showToast("请先选择网关");
                    return;
                }
                querySceneList();
                break;
            case R.id.btn_ok:
                if (null == selGateway) {
                    showToast("请先选择网关");
                    return;
                }
                if (null == selScene) {
                    showToast("请先选择场景");
                    return;
                }
                if (null != selGateway && null != selScene) {
                    // Subscribers to TaskEvent receive both entities; the screen then closes
                    // without setting an activity result.
                    EventBus.getDefault().post(new TaskEvent(selGateway, selScene));
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Requires selGateway, which onClick checks first; sends the current home id with the
     * gateway's device id.
     */
    private void querySceneList() {
        showLoading("");
        HttpManage.getInstance().queryGatewayScene(HomeManager.getInstance().getCurHome().id
                , selGateway.gatewayDeviceId, mQueryGatewaySceneCallback);
    }

    HttpManage.ResultCallback<String> mQueryGatewaySceneCallback = new HttpManage.ResultCallback<String>() {
        @Override
        public void onError(Header[] headers, HttpManage.Error error) {
            dismissLoading();
            showToast(getString(R.string.text_network_error));
        }

        @Override
        public void onSuccess(int statusCode, String response) {
            LogUtil.d("querySwitchList->" + response);
            dismissLoading();
            BaseRestfulListResult<List<GatewayInfoEntity>> result = new Gson()
                    .fromJson(response, new TypeToken<BaseRestfulListResult<List<GatewayInfoEntity>>>() {
                    }.getType());
            // The scene dialog opens only after a reply with code 0, with the current selScene
            // passed alongside the new list.
            if (result.getCode() == 0) {
                mSceneList = result.getInfo();
                AppDialog.smartSelectTaskScene(SetTaskActivity.this, mSceneList, selScene, new AppDialog.DialogGatewaySelectListener() {
                    @Override
                    public void onSelect(GatewayInfoEntity g) {
                        selScene = g;
                        // Unlike a gateway pick, choosing a scene clears nothing, because no other
                        // choice depends on it.
                        tvScene.setText(selScene.name);
                    }
                }).show();
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_task;
    }

    @Override
    protected BaseActivityPresenter createPresenter() {
        // No presenter; requests go straight from this activity.
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hands this activity to StyledDialog on every resume, not just at creation.
        StyledDialog.init(this);
    }

    @Override
    protected boolean isDarkMode() {
        return false;
    }
}
