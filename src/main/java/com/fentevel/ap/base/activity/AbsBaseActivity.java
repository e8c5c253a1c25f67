package com.fentevel.ap.base.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.fentevel.ap.common.utils.ToastUtil;
import com.fentevel.ap.common.widget.AppDialog;

import butterknife.ButterKnife;

/**
 * Base of every screen: sets the layout, binds the ButterKnife fields, creates the presenter, and
 * offers a toast and one shared loading dialog. The toolbar's Up arrow finishes the screen.
 */
public abstract class AbsBaseActivity<P> extends AppCompatActivity {

    protected P presenter;

    private AppDialog loadingDialog;

    /**
     * true: dark status-bar icons, for a light status bar.
     */
    protected abstract boolean isDarkMode();

    protected abstract int getLayoutId();

    protected abstract P createPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isDarkMode()) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        presenter = createPresenter();
    }

    /**
     * Each screen shows its own title view, so the toolbar's title is hidden whenever it is set.
     */
    @Override
    public void setSupportActionBar(Toolbar toolbar) {
        super.setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void showToast(String msg) {
        ToastUtil.getInstance().shortToast(msg);
    }

    /**
     * Shows the loading dialog; repeated calls reuse the one already showing.
     */
    public void showLoading(String msg) {
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = msg == null || msg.isEmpty() ? AppDialog.loading(this) : AppDialog.loading(this, msg);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        dismissLoading();
        super.onDestroy();
    }
}
