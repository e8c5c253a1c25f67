/*
 * Starts a 60-second countdown shown on the progress bar and asks the presenter to send the router
 * SSID and password to the gateway. When the screen is destroyed, the countdown and the
 * presenter's timer are both cancelled. The intent's extras are stored in a static field so that
 * the failure screen and its retry can reuse them.
 */
package com.fentevel.ap.modules.add.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.fentevel.ap.R;
import com.fentevel.ap.base.activity.AbsBaseActivity;
import com.fentevel.ap.modules.add.contract.BindDeviceActivityContract;
import com.fentevel.ap.modules.add.presenter.BindDeviceActivityPresenter;

/**
 * Provisions the gateway with the "ssid"/"pwd" extras ("ble" picks the BLE path) while a
 * 60 s countdown fills the progress bar. The extras are kept in lastExtras so that
 * BindDeviceFailActivity, which the presenter starts without extras, can show and retry them.
 */
public class BindDeviceActivity extends AbsBaseActivity<BindDeviceActivityPresenter> implements BindDeviceActivityContract.View {
    @BindView(R.id.top_toolbar)
    Toolbar topToolbar;
    @BindView(R.id.top_title)
    TextView tvTitle;
    @BindView(R.id.progress_circular)
    ProgressBar progressBar;

    /**
     * Shared across instances and with BindDeviceFailActivity. Each new bind attempt overwrites
     * it, and it is set only once this activity's onCreate has run.
     */
    static Bundle lastExtras;

    CountDownTimer downTimer;

    @Override
    protected boolean isDarkMode() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSupportActionBar(topToolbar);
        tvTitle.setText(getString(R.string.text_find_dev));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Stored before the presenter runs, so isUseBle and the failure screen see this attempt's
        // extras.
        lastExtras = getIntent().getExtras();
        // The countdown starts before provisioning, so the bar moves while the presenter works.
        startDownTime();
        presenter.setDeviceNetwork(lastExtras.getString("ssid"), lastExtras.getString("pwd"));
    }

    @Override
    protected void onDestroy() {
        // Both timers stop here so neither one fires after the screen is gone.
        stopDownTime();
        presenter.cancelTimer();
        super.onDestroy();
    }

    public boolean isUseBle() {
        return lastExtras.getBoolean("ble", false);
    }

    @Override
    public void startDownTime() {
        progressBar.setMax(60);
        downTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long l) {
                // l is the remaining time in milliseconds and the progress is the elapsed seconds:
                // with 45000 ms left the bar shows 60 - 45 = 15.
                progressBar.setProgress(60 - (int) (l / 1000));
            }

            @Override
            public void onFinish() {
                // Fills the bar completely, since the last onTick can leave it short of 60.
                progressBar.setProgress(60);
            }
        };
        downTimer.start();
    }

    @Override
    public void stopDownTime() {
        // downTimer is null if stopDownTime runs before startDownTime.
        if (downTimer != null) {
            downTimer.cancel();
        }
    }

    @Override
    protected BindDeviceActivityPresenter createPresenter() {
        return new BindDeviceActivityPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_device;
    }
}
