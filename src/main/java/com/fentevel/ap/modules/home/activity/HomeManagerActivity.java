/*
 * Shows the homes held by HomeManager as a list, and lets the user open a home's detail screen or
 * create a new home. initView reads the home list once and hands it to a HomeListAdapter. Creating
 * a home sends addHome, and a zero result code posts DeviceListUpdate while the loading indicator
 * stays up. The list is re-read, and the indicator dismissed, only when a HomeRoomUpdateEvent
 * reaches onHomeRoomUpdate, so the activity must stay registered on EventBus from onCreate until
 * onDestroy.
 */
package com.fentevel.ap.modules.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fentevel.ap.R;
import com.fentevel.ap.base.activity.AbsBaseActivity;
import com.fentevel.ap.base.presenter.BaseActivityPresenter;
import com.fentevel.ap.common.entity.BaseResult;
import com.fentevel.ap.common.entity.Home;
import com.fentevel.ap.common.event.DeviceListUpdate;
import com.fentevel.ap.common.event.HomeRoomUpdateEvent;
import com.fentevel.ap.common.http.request.HttpManage;
import com.fentevel.ap.common.manager.HomeManager;
import com.fentevel.ap.common.widget.AppDialog;
import com.fentevel.ap.modules.home.adapter.HomeListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeManagerActivity extends AbsBaseActivity    {
    @BindView(R.id.top_toolbar)
    Toolbar topToolbar;
    @BindView(R.id.top_title)
    TextView tvTitle;
    @BindView(R.id.rv_home)
    RecyclerView rvHome;

    HomeListAdapter homeListAdapter;
    /**
     * Starts as an empty list. It is replaced by HomeManager's list in initView and again on every
     * update event.
     */
    List<Home> homeList = new ArrayList<>();


    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_manager;
    }

    /**
     * No presenter is used; the HTTP call is made directly from the click handler.
     */
    @Override
    protected BaseActivityPresenter createPresenter() {
        return null;
    }

    @Override
    protected boolean isDarkMode() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before initView so that any update event posted while the screen exists
        // reaches onHomeRoomUpdate. The matching unregister in onDestroy stops the bus from
        // holding on to the destroyed activity.
        EventBus.getDefault().register(this);

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView(){
        setSupportActionBar(topToolbar);
        tvTitle.setText(getString(R.string.text_home_list));
        // getSupportActionBar returns the toolbar only because setSupportActionBar ran first, so
        // these two steps must stay in this order.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        homeList = HomeManager.getInstance().getHomeList();

        rvHome.setLayoutManager(new LinearLayoutManager(this));
        homeListAdapter = new HomeListAdapter(homeList);
        rvHome.setAdapter(homeListAdapter);
        // Only the settings tap is handled. It opens HomeDetailActivity and passes the home's id
        // under the "id" extra.
        homeListAdapter.setOnItemClickListener(new HomeListAdapter.OnItemClickListener() {
            @Override
            public void onSettingClick(Home home) {
                Intent intent = new Intent(HomeManagerActivity.this, HomeDetailActivity.class);
                intent.putExtra("id", home.id);
                startActivity(intent);
            }
        });
    }

    /**
     * Wired to btn_new_home by HomeManagerActivity_ViewBinding, which debounces rapid repeated
     * taps.
     */
    @OnClick({R.id.btn_new_home})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.btn_new_home:
                AppDialog.newHomeDialog(this, new AppDialog.NewHomeListener() {
                    @Override
                    public void onNewHome(String name) {
                        // This indicator is dismissed on a network error or a nonzero code. On
                        // success it is dismissed only later, in onHomeRoomUpdate.
                        showLoading("");
                        // The country argument is a fixed literal; only the name comes from the
                        // dialog.
                        HttpManage.getInstance().addHome(name, "中国", new HttpManage.ResultCallback<String>() {
                            @Override
                            public void onError(Header[] headers, HttpManage.Error error) {
                                dismissLoading();
                                showToast(getString(R.string.text_network_error));
                            }

                            @Override
                            public void onSuccess(int statusCode, String response) {
                                Gson gson = new Gson();
                                // The body is parsed into BaseResult only to read code and tip.
                                // Code 0 counts as success; any other code shows tip as a toast.
                                BaseResult result = gson.fromJson(response, new TypeToken<BaseResult>()
                                {}.getType());
                                if (result.code == 0){
                                    EventBus.getDefault().post(new DeviceListUpdate());
                                }else {
                                    dismissLoading();
                                    showToast(result.tip);
                                }
                            }
                        });
                    }
                }).show();
                break;
        }
    }

    /**
     * Runs on the main thread, so the adapter can be updated directly. The list is fetched again
     * from HomeManager instead of editing the old one, so whatever HomeManager now holds is what
     * gets shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeRoomUpdate(HomeRoomUpdateEvent event) {
        dismissLoading();
        homeList = HomeManager.getInstance().getHomeList();
        homeListAdapter.setData(homeList);
    }
}
