/*
 * Provisions a device onto Wi-Fi and then binds it. setDeviceNetwork hands the ssid and password
 * to the agent, and once the device reports it is connected, a shared CountDownTimer calls
 * bindDevice every 5 seconds for up to 60 seconds. The first bind reply with code 0 cancels and
 * clears that timer. It then binds the device to the current home and room, unless it matches the
 * view's own "mac" extra. Each outcome ends by opening the success or failure screen and finishing
 * this one, and the timer running out counts as failure.
 */
package com.fentevel.ap.modules.add.presenter;

import android.content.Intent;
import android.os.CountDownTimer;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fentevel.ap.base.presenter.BaseActivityPresenter;
import com.fentevel.ap.common.entity.AddDeviceSuccess;
import com.fentevel.ap.common.entity.BaseResult;
import com.fentevel.ap.common.http.request.HttpManage;
import com.fentevel.ap.common.manager.HomeManager;
import com.fentevel.ap.modules.add.activity.AddDeviceSuccessActivity;
import com.fentevel.ap.modules.add.activity.BindDeviceActivity;
import com.fentevel.ap.modules.add.activity.BindDeviceFailActivity;
import com.fentevel.ap.modules.add.contract.BindDeviceActivityContract;
import com.fentevel.ap.modules.main.fragment.DeviceListFragment;
import com.fentevel.apkit.FentevelAgent;
import com.fentevel.apkit.entity.SetDeviceNetworkResultEntity;
import com.fentevel.apkit.utils.LogUtil;

import org.apache.http.Header;

/**
 * The view supplies the transport choice, the countdown display, toasts and the launch intent that
 * this presenter reads.
 */
public class BindDeviceActivityPresenter extends BaseActivityPresenter<BindDeviceActivity> implements BindDeviceActivityContract.Presenter {

    public BindDeviceActivityPresenter(BindDeviceActivity view) {
        super(view);
    }

    /**
     * Retry timer shared by both provisioning paths and by bindDevice. It is null until
     * provisioning succeeds and is set back to null by the first successful bind, which is how
     * later replies are ignored.
     */
    CountDownTimer timer;

    /**
     * Does nothing when no timer has been created yet, and swallows any exception from cancel so
     * callers need no checks of their own.
     */
    public void cancelTimer(){
        try {
            if (timer != null) {
                timer.cancel();
            }
        } catch (Exception e) {
        }
    }

    /**
     * The view picks the transport: bleSetDeviceNetwork when isUseBle is true, otherwise
     * setDeviceNetwork. Both get the same server URL and listeners that behave the same way.
     */
    @Override
    public void setDeviceNetwork(String ssid, String passwd) {
        //设备配网
        if (getView().isUseBle()) {
            FentevelAgent.getInstance().bleSetDeviceNetwork(ssid, passwd, "https://iot.vendor.example/device_app", new FentevelAgent.SetDeviceNetworkListener() {
                @Override
                public void onConnectSuccess(SetDeviceNetworkResultEntity entity) {
                    // Binding is polled rather than tried once: with 60 000 ms in total and a 5
                    // 000 ms interval, bindDevice is retried about a dozen times before onFinish
                    // gives up. Each tick reuses the MAC and PK the device reported.
                    timer = new CountDownTimer(60 * 1000, 5000) {
                        @Override
                        public void onTick(long l) {
                            bindDevice(entity.getMAC(), entity.getPK());
                        }

                        @Override
                        public void onFinish() {
                            // Reached only if no bind reply with code 0 cancelled the timer within
                            // the 60 seconds. It stops the view's countdown and replaces this
                            // screen with the failure screen.
                            getView().stopDownTime();
                            Intent intent = new Intent(getContext(), BindDeviceFailActivity.class);
                            getContext().startActivity(intent);
                            finish();
                        }
                    };
                    timer.start();
                }

                @Override
                public void onConnectFail(String msg) {
                    // Provisioning itself failed, so no timer is started and the failure screen
                    // opens at once.
                    getView().stopDownTime();
                    Intent intent = new Intent(getContext(), BindDeviceFailActivity.class);
                    getContext().startActivity(intent);
                    finish();
                }
            });
        } else {

            FentevelAgent.getInstance().setDeviceNetwork(ssid, passwd, "https://iot.vendor.example/device_app", new FentevelAgent.SetDeviceNetworkListener() {
                @Override
                public void onConnectSuccess(SetDeviceNetworkResultEntity entity) {
                    // Same retry schedule as the BLE path: 5-second ticks over a 60-second window,
                    // each trying the reported MAC again.
                    timer = new CountDownTimer(60 * 1000, 5000) {
                        @Override
                        public void onTick(long l) {
                            bindDevice(entity.getMAC(), entity.getPK());
                        }

                        @Override
                        public void onFinish() {
                            getView().stopDownTime();
                            Intent intent = new Intent(getContext(), BindDeviceFailActivity.class);
                            getContext().startActivity(intent);
                            finish();
                        }
                    };
                    timer.start();
                }

                @Override
                public void onConnectFail(String msg) {
                    // Same handling as a BLE provisioning failure: stop the countdown, open the
                    // failure screen, finish.
                    getView().stopDownTime();
                    Intent intent = new Intent(getContext(), BindDeviceFailActivity.class);
                    getContext().startActivity(intent);
                    finish();
                }
            });
        }
    }

    /**
     * Sends one bind request for mac. A failed request only logs, so the next timer tick is what
     * tries again.
     */
    @Override
    public void bindDevice(String mac, String pk) {
        HttpManage.getInstance().bindDevice(mac, new HttpManage.ResultCallback<String>() {
            @Override
            public void onError(Header[] headers, HttpManage.Error error) {
                LogUtil.d("bindDevice onError");
            }

            @Override
            public void onSuccess(int statusCode, String response) {
                LogUtil.d("bindDevice->" + response);
                Gson gson = new Gson();
                // Parsed as BaseResult wrapping AddDeviceSuccess, because the deviceId in info is
                // forwarded to the success screen later.
                final BaseResult<AddDeviceSuccess> result = gson.fromJson(response, new TypeToken<BaseResult<AddDeviceSuccess>>() {
                }.getType());
                // Cancel the timer first so later ticks don't send more bind requests after a
                // success. Only the first success counts (timer is then null); replies still in
                // flight after it, or after the screen has closed, are ignored.
                if (result.code == 0 && timer != null && !getView().isFinishing()) {
                    timer.cancel();
                    timer = null;
                    getView().showToast("bindDevice接口调用成功->" + response);
                    getView().stopDownTime();
                    // 网络设置 provisions its gateway ("mac" extra) again: it keeps its name and
                    // room, so the flow closes without binding it to the home.
                    if (mac.equalsIgnoreCase(getView().getIntent().getStringExtra("mac"))) {
                        finish();
                        return;
                    }
                    // Adds the device to the currently selected home, using that home's id and the
                    // room id held statically by DeviceListFragment.
                    HttpManage.getInstance().homeBindDevice(HomeManager.getInstance().getCurHome().id,
                            mac, DeviceListFragment.roomId, new HttpManage.ResultCallback<String>() {
                                @Override
                                public void onError(Header[] headers, HttpManage.Error error) {
                                    LogUtil.d("homeBindDevice onError");
                                    getView().showToast("homeBindDevice onError");
                                    // An error here still leads to the success screen, since
                                    // bindDevice already succeeded. The intent carries the mac but
                                    // no id extra.
                                    Intent intent = new Intent(getContext(), AddDeviceSuccessActivity.class);
                                    intent.putExtra("mac", mac);
                                    getContext().startActivity(intent);
                                    finish();
                                }

                                @Override
                                public void onSuccess(int statusCode, String response) {
                                    LogUtil.d("homeBindDevice->" + response);
                                    Gson gson = new Gson();
                                    // Parsed as a raw BaseResult because only its code is read
                                    // here.
                                    BaseResult homeResult = gson.fromJson(response, new TypeToken<BaseResult>() {
                                    }.getType());
                                    // Code 0 opens the success screen; any other code the
                                    // failure screen.
                                    if (homeResult.code == 0) {
                                        getView().showToast("homeBindDevice接口调用成功->" + response);
                                        Intent intent = new Intent(getContext(), AddDeviceSuccessActivity.class);
                                        intent.putExtra("mac", mac);
                                        // the device id comes from the earlier bindDevice response
                                        intent.putExtra("id", result.info.deviceId);
                                        getContext().startActivity(intent);
                                        finish();
                                    } else {
                                        Intent intent = new Intent(getContext(), BindDeviceFailActivity.class);
                                        getContext().startActivity(intent);
                                        finish();
                                    }
                                }
                            });
                }
            }
        });
    }

}
