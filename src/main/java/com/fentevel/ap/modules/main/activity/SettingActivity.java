/*
 * Builds the settings screen in onCreate by wiring three taps: nickname, About and sign-out. The
 * nickname dialog sends the new name through HttpManage and reports the result with toasts, and on
 * success it also posts UserinfoUpdateEvent. Sign-out shuts down LinkKit, clears the stored
 * devices, token and password, then starts the login screen on a new task. onResume re-initialises
 * StyledDialog, so that dialogs built afterwards attach to this activity.
 */
package com.fentevel.ap.modules.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.aliyun.alink.linkkit.api.LinkKit;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fentevel.ap.R;
import com.fentevel.ap.base.activity.AbsBaseActivity;
import com.fentevel.ap.common.entity.BaseResult;
import com.fentevel.ap.common.event.UserinfoUpdateEvent;
import com.fentevel.ap.common.http.request.HttpManage;
import com.fentevel.ap.common.manager.DevicesManager;
import com.fentevel.ap.common.utils.SharedPreferencesUtil;
import com.fentevel.ap.common.utils.ToastUtil;
import com.fentevel.ap.modules.main.contract.SettingActivityContract;
import com.fentevel.ap.modules.main.presenter.SettingActivityPresenter;
import com.fentevel.ap.modules.user.activity.LoginActivity;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;

/**
 * Settings: shows the signed-in account, changes the nickname, opens About and signs out.
 */
public class SettingActivity extends AbsBaseActivity<SettingActivityPresenter> implements SettingActivityContract.View {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar topToolbar = findViewById(R.id.top_toolbar);
        // The toolbar must be set as the action bar before getSupportActionBar is used below to
        // show the up arrow.
        setSupportActionBar(topToolbar);
        ((TextView) findViewById(R.id.top_title)).setText(getString(R.string.main_setting));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ((TextView) findViewById(R.id.tv_account)).setText(SharedPreferencesUtil.queryValue("PREF_KEY_EMAIL"));

        findViewById(R.id.tv_nickname).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap builds a new input dialog; no dialog is kept between taps.
                changeNickname();
            }
        });
        findViewById(R.id.tv_about).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens About on top of this screen, so Back returns here.
                startActivity(new Intent(SettingActivity.this, AboutActivity.class));
            }
        });
        findViewById(R.id.btn_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same clean-up as the forced sign-out in DeviceListFragment.
                LinkKit.getInstance().deinit();
                DevicesManager.getInstance().deleteDevice();
                // Only the token and password keys are removed; the stored email stays, so
                // PREF_KEY_EMAIL keeps the account name for the next sign-in.
                SharedPreferencesUtil.deleteValue("PREF_KEY_TOKEN");
                SharedPreferencesUtil.deleteValue("PREF_KEY_PWD");
                // NEW_TASK with CLEAR_TASK finishes every activity in the task, this one and the
                // main screen included, so Back from the login screen cannot return to a signed-in
                // screen.
                startActivity(new Intent(SettingActivity.this, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The dialog library builds its dialogs on the latest context it was given.
        StyledDialog.init(this);
    }

    /**
     * Asks for the new nickname and sends it. On success UserinfoUpdateEvent tells the main screen
     * to reload the user info.
     */
    private void changeNickname() {
        // All handling happens in onInputValid; onFirst and onSecond are left empty, so the
        // buttons add nothing of their own.
        StyledDialog.buildNormalInput(getString(R.string.main_nickname), getString(R.string.main_nickname_hint), "", "", "",
                new MyDialogListener() {
                    @Override
                    public void onFirst() {
                    }

                    @Override
                    public void onSecond() {
                    }

                    @Override
                    public boolean onInputValid(CharSequence input1, CharSequence input2, EditText editText, EditText editText1) {
                        // An empty name only shows the hint as a toast and returns without sending
                        // any request.
                        if (TextUtils.isEmpty(input1)) {
                            ToastUtil.getInstance().shortToast(getString(R.string.main_nickname_hint));
                            return super.onInputValid(input1, input2, editText, editText1);
                        }
                        // The loading indicator is shown before the request, and both callbacks
                        // dismiss it, so it ends on success and on network error alike.
                        showLoading("");
                        HttpManage.getInstance().updateUserInfo(input1.toString(), new HttpManage.ResultCallback<String>() {
                            @Override
                            public void onSuccess(int statusCode, String response) {
                                dismissLoading();
                                // The body is parsed as a BaseResult; code 0 means the server
                                // accepted the name, and any other code shows the server's tip
                                // text instead.
                                BaseResult result = new Gson().fromJson(response, new TypeToken<BaseResult>() {
                                }.getType());
                                if (result.code == 0) {
                                    showToast(getString(R.string.main_update_success));
                                    // Posted only on success, so listeners reload user info only
                                    // when the name has really changed.
                                    EventBus.getDefault().post(new UserinfoUpdateEvent());
                                } else {
                                    showToast(result.tip);
                                }
                            }

                            @Override
                            public void onError(Header[] headers, HttpManage.Error error) {
                                dismissLoading();
                                showToast(getString(R.string.text_network_error));
                            }
                        });
                        // Returns right after starting the request; the server's reply arrives
                        // later through the callback, not through this return value.
                        return super.onInputValid(input1, input2, editText, editText1);
                    }
                }).setBtnColor(R.color.color_select, R.color.color_select, R.color.color_select)
                .setBtnText(getString(R.string.ensure), getString(R.string.cancel))
                .show();
    }

    @Override
    protected SettingActivityPresenter createPresenter() {
        // The presenter gets this activity as its view.
        return new SettingActivityPresenter(this);
    }

    @Override
    protected boolean isDarkMode() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }
}
