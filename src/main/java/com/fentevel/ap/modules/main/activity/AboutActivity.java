/*
 * Shows the About screen: a toolbar titled with the about text, links to a privacy policy page and
 * a user agreement page, and an account cancellation flow. On creation it requests both document
 * URLs from the server and stores them in fields, which the link click handlers read before
 * opening CloudWebActivity. The cancellation button runs a chain of nested callbacks: a
 * confirmation alert, a verification code sent to the stored email, a code-entry dialog, and then
 * the cancellation request. When cancellation succeeds, local credentials are cleared and the
 * login screen replaces the task, while codeDialog carries the dialog between those callbacks.
 */
package com.fentevel.ap.modules.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.aliyun.alink.linkkit.api.LinkKit;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fentevel.ap.R;
import com.fentevel.ap.base.activity.AbsBaseActivity;
import com.fentevel.ap.common.entity.BaseResult;
import com.fentevel.ap.common.entity.PrivacyResult;
import com.fentevel.ap.common.http.request.HttpManage;
import com.fentevel.ap.common.manager.DevicesManager;
import com.fentevel.ap.common.utils.SharedPreferencesUtil;
import com.fentevel.ap.common.widget.AppDialog;
import com.fentevel.ap.modules.main.contract.AboutActivityContract;
import com.fentevel.ap.modules.main.presenter.AboutActivityPresenter;
import com.fentevel.ap.modules.user.activity.LoginActivity;
import com.fentevel.apkit.utils.LogUtil;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;

import org.apache.http.Header;
import org.apache.http.util.TextUtils;

public class AboutActivity extends AbsBaseActivity<AboutActivityPresenter> implements AboutActivityContract.View {
    @BindView(R.id.top_toolbar)
    Toolbar topToolbar;
    @BindView(R.id.top_title)
    TextView tvTitle;

    /**
     * Null until getPrivacyList succeeds with code 0, and the privacy click does nothing while it
     * is null or empty.
     */
    private String privacyUrl;
    /**
     * Null until getUserLicenseList succeeds with code 0, and the license click does nothing while
     * it is null or empty.
     */
    private String licenseUrl;

    private void initView() {
        setSupportActionBar(topToolbar);
        tvTitle.setText(getString(R.string.text_about));
        // getSupportActionBar returns the toolbar only after setSupportActionBar above, so these
        // two calls must stay in this order.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-initialises the dialog library with this activity on every resume, ahead of the
        // buildIosAlert call in onClick.
        StyledDialog.init(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate because initView dereferences topToolbar and tvTitle, which
        // must already be bound.
        initView();
        initData();
    }

    @Override
    protected AboutActivityPresenter createPresenter() {
        // No presenter is created, and this activity makes its network calls directly through
        // HttpManage.
        return null;
    }

    @Override
    protected boolean isDarkMode() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    private void initData() {
        // The two requests are independent and may finish in either order. A failure leaves the
        // matching URL null, and the empty onError gives the user no message.
        HttpManage.getInstance().getPrivacyList(new HttpManage.ResultCallback<String>() {
            @Override
            public void onSuccess(int statusCode, String response) {
                LogUtil.d("privacy->" + response);
                // Both endpoints' responses are parsed as PrivacyResult, and only code 0 counts as
                // success, with info.path becoming the URL.
                PrivacyResult result = new Gson().fromJson(response, new TypeToken<PrivacyResult>() {
                }.getType());
                if (result.code == 0) {
                    privacyUrl = result.info.path;
                }
            }

            @Override
            public void onError(Header[] headers, HttpManage.Error error) {

            }
        });

        HttpManage.getInstance().getUserLicenseList(new HttpManage.ResultCallback<String>() {
            @Override
            public void onError(Header[] headers, HttpManage.Error error) {

            }

            @Override
            public void onSuccess(int statusCode, String response) {
                LogUtil.d("user license->" + response);
                PrivacyResult result = new Gson().fromJson(response, new TypeToken<PrivacyResult>() {
                }.getType());
                if (result.code == 0) {
                    licenseUrl = result.info.path;
                }
            }
        });
    }

    /**
     * One handler serves all three views and dispatches on the view id; the binding class attaches
     * it to each view.
     */
    @OnClick({R.id.ly_privacy, R.id.ly_license, R.id.btn_logout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ly_privacy:
                // Returns silently if the URL has not arrived yet, for example on a tap before
                // getPrivacyList responds.
                if (TextUtils.isEmpty(privacyUrl)) return;
                Intent intent = new Intent(this, CloudWebActivity.class);
                intent.putExtra("url", privacyUrl);
                // The URL and a fixed page title are passed under the extra keys url and title,
                // which CloudWebActivity reads.
                intent.putExtra("title", "隐私政策");
                startActivity(intent);
                break;
            case R.id.ly_license:
                if (TextUtils.isEmpty(licenseUrl)) return;
                Intent intent2 = new Intent(this, CloudWebActivity.class);
                intent2.putExtra("url", licenseUrl);
                intent2.putExtra("title", "用户协议");
                startActivity(intent2);
                break;
            case R.id.btn_logout:
                // Confirmation alert whose onFirst starts the cancellation flow, while onSecond
                // does nothing.
                StyledDialog.buildIosAlert("", getString(R.string.text_account_cancel_tips), new MyDialogListener() {
                    @Override
                    public void onFirst() {
                        showLoading("");
                        // The code goes to the account email saved under PREF_KEY_EMAIL, with
                        // PWD_RESET as the purpose value.
                        String username = SharedPreferencesUtil.queryValue("PREF_KEY_EMAIL");
                        HttpManage.getInstance().sendVerifyCode(username, "PWD_RESET", new HttpManage.ResultCallback<String>() {
                            @Override
                            public void onError(Header[] headers, HttpManage.Error error) {
                                dismissLoading();
                                showToast(getString(R.string.text_network_error));
                            }

                            @Override
                            public void onSuccess(int statusCode, String response) {
                                LogUtil.d(response);
                                BaseResult result = new Gson().fromJson(response, new TypeToken<BaseResult>() {
                                }.getType());
                                // Loading is dismissed on each outcome of this request: here
                                // before the dialog opens, in the else branch, and in onError.
                                if (result.code == 0) {
                                    dismissLoading();
                                    // Kept in the codeDialog field rather than a local so the
                                    // callbacks inside can dismiss it. It is assigned before
                                    // show(), and the callbacks can only fire after that.
                                    codeDialog = AppDialog.showRegisterSecondDialog(AboutActivity.this, username, "PWD_RESET", new AppDialog.RegisterDialogSecondCallback() {
                                        @Override
                                        public void onCallback(String verifyCode) {
                                            codeDialog.dismiss();
                                            showLoading("");
                                            // Sends the entered code with cancelAccount, and
                                            // loading stays visible until either callback
                                            // dismisses it.
                                            HttpManage.getInstance().cancelAccount(
                                                    1,
                                                    verifyCode,
                                                    new HttpManage.ResultCallback<String>() {
                                                        @Override
                                                        public void onError(Header[] headers, HttpManage.Error error) {
                                                            dismissLoading();
                                                        }

                                                        @Override
                                                        public void onSuccess(int statusCode, String response) {
                                                            LogUtil.d(response);
                                                            dismissLoading();
                                                            BaseResult cancelResult = new Gson().fromJson(response, new TypeToken<BaseResult>() {
                                                            }.getType());
                                                            // A non-zero code keeps the user on this screen and
                                                            // shows the server's tip text.
                                                            if (cancelResult.code != 0) {
                                                                showToast(cancelResult.tip);
                                                                return;
                                                            }

                                                            // On success, local state is cleared: the device
                                                            // record through DevicesManager, then the token and
                                                            // password preferences. The email under
                                                            // PREF_KEY_EMAIL is left in place.
                                                            DevicesManager.getInstance().deleteDevice();
                                                            SharedPreferencesUtil.deleteValue("PREF_KEY_TOKEN");
                                                            SharedPreferencesUtil.deleteValue("PREF_KEY_PWD");
                                                            // NEW_TASK together with CLEAR_TASK removes this
                                                            // activity and everything beneath it, so Back cannot
                                                            // return to the signed-in screens.
                                                            Intent intent = new Intent(AboutActivity.this, LoginActivity.class)
                                                                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                            startActivity(intent);
                                                            // LinkKit is deinitialised only after the login
                                                            // screen has been started.
                                                            LinkKit.getInstance().deinit();
                                                        }
                                                    });
                                        }

                                        @Override
                                        public void onRespond() {
                                            // Resend request for the same email and purpose. Its
                                            // success is ignored, and an error shows the network
                                            // error toast.
                                            HttpManage.getInstance().sendVerifyCode(username, "PWD_RESET", new HttpManage.ResultCallback<String>() {
                                                @Override
                                                public void onError(Header[] headers, HttpManage.Error error) {
                                                    dismissLoading();
                                                    showToast(getString(R.string.text_network_error));
                                                }

                                                @Override
                                                public void onSuccess(int statusCode, String response) {
                                                }
                                            });
                                        }
                                    });
                                    codeDialog.show();
                                } else {
                                    dismissLoading();
                                    showToast(result.tip);
                                }
                            }
                        });
                    }

                    @Override
                    public void onSecond() {

                    }
                }).show();
                break;
        }
    }

    /**
     * Holds the code-entry dialog between the onFirst callback that creates it and the onCallback
     * that dismisses it, and is replaced each time a code is sent.
     */
    AppDialog codeDialog;
}
