/*
 * Lets the user build a trigger condition by choosing a gateway, then a switch on that gateway,
 * then a key of that switch, each from a dialog listing server data. When all three are set, it
 * posts them on the EventBus as a ConditionEvent and closes. The gateway list is loaded once when
 * the screen opens. The switch and key lists are fetched again on each tap of their rows, and
 * their dialog opens only after a successful reply. The three sel fields form a chain: changing a
 * choice clears every choice below it.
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
import com.fentevel.ap.common.event.ConditionEvent;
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

public class SetConditionActivity extends AbsBaseActivity {


    @BindView(R.id.top_toolbar)
    Toolbar topToolbar;
    @BindView(R.id.top_title)
    TextView tvTitle;

    @BindView(R.id.tv_gateway)
    TextView tvGateway;
    @BindView(R.id.tv_switch)
    TextView tvSwitch;
    @BindView(R.id.tv_key)
    TextView tvKey;

    /**
     * Latest lists from the server, each starting empty; a reply with code 0 replaces a list
     * whole, and any other reply leaves it as it was.
     */
    List<GatewayInfoEntity> mGatewayList = new ArrayList<>();
    List<GatewayInfoEntity> mSwitchList = new ArrayList<>();
    List<GatewayInfoEntity> mSceneList = new ArrayList<>();

    private void initView() {
        setSupportActionBar(topToolbar);
        tvTitle.setText("设置条件");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        queryGatewayList();
    }

    public void queryGatewayList() {
        showLoading("");
        HttpManage.getInstance().queryGateway(HomeManager.getInstance().getCurHome().id, mQueryGatewayCallback);
    }

    /**
     * Callback for the gateway query started when the screen opens; success only stores the list,
     * so nothing appears until the user taps the gateway row.
     */
    HttpManage.ResultCallback<String> mQueryGatewayCallback = new HttpManage.ResultCallback<String>() {
        @Override
        public void onError(Header[] headers, HttpManage.Error error) {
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

            // A non-zero code is ignored without a message: the spinner is already gone and
            // mGatewayList keeps its previous content.
            if (result.getCode() == 0) {
                mGatewayList = result.getInfo();
            }
        }
    };

    /**
     * Current choices, null until picked; selSwitch depends on selGateway and selScene on
     * selSwitch, and the pick handlers reset them in that order.
     */
    GatewayInfoEntity selGateway;
    GatewayInfoEntity selSwitch;
    GatewayInfoEntity selScene;

    /**
     * Callers must have set selGateway, because its gatewayDeviceId is sent with the current home
     * id; onClick checks this before calling.
     */
    public void querySwitchList() {
        showLoading("");
        HttpManage.getInstance().querySwitch(HomeManager.getInstance().getCurHome().id
                , selGateway.gatewayDeviceId, mQuerySwitchCallback);
    }

    HttpManage.ResultCallback<String> mQuerySwitchCallback = new HttpManage.ResultCallback<String>() {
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
            if (result.getCode() == 0) {
                mSwitchList = result.getInfo();
                // The fresh list is passed with the current selSwitch, and the dialog opens only
                // on code 0, so an error gives a toast and a bad code gives nothing.
                AppDialog.smartSelectSwitch(SetConditionActivity.this, mSwitchList, selSwitch, new AppDialog.DialogGatewaySelectListener() {
                    @Override
                    public void onSelect(GatewayInfoEntity g) {
                        selSwitch = g;
                        tvSwitch.setText(selSwitch.name);
                        // A new switch makes the chosen key meaningless, so the key choice and its
                        // label are cleared.
                        selScene = null;
                        tvKey.setText("");
                    }
                }).show();
            }
        }
    };


    /**
     * Needs both selGateway and selSwitch: the request carries the home id, the gateway's device
     * id and the switch id turned into a string.
     */
    public void querySceneList() {
        showLoading("");
        HttpManage.getInstance().queryScene(HomeManager.getInstance().getCurHome().id
                , selGateway.gatewayDeviceId
                , String.valueOf(selSwitch.id), mQuerySceneCallback);
    }

    HttpManage.ResultCallback<String> mQuerySceneCallback = new HttpManage.ResultCallback<String>() {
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
            if (result.getCode() == 0) {
                mSceneList = result.getInfo();
                AppDialog.smartSelectKey(SetConditionActivity.this, mSceneList, selScene, new AppDialog.DialogGatewaySelectListener() {
                    @Override
                    public void onSelect(GatewayInfoEntity g) {
                        selScene = g;
                        // The label joins keyId and name after a fixed prefix; for example, keyId
                        // 2 and name Lamp end the text with 2(Lamp).
                        tvKey.setText("按键" + selScene.keyId + "(" + selScene.name + ")");
                    }
                }).show();
            }
        }
    };


    /**
     * One handler for all four views; each later step checks its prerequisites in chain order and
     * shows a prompt for the first missing one instead of querying.
     */
    @OnClick({R.id.ly_gateway, R.id.ly_switch, R.id.ly_key, R.id.btn_ok})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_gateway:
                // Opens directly on the cached gateway list, which is still empty if the first
                // query failed or has not returned yet.
                AppDialog.smartSelectGateway(SetConditionActivity.this, mGatewayList, selGateway, new AppDialog.DialogGatewaySelectListener() {
                    @Override
                    public void onSelect(GatewayInfoEntity g) {
                        selGateway = g;
                        tvGateway.setText(selGateway.name);
                        // Any gateway pick, even of the same gateway, clears the switch and key
                        // below it, since both were fetched for the previous gateway.
                        selSwitch = null;
                        tvSwitch.setText("");
                        selScene = null;
                        tvKey.setText("");
                    }
                }).show();
                break;
            case R.id.ly_switch:
                if (null == selGateway) {
                    showToast("请先选择网关");
                    return;
                }
                querySwitchList();
                break;
            case R.id.ly_key:
                if (null == selGateway) {
                    showToast("请先选择网关");
                    return;
                }
                if (null == selSwitch) {
                    showToast("请先选择开关");
                    return;
                }
                querySceneList();
                break;
            // Confirm requires all three choices, checked gateway, switch, key, so the user hears
            // about the earliest gap.
            case R.id.btn_ok:
                if (null == selGateway) {
                    showToast("请先选择网关");
                    return;
                }
                if (null == selSwitch) {
                    showToast("请先选择开关");
                    return;
                }
                if (null == selScene) {
                    showToast("请先选择按键");
                    return;
                }
                if (null != selGateway && null != selSwitch && null != selScene) {
                    // Subscribers to ConditionEvent receive the three entities, then the screen
                    // closes; nothing is returned as an activity result.
                    EventBus.getDefault().post(new ConditionEvent(selGateway, selSwitch, selScene));
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_condition;
    }

    @Override
    protected BaseActivityPresenter createPresenter() {
        // No presenter: every request is made directly from this activity.
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hands this activity to StyledDialog on every resume, not only at creation.
        StyledDialog.init(this);
    }

    @Override
    protected boolean isDarkMode() {
        return false;
    }
}
