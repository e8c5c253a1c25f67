/*
 * Login screen that signs a user in with a phone number or an email, and also runs the multi-step
 * registration and password-reset dialogs. On creation it starts fetching the privacy and license
 * page URLs into shared preferences, fills in the last saved account and password, and shows a
 * privacy-consent dialog on each launch until the user agrees. Registration and reset share the
 * three dialog fields and follow the same path: send a verification code, collect the code,
 * collect a new password, then call the server. A successful login saves the credentials and
 * token, starts product image lookups and a device registration, then opens the main screen.
 */
package com.fentevel.ap.modules.user.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fentevel.ap.R;
import com.fentevel.ap.base.activity.AbsBaseActivity;
import com.fentevel.ap.base.presenter.BaseActivityPresenter;
import com.fentevel.ap.common.entity.BaseResult;
import com.fentevel.ap.common.entity.DevInfoResult;
import com.fentevel.ap.common.entity.DeviceRegisterResult;
import com.fentevel.ap.common.entity.LoginResult;
import com.fentevel.ap.common.entity.PrivacyResult;
import com.fentevel.ap.common.http.request.HttpManage;
import com.fentevel.ap.common.manager.DevicesManager;
import com.fentevel.ap.common.utils.SharedPreferencesUtil;
import com.fentevel.ap.common.utils.Validations;
import com.fentevel.ap.common.widget.AppDialog;
import com.fentevel.ap.modules.main.activity.CloudWebActivity;
import com.fentevel.ap.modules.main.activity.MainActivity;
import com.fentevel.apkit.utils.LogUtil;

import org.apache.http.Header;

/**
 * 登录界面
 */
public class LoginActivity extends AbsBaseActivity {
    /**
     * Holds the first step of whichever register or reset wizard is running, the account entry.
     * Callbacks read these three fields when they fire instead of capturing a dialog, so each step
     * dismisses whatever dialog is stored here at that moment. Starting another wizard overwrites
     * the fields.
     */
    AppDialog dialog1;
    /**
     * Second wizard step, where the user enters the verification code. It is reassigned each time
     * a first-step code request returns code 0.
     */
    AppDialog dialog2;
    /**
     * Third wizard step, where the user enters the new password. It is created only after the
     * second step reports a code.
     */
    AppDialog dialog3;
    @BindView(R.id.btn_login)
    TextView btnLogin;
    /**
     * Takes either a phone number or an email address; loginRestful and the wizards check the
     * format before sending anything.
     */
    @BindView(R.id.et_username)
    EditText etUsername;
    /**
     * Its visibility listener is attached in onCreate. The field is not read anywhere else.
     */
    @BindView(R.id.cb_show_pwd)
    CheckBox cbShowPwd;
    /**
     * Filled from the value saved by the last successful login, if there is one.
     */
    @BindView(R.id.et_pwd)
    EditText etPassword;

    /**
     * Starts two independent requests whose results are only cached, never shown. The privacy page
     * path goes to privacyUrl and the user-license path goes to licenseUrl. Nothing waits for
     * them. The consent dialog reads the keys at click time, so a tap that comes before the reply,
     * or after a reply with a nonzero code, finds an empty value and opens nothing. Each failure
     * shows its own network toast, so with no network both requests fail and two toasts appear.
     */
    private void getUrl() {
        HttpManage.getInstance().getPrivacyList(new HttpManage.ResultCallback<String>() {
            @Override
            public void onError(Header[] header, HttpManage.Error error) {
                showToast(getString(R.string.text_network_error));
            }

            @Override
            public void onSuccess(int code, String response) {
                LogUtil.d("privacy->" + response);
                // The whole body is parsed as a PrivacyResult. Only code 0 counts as success, and
                // only then is info.path stored.
                PrivacyResult privacyResult = new Gson().fromJson(response, new TypeToken<PrivacyResult>() {
                }.getType());
                if (privacyResult.code == 0) {
                    SharedPreferencesUtil.keepShared("privacyUrl", privacyResult.info.path);
                }
            }
        });

        HttpManage.getInstance().getUserLicenseList(new HttpManage.ResultCallback<String>() {
            @Override
            public void onError(Header[] header, HttpManage.Error error) {
                showToast(getString(R.string.text_network_error));
            }

            @Override
            public void onSuccess(int code, String response) {
                LogUtil.d("user license->" + response);
                // Handled the same way as the privacy reply, but the path is cached under
                // licenseUrl.
                PrivacyResult privacyResult = new Gson().fromJson(response, new TypeToken<PrivacyResult>() {
                }.getType());
                if (privacyResult.code == 0) {
                    SharedPreferencesUtil.keepShared("licenseUrl", privacyResult.info.path);

                }
            }
        });
    }

    /**
     * Sets up the screen in a fixed order. The URL requests come first so they can finish while
     * the consent dialog is open. Then come the prefill from saved login values, the visibility
     * toggle, and last the consent dialog. The bound views are used right after super.onCreate, so
     * the layout must already be set and bound there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getUrl();
        // loginRestful writes these keys after a code-0 login. Until then they are empty and the
        // fields stay blank.
        String email = SharedPreferencesUtil.queryValue("PREF_KEY_EMAIL");
        String pwd = SharedPreferencesUtil.queryValue("PREF_KEY_PWD");
        if (!TextUtils.isEmpty(email)) {
            etUsername.setText(email);
        }
        if (!TextUtils.isEmpty(pwd)) {
            etPassword.setText(pwd);
        }
        cbShowPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // When checked, the password is masked; when unchecked, it shows as plain text. In
                // both branches the cursor moves to the end of the current text, so typing
                // continues after the last character.
                if (b) {
                    etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    etPassword.setSelection(etPassword.getText().length());
                } else {
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    etPassword.setSelection(etPassword.getText().length());
                }
            }
        });
        // The dialog appears on every launch until the agree button stores true under isAgree.
        if (!SharedPreferencesUtil.queryBooleanValue("isAgree")) {
            // Takes four listeners, in order: open the user agreement, open the privacy policy,
            // agree, and decline.
            AppDialog.privacyDialog(LoginActivity.this, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the agreement page in CloudWebActivity only if getUrl has already
                    // cached licenseUrl; otherwise the tap does nothing. The URL and the title
                    // travel as the url and title extras.
                    if (!TextUtils.isEmpty(SharedPreferencesUtil.queryValue("licenseUrl"))) {
                        Intent intent = new Intent(LoginActivity.this, CloudWebActivity.class);
                        intent.putExtra("url", SharedPreferencesUtil.queryValue("licenseUrl"));
                        intent.putExtra("title", "用户协议");
                        startActivity(intent);
                    }
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same rule as the agreement link, but it uses privacyUrl and the privacy
                    // policy title.
                    if (!TextUtils.isEmpty(SharedPreferencesUtil.queryValue("privacyUrl"))) {
                        Intent intent = new Intent(LoginActivity.this, CloudWebActivity.class);
                        intent.putExtra("url", SharedPreferencesUtil.queryValue("privacyUrl"));
                        intent.putExtra("title", "隐私政策");
                        startActivity(intent);
                    }
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only records consent, which stops the dialog on later launches; nothing in
                    // this listener dismisses the dialog itself.
                    SharedPreferencesUtil.keepShared("isAgree", true);
                }
            }, new View.OnClickListener() {
                // Declining finishes the screen and then tears down the whole process, so the app
                // cannot be used without agreeing.
                @Override
                public void onClick(View view) {
                    //不同意退出程序
                    finish();
                    android.os.Process.killProcess(android.os.Process.myPid());
                    ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                    activityManager.killBackgroundProcesses(getPackageName());//获得包名
                    System.exit(0);
                }
            }).show();
        }
    }

    /**
     * ButterKnife sends clicks from the three bound views here. Register and forget-password run
     * the same three-dialog chain. They differ only in the first dialog, the purpose strings
     * (REGISTER_SMS or REGISTER versus PWD_RESET_SMS or PWD_RESET) and the final call (register
     * versus reset).
     */
    @OnClick({R.id.btn_login, R.id.btn_register, R.id.tv_forget_pwd})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                loginRestful();
                break;
            case R.id.btn_register:
                // The callback receives the account typed in step 1. dialog1 is assigned before
                // show, so the callback's later dialog1.dismiss() closes this same dialog.
                dialog1 = AppDialog.showRegisterFirstDialog(this, new AppDialog.RegisterDialogCallback() {
                    @Override
                    public void onCallback(String account) {
                        // Every outcome of the first code request clears this spinner, and so does
                        // the invalid-account branch at the end.
                        showLoading("");
                        // Phone numbers take priority: the account is tried as a phone number
                        // first and as an email only if that fails. For example, a phone number
                        // goes to sendPhoneVerifyCode with REGISTER_SMS, and an email address goes
                        // to sendVerifyCode with REGISTER.
                        if (Validations.matchesPhoneNumber(account)) {
                            HttpManage.getInstance().sendPhoneVerifyCode(account, "REGISTER_SMS",
                                    new HttpManage.ResultCallback<String>() {
                                        @Override
                                        public void onError(Header[] header, HttpManage.Error error) {
                                            dismissLoading();
                                            showToast(getString(R.string.text_network_error));
                                        }

                                        @Override
                                        public void onSuccess(int code, String response) {
                                            LogUtil.d("sendVerifyCode->" + response);
                                            dismissLoading();
                                            BaseResult baseResult = new Gson().fromJson(response, new TypeToken<BaseResult>() {
                                            }.getType());
                                            // Only code 0 moves the wizard forward. Any other code
                                            // leaves step 1 open and shows the server's tip, so
                                            // the user can correct the account and try again.
                                            if (baseResult.code == 0) {
                                                dialog1.dismiss();
                                                // Step 2 gets the account and the same purpose
                                                // string that was used to send the code.
                                                dialog2 = AppDialog.showRegisterSecondDialog(LoginActivity.this, account,
                                                        "REGISTER_SMS",
                                                        new AppDialog.RegisterDialogSecondCallback() {
                                                            @Override
                                                            public void onCallback(final String vcode) {
                                                                dialog2.dismiss();
                                                                // Step 2 is closed before step 3 is built, so only
                                                                // one wizard dialog is visible at a time.
                                                                dialog3 = AppDialog.showRegisterThirdDialog(LoginActivity.this, new AppDialog.RegisterDialogThirdCallback() {
                                                                    @Override
                                                                    public void onCallback(String pwd) {
                                                                        dialog3.dismiss();
                                                                        if (Validations.matchesPhoneNumber(account)) {
                                                                            // The final registration request sends the account,
                                                                            // code and password. Code 0 shows the success toast;
                                                                            // any other code shows the server's tip.
                                                                            HttpManage.getInstance().register(account, vcode, pwd, new HttpManage.ResultCallback<String>() {
                                                                                @Override
                                                                                public void onError(Header[] header, HttpManage.Error error) {
                                                                                    dismissLoading();
                                                                                    showToast(getString(R.string.text_network_error));
                                                                                }

                                                                                @Override
                                                                                public void onSuccess(int code, String response) {
                                                                                    LogUtil.d("register->" + response);
                                                                                    BaseResult baseResult = new Gson().fromJson(response, new TypeToken<BaseResult>() {
                                                                                    }.getType());
                                                                                    dismissLoading();
                                                                                    if (baseResult.code == 0) {
                                                                                        showToast("账号注册成功");
                                                                                        dialog3.dismiss();
                                                                                    } else {
                                                                                        showToast(baseResult.tip);
                                                                                    }
                                                                                }
                                                                            });
                                                                        } else {
                                                                            HttpManage.getInstance().register(account, vcode, pwd, new HttpManage.ResultCallback<String>() {
                                                                                @Override
                                                                                public void onError(Header[] header, HttpManage.Error error) {
                                                                                    dismissLoading();
                                                                                    showToast("网络错误");
                                                                                }

                                                                                @Override
                                                                                public void onSuccess(int code, String response) {
                                                                                    LogUtil.d("register->" + response);
                                                                                    BaseResult baseResult = new Gson().fromJson(response, new TypeToken<BaseResult>() {
                                                                                    }.getType());
                                                                                    dismissLoading();
                                                                                    if (baseResult.code == 0) {
                                                                                        showToast("账号注册成功");
                                                                                        dialog3.dismiss();
                                                                                    } else {
                                                                                        showToast(baseResult.tip);
                                                                                    }
                                                                                }
                                                                            });
                                                                        }

                                                                    }
                                                                });
                                                                dialog3.show();

                                                            }

                                                            @Override
                                                            public void onRespond() {
                                                                HttpManage.getInstance().sendPhoneVerifyCode(account, "REGISTER_SMS",
                                                                        new HttpManage.ResultCallback<String>() {
                                                                            @Override
                                                                            public void onError(Header[] headers, HttpManage.Error error) {
                                                                                dismissLoading();
                                                                                showToast("网络错误");
                                                                            }

                                                                            @Override
                                                                            public void onSuccess(int i, String s) {

                                                                            }
                                                                        });
                                                            }
                                                        });
                                                dialog2.show();
                                            } else {
                                                dismissLoading();
                                                showToast(baseResult.tip);
                                            }
                                        }
                                    });
                        } else if (Validations.checkEmail(account)) {
                            // The email path runs the same sequence as the phone path, but uses
                            // sendVerifyCode and the REGISTER purpose.
                            HttpManage.getInstance().sendVerifyCode(account, "REGISTER", new HttpManage.ResultCallback<String>() {
                                @Override
                                public void onError(Header[] header, HttpManage.Error error) {
                                    dismissLoading();
                                    showToast("网络错误");
                                }

                                @Override
                                public void onSuccess(int code, String response) {
                                    dismissLoading();
                                    LogUtil.d("sendVerifyCode->" + response);
                                    BaseResult result = new Gson().fromJson(response, new TypeToken<BaseResult>() {
                                    }.getType());
                                    if (result.code == 0) {
                                        dialog1.dismiss();
                                        dialog2 = AppDialog.showRegisterSecondDialog(LoginActivity.this, account, "REGISTER", new AppDialog.RegisterDialogSecondCallback() {
                                            @Override
                                            public void onCallback(final String vcode) {
                                                dialog2.dismiss();
                                                dialog3 = AppDialog.showRegisterThirdDialog(LoginActivity.this, new AppDialog.RegisterDialogThirdCallback() {
                                                    @Override
                                                    public void onCallback(String pwd) {
                                                        dialog3.dismiss();
                                                        // The email registration uses the same register call
                                                        // as the phone path. Only the result handling text
                                                        // is repeated here.
                                                        HttpManage.getInstance().register(account, vcode, pwd, new HttpManage.ResultCallback<String>() {
                                                            @Override
                                                            public void onError(Header[] header, HttpManage.Error error) {
                                                                dismissLoading();
                                                                showToast("网络错误");
                                                            }

                                                            @Override
                                                            public void onSuccess(int code, String response) {
                                                                LogUtil.d("register->" + response);
                                                                BaseResult result = new Gson().fromJson(response, new TypeToken<BaseResult>() {
                                                                }.getType());
                                                                dismissLoading();
                                                                if (result.code == 0) {
                                                                    showToast("账号注册成功");
                                                                    dialog3.dismiss();
                                                                } else {
                                                                    showToast(result.tip);
                                                                }
                                                            }
                                                        });
                                                    }
                                                });
                                                dialog3.show();

                                            }

                                            @Override
                                            public void onRespond() {
                                                // Resends the email code with the REGISTER purpose.
                                                // The reply body is ignored.
                                                HttpManage.getInstance().sendVerifyCode(account, "REGISTER", new HttpManage.ResultCallback<String>() {
                                                    @Override
                                                    public void onError(Header[] headers, HttpManage.Error error) {
                                                        dismissLoading();
                                                        showToast("网络错误");
                                                    }

                                                    @Override
                                                    public void onSuccess(int i, String s) {

                                                    }
                                                });
                                            }
                                        });
                                        dialog2.show();
                                    } else {
                                        dismissLoading();
                                        showToast(result.tip);
                                    }
                                }
                            });
                        } else {
                            // The account is neither a phone number nor an email. No request is
                            // sent and step 1 stays open for correction.
                            dismissLoading();
                            showToast(getString(R.string.input_phone_error));
                        }
                    }
                });
                dialog1.show();
                break;
            case R.id.tv_forget_pwd:
                // Password reset reuses the registration step-2 and step-3 dialogs. Only the first
                // dialog, the purpose strings and the final reset call differ. account is final
                // because the nested callbacks use it.
                dialog1 = AppDialog.showResetFirstDialog(this, new AppDialog.ResetDialogCallback() {
                    @Override
                    public void onCallback(final String account) {
                        showLoading("");
                        // Same priority as registration: phone first with PWD_RESET_SMS, then
                        // email with PWD_RESET, otherwise the input error.
                        if (Validations.matchesPhoneNumber(account)) {
                            HttpManage.getInstance().sendPhoneVerifyCode(account, "PWD_RESET_SMS",
                                    new HttpManage.ResultCallback<String>() {
                                        @Override
                                        public void onError(Header[] header, HttpManage.Error error) {
                                            dismissLoading();
                                            showToast(getString(R.string.text_network_error));
                                        }

                                        @Override
                                        public void onSuccess(int code, String response) {
                                            dismissLoading();
                                            LogUtil.d(response);
                                            BaseResult baseResult = new Gson().fromJson(response, new TypeToken<BaseResult>() {
                                            }.getType());
                                            // Only code 0 opens the code dialog. Any other code
                                            // keeps step 1 open and shows the server's tip.
                                            if (baseResult.code == 0) {
                                                dialog1.dismiss();
                                                dialog2 = AppDialog.showRegisterSecondDialog(LoginActivity.this,
                                                        account,
                                                        "PWD_RESET_SMS",
                                                        new AppDialog.RegisterDialogSecondCallback() {
                                                            @Override
                                                            public void onCallback(final String vcode) {
                                                                dialog2.dismiss();
                                                                dialog3 = AppDialog.showRegisterThirdDialog(LoginActivity.this, new AppDialog.RegisterDialogThirdCallback() {
                                                                    @Override
                                                                    public void onCallback(String pwd) {
                                                                        dialog3.dismiss();
                                                                        // Sends the account, code and new password to reset.
                                                                        // Code 0 shows the password-reset success toast; any
                                                                        // other code shows the server's tip.
                                                                        HttpManage.getInstance().reset(account, vcode, pwd, new HttpManage.ResultCallback<String>() {
                                                                            @Override
                                                                            public void onError(Header[] header, HttpManage.Error error) {
                                                                                dismissLoading();
                                                                                showToast(getString(R.string.text_network_error));
                                                                            }

                                                                            @Override
                                                                            public void onSuccess(int code, String response) {
                                                                                LogUtil.d(response);
                                                                                BaseResult baseResult = new Gson().fromJson(response, new TypeToken<BaseResult>() {
                                                                                }.getType());
                                                                                dismissLoading();
                                                                                if (baseResult.code == 0) {
                                                                                    showToast("密码重置成功");
                                                                                    dialog3.dismiss();
                                                                                } else {
                                                                                    showToast(baseResult.tip);
                                                                                }
                                                                            }
                                                                        });
                                                                    }
                                                                });
                                                                dialog3.show();

                                                            }

                                                            @Override
                                                            public void onRespond() {
                                                                // Resends the reset SMS with the same purpose. The
                                                                // reply body is ignored, and a network failure only
                                                                // produces a toast.
                                                                HttpManage.getInstance().sendPhoneVerifyCode(account, "PWD_RESET_SMS",
                                                                        new HttpManage.ResultCallback<String>() {
                                                                            @Override
                                                                            public void onError(Header[] header, HttpManage.Error error) {
                                                                                showToast(getString(R.string.text_network_error));
                                                                            }

                                                                            @Override
                                                                            public void onSuccess(int code, String response) {

                                                                            }
                                                                        });
                                                            }
                                                        });
                                                dialog2.show();
                                            } else {
                                                dismissLoading();
                                                showToast(baseResult.tip);
                                            }
                                        }
                                    });
                        } else if (Validations.checkEmail(account)) {
                            // The email reset sends the code by email with the PWD_RESET purpose,
                            // then follows the same dialog chain as the SMS reset.
                            HttpManage.getInstance().sendVerifyCode(account,
                                    "PWD_RESET",
                                    new HttpManage.ResultCallback<String>() {
                                        @Override
                                        public void onError(Header[] header, HttpManage.Error error) {
                                            dismissLoading();
                                            showToast(getString(R.string.text_network_error));
                                        }

                                        @Override
                                        public void onSuccess(int code, String response) {
                                            dismissLoading();
                                            LogUtil.d(response);
                                            BaseResult result = new Gson().fromJson(response, new TypeToken<BaseResult>() {
                                            }.getType());
                                            if (result.code == 0) {
                                                dialog1.dismiss();
                                                dialog2 = AppDialog.showRegisterSecondDialog(LoginActivity.this, account, "PWD_RESET", new AppDialog.RegisterDialogSecondCallback() {
                                                    @Override
                                                    public void onCallback(final String vcode) {
                                                        dialog2.dismiss();
                                                        dialog3 = AppDialog.showRegisterThirdDialog(LoginActivity.this, new AppDialog.RegisterDialogThirdCallback() {
                                                            @Override
                                                            public void onCallback(String pwd) {
                                                                dialog3.dismiss();
                                                                // The email reset ends with the same reset call as
                                                                // the SMS path, using the code typed in step 2.
                                                                HttpManage.getInstance().reset(account, vcode, pwd, new HttpManage.ResultCallback<String>() {
                                                                    @Override
                                                                    public void onError(Header[] header, HttpManage.Error error) {
                                                                        dismissLoading();
                                                                        showToast(getString(R.string.text_network_error));
                                                                    }

                                                                    @Override
                                                                    public void onSuccess(int code, String response) {
                                                                        LogUtil.d(response);
                                                                        BaseResult result = new Gson().fromJson(response, new TypeToken<BaseResult>() {
                                                                        }.getType());
                                                                        dismissLoading();
                                                                        if (result.code == 0) {
                                                                            showToast("密码重置成功");
                                                                            dialog3.dismiss();
                                                                        } else {
                                                                            showToast(result.tip);
                                                                        }
                                                                    }
                                                                });
                                                            }
                                                        });
                                                        dialog3.show();

                                                    }

                                                    @Override
                                                    public void onRespond() {
                                                        // Resends the reset email. The reply body is
                                                        // ignored.
                                                        HttpManage.getInstance().sendVerifyCode(account, "PWD_RESET",
                                                                new HttpManage.ResultCallback<String>() {
                                                                    @Override
                                                                    public void onError(Header[] headers, HttpManage.Error error) {
                                                                        dismissLoading();
                                                                        showToast(getString(R.string.text_network_error));
                                                                    }

                                                                    @Override
                                                                    public void onSuccess(int i, String s) {

                                                                    }
                                                                });
                                                    }
                                                });
                                                dialog2.show();
                                            } else {
                                                dismissLoading();
                                                showToast(result.tip);
                                            }
                                        }
                                    });
                        } else {
                            dismissLoading();
                            showToast(getString(R.string.input_phone_error));
                        }
                    }
                });
                dialog1.show();
                break;
        }
    }


    /**
     * Validates the input, then signs in and chains the follow-up requests. The checks run in
     * order and stop at the first failure: empty account, empty password, then format. For
     * example, an empty account shows only the account hint, whatever the password. A non-empty
     * account that is neither a phone number nor an email shows the format error and sends
     * nothing.
     */
    private void loginRestful() {
        // The text is read once into finals, so the success callback saves exactly what was sent,
        // even if the fields change while the request is in flight.
        final String account = etUsername.getText().toString();
        final String password = etPassword.getText().toString();
        if (TextUtils.isEmpty(etUsername.getText().toString())) {
            showToast(getString(R.string.input_phone_hint));
            return;
        }
        if (TextUtils.isEmpty(etPassword.getText().toString())) {
            showToast(getString(R.string.input_pwd_hint));
            return;
        }
        // The empty if-branch means the format is valid. Only the else branch, which rejects the
        // account, does anything.
        if (Validations.matchesPhoneNumber(etUsername.getText().toString()) || Validations.checkEmail(etUsername.getText().toString())) {

        } else {
            showToast(getString(R.string.input_phone_error));
            return;
        }
        // The spinner stays up through the login reply and, after a successful login, until device
        // registration answers.
        showLoading("");
        HttpManage.getInstance().login(account, password, new HttpManage.ResultCallback<String>() {

            @Override
            public void onError(Header[] headers, HttpManage.Error error) {
                dismissLoading();
                showToast(getString(R.string.text_network_error));
            }

            @Override
            public void onSuccess(int i, String s) {
                // The reply is parsed as a LoginResult. Code 0 means success, and its info carries
                // the token and the merchant id.
                LoginResult baseResult = new Gson().fromJson(s, new TypeToken<LoginResult>() {
                }.getType());
                if (baseResult.code == 0) {
                    // PREF_KEY_EMAIL holds the account whether it is a phone number or an email.
                    // Together with the password it fills the fields in onCreate on the next
                    // launch.
                    SharedPreferencesUtil.keepShared("PREF_KEY_EMAIL", account);
                    SharedPreferencesUtil.keepShared("PREF_KEY_PWD", password);
                    // The token and the merchant id come from the login reply's info object and
                    // are kept under their own keys.
                    SharedPreferencesUtil.keepShared("PREF_KEY_TOKEN", baseResult.info.fentevel_token);
                    SharedPreferencesUtil.keepShared("merchantId", baseResult.info.merchantId);
                    //查询产品信息
                    getProductInfo();
                    //注册
                    HttpManage.getInstance().getDeviceRegister(new HttpManage.ResultCallback<String>() {
                        // On a network error the main screen opens at once. Nothing from
                        // registration is stored, and DevicesManager.init is not called on this
                        // path.
                        @Override
                        public void onError(Header[] headers, HttpManage.Error error) {
                            dismissLoading();
                            startActivity(new Intent(LoginActivity.this, MainActivity.class));
                            finish();
                        }

                        @Override
                        public void onSuccess(int i, String s) {
                            // Any parsed reply ends on the main screen, even one with a nonzero
                            // code. Only what gets stored depends on the code.
                            dismissLoading();
                            DeviceRegisterResult result = new Gson().fromJson(s, new TypeToken<DeviceRegisterResult>() {
                            }.getType());
                            // Only code 0 stores the five device values. SharedPreferences matches
                            // keys exactly, so any reader must use these key strings with the same
                            // spelling.
                            if (result.code == 0) {
                                SharedPreferencesUtil.keepShared("PREF_KEY_PRODUCT_KEY", result.info.productKey);
                                SharedPreferencesUtil.keepShared("PREF_KEY_DEVICE_NAME", result.info.deviceName);
                                SharedPreferencesUtil.keepShared("PREF_KEY_DEIVCE_SECRET", result.info.deviceSecret);
                                SharedPreferencesUtil.keepShared("PREF_KEY_PRODUCT_SECRET", result.info.prodcutSecret);
                                SharedPreferencesUtil.keepShared("PREF_KEY_ENDPOINT", result.info.endpoint);
                            }
                            // Runs for every parsed reply, including nonzero codes. In that case,
                            // values saved by an earlier registration, if any, stay in
                            // preferences.
                            DevicesManager.getInstance().init();
                            // finish removes the login screen, so pressing back from the main
                            // screen does not return here.
                            startActivity(new Intent(LoginActivity.this, MainActivity.class));
                            finish();
                        }
                    });
                } else {
                    // Login was rejected: the spinner is cleared and the server's tip is shown.
                    // Nothing is saved and the screen stays open.
                    dismissLoading();
                    showToast(baseResult.tip);
                }
            }
        });
    }

    /**
     * Fires three independent product lookups and caches each small image URL under gateway_url,
     * switch_url or light_url. Nothing waits for them, so the main screen may open before any
     * reply arrives. Failures are ignored, and any value cached earlier stays in place.
     */
    private void getProductInfo() {
        // The product key string is passed to queryDevInfo as written. The reply is stored under
        // gateway_url.
        HttpManage.getInstance().queryDevInfo("YOUR_GATEWAY_PRODUCT_KEY", new HttpManage.ResultCallback<String>() {
            @Override
            public void onSuccess(int i, String s) {
                // The reply is parsed as a BaseResult typed with DevInfoResult, so info.imgSmall
                // is available. A nonzero code stores nothing.
                BaseResult<DevInfoResult> result = new Gson().fromJson(s, new TypeToken<BaseResult<DevInfoResult>>() {
                }.getType());
                if (result.code == 0) {
                    LogUtil.d("网关图片url->" + result.info.imgSmall);
                    SharedPreferencesUtil.keepShared("gateway_url", result.info.imgSmall);
                }
            }

            @Override
            public void onError(Header[] headers, HttpManage.Error error) {

            }
        });
        // Same handling as the first lookup, but for this product key, with the result stored
        // under switch_url.
        HttpManage.getInstance().queryDevInfo("YOUR_SWITCH_PRODUCT_KEY", new HttpManage.ResultCallback<String>() {
            @Override
            public void onSuccess(int i, String s) {
                BaseResult<DevInfoResult> result = new Gson().fromJson(s, new TypeToken<BaseResult<DevInfoResult>>() {
                }.getType());
                if (result.code == 0) {
                    LogUtil.d("开关图片url->" + result.info.imgSmall);
                    SharedPreferencesUtil.keepShared("switch_url", result.info.imgSmall);
                }
            }

            @Override
            public void onError(Header[] headers, HttpManage.Error error) {

            }
        });

        // Same handling again, with the result stored under light_url.
        HttpManage.getInstance().queryDevInfo("YOUR_LIGHT_PRODUCT_KEY", new HttpManage.ResultCallback<String>() {
            @Override
            public void onSuccess(int i, String s) {
                BaseResult<DevInfoResult> result = new Gson().fromJson(s, new TypeToken<BaseResult<DevInfoResult>>() {
                }.getType());
                if (result.code == 0) {
                    LogUtil.d("灯图片url->" + result.info.imgSmall);
                    SharedPreferencesUtil.keepShared("light_url", result.info.imgSmall);
                }
            }

            @Override
            public void onError(Header[] headers, HttpManage.Error error) {

            }
        });
    }

    /**
     * Adds nothing to the base class teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns false to the base class hook of this name.
     */
    @Override
    protected boolean isDarkMode() {
        return false;
    }

    /**
     * The base class uses this layout, and every view bound above must have its id in it.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    /**
     * No presenter: this screen makes its requests directly through HttpManage.
     */
    @Override
    protected BaseActivityPresenter createPresenter() {
        return null;
    }
}
