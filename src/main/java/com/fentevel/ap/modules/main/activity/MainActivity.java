package com.fentevel.ap.modules.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fentevel.ap.R;
import com.fentevel.ap.base.activity.AbsBaseActivity;
import com.fentevel.ap.modules.main.contract.MainActivityContract;
import com.fentevel.ap.modules.main.fragment.DeviceListFragment;
import com.fentevel.ap.modules.main.presenter.MainActivityPresenter;
import com.fentevel.ap.modules.smart.SmartListActivity;

/**
 * Main screen, opened after sign-in. It hosts DeviceListFragment (which loads homes and devices
 * only under this activity) and has two bottom entries: the automation list and the settings.
 */
public class MainActivity extends AbsBaseActivity<MainActivityPresenter> implements MainActivityContract.View {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a re-creation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_container, DeviceListFragment.newInstance())
                    .commit();
        }
        findViewById(R.id.tv_smart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, SmartListActivity.class));
            }
        });
        findViewById(R.id.tv_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, SettingActivity.class));
            }
        });
    }

    @Override
    protected MainActivityPresenter createPresenter() {
        return new MainActivityPresenter(this);
    }

    @Override
    protected boolean isDarkMode() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }
}
