/*
 * Finds nearby gateway devices and sends the user to the first add-device screen. onCreate
 * registers with EventBus and registers receivers for Bluetooth and Wi-Fi state changes. On
 * resume, and on each radio on/off broadcast while resumed, checkWifiOrBleOpen picks between the
 * "not open" panel and the device list, and startScan runs a BLE scan. BLE devices named
 * "G-BLE-GATE…" are gathered by MAC into scanDevList, the list the adapter shows; if the BLE scan
 * fails to start, cached Wi-Fi results with "G-" SSIDs fill the same list. Scanning stops on
 * pause, receivers are unregistered on destroy, and an AddDeviceSuccessEvent closes the page.
 */
package com.fentevel.ap.modules.add.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fentevel.ap.R;
import com.fentevel.ap.base.activity.AbsBaseActivity;
import com.fentevel.ap.common.event.AddDeviceSuccessEvent;
import com.fentevel.ap.common.utils.SharedPreferencesUtil;
import com.fentevel.ap.modules.FentevelApp;
import com.fentevel.ap.modules.add.adapter.BleScanListAdapter;
import com.fentevel.ap.modules.add.contract.SelectDevTypeActivityContract;
import com.fentevel.ap.modules.add.presenter.SelectDevTypeActivityPresenter;
import com.fentevel.apkit.ble.BleManager;
import com.fentevel.apkit.ble.callback.BleScanCallback;
import com.fentevel.apkit.ble.data.BleDevice;
import com.fentevel.apkit.ble.scan.BleScanRuleConfig;
import com.fentevel.apkit.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.TextUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectDevTypeActivity extends AbsBaseActivity<SelectDevTypeActivityPresenter>
        implements SelectDevTypeActivityContract.View {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_dev_type;
    }

    @Override
    protected boolean isDarkMode() {
        return false;
    }

    @BindView(R.id.top_toolbar)
    Toolbar topToolbar;
    @BindView(R.id.top_title)
    TextView tvTitle;
    @BindView(R.id.top_right_iv)
    ImageView ivRight;
    @BindView(R.id.tv_not_found)
    TextView tvNotFound;
    @BindView(R.id.ly_not_open)
    View lyNotOpen;
    @BindView(R.id.ly_scan_dev_list)
    View lyScanDevList;
    @BindView(R.id.ry_scan_dev)
    RecyclerView rvScanDev;
    @BindView(R.id.progress_circular)
    ContentLoadingProgressBar progressBar;
    @BindView(R.id.iv_icon)
    ImageView ivIcon;


    /**
     * The adapter is built on this same list in initView and gets it again through setData.
     * Entries are either BLE MACs or Wi-Fi SSIDs, and a contains check keeps each entry unique.
     */
    List<String> scanDevList = new ArrayList<>();
    BleScanListAdapter bleScanListAdapter;


    /**
     * Both receivers are created on first registration and set back to null when unregistered, so
     * calling an unregister method twice does nothing the second time.
     */
    BluetoothStateBroadcastReceive mBluetoothReceive;
    WifiReceiver mWifiReceive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        initView();
        registerBluetoothReceiver();
        registerWifiReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // If neither radio is on, checkWifiOrBleOpen has already shown the "not open" panel, so
        // only the true case needs handling here.
        if (checkWifiOrBleOpen()) {
            lyNotOpen.setVisibility(View.GONE);
            lyScanDevList.setVisibility(View.VISIBLE);
            startScan();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling on pause pairs with the restart in onResume. Any exception from BleManager is
        // swallowed so that pausing always completes.
        try {
            BleManager.getInstance().cancelScan();
        } catch (Exception e) {

        }
    }

    private void unregisterWifiReceiver() {
        if (mWifiReceive != null) {
            unregisterReceiver(mWifiReceive);
            mWifiReceive = null;
        }
    }

    private void registerWifiReceiver() {
        if (mWifiReceive == null) {
            mWifiReceive = new WifiReceiver();
        }
        //实例化过滤器并设置要过滤的广播
        IntentFilter intentFilter = new IntentFilter();
        //监听wifi变化
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        //注册广播
        registerReceiver(mWifiReceive, intentFilter);
    }

    /**
     * Wi-Fi being disabled and Wi-Fi being enabled run the same re-check, because turning Wi-Fi
     * off can still leave Bluetooth on. The enabling and disabling states fall through without
     * action.
     */
    class WifiReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignored while the page is paused; onResume checks the radios and scans again.
            if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                return;
            }
            // A missing extra reads as 0, which is WIFI_STATE_DISABLING, so it matches no case and
            // is ignored.
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
            switch (wifiState) {
                case WifiManager.WIFI_STATE_DISABLED:
                    if (checkWifiOrBleOpen()) {
                        lyNotOpen.setVisibility(View.GONE);
                        lyScanDevList.setVisibility(View.VISIBLE);
                        startScan();
                    }
                    break;
                case WifiManager.WIFI_STATE_ENABLED:
                    if (checkWifiOrBleOpen()) {
                        lyNotOpen.setVisibility(View.GONE);
                        lyScanDevList.setVisibility(View.VISIBLE);
                        startScan();
                    }
                    break;
            }
        }

    }

    private void unregisterBluetoothReceiver() {
        if (mBluetoothReceive != null) {
            unregisterReceiver(mBluetoothReceive);
            mBluetoothReceive = null;
        }
    }

    private void registerBluetoothReceiver() {
        if (mBluetoothReceive == null) {
            mBluetoothReceive = new BluetoothStateBroadcastReceive();
        }
        //实例化过滤器并设置要过滤的广播
        IntentFilter intentFilter = new IntentFilter();
        // Only ACTION_STATE_CHANGED is acted on in BluetoothStateBroadcastReceive. The ACL actions
        // and the two literal actions reach the receiver but have no effect.
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        intentFilter.addAction("android.bluetooth.BluetoothAdapter.STATE_OFF");
        intentFilter.addAction("android.bluetooth.BluetoothAdapter.STATE_ON");
        //注册广播
        registerReceiver(mBluetoothReceive, intentFilter);
    }


    /**
     * The list is hidden and the spinner shown until the first match reaches setScanList. Clearing
     * the list means a rescan starts empty.
     */
    private void startScan() {
        rvScanDev.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        scanDevList.clear();
        startBLEScan();
    }

    private void startBLEScan() {
        // The timeout is 100 * 1000L = 100000 ms. The library keeps only names matching "G-", and
        // onLeScan then narrows the results to the "G-BLE-GATE" prefix.
        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
                .setAutoConnect(false)      // 连接时的autoConnect参数
                .setScanTimeOut(100 * 1000L)              // 扫描超时时间
                .setDeviceName(true, "G-")   // 只扫描指定广播名的设备，模糊匹配
                .build();

        BleManager.getInstance().initScanRule(scanRuleConfig);

        try {
            // Any scan still running is cancelled before a new scan rule takes effect. Exceptions
            // are ignored, as they are in onPause.
            BleManager.getInstance().cancelScan();
        } catch (Exception e) {

        }

        // 开始扫描
        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {
                if (success) {
                    LogUtil.d("开启扫描成功");
                } else {
                    LogUtil.d("开启扫描失败");
                    // If the BLE scan could not start, the list is filled from the system's last
                    // Wi-Fi scan results instead.
                    startWIFIScan();
                }
            }

            @Override
            public void onLeScan(BleDevice bleDevice) {
                super.onLeScan(bleDevice);

                if (bleDevice == null) {
                    return;
                }

                LogUtil.d("扫描到其他设备->" + bleDevice.getMac());

                String name = bleDevice.getName();

                // For example, "G-BLE-GATE01" is kept, while a name such as "G-LAMP", which passes
                // the "G-" rule, is dropped here.
                if (bleDevice != null && name != null && name.startsWith("G-BLE-GATE")) {
                    LogUtil.d("描到设备->" + bleDevice.getMac());
                    // Devices re-advertise repeatedly, so the list is keyed by MAC and the adapter
                    // is refreshed only when a new MAC arrives.
                    if (!scanDevList.contains(bleDevice.getMac())) {
                        scanDevList.add(bleDevice.getMac());
                        setScanList();
                    }
                }
            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
            }

            @Override
            public void onScanning(BleDevice result) {
            }
        });

    }

    /**
     * getScanResults returns the system's most recent results and does not start a new Wi-Fi scan.
     * SSIDs starting with "G-" are kept once each.
     */
    private void startWIFIScan() {
        LogUtil.d("开始Wi-Fi扫描");
        scanDevList.clear();
        WifiManager wifiManager = (WifiManager) getSystemService(
                Context.WIFI_SERVICE);
        List<ScanResult> lstResults = wifiManager.getScanResults(); // 得到扫描结果
        for (int i = 0; i < lstResults.size(); i++) {
            if (lstResults.get(i).SSID.startsWith("G-")) {
                if (!scanDevList.contains(lstResults.get(i).SSID)) {
                    scanDevList.add(lstResults.get(i).SSID);
                    setScanList();
                }

            }
        }
    }


    /**
     * The first match hides the spinner and shows the list. Later calls only push the same list to
     * the adapter again.
     */
    private void setScanList() {
        progressBar.setVisibility(View.GONE);

        bleScanListAdapter.setData(scanDevList);
        rvScanDev.setVisibility(View.VISIBLE);
    }


    /**
     * Like WifiReceiver, this runs the same re-check whether the adapter turns on or off, since
     * either change can alter which radios remain available.
     */
    public class BluetoothStateBroadcastReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignored while the page is paused; onResume checks the radios and scans again.
            if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                return;
            }
            String action = intent.getAction();
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            switch (action) {
                case BluetoothDevice.ACTION_ACL_CONNECTED:
                    break;
                case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                    break;
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    // A missing extra reads as 0, which is not STATE_OFF or STATE_ON, so it is
                    // ignored, as are the turning-on and turning-off states.
                    int btState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                    switch (btState) {
                        case BluetoothAdapter.STATE_OFF:
                            LogUtil.d("off");
                            if (checkWifiOrBleOpen()) {
                                lyNotOpen.setVisibility(View.GONE);
                                lyScanDevList.setVisibility(View.VISIBLE);
                                startScan();
                            }
                            break;
                        case BluetoothAdapter.STATE_ON:
                            LogUtil.d("on");
                            if (checkWifiOrBleOpen()) {
                                lyNotOpen.setVisibility(View.GONE);
                                lyScanDevList.setVisibility(View.VISIBLE);
                                startScan();
                            }
                            break;
                    }
            }
        }
    }

    /**
     * Returns true when either radio is on, checking Bluetooth first; Wi-Fi is queried only when
     * Bluetooth is off. Only the false path changes the UI, and callers handle the true case
     * themselves.
     */
    private boolean checkWifiOrBleOpen() {
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            if (checkWifiIsEnable()) {
                return true;
            }
            lyNotOpen.setVisibility(View.VISIBLE);
            lyScanDevList.setVisibility(View.GONE);
            return false;
        }
        return true;
    }

    /**
     * A null WifiManager counts as Wi-Fi being off.
     */
    private boolean checkWifiIsEnable() {
        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wm != null && wm.isWifiEnabled()) {
            return true;
        }
        return false;
    }


    @Override
    protected void onDestroy() {
        // Both receivers are unregistered before super.onDestroy. The EventBus unregister pairs
        // with the register call in onCreate.
        unregisterBluetoothReceiver();
        unregisterWifiReceiver();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        // The toolbar must be set as the action bar before getSupportActionBar can return it for
        // the up-button call.
        setSupportActionBar(topToolbar);
        tvTitle.setText(getString(R.string.text_find_dev));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ivRight.setVisibility(View.GONE);
        ivRight.setImageResource(R.mipmap.scan);

        String text = getString(R.string.text_wifi_not_open);
        SpannableString ss = new SpannableString(text);
        // The link runs from the first "去" through the end of "设置"; the +2 covers the two
        // characters of "设置". Both substrings must be present in the resource text, because
        // indexOf returns -1 otherwise and setSpan would reject that range.
        ss.setSpan(new NotFoundSpan(text, SelectDevTypeActivity.this), text.indexOf("去"), text.indexOf("设置") + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvNotFound.setText(ss);
        tvNotFound.setMovementMethod(LinkMovementMethod.getInstance());

        bleScanListAdapter = new BleScanListAdapter(scanDevList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(SelectDevTypeActivity.this, LinearLayoutManager.HORIZONTAL, false);
        rvScanDev.setLayoutManager(layoutManager);
        rvScanDev.setAdapter(bleScanListAdapter);
        // Every listed device leads to the same step-one screen with the same pid; the tapped
        // entry is not passed on. A list of BLE MACs (not "G-" SSIDs) takes the BLE path.
        bleScanListAdapter.setClickDevListener(new BleScanListAdapter.ClickDevListener() {
            @Override
            public void onClick() {
                Intent intent = new Intent(SelectDevTypeActivity.this, AddDeviceStepOneActivity.class);
                intent.putExtra("pid", "h5nh7dc0Jdu");
                intent.putExtra("ble", !scanDevList.isEmpty() && !scanDevList.get(0).startsWith("G-"));
                startActivity(intent);
            }
        });

        // A stored "gateway_url" is loaded with Glide using the application instance; an empty or
        // missing value falls back to the bundled gateway icon.
        if (!TextUtils.isEmpty(SharedPreferencesUtil.queryValue("gateway_url"))) {
            Glide.with(FentevelApp.getInstance())
                    .load(SharedPreferencesUtil.queryValue("gateway_url"))
                    .apply(new RequestOptions())
                    .into(ivIcon);
        } else {
            ivIcon.setImageResource(R.mipmap.icon_gateway);
        }

    }


    @Override
    protected SelectDevTypeActivityPresenter createPresenter() {
        return new SelectDevTypeActivityPresenter(this);
    }


    @OnClick({R.id.ly_gateway})
    public void ClickToNext(View view) {
        switch (view.getId()) {
            default:
                break;
            case R.id.ly_gateway:
                Intent intent = new Intent(SelectDevTypeActivity.this, AddDeviceStepOneActivity.class);
                intent.putExtra("pid", "h5nh7dc0Jdu");
                startActivity(intent);
                break;

        }
    }


    /**
     * Delivered on the main thread; this page closes once a device has been added.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddDeviceSuccess(AddDeviceSuccessEvent event) {
        finish();
    }

    private void getProductList() {
    }

    /**
     * An inner class, so startActivity in onClick runs on this activity. updateDrawState draws the
     * link bold in the primary color, and a tap opens the system Bluetooth settings.
     */
    public class NotFoundSpan extends ClickableSpan {
        String text;
        Context context;

        public NotFoundSpan(String text, Context context) {
            this.text = text;
            this.context = context;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
            ds.setTypeface(Typeface.DEFAULT_BOLD);
        }

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
            startActivity(intent);
        }
    }


}
