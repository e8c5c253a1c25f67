/*
 * Runs the first step of adding a device. On create it registers with the EventBus, asks the
 * server for a configuration list, and sets up the toolbar. When the reply comes back, the first
 * entry's description and image are shown. The next button only calls the presenter when the user
 * has ticked the checkbox; otherwise a toast is shown. The screen closes itself when an
 * AddDeviceSuccessEvent is posted, and onDestroy removes the registration made in onCreate.
 */
package com.fentevel.ap.modules.add.activity;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fentevel.ap.R;
import com.fentevel.ap.base.activity.AbsBaseActivity;
import com.fentevel.ap.common.entity.BaseResult;
import com.fentevel.ap.common.entity.ConfigInfo;
import com.fentevel.ap.common.event.AddDeviceSuccessEvent;
import com.fentevel.ap.common.http.request.HttpManage;
import com.fentevel.ap.modules.add.contract.AddDeviceStepOneActivityContract;
import com.fentevel.ap.modules.add.presenter.AddDeviceStepOneActivityPresenter;
import com.fentevel.apkit.utils.LogUtil;

import java.util.List;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddDeviceStepOneActivity extends AbsBaseActivity<AddDeviceStepOneActivityPresenter> implements AddDeviceStepOneActivityContract.View {
    @BindView(R.id.top_toolbar)
    Toolbar topToolbar;
    @BindView(R.id.top_title)
    TextView tvTitle;

    @BindView(R.id.cb_wifi_light)
    CheckBox cbWifiLight;

    @BindView(R.id.tv_config)
    TextView tvConfig;
    @BindView(R.id.iv_config)
    ImageView ivConfig;

    @Override
    protected boolean isDarkMode() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration must come before any AddDeviceSuccessEvent can be posted, or this screen
        // would stay open after a later step succeeds.
        EventBus.getDefault().register(this);
        initData();
        initView();
    }

    private void initData() {
        // Errors are only logged, so on failure the description and image keep whatever the layout
        // gave them.
        HttpManage.getInstance().appNetwork("h5nh7dc0Jdu", new HttpManage.ResultCallback<String>() {
            @Override
            public void onError(Header[] headers, HttpManage.Error e) {
                LogUtil.d("onError");
            }

            @Override
            public void onSuccess(int statusCode, String response) {
                LogUtil.d("appNetwork-》"+response);
                // A reply that arrives after the screen has closed is dropped.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                BaseResult<List<ConfigInfo>> result = new Gson().fromJson(response, new TypeToken<BaseResult<List<ConfigInfo>>>() {
                }.getType());
                // Only code 0 counts as success, and only the first entry is used: with three
                // entries, the second and third are ignored, and with an empty list the views stay
                // unchanged.
                if (result.code==0){
                    if (result.info.size()>0){
                        tvConfig.setText(result.info.get(0).describe);
                        // Glide is tied to this activity, so the image load follows its lifecycle.
                        Glide.with(AddDeviceStepOneActivity.this).load(result.info.get(0).imgNormal).apply(new RequestOptions()).into(ivConfig);
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        setSupportActionBar(topToolbar);
        tvTitle.setText(getString(R.string.app_name));
        // Shows the up arrow in the toolbar that was just set as the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected AddDeviceStepOneActivityPresenter createPresenter() {
        return new AddDeviceStepOneActivityPresenter(this);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_device_step_one;
    }

    @OnClick(R.id.btn_next)
    void ClickToNext() {
        // The checkbox works as a gate: the presenter's next step runs only while it is ticked.
        if (cbWifiLight.isChecked()) {
            presenter.next();
        } else {
            showToast("请确认已经完成上述操作");
        }
    }

    /**
     * MAIN delivery means finish() runs on the UI thread whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddDeviceSuccess(AddDeviceSuccessEvent event) {
        finish();
    }


}
