/*
 * Decides the first screen after launch. If an email and password are stored, it logs in again,
 * saves the returned token and merchant id, fires three device-image lookups and a
 * device-registration request, and opens the main screen when registration succeeds. With nothing
 * stored it opens the login screen after two seconds, and a failed login or registration request
 * also leads there. Each navigation is followed by finish() so the start screen leaves the back
 * stack, and the steps pass results to later code only through shared preferences.
 */
package com.fentevel.ap.modules.start.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fentevel.ap.R;
import com.fentevel.ap.base.activity.AbsBaseActivity;
import com.fentevel.ap.common.entity.BaseResult;
import com.fentevel.ap.common.entity.DevInfoResult;
import com.fentevel.ap.common.entity.DeviceRegisterResult;
import com.fentevel.ap.common.entity.LoginResult;
import com.fentevel.ap.common.http.request.HttpManage;
import com.fentevel.ap.common.manager.DevicesManager;
import com.fentevel.ap.common.utils.SharedPreferencesUtil;
import com.fentevel.ap.modules.main.activity.MainActivity;
import com.fentevel.ap.modules.start.contract.StartActivityContract;
import com.fentevel.ap.modules.start.presenter.StartActivityPresenter;
import com.fentevel.ap.modules.user.activity.LoginActivity;
import com.fentevel.apkit.utils.LogUtil;

import org.apache.http.Header;

public class StartActivity extends AbsBaseActivity<StartActivityPresenter> implements StartActivityContract.View {

    /**
     * Filled from preferences in onCreate. After a successful login, loginRestful writes them back
     * unchanged.
     */
    String email;
    String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        email = SharedPreferencesUtil.queryValue("PREF_KEY_EMAIL");
        password = SharedPreferencesUtil.queryValue("PREF_KEY_PWD");

        // TextUtils.isEmpty treats null and "" alike, so a first run with nothing stored takes the
        // delayed branch.
        if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(password)) {
            loginRestful();
        } else {
            //延迟2S跳转
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(StartActivity.this, LoginActivity.class));
                    finish();
                }
            }, 2000);
        }
    }


    /**
     * Chains two requests. The device-registration request is sent only from inside the login
     * success callback, after a code of 0. Any other login code, or a network error, routes to
     * LoginActivity.
     */
    private void loginRestful() {
        HttpManage.getInstance().login(email, password, new HttpManage.ResultCallback<String>() {
            @Override
            public void onSuccess(int code, String response) {
                LogUtil.d("login->" + code);
                LoginResult loginResult = new Gson().fromJson(response, new TypeToken<LoginResult>() {
                }.getType());
                if (loginResult.code == 0) {  //登陆成功

                    //保存令牌
                    SharedPreferencesUtil.keepShared("PREF_KEY_EMAIL", email);
                    SharedPreferencesUtil.keepShared("PREF_KEY_PWD", password);
                    // loginResult.info is read only after code == 0 has been checked.
                    SharedPreferencesUtil.keepShared("PREF_KEY_TOKEN", loginResult.info.fentevel_token);
                    SharedPreferencesUtil.keepShared("merchantId", loginResult.info.merchantId);

                    // The three image requests are sent without waiting on them. Their results
                    // land in preferences on their own and do not hold back navigation, so
                    // MainActivity may open before any image URL is stored.
                    getProductInfo();
                    HttpManage.getInstance().getDeviceRegister(new HttpManage.ResultCallback<String>() {
                        @Override
                        public void onSuccess(int code, String response) {
                            LogUtil.d("getDeviceRegister->" + code);
                            dismissLoading();
                            DeviceRegisterResult devResult = new Gson().fromJson(response, new TypeToken<DeviceRegisterResult>() {
                            }.getType());
                            // The device credentials are saved only on code 0. With any other code
                            // the flow still continues to DevicesManager and MainActivity, using
                            // whatever values preferences already hold.
                            if (devResult.code == 0) {
                                SharedPreferencesUtil.keepShared("PREF_KEY_PRODUCT_KEY", devResult.info.productKey);
                                SharedPreferencesUtil.keepShared("PREF_KEY_DEVICE_NAME", devResult.info.deviceName);
                                SharedPreferencesUtil.keepShared("PREF_KEY_DEIVCE_SECRET", devResult.info.deviceSecret);
                                SharedPreferencesUtil.keepShared("PREF_KEY_PRODUCT_SECRET", devResult.info.prodcutSecret);
                            }

                            // Runs after the device keys are written, whichever way the code check
                            // went.
                            DevicesManager.getInstance().init();
                            startActivity(new Intent(StartActivity.this, MainActivity.class));
                            finish();
                        }

                        @Override
                        public void onError(Header[] headers, HttpManage.Error e) {
                            startActivity(new Intent(StartActivity.this, LoginActivity.class));
                            finish();
                        }
                    });

                } else {
                    startActivity(new Intent(StartActivity.this, LoginActivity.class));
                    finish();
                }
            }

            @Override
            public void onError(Header[] headers, HttpManage.Error e) {
                startActivity(new Intent(StartActivity.this, LoginActivity.class));
                finish();
            }
        });
    }

    /**
     * 请求网关、开关和灯图片的url地址
     */
    private void getProductInfo() {
        //网关图片
        HttpManage.getInstance().queryDevInfo("h5nh7dc0Jdu", new HttpManage.ResultCallback<String>() {
            @Override
            public void onSuccess(int code, String response) {
                BaseResult<DevInfoResult> result = new Gson().fromJson(response, new TypeToken<BaseResult<DevInfoResult>>() {
                }.getType());
                if (result.code == 0) {
                    LogUtil.d("网关图片url->" + result.info.imgSmall);
                    SharedPreferencesUtil.keepShared("gateway_url", result.info.imgSmall);
                }
            }

            @Override
            public void onError(Header[] headers, HttpManage.Error e) {

            }
        });

        //开关图片
        HttpManage.getInstance().queryDevInfo("BbCNjch3p0fHiRNJ", new HttpManage.ResultCallback<String>() {
            @Override
            public void onSuccess(int code, String response) {
                BaseResult<DevInfoResult> result = new Gson().fromJson(response, new TypeToken<BaseResult<DevInfoResult>>() {
                }.getType());
                if (result.code == 0) {
                    LogUtil.d("开关图片url->" + result.info.imgSmall);
                    SharedPreferencesUtil.keepShared("switch_url", result.info.imgSmall);
                }
            }

            @Override
            public void onError(Header[] headers, HttpManage.Error e) {

            }
        });
        //灯图片
        HttpManage.getInstance().queryDevInfo("LAbaEQu0PqB7AzMy", new HttpManage.ResultCallback<String>() {
            @Override
            public void onSuccess(int code, String response) {
                BaseResult<DevInfoResult> result = new Gson().fromJson(response, new TypeToken<BaseResult<DevInfoResult>>() {
                }.getType());
                if (result.code == 0) {
                    LogUtil.d("灯图片url->" + result.info.imgSmall);
                    SharedPreferencesUtil.keepShared("light_url", result.info.imgSmall);
                }
            }

            @Override
            public void onError(Header[] headers, HttpManage.Error e) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected boolean isDarkMode() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_start;
    }

    @Override
    protected StartActivityPresenter createPresenter() {
        // The presenter receives this activity as its view.
        return new StartActivityPresenter(this);
    }
}
