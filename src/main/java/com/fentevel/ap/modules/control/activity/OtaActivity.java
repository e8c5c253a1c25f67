/*
 * Shows a device's MCU firmware version and drives an over-the-air upgrade across four alternative
 * panels: offer, in progress, succeeded and failed. onCreate finds the device by the "mac" extra
 * and asks HttpManage for the newest version. From inside that reply it queries the upgrade
 * status, so a screen opened during an upgrade resumes on the progress panel. Either button starts
 * the upgrade and, on code 0, resets curProgress and sends the first tick to mHandler, which
 * counts on a timer and then polls status until it reads success or failure. The upgradeId field
 * links these steps: the version reply sets it when it reports an upgrade, and every start and
 * status call sends it.
 */
package com.fentevel.ap.modules.control.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fentevel.ap.R;
import com.fentevel.ap.base.activity.AbsBaseActivity;
import com.fentevel.ap.common.entity.BaseResult;
import com.fentevel.ap.common.entity.DeviceOta;
import com.fentevel.ap.common.entity.FentevelDevice;
import com.fentevel.ap.common.http.request.HttpManage;
import com.fentevel.ap.common.manager.DevicesManager;
import com.fentevel.ap.modules.control.contract.TimerListActivityContract;
import com.fentevel.ap.modules.control.presenter.TimerListActivityPresenter;
import com.fentevel.apkit.utils.LogUtil;
import com.hss01248.dialog.StyledDialog;

import org.apache.http.Header;

/**
 * createPresenter returns null, so all work here goes through HttpManage callbacks that update the
 * views directly.
 */
public class OtaActivity extends AbsBaseActivity<TimerListActivityPresenter> implements TimerListActivityContract.View {

    @BindView(R.id.top_toolbar)
    Toolbar topToolbar;
    @BindView(R.id.top_title)
    TextView tvTitle;
    @BindView(R.id.iv_ota_status)
    ImageView ivOtaStatus;
    @BindView(R.id.tv_upgrade_version)
    TextView tvUpgradeVersion;
    @BindView(R.id.tv_cur_version)
    TextView tvCurVersion;
    @BindView(R.id.tv_cur_version2)
    TextView tvCurVersion2;
    @BindView(R.id.tv_cur_version3)
    TextView tvCurVersion3;
    @BindView(R.id.tv_cur_version4)
    TextView tvCurVersion4;
    @BindView(R.id.tv_log)
    TextView tvLog;
    @BindView(R.id.btn_upgrade)
    Button btnUpgrade;
    @BindView(R.id.tv_progress)
    TextView tvProgress;
    @BindView(R.id.ly_upgrade1)
    View upgradeView1;
    @BindView(R.id.ly_upgrade2)
    View upgradeView2;
    @BindView(R.id.ly_upgrade3)
    View upgradeView3;
    @BindView(R.id.ly_upgrade4)
    View upgradeView4;

    /**
     * Device found for mac in onCreate; onCreate finishes and returns before using it if the
     * lookup gives null.
     */
    private FentevelDevice gwDevice;
    /**
     * Percentage shown in tvProgress; set to 0 on each start, raised by one per tick and held at
     * 99 until a status reply ends the wait.
     */
    private int curProgress;
    /**
     * Stays 0 until a version reply with isUpgrade true sets it; the status query in onCreate and
     * both buttons send it as a decimal string even while it is still 0.
     */
    private long upgradeId;
    private String mac;

    /**
     * Runs only after the device lookup succeeds and starts on panel 1 with the others hidden;
     * later changes set all four panels, except the status-5 path, which changes only panels 1 and
     * 2.
     */
    private void initView() {
        setSupportActionBar(topToolbar);
        tvTitle.setText(getString(R.string.device_ota));
        // The action bar exists here because setSupportActionBar installed the toolbar two lines
        // above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        upgradeView1.setVisibility(View.VISIBLE);
        upgradeView2.setVisibility(View.GONE);
        upgradeView3.setVisibility(View.GONE);
        upgradeView4.setVisibility(View.GONE);

    }

    /**
     * Each message is one progress tick; its what value is ignored, so any message sent here
     * advances the count. Built as an instance field, it is tied to the looper of the thread that
     * creates the activity, so handleMessage may touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A poll reply that arrives after onDestroy may still post a tick; it ends here.
            if(isDestroyed()){
                return;
            }
            // Caps the count at 99; the text "100" is set only when a status reply reports
            // success.
            if(curProgress!=99){
                curProgress++;
                // ""+curProgress turns the int into text; setText(int) would instead be taken as a
                // string resource id.
                tvProgress.setText(""+curProgress);
            }

            if(curProgress==100){
                // 获取升级状态：
                HttpManage.getInstance().getUpgradeStatus(""+upgradeId, new HttpManage.ResultCallback<String>() {

                    @Override
                    public void onSuccess(int statusCode, String response) {
                        LogUtil.d("getUpgradeStatus->"+response);

                        BaseResult<DeviceOta> result = new Gson().fromJson(response, new TypeToken<BaseResult<DeviceOta>>(){}.getType());
                        if(result.code == 0){
                            if(result.info.status==1){
                                // 已经升级成功
                                tvCurVersion3.setText("当前版本：v"+result.info.currentVersion);
                                upgradeView1.setVisibility(View.GONE);
                                upgradeView2.setVisibility(View.GONE);
                                upgradeView3.setVisibility(View.VISIBLE);
                                upgradeView4.setVisibility(View.GONE);
                            }else if(result.info.status==2){
                                // 已经升级失败
                                upgradeView1.setVisibility(View.GONE);
                                upgradeView2.setVisibility(View.GONE);
                                upgradeView3.setVisibility(View.GONE);
                                upgradeView4.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onError(Header[] headers, HttpManage.Error error) {
                    }
                });

            } else if(curProgress>=92){
                // From 92 on, ticks come from status replies instead of the timer: one poll per
                // tick, and the next only 5 s after a network error or a reply with code 0 and a
                // status other than 1 or 2. Worked: the first tick runs at once and shows 1, then
                // one per second reaches 92 about 91 s in; seven more 5 s polls reach 99 about 35 s
                // later, after which polling goes on at 99.
                HttpManage.getInstance().getUpgradeStatus(""+upgradeId, new HttpManage.ResultCallback<String>() {

                    @Override
                    public void onSuccess(int statusCode, String response) {
                        LogUtil.d("getUpgradeStatus->"+response);

                        BaseResult<DeviceOta> result = new Gson().fromJson(response, new TypeToken<BaseResult<DeviceOta>>(){}.getType());
                        // A reply with a non-zero code schedules nothing, so the poll chain stops
                        // and the progress panel stays on screen.
                        if(result.code == 0){
                            if(result.info.status==1){
                                // 已经升级成功
                                tvProgress.setText("100");
                                tvCurVersion3.setText("当前版本：v"+result.info.currentVersion);
                                upgradeView1.setVisibility(View.GONE);
                                upgradeView2.setVisibility(View.GONE);
                                upgradeView3.setVisibility(View.VISIBLE);
                                upgradeView4.setVisibility(View.GONE);
                            }else if(result.info.status==2){
                                // 已经升级失败
                                upgradeView1.setVisibility(View.GONE);
                                upgradeView2.setVisibility(View.GONE);
                                upgradeView3.setVisibility(View.GONE);
                                upgradeView4.setVisibility(View.VISIBLE);
                            }else{
                                mHandler.sendEmptyMessageDelayed(0,5000);
                            }
                        }
                    }

                    @Override
                    public void onError(Header[] headers, HttpManage.Error error) {
                        mHandler.sendEmptyMessageDelayed(0,5000);
                    }
                });
            } else{
                // Below 92 the tick reschedules itself; from 92 on only the status callbacks send
                // the next message, so a reply that never arrives stops the count.
                sendEmptyMessageDelayed(0,1000);
            }
        }
    };

    /**
     * Both buttons send the same start request. On code 0 they switch to panel 2 and start ticking
     * from 0. Otherwise the server's tip or a network-error toast is shown and the panels stay as
     * they were.
     */
    @OnClick({R.id.btn_upgrade,R.id.btn_retry})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.btn_upgrade:
                HttpManage.getInstance().startUpgrade(""+upgradeId, new HttpManage.ResultCallback<String>() {

                    @Override
                    public void onSuccess(int statusCode, String response) {
                        LogUtil.d("startUpgrade->"+response);

                        // Parsed as a raw BaseResult because only code and tip are read.
                        BaseResult result = new Gson().fromJson(response, new TypeToken<BaseResult>(){}.getType());
                        if(result.code == 0){
                            upgradeView1.setVisibility(View.GONE);
                            upgradeView2.setVisibility(View.VISIBLE);
                            upgradeView3.setVisibility(View.GONE);
                            upgradeView4.setVisibility(View.GONE);
                            curProgress = 0;
                            mHandler.sendEmptyMessage(0);
                        }else {
                            showToast(result.tip);
                        }
                    }

                    @Override
                    public void onError(Header[] headers, HttpManage.Error error) {
                        showToast(getString(R.string.text_network_error));
                    }
                });
                break;
            case R.id.btn_retry:
                HttpManage.getInstance().startUpgrade(""+upgradeId, new HttpManage.ResultCallback<String>() {

                    @Override
                    public void onSuccess(int statusCode, String response) {
                        LogUtil.d("startUpgrade->"+response);

                        BaseResult result = new Gson().fromJson(response, new TypeToken<BaseResult>(){}.getType());
                        if(result.code == 0){
                            upgradeView1.setVisibility(View.GONE);
                            upgradeView2.setVisibility(View.VISIBLE);
                            upgradeView3.setVisibility(View.GONE);
                            upgradeView4.setVisibility(View.GONE);
                            curProgress = 0;
                            mHandler.sendEmptyMessage(0);
                        }else {
                            showToast(result.tip);
                        }
                    }

                    @Override
                    public void onError(Header[] headers, HttpManage.Error error) {
                        showToast(getString(R.string.text_network_error));
                    }
                });
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The device is found by the "mac" extra; its gatewayDeviceId keys the version query. With
        // no device for the mac the screen closes.
        mac = getIntent().getStringExtra("mac");
        gwDevice = DevicesManager.getInstance().getDeviceForMac(mac);
        if (gwDevice == null) {
            finish();
            return;
        }
        initView();
        // Two calls are chained: the status query is sent only from inside a code-0 version reply,
        // since it needs upgradeId from that reply. An error or a non-zero code leaves panel 1
        // without version details.
        HttpManage.getInstance().getMcuNewVersion("" + gwDevice.gatewayDeviceId, new HttpManage.ResultCallback<String>() {

            @Override
            public void onSuccess(int statusCode, String response) {
                LogUtil.d("getMcuNewVersion->"+response);

                // The anonymous TypeToken subclass keeps the generic argument, so Gson fills info
                // as a DeviceOta rather than as a map.
                BaseResult<DeviceOta> result = new Gson().fromJson(response, new TypeToken<BaseResult<DeviceOta>>(){}.getType());
                if(result.code == 0){
                    tvUpgradeVersion.setText(result.info.upgradeVersion);
                    tvLog.setText(result.info.remark);
                    // The same current-version text goes to all four panels, so whichever panel is
                    // shown carries it.
                    tvCurVersion.setText("当前版本：v"+result.info.currentVersion);
                    tvCurVersion2.setText("当前版本：v"+result.info.currentVersion);
                    tvCurVersion3.setText("当前版本：v"+result.info.currentVersion);
                    tvCurVersion4.setText("当前版本：v"+result.info.currentVersion);
                    // When isUpgrade is false, upgradeId keeps its value (0 on first load) and the
                    // status query below still runs with it.
                    if (result.info.isUpgrade) {
                        upgradeId = result.info.upgradeId;
                    }

                    HttpManage.getInstance().getUpgradeStatus("" + upgradeId, new HttpManage.ResultCallback<String>() {

                        @Override
                        public void onSuccess(int statusCode, String response) {
                            LogUtil.d("getUpgradeStatus->" + response);

                            BaseResult<DeviceOta> result = new Gson().fromJson(response, new TypeToken<BaseResult<DeviceOta>>() {
                            }.getType());
                            // Status 1 and 2 jump straight to the result panels. Status 5 restarts
                            // the count at 0 on panel 2, so a reopened screen again waits about 91
                            // s before polling. Any other status leaves panel 1.
                            if (result.code == 0) {
                                if(result.info.status==1){
                                    // 已经升级成功
                                    tvCurVersion3.setText("当前版本：v"+result.info.currentVersion);
                                    upgradeView1.setVisibility(View.GONE);
                                    upgradeView2.setVisibility(View.GONE);
                                    upgradeView3.setVisibility(View.VISIBLE);
                                    upgradeView4.setVisibility(View.GONE);
                                }else if(result.info.status==2){
                                    // 已经升级失败
                                    upgradeView1.setVisibility(View.GONE);
                                    upgradeView2.setVisibility(View.GONE);
                                    upgradeView3.setVisibility(View.GONE);
                                    upgradeView4.setVisibility(View.VISIBLE);
                                }else if(result.info.status==5){
                                    // 升级中
                                    upgradeView1.setVisibility(View.GONE);
                                    upgradeView2.setVisibility(View.VISIBLE);
                                    curProgress = 0;
                                    mHandler.sendEmptyMessage(0);
                                }

                            }
                        }

                        @Override
                        public void onError(Header[] headers, HttpManage.Error error) {
                        }
                    });
                }

            }

            @Override
            public void onError(Header[] headers, HttpManage.Error error) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending ticks so no delayed message runs after the views go away; requests already
        // in flight are caught by the isDestroyed check in handleMessage.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-initialises StyledDialog with this activity each time it comes to the front.
        StyledDialog.init(this);
    }

    @Override
    protected int getLayoutId() {
        // This layout must hold every id bound in OtaActivity_ViewBinding, because each lookup
        // there is required.
        return R.layout.activity_ota;

    }

    @Override
    protected boolean isDarkMode() {
        return false;
    }

    @Override
    protected TimerListActivityPresenter createPresenter() {
        // No presenter is made; every request comes from this activity.
        return null;
    }
}
