/*
 * Shows the current home's automations in a RecyclerView and lets the user open, add or switch
 * one. The adapter starts on the list SmartManager already holds. getSmartList fetches the home's
 * list, stores it in SmartManager and hands it to the adapter; it runs on each resume and after
 * every status change. Item taps and the add button open NewSmartActivity, with or without an "id"
 * extra. A switch change goes to the server first, behind a loading dialog that both callbacks
 * close.
 */
package com.fentevel.ap.modules.smart;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fentevel.ap.R;
import com.fentevel.ap.base.activity.AbsBaseActivity;
import com.fentevel.ap.base.presenter.BaseActivityPresenter;
import com.fentevel.ap.common.entity.BaseResult;
import com.fentevel.ap.common.entity.Home;
import com.fentevel.ap.common.http.request.HttpManage;
import com.fentevel.ap.common.manager.HomeManager;
import com.fentevel.ap.common.manager.SmartManager;
import com.fentevel.ap.modules.smart.adapter.SmartListAdapter;
import com.fentevel.ap.modules.smart.model.SmartTask;
import com.fentevel.apkit.entity.BaseRestfulListResult;
import com.fentevel.apkit.utils.LogUtil;

import java.util.List;

import org.apache.http.Header;

/**
 * Lists the automations of the current home and keeps them in SmartManager, where
 * NewSmartActivity looks an automation up by its "id". The list is reloaded on every resume.
 */
public class SmartListActivity extends AbsBaseActivity {

    /**
     * Set in onCreate before onResume first calls getSmartList, whose success callback relies on
     * it.
     */
    SmartListAdapter smartListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar topToolbar = findViewById(R.id.top_toolbar);
        setSupportActionBar(topToolbar);
        ((TextView) findViewById(R.id.top_title)).setText(getString(R.string.main_smart));
        // Must follow setSupportActionBar above, which installs the toolbar this call returns.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ImageView ivTopRight = findViewById(R.id.top_right_iv);
        ivTopRight.setImageResource(R.mipmap.add_ic);
        ivTopRight.setVisibility(View.VISIBLE);
        ivTopRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No "id" extra: NewSmartActivity reads -1 and creates a new automation.
                startActivity(new Intent(SmartListActivity.this, NewSmartActivity.class));
            }
        });

        RecyclerView rvSmart = findViewById(R.id.rv_smart);
        rvSmart.setLayoutManager(new LinearLayoutManager(this));
        // Starts from whatever list SmartManager already holds, so rows from an earlier load show
        // until the reload in onResume answers.
        smartListAdapter = new SmartListAdapter(SmartManager.getInstance().getSmartTaskList());
        rvSmart.setAdapter(smartListAdapter);
        smartListAdapter.setOnItemClickListener(new SmartListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(SmartTask smartTask) {
                Intent intent = new Intent(SmartListActivity.this, NewSmartActivity.class);
                intent.putExtra("id", smartTask.id);
                startActivity(intent);
            }

            @Override
            public void onSwitch(SmartTask smartTask, int status) {
                showLoading("");
                // The id is sent as a string. The status is 1 for on or 0 for off, as the adapter
                // passes it.
                HttpManage.getInstance().automationStatus("" + smartTask.id, status, new HttpManage.ResultCallback<String>() {
                    @Override
                    public void onError(Header[] headers, HttpManage.Error error) {
                        dismissLoading();
                        showToast(getString(R.string.text_network_error));
                    }

                    @Override
                    public void onSuccess(int statusCode, String response) {
                        dismissLoading();
                        LogUtil.d("automationStatus->" + response);
                        BaseResult result = new Gson().fromJson(response, new TypeToken<BaseResult>() {
                        }.getType());
                        // A code other than 0 is a refusal and shows the server's tip. The reload
                        // below runs either way, so a refused change is undone on screen.
                        if (result.code != 0) {
                            showToast(result.tip);
                        }
                        // Reloading redraws every switch from the server's status.
                        getSmartList();
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and again on return from NewSmartActivity, so a created or edited
        // automation appears without a manual refresh.
        getSmartList();
    }

    private void getSmartList() {
        Home home = HomeManager.getInstance().getCurHome();
        // Without a current home no request is sent and the rows stay as they are.
        if (home == null) {
            return;
        }
        HttpManage.getInstance().automationList(home.id, new HttpManage.ResultCallback<String>() {
            @Override
            public void onError(Header[] headers, HttpManage.Error error) {
                // A failed load only warns. The list on screen and in SmartManager is kept.
                showToast(getString(R.string.text_network_error));
            }

            @Override
            public void onSuccess(int statusCode, String response) {
                LogUtil.d("automationList->" + response);
                BaseRestfulListResult<List<SmartTask>> result = new Gson().fromJson(response, new TypeToken<BaseRestfulListResult<List<SmartTask>>>() {
                }.getType());
                // Only code 0 replaces the list. Any other code leaves the old rows.
                if (result.getCode() == 0) {
                    SmartManager.getInstance().setSmartTaskList(result.getInfo());
                    // The adapter gets the list back from SmartManager and redraws every row
                    // through setData.
                    smartListAdapter.setData(SmartManager.getInstance().getSmartTaskList());
                }
            }
        });
    }

    @Override
    protected BaseActivityPresenter createPresenter() {
        // No presenter is used. This screen sends its requests straight through HttpManage.
        return null;
    }

    @Override
    protected boolean isDarkMode() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_smart_list;
    }
}
