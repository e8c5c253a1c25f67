/*
 * Lists mesh configurations fetched from the server and, when the user picks one, pushes that
 * mesh's stored scenes, groups and sub-devices to the current gateway as a timed series of JSON
 * commands. On create, getConfigList fills the adapter; tapping an entry fetches its detail,
 * stores it in curMeshInfo and passes the parsed result through startTaskHandler to startTask.
 * startTask splits the entries by their numeric type and calls the builder methods. Each builder
 * packs fields into byte records with WriteBuffer, encodes them with CommonUtil.getHexBinString2
 * and appends an opt_code 83 command to the shared allWaitSendDataList. Several builders use one
 * layout for the h5nhfuqYl0r product key and another for any other key. startSendTask then sends
 * the queued commands one second apart through DevicesManager and, one second after the last,
 * records the import with insertMeshDetail.
 */
package com.fentevel.ap.modules.control.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fentevel.ap.R;
import com.fentevel.ap.base.activity.AbsBaseActivity;
import com.fentevel.ap.common.entity.GatewayInfoEntity;
import com.fentevel.ap.common.entity.MeshInfo;
import com.fentevel.ap.common.http.request.HttpManage;
import com.fentevel.ap.common.manager.DevicesManager;
import com.fentevel.ap.common.utils.CommonUtil;
import com.fentevel.ap.modules.control.adapter.ConfigListAdapter;
import com.fentevel.ap.modules.control.contract.TimerListActivityContract;
import com.fentevel.ap.modules.control.presenter.TimerListActivityPresenter;
import com.fentevel.apkit.entity.BaseRestfulListResult;
import com.fentevel.apkit.utils.LogUtil;
import com.fentevel.apkit.utils.buffer.WriteBuffer;
import com.hss01248.dialog.StyledDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Declares the timer-list contract view, but createPresenter returns null, so all network and
 * gateway work here goes through the HttpManage and DevicesManager singletons and the two handlers
 * below.
 */
public class DevConfigListActivity extends AbsBaseActivity<TimerListActivityPresenter>
        implements TimerListActivityContract.View {
    @BindView(R.id.top_toolbar)
    Toolbar topToolbar;
    @BindView(R.id.top_title)
    TextView tvTitle;
    @BindView(R.id.rv_config)
    RecyclerView rvConfig;
    /**
     * Created in initView over meshList; getConfigList later replaces its rows through setData.
     */
    ConfigListAdapter configListAdapter;
    /**
     * Starts empty and is the list the adapter is built with before the server's mesh list
     * arrives.
     */
    private List<MeshInfo> meshList = new ArrayList<>();

    /**
     * Built with the no-argument Handler constructor during field initialisation, so it is bound
     * to the looper of the thread that constructs the activity. startSendTask uses it to schedule
     * every delayed command and the final insert, and onDestroy clears it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Runnables posted with postDelayed run through their own callback and do not reach
            // this method. Only a plain Message sent to mHandler dismisses the loading dialog and
            // shows this toast.
            dismissLoading();
            showToast("操作超时");
        }
    };

    /**
     * Receives the detail result that the getMeshDetail callback posts. Routing it through this
     * handler runs startTask, and every builder it calls, on this handler's looper rather than
     * inside the HTTP callback.
     */
    private Handler startTaskHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.what is not checked. Any message on this handler is treated as a detail result,
            // and the raw result from the callback is cast back to its generic type without a
            // check.
            BaseRestfulListResult<List<GatewayInfoEntity>> resultEntity = (BaseRestfulListResult<List<GatewayInfoEntity>>) msg.obj;
            startTask(resultEntity);
        }
    };

    /**
     * Builds the whole send queue for one mesh and then starts it. Entries are appended to
     * allWaitSendDataList in a fixed order: scenes (type 1), groups (type 2), the sub-device list
     * (types 4 and 5), switch details (type 5), light details (type 4), and finally two commands
     * to node 0000 carrying property 200 and property 202. If getInfo is null, only those last two
     * commands are queued. curMeshInfo must already be set, because its meshJSON is read here.
     */
    private void startTask(BaseRestfulListResult<List<GatewayInfoEntity>> resultEntity) {
        // Each type is collected in its own pass over getInfo. A builder is called only when its
        // pass finds at least one entry, so an empty category adds nothing to the queue.
        List<GatewayInfoEntity> sceneEntities = new ArrayList<>();
        if (resultEntity.getInfo() != null) {
            for (int i = 0; i < resultEntity.getInfo().size(); i++) {
                if (resultEntity.getInfo().get(i).type == 1) {
                    sceneEntities.add(resultEntity.getInfo().get(i));
                }
            }

            if (sceneEntities.size() > 0) {
                sendSceneDataToGateway(sceneEntities);
            }
        }


        // Type 2 entries are groups. sendGroupDataToGateway may add one command per group or one
        // bundle per address range, depending on the product key.
        if (resultEntity.getInfo() != null) {
            List<GatewayInfoEntity> groupEntities = new ArrayList<>();
            for (int i = 0; i < resultEntity.getInfo().size(); i++) {
                if (resultEntity.getInfo().get(i).type == 2) {
                    groupEntities.add(resultEntity.getInfo().get(i));
                }
            }
            if (groupEntities.size() > 0) {
                sendGroupDataToGateway(groupEntities);
            }
        }

        // Types 4 and 5 both go into the sub-device list. A type-4 entry therefore also appears in
        // the light details and a type-5 entry in the switch details below.
        List<GatewayInfoEntity> deviceEntities = new ArrayList<>();
        if (resultEntity.getInfo() != null) {
            for (int i = 0; i < resultEntity.getInfo().size(); i++) {
                if (resultEntity.getInfo().get(i).type == 4 || resultEntity.getInfo().get(i).type == 5) {
                    deviceEntities.add(resultEntity.getInfo().get(i));
                }
            }
            if (deviceEntities.size() > 0) {
                sendSubDevDataToGateway(deviceEntities);
            }
        }

        List<GatewayInfoEntity> switchEntities = new ArrayList<>();
        if (resultEntity.getInfo() != null) {
            for (int i = 0; i < resultEntity.getInfo().size(); i++) {
                if (resultEntity.getInfo().get(i).type == 5) {
                    switchEntities.add(resultEntity.getInfo().get(i));
                }
            }
            if (switchEntities.size() > 0) {
                sendSwitchDetailDataToGateway(switchEntities);
            }
        }

        List<GatewayInfoEntity> groupLightEntities = new ArrayList<>();
        if (resultEntity.getInfo() != null) {
            for (int i = 0; i < resultEntity.getInfo().size(); i++) {
                if (resultEntity.getInfo().get(i).type == 4) {
                    groupLightEntities.add(resultEntity.getInfo().get(i));
                }
            }
            if (groupLightEntities.size() > 0) {
                sendLightDetailDataToGateway(groupLightEntities);
            }
        }

        // First fixed command: opt_code 83 to node 0000 with property 200, a type-0 value built
        // from the selected mesh's keys.
        Map<String, Object> map = new HashMap<>();
        map.put("opt_code", 83);

        Map<String, Object> map2 = new HashMap<>();
        map2.put("sub_id", "0000");//结点地址

        Map<String, Object> map3 = new HashMap<>();

        Map<String, Object> map4 = new HashMap<>();
        map4.put("type", 0);

        // The value is 2 + 6 + 16 + 16 + 4 + 16 + 16 = 76 bytes. The first 40 bytes are zeros,
        // then the ivindex, the first app key and the first net key, each staged in a buffer of
        // its own width.
        WriteBuffer writeBuffer = new WriteBuffer(2 + 6 + 16 + 16 + 4 + 16 + 16);
        writeBuffer.writeBytes(new byte[2]);
        writeBuffer.writeBytes(new byte[6]);
        writeBuffer.writeBytes(new byte[16]);
        writeBuffer.writeBytes(new byte[16]);

        // Only index 0 of appkeys and netkeys is used. startTask has no try block, so an empty key
        // list or a malformed string throws out of handleMessage instead of being logged.
        WriteBuffer ivIndexBuffer = new WriteBuffer(4);
        ivIndexBuffer.writeBytes(CommonUtil.HexStringToByteArray(curMeshInfo.meshJSON.ivindex));
        writeBuffer.writeBytes(ivIndexBuffer.array());

        WriteBuffer appKeyBuffer = new WriteBuffer(16);
        appKeyBuffer.writeBytes(CommonUtil.HexStringToByteArray(curMeshInfo.meshJSON.appkeys.get(0).key));
        writeBuffer.writeBytes(appKeyBuffer.array());

        WriteBuffer netKeyBuffer = new WriteBuffer(16);
        netKeyBuffer.writeBytes(CommonUtil.HexStringToByteArray(curMeshInfo.meshJSON.netkeys.get(0).key));
        writeBuffer.writeBytes(netKeyBuffer.array());

        map4.put("value", CommonUtil.getHexBinString2(writeBuffer.array()));

        map3.put("200", map4);
        map2.put("property", map3);

        map.put("data", map2);

        // Appended after everything the builders queued. The gateway therefore receives this key
        // record after all scene, group and device data.
        allWaitSendDataList.add(new Gson().toJson(map));

        // Second fixed command: property 202 on node 0000 with type 1 and the boolean true. It is
        // queued last, so it is sent one second before the insertMeshDetail call.
        Map<String, Object> map5 = new HashMap<>();
        map5.put("opt_code", 83);

        Map<String, Object> map6 = new HashMap<>();
        map6.put("sub_id", "0000");//结点地址

        Map<String, Object> map7 = new HashMap<>();

        Map<String, Object> map8 = new HashMap<>();
        map8.put("type", 1);
        map8.put("value", true);

        map7.put("202", map8);
        map6.put("property", map7);

        map5.put("data", map6);

        allWaitSendDataList.add(new Gson().toJson(map5));

        // The list passed here is the current allWaitSendDataList object. A later tap assigns a
        // new list, so runnables already scheduled keep sending the old one.
        startSendTask(allWaitSendDataList);
    }

    /**
     * Sets up the toolbar, the mesh list and the item click handler. onCreate calls this before
     * getConfigList because the list callback writes into configListAdapter.
     */
    private void initView() {
        setSupportActionBar(topToolbar);
        tvTitle.setText("网关配置");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        configListAdapter = new ConfigListAdapter(meshList);
        rvConfig.setLayoutManager(new LinearLayoutManager(this));
        rvConfig.setItemAnimator(new DefaultItemAnimator());
        rvConfig.setAdapter(configListAdapter);

        // onUse is the only entry point into the send flow. It validates the mesh, fetches its
        // detail and hands the parsed result to startTaskHandler.
        configListAdapter.setOnItemClickListener(new ConfigListAdapter.OnItemClickListener() {
            @Override
            public void onUse(MeshInfo meshInfo) {
                // A mesh without meshJSON is rejected before the loading dialog appears. startTask
                // needs meshJSON for the ivindex and keys.
                if (meshInfo.meshJSON == null) {
                    showToast("配置欠缺，无法完成配置");
                    return;
                }
                // The loading dialog shown here stays up for the whole flow. It is dismissed on a
                // detail error, or when insertMeshDetail reports success or error at the end of
                // startSendTask.
                showLoading("");
                // The detail is looked up by the mesh's jsonId. The same jsonId is later passed to
                // insertMeshDetail through curMeshInfo.
                HttpManage.getInstance().getMeshDetail(meshInfo.jsonId, new HttpManage.ResultCallback<String>() {
                    @Override
                    public void onError(Header[] headers, HttpManage.Error e) {
                        // A failed detail request only closes the dialog. curMeshInfo and the
                        // queue keep their previous values and nothing is sent.
                        dismissLoading();
                    }

                    @Override
                    public void onSuccess(int code, String response) {
                        LogUtil.d(response);
                        // A fresh queue for each selection, so commands from an earlier selection
                        // are not sent again. The builders append to this new list during
                        // startTask.
                        allWaitSendDataList = new ArrayList<>();
                        Gson gson = new Gson();
                        BaseRestfulListResult resultEntity = gson.fromJson(response,
                                new TypeToken<BaseRestfulListResult<List<GatewayInfoEntity>>>() {
                                }.getType());
                        // Set before the message is sent, so both startTask and the delayed
                        // insertMeshDetail read the mesh the user just tapped.
                        curMeshInfo = meshInfo;
                        Message msg = new Message();
                        msg.obj = resultEntity;
                        msg.what = 1;
                        // The parsed result is handed to startTaskHandler, so startTask runs on the
                        // thread that created the activity's handlers and not on the HTTP
                        // callback.
                        startTaskHandler.sendMessage(msg);
                    }
                });
            }
        });
    }


    /**
     * Queues one property-200 command per type-4 entry, addressed to that light's own node rather
     * than to 0000. Any exception while parsing or packing one light is caught at the end of its
     * iteration, so only that light is skipped.
     */
    private void sendLightDetailDataToGateway(List<GatewayInfoEntity> groupLightEntities) {
        for (int i = 0; i < groupLightEntities.size(); i++) {
            try {
                // param is a JSON string holding a node object (addresses and keys), the type and
                // a groupList. getString and getJSONObject throw when a key is missing, which
                // drops this light.
                JSONObject jsonObject1 = new JSONObject(groupLightEntities.get(i).param);
                JSONObject nodeJson = jsonObject1.getJSONObject("node");
                String unicastAddress = nodeJson.getString("unicastAddress");
                String vId = nodeJson.getString("vid");
                String type = jsonObject1.getString("type");
                String macAddress = nodeJson.getString("macAddress");
                String deviceKey = nodeJson.getString("deviceKey");
                String UUID = nodeJson.getString("UUID");

                JSONArray tempJsonArrayGroup = jsonObject1.getJSONArray("groupList");

                WriteBuffer unicastAddressBuffer = new WriteBuffer(2);
                unicastAddressBuffer.writeBytes(CommonUtil.HexStringToByteArray(unicastAddress));
                WriteBuffer vidBuffer = new WriteBuffer(2);
                vidBuffer.writeBytes(CommonUtil.HexStringToByteArray(vId));
                // Each field is staged in a buffer of its record width: 2 for unicastAddress and
                // vid, 3 for type, 6 for the MAC, 16 for deviceKey and UUID.
                WriteBuffer typeBuffer = new WriteBuffer(3);
                typeBuffer.writeBytes(CommonUtil.HexStringToByteArray(type));

                WriteBuffer macBuffer = new WriteBuffer(6);
                macBuffer.writeBytes(CommonUtil.HexStringToByteArray(macAddress));

                WriteBuffer deviceKeyBuffer = new WriteBuffer(16);
                deviceKeyBuffer.writeBytes(CommonUtil.HexStringToByteArray(deviceKey));

                WriteBuffer uuidBuffer = new WriteBuffer(16);
                // Dashes are removed before HexStringToByteArray, so a 36-character UUID of form
                // 8-4-4-4-12 becomes 32 characters for the 16-byte slot.
                uuidBuffer.writeBytes(CommonUtil.HexStringToByteArray(UUID.replaceAll("-", "")));

                // the group whose linked address is "0" or itself is the on/off group, the rest are extra groups
                List<String> tempList = new ArrayList<>();
                String onOffGroupId = null;
                for (int j = 0; j < tempJsonArrayGroup.length(); j++) {
                    JSONObject object = (JSONObject) tempJsonArrayGroup.get(j);
                    String address = object.getString("address");
                    String linkedAddress = object.getString("linkedAddress");
                    // Example: {address "5", linkedAddress "0"} and {address "9", linkedAddress
                    // "9"} both qualify as on/off, and the later one wins, leaving "9". {address
                    // "7", linkedAddress "5"} goes to tempList.
                    if (linkedAddress.equals("0")) {
                        onOffGroupId = address;
                    } else {
                        if (address.equals(linkedAddress)) {
                            onOffGroupId = address;
                        } else {
                            tempList.add(address);
                        }
                    }
                }

                // onOffGroupId is parsed as a decimal string. If no group qualified it is still
                // null, Integer.valueOf throws, and the catch skips this light.
                WriteBuffer writeBufferGroup = new WriteBuffer(2);
                writeBufferGroup.writeShort(Integer.valueOf(onOffGroupId));

                // Two bytes per extra group, each written as a short from its decimal address
                // string.
                WriteBuffer writeBufferGroupList = new WriteBuffer(2 * tempList.size());
                for (int j = 0; j < tempList.size(); j++) {
                    writeBufferGroupList.writeShort(Integer.valueOf(tempList.get(j)));
                }

                // Fixed part is 2 + 2 + 3 + 2 + 1 + 6 + 16 + 16 = 48 bytes. The capacity of 52
                // leaves room for at most two extra group shorts.
                WriteBuffer writeBufferAll = new WriteBuffer(52);
                writeBufferAll.writeBytes(unicastAddressBuffer.array());
                writeBufferAll.writeBytes(vidBuffer.array());
                writeBufferAll.writeBytes(typeBuffer.array());
                writeBufferAll.writeBytes(writeBufferGroup.array());
                // A single zero byte sits between the on/off group and the MAC.
                writeBufferAll.writeByte(0);
                writeBufferAll.writeBytes(macBuffer.array());
                writeBufferAll.writeBytes(deviceKeyBuffer.array());
                writeBufferAll.writeBytes(uuidBuffer.array());
                // Extra groups are written only when there are 0, 1 or 2. With three or more, none
                // are written and the record ends after the UUID.
                if (tempList.size() <= 2) {
                    writeBufferAll.writeBytes(writeBufferGroupList.array());
                }


                Map<String, Object> map = new HashMap<>();
                map.put("opt_code", 83);

                Map<String, Object> map2 = new HashMap<>();
                // sub_id is targetId parsed as decimal and printed in lowercase hex without
                // padding. For example, "26" becomes "1a", unlike the fixed "0000" used for
                // gateway-level commands.
                map2.put("sub_id", Integer.toHexString(Integer.valueOf(groupLightEntities.get(i).targetId)));//结点地址

                Map<String, Object> map3 = new HashMap<>();

                Map<String, Object> map4 = new HashMap<>();
                map4.put("type", 0);
                map4.put("value", CommonUtil.getHexBinString2(writeBufferAll.array()));

                map3.put("200", map4);
                map2.put("property", map3);

                map.put("data", map2);

                allWaitSendDataList.add(new Gson().toJson(map));
            } catch (Exception e) {
                LogUtil.d(e.toString());
            }
        }
    }


    /**
     * Shared send queue. onUse's success callback replaces it, the builders called by startTask
     * append JSON strings to it in call order, and startSendTask schedules its contents.
     */
    private List<String> allWaitSendDataList = new ArrayList<>();

    /**
     * Schedules command i at i * 1000 ms on mHandler, so the commands go out one second apart in
     * queue order. With three commands they fire at 0, 1000 and 2000 ms, and the insert fires at
     * 3000 ms. An empty list schedules only the insert, at 0 ms.
     */
    private void startSendTask(List<String> allList) {
        for (int i = 0; i < allList.size(); i++) {
            // Copied into an effectively final local so that each anonymous Runnable captures its
            // own index.
            int finalI = i;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // sendCommand runs on mHandler's looper when the delay expires. A send is not
                    // awaited or checked before the next one is scheduled.
                    DevicesManager.getInstance().sendCommand(allList.get(finalI));
                }
            }, i * 1000);
        }
        // The insert is scheduled one second after the last command. It runs only if onDestroy has
        // not already removed mHandler's callbacks.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // curMeshInfo and the current device are read when this runnable fires, not when
                // it was scheduled. gatewayDeviceId is turned into a string by concatenation.
                HttpManage.getInstance().insertMeshDetail(DevicesManager.getInstance().getCurFentevelDevice().gatewayDeviceId + "", curMeshInfo.jsonId, new HttpManage.ResultCallback<String>() {
                    @Override
                    public void onError(Header[] headers, HttpManage.Error e) {
                        // A failed insert only logs and closes the dialog. The commands already
                        // sent to the gateway are not undone.
                        LogUtil.d("插入失败");
                        dismissLoading();
                    }

                    @Override
                    public void onSuccess(int code, String response) {
                        LogUtil.d("插入成功");
                        // This is the only success toast in the flow, and it reflects the server
                        // insert. Individual gateway commands are not confirmed.
                        showToast("导入子网成功");
                        dismissLoading();
                    }
                });
            }
        }, allList.size() * 1000);
    }

    /**
     * Queues one property-200 command per type-5 entry, addressed to the switch's own node. The
     * record layout depends on the current device's product key, and any failure in one entry
     * skips only that entry.
     */
    private void sendSwitchDetailDataToGateway(List<GatewayInfoEntity> groupDataEntities) {
        if (DevicesManager.getInstance().getCurFentevelDevice().getProductKey().equals("h5nhfuqYl0r")) {
            for (int i = 0; i < groupDataEntities.size(); i++) {
                try {
                    JSONObject jsonObject1 = new JSONObject(groupDataEntities.get(i).param);
                    JSONObject nodeJson = jsonObject1.getJSONObject("node");
                    String unicastAddress = nodeJson.getString("unicastAddress");
                    String vId = nodeJson.getString("vid");
                    // devPid and devSid are stored as strings and parsed as decimal, then each is
                    // written below as a single byte.
                    int devPid = Integer.valueOf(jsonObject1.getString("devPid"));
                    int devSid = Integer.valueOf(jsonObject1.getString("devSid"));
                    int layoutIndex = jsonObject1.getInt("layoutIndex");
                    String macAddress = nodeJson.getString("macAddress");
                    String type = jsonObject1.getString("type");
                    String deviceKey = nodeJson.getString("deviceKey");
                    String UUID = nodeJson.getString("UUID");
                    String name = jsonObject1.getString("name");
                    JSONArray keyList = jsonObject1.getJSONArray("keyList");

                    WriteBuffer unicastAddressBuffer = new WriteBuffer(2);
                    unicastAddressBuffer.writeBytes(CommonUtil.HexStringToByteArray(unicastAddress));
                    WriteBuffer vidBuffer = new WriteBuffer(2);
                    vidBuffer.writeBytes(CommonUtil.HexStringToByteArray(vId));

                    WriteBuffer typeBuffer = new WriteBuffer(3);
                    typeBuffer.writeBytes(CommonUtil.HexStringToByteArray(type));

                    WriteBuffer macBuffer = new WriteBuffer(6);
                    macBuffer.writeBytes(CommonUtil.HexStringToByteArray(macAddress));

                    WriteBuffer deviceKeyBuffer = new WriteBuffer(16);
                    deviceKeyBuffer.writeBytes(CommonUtil.HexStringToByteArray(deviceKey));

                    WriteBuffer uuidBuffer = new WriteBuffer(16);
                    uuidBuffer.writeBytes(CommonUtil.HexStringToByteArray(UUID.replaceAll("-", "")));

                    WriteBuffer nameBuffer = new WriteBuffer(16);
                    // The name is encoded as GB2312 into a 16-byte slot. Key names below are
                    // encoded the same way.
                    nameBuffer.writeBytes(name.getBytes("gb2312"));

                    // Each key record is 24 bytes: 16 for the name, four single bytes (keyId,
                    // keyType, enValue, bindType), then two shorts.
                    WriteBuffer writeBufferKeyList = new WriteBuffer(24 * keyList.length());
                    for (int j = 0; j < keyList.length(); j++) {
                        JSONObject jsonObject2 = keyList.getJSONObject(j);
                        String kName = jsonObject2.getString("name");
                        int keyId = jsonObject2.getInt("keyId");
                        int keyType = jsonObject2.getInt("keyType");
                        int enValue = jsonObject2.getInt("enValue");
                        int bindType = jsonObject2.getInt("bindType");
                        int sceneId = jsonObject2.getInt("sceneId");
                        JSONArray groupList = jsonObject2.getJSONArray("groupList");

                        WriteBuffer writeBufferKName = new WriteBuffer(16);
                        writeBufferKName.writeBytes(kName.getBytes("gb2312"));
                        writeBufferKeyList.writeBytes(writeBufferKName.array());
                        writeBufferKeyList.writeByte(keyId);
                        writeBufferKeyList.writeByte(keyType);
                        writeBufferKeyList.writeByte(enValue);
                        writeBufferKeyList.writeByte(bindType);

                        // Only the first group of a key is used. With a group the shorts are
                        // (group address, 0); without one they are (0, sceneId).
                        if (groupList.length() > 0){
                            writeBufferKeyList.writeShort(((JSONObject) groupList.get(0)).getInt("address"));
                            writeBufferKeyList.writeShort(0);
                        }else {
                            writeBufferKeyList.writeShort(0);
                            writeBufferKeyList.writeShort(sceneId);
                        }

                    }

                    // The fixed part is 2 + 2 + 1 + 1 + 1 + 1 + 6 + 16 + 16 + 16 = 62 bytes. With
                    // two keys the record is 62 + 48 = 110 bytes. The typeBuffer built above is
                    // not written in this layout.
                    WriteBuffer writeBufferAll = new WriteBuffer(2 + 2 + 1 + 1 + 1 + 1 + 6 + 16 + 16 + 16 + 24 * keyList.length());
                    writeBufferAll.writeBytes(unicastAddressBuffer.array());
                    writeBufferAll.writeBytes(vidBuffer.array());
                    // After the address and vid come a fixed 0xa0 byte, then devPid, devSid and
                    // layoutIndex, one byte each.
                    writeBufferAll.writeByte(0xa0);
                    writeBufferAll.writeByte(devPid);//设备pid
                    writeBufferAll.writeByte(devSid);//设备sid
                    writeBufferAll.writeByte(layoutIndex);

                    writeBufferAll.writeBytes(macBuffer.array());
                    writeBufferAll.writeBytes(deviceKeyBuffer.array());
                    writeBufferAll.writeBytes(uuidBuffer.array());
                    writeBufferAll.writeBytes(nameBuffer.array());
                    writeBufferAll.writeBytes(writeBufferKeyList.array());


                    Map<String, Object> map = new HashMap<>();
                    map.put("opt_code", 83);

                    Map<String, Object> map2 = new HashMap<>();
                    map2.put("sub_id", Integer.toHexString(Integer.valueOf(groupDataEntities.get(i).targetId)));//结点地址

                    Map<String, Object> map3 = new HashMap<>();

                    Map<String, Object> map4 = new HashMap<>();
                    map4.put("type", 0);
                    map4.put("value", CommonUtil.getHexBinString2(writeBufferAll.array()));

                    map3.put("200", map4);
                    map2.put("property", map3);

                    map.put("data", map2);

                    allWaitSendDataList.add(new Gson().toJson(map));
                } catch (Exception e) {
                    LogUtil.d(e.toString());
                }
            }
        } else {
            // Layout for any product key other than h5nhfuqYl0r. It writes the 3-byte type plus a
            // derived devType, and its key records carry no names.
            for (int i = 0; i < groupDataEntities.size(); i++) {
                try {
                    JSONObject jsonObject1 = new JSONObject(groupDataEntities.get(i).param);
                    JSONObject nodeJson = jsonObject1.getJSONObject("node");
                    String unicastAddress = nodeJson.getString("unicastAddress");
                    String vId = nodeJson.getString("vid");

                    String type = jsonObject1.getString("type");
                    int layoutIndex = jsonObject1.getInt("layoutIndex");
                    int devType = 0;
                    // Maps the type string to the devType byte. For example, "A00405" gives 6 and
                    // "A00201" gives 4. A type not listed leaves devType at 0 while its record is
                    // still sent.
                    switch (type) {
                        case "A00401":
                            devType = 1;
                            break;
                        case "A00402":
                            devType = 2;
                            break;
                        case "A00403":
                            devType = 3;
                            break;
                        case "A00404":
                            devType = 4;
                            break;
                        case "A00405":
                            devType = 6;
                            break;
                        case "A00201":
                            devType = 4;
                            break;
                        case "A00202":
                            devType = 6;
                            break;
                        case "A00301":
                            devType = 4;
                            break;
                        case "A00302":
                            devType = 6;
                            break;
                    }
                    String macAddress = nodeJson.getString("macAddress");
                    String deviceKey = nodeJson.getString("deviceKey");
                    String UUID = nodeJson.getString("UUID");
                    // The name here comes from the entity rather than from param, and goes through
                    // HexStringToByteArray instead of GB2312 encoding.
                    String name = groupDataEntities.get(i).name;
                    JSONArray keyList = jsonObject1.getJSONArray("keyList");

                    WriteBuffer unicastAddressBuffer = new WriteBuffer(2);
                    unicastAddressBuffer.writeBytes(CommonUtil.HexStringToByteArray(unicastAddress));
                    WriteBuffer vidBuffer = new WriteBuffer(2);
                    vidBuffer.writeBytes(CommonUtil.HexStringToByteArray(vId));
                    WriteBuffer typeBuffer = new WriteBuffer(3);
                    typeBuffer.writeBytes(CommonUtil.HexStringToByteArray(type));
                    WriteBuffer macBuffer = new WriteBuffer(6);
                    macBuffer.writeBytes(CommonUtil.HexStringToByteArray(macAddress));

                    WriteBuffer deviceKeyBuffer = new WriteBuffer(16);
                    deviceKeyBuffer.writeBytes(CommonUtil.HexStringToByteArray(deviceKey));
                    WriteBuffer uuidBuffer = new WriteBuffer(16);
                    uuidBuffer.writeBytes(CommonUtil.HexStringToByteArray(UUID.replaceAll("-", "")));
                    WriteBuffer nameBuffer = new WriteBuffer(16);
                    nameBuffer.writeBytes(CommonUtil.HexStringToByteArray(name));

                    // Eight bytes per key: keyId, the key's "type", enValue and "bindTemperature",
                    // one byte each, then the same two shorts as the other layout.
                    WriteBuffer writeBufferKeyList = new WriteBuffer(8 * keyList.length());
                    for (int j = 0; j < keyList.length(); j++) {
                        JSONObject jsonObject2 = keyList.getJSONObject(j);
                        int keyId = jsonObject2.getInt("keyId");
                        int keyType = jsonObject2.getInt("type");
                        int enValue = jsonObject2.getInt("enValue");
                        int bindType = jsonObject2.getInt("bindTemperature");
                        int sceneId = jsonObject2.getInt("sceneId");
                        JSONArray groupList = jsonObject2.getJSONArray("groupList");

                        writeBufferKeyList.writeByte(keyId);
                        writeBufferKeyList.writeByte(keyType);
                        writeBufferKeyList.writeByte(enValue);
                        writeBufferKeyList.writeByte(bindType);

                        if (groupList.length() > 0){
                            writeBufferKeyList.writeShort(((JSONObject) groupList.get(0)).getInt("address"));
                            writeBufferKeyList.writeShort(0);
                        }else {
                            writeBufferKeyList.writeShort(0);
                            writeBufferKeyList.writeShort(sceneId);
                        }


                    }

                    // Fixed part is 2 + 2 + 3 + 1 + 1 + 6 + 16 + 16 + 16 = 63 bytes. With three
                    // keys the record is 63 + 24 = 87 bytes.
                    WriteBuffer writeBufferAll = new WriteBuffer(2 + 2 + 3 + 1 + 1 + 6 + 16 + 16 + 16 + 8 * keyList.length());
                    writeBufferAll.writeBytes(unicastAddressBuffer.array());
                    writeBufferAll.writeBytes(vidBuffer.array());
                    writeBufferAll.writeBytes(typeBuffer.array());
                    writeBufferAll.writeByte(layoutIndex);
                    writeBufferAll.writeByte(devType);
                    writeBufferAll.writeBytes(macBuffer.array());

                    writeBufferAll.writeBytes(deviceKeyBuffer.array());
                    writeBufferAll.writeBytes(uuidBuffer.array());
                    writeBufferAll.writeBytes(nameBuffer.array());
                    writeBufferAll.writeBytes(writeBufferKeyList.array());


                    Map<String, Object> map = new HashMap<>();
                    map.put("opt_code", 83);

                    Map<String, Object> map2 = new HashMap<>();
                    map2.put("sub_id", Integer.toHexString(Integer.valueOf(groupDataEntities.get(i).targetId)));//结点地址

                    Map<String, Object> map3 = new HashMap<>();

                    Map<String, Object> map4 = new HashMap<>();
                    map4.put("type", 0);
                    map4.put("value", CommonUtil.getHexBinString2(writeBufferAll.array()));

                    map3.put("200", map4);
                    map2.put("property", map3);

                    map.put("data", map2);

                    allWaitSendDataList.add(new Gson().toJson(map));
                } catch (Exception e) {
                    // The exception is logged twice, once with a prefix and once bare, and the
                    // entry is skipped.
                    LogUtil.d("sendSwitchDetailDataToGateway exception->" + e.toString());
                    LogUtil.d(e.toString());
                }
            }
        }
    }


    /**
     * Builds the gateway's list of sub-devices and also uploads a per-device summary to the server
     * with insertMeshSubDevDetail. The upload happens for every product key, but the gateway
     * command is queued only when the key is not h5nhfuqYl0r.
     */
    private void sendSubDevDataToGateway(List<GatewayInfoEntity> subDevList) {
        // The sub-device list is one count byte, then a 2-byte address and a 3-byte type per
        // device. With two devices that is 11 bytes. A device whose param fails to parse is left
        // out, and the count byte and length follow the devices written.
        WriteBuffer writeBufferDevList = new WriteBuffer(1 + subDevList.size() * 5);
        writeBufferDevList.writeByte(subDevList.size());
        int written = 0;

        List<Map<String, Object>> tempList = new ArrayList<>();
        for (int i = 0; i < subDevList.size(); i++) {
            try {
                JSONObject jsonObject1 = new JSONObject(subDevList.get(i).param);
                // -1 marks an absent layoutIndex, and such a device's map omits the key. A stored
                // layoutIndex of -1 is treated the same way.
                int layoutIndex = -1;
                if (jsonObject1.has("layoutIndex")) {
                    layoutIndex = jsonObject1.getInt("layoutIndex");
                }

                int address = jsonObject1.getInt("address");
                String type = jsonObject1.getString("type");
                String name = jsonObject1.getString("name");

                // state defaults to 0 when missing. address, type, name and macAddress are
                // required; a missing one throws and drops the device from both the upload and the
                // byte list.
                int state = 0;
                if (jsonObject1.has("state")) {
                    state = jsonObject1.getInt("state");
                }

                String macAddress = jsonObject1.getString("macAddress");

                Map<String, Object> tempMap = new HashMap<>();

                tempMap.put("macAddress", macAddress);
                tempMap.put("address", address);
                tempMap.put("name", name);
                tempMap.put("state", state);

                tempMap.put("type", type);
                if (layoutIndex != -1) {
                    tempMap.put("layoutIndex", layoutIndex);
                }
                tempList.add(tempMap);

                writeBufferDevList.writeShort(address);
                writeBufferDevList.writeBytes(CommonUtil.HexStringToByteArray(type));
                written++;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The upload starts right away, not on the send timer, and runs alongside the queued
        // commands. Both callbacks only log, so a failed upload does not stop the flow or change
        // the dialog.
        HttpManage.getInstance().insertMeshSubDevDetail(DevicesManager.getInstance().getCurFentevelDevice().gatewayDeviceId + "", tempList, new HttpManage.ResultCallback<String>() {
            @Override
            public void onError(Header[] headers, HttpManage.Error e) {
                LogUtil.d("insertMeshSubDevDetail  error");
            }

            @Override
            public void onSuccess(int code, String response) {
                LogUtil.d("insertMeshSubDevDetail-》" + response);
            }
        });


        Map<String, Object> map = new HashMap<>();
        map.put("opt_code", 83);

        Map<String, Object> map2 = new HashMap<>();
        map2.put("sub_id", "0000");//结点地址

        Map<String, Object> map3 = new HashMap<>();

        Map<String, Object> map4 = new HashMap<>();
        map4.put("type", 0);
        // Trims the buffer to the devices actually written and puts their count in byte 0. With
        // five devices and one failure the value is 1 + 4 * 5 = 21 bytes with count 4.
        byte[] devList = Arrays.copyOf(writeBufferDevList.array(), 1 + written * 5);
        devList[0] = (byte) written;
        map4.put("value", CommonUtil.getHexBinString2(devList));

        // Unlike the detail commands, this list goes to node 0000 under property 201.
        map3.put("201", map4);
        map2.put("property", map3);

        map.put("data", map2);
        if (!DevicesManager.getInstance().getCurFentevelDevice().getProductKey().equals("h5nhfuqYl0r")) {
            allWaitSendDataList.add(new Gson().toJson(map));
        }

    }

    /**
     * Queues one command per key of each entry, addressed to the entry's node, with the key's
     * payload under property keyId + 10. Any exception drops the remaining keys of that entry
     * without logging.
     */
    private void sendSwitchDataToGateway(List<GatewayInfoEntity> groupDataEntities) {

        for (int i = 0; i < groupDataEntities.size(); i++) {
            try {
                JSONObject jsonObject1 = new JSONObject(groupDataEntities.get(i).param);
                String targetId = groupDataEntities.get(i).targetId;

                JSONArray keys = jsonObject1.getJSONArray("keys");
                for (int j = 0; j < keys.length(); j++) {
                    JSONObject jsonObject2 = (JSONObject) keys.get(j);
                    String key = jsonObject2.getString("keyId");
                    String bindMode = jsonObject2.getString("bindMode");
                    String bindId = jsonObject2.getString("bindId");
                    int enValue = jsonObject2.getInt("enValue");
                    int type = jsonObject2.getInt("type");
                    // Types 0, 1, 3 and 4 carry a 2-byte bindId; any other type carries one zero
                    // byte. The payload is therefore 4 or 3 bytes.
                    int typeLen = 2;
                    if (type == 0 || type == 1 || type == 3 || type == 4) {
                        typeLen = 2;
                    } else {
                        typeLen = 1;
                    }
                    WriteBuffer writeBufferX = new WriteBuffer(2 + typeLen);
                    writeBufferX.writeByte(type);
                    writeBufferX.writeByte(enValue);

                    if (type == 0 || type == 1 || type == 3 || type == 4) {
                        // bindId is parsed as decimal. bindMode is read above but does not enter
                        // the payload.
                        writeBufferX.writeShort(Integer.valueOf(bindId));
                    } else {
                        writeBufferX.writeByte(0);
                    }

                    Map<String, Object> mapX = new HashMap<>();
                    mapX.put("opt_code", 83);

                    Map<String, Object> map2 = new HashMap<>();
                    // Same decimal-to-unpadded-hex conversion as the other per-node commands. For
                    // example, "16" becomes "10".
                    map2.put("sub_id", Integer.toHexString(Integer.valueOf(targetId)));//结点地址

                    Map<String, Object> map3 = new HashMap<>();

                    Map<String, Object> map4 = new HashMap<>();
                    map4.put("type", 0);
                    map4.put("value", CommonUtil.getHexBinString2(writeBufferX.array()));

                    // The property key is keyId plus 10 as decimal text. For example, keyId "2"
                    // gives "12".
                    map3.put("" + (Integer.valueOf(key) + 10), map4);
                    map2.put("property", map3);

                    mapX.put("data", map2);

                    allWaitSendDataList.add(new Gson().toJson(mapX));
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * For the h5nhfuqYl0r product key, groups are sorted into six address ranges and each
     * non-empty range is sent as one bundled command to node 0000 under properties 101 to 106. For
     * any other key, each group is sent alone under property targetId + 100.
     */
    private void sendGroupDataToGateway(List<GatewayInfoEntity> groupDataEntities) {
        if (DevicesManager.getInstance().getCurFentevelDevice().getProductKey().equals("h5nhfuqYl0r")) {
            List<GatewayInfoEntity> lightOneGroup = new ArrayList<>();
            List<GatewayInfoEntity> lightTwoGroup = new ArrayList<>();
            List<GatewayInfoEntity> curtainGroup = new ArrayList<>();
            List<GatewayInfoEntity> colorLightGroup = new ArrayList<>();
            List<GatewayInfoEntity> thermostatGroup = new ArrayList<>();
            List<GatewayInfoEntity> sensorGroup = new ArrayList<>();

            for (int i = 0; i < groupDataEntities.size(); i++) {
                try {
                    List<String> tempList = new ArrayList<>();
                    JSONObject jsonObject1 = new JSONObject(groupDataEntities.get(i).param);
                    JSONArray subsId = jsonObject1.getJSONArray("subs_id");
                    int groupAddress = jsonObject1.getInt("groupAddress");

                    // Addresses below 49000 are shifted by 49151, so 1 becomes 49152 (0xC000) and
                    // 33 becomes 49184 (0xC020). This shifted value is used only for sorting; the
                    // records below write groupAddress as stored in param.
                    if (groupAddress < 49000) {
                        groupAddress = groupAddress + 49151;
                    }
                    // Each range spans 32 addresses. The ranges do not overlap, so the test order
                    // does not matter. An address outside all six, such as 49100 or anything above
                    // 0xC0BF, is left out of every bundle.
                    if (groupAddress >= 0xC000 && groupAddress <= 0xC01f) {//49152-49183
                        lightOneGroup.add(groupDataEntities.get(i));
                    } else if (groupAddress >= 0xC020 && groupAddress <= 0xC03f) {//49184-49215
                        lightTwoGroup.add(groupDataEntities.get(i));
                    } else if (groupAddress >= 0xC060 && groupAddress <= 0xC07F) {//49248-49279
                        curtainGroup.add(groupDataEntities.get(i));
                    } else if (groupAddress >= 0xC040 && groupAddress <= 0xC05F) {//49216-49247
                        colorLightGroup.add(groupDataEntities.get(i));
                    } else if (groupAddress >= 0xC080 && groupAddress <= 0xC09F) {//49280-49311
                        sensorGroup.add(groupDataEntities.get(i));
                    } else if (groupAddress >= 0xC0A0 && groupAddress <= 0xC0BF) {//49312-49343
                        thermostatGroup.add(groupDataEntities.get(i));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Logs the size of each range so that missing groups can be spotted in the log.
            LogUtil.d("lightOneGroup->" + lightOneGroup.size());
            LogUtil.d("lightTwoGroup->" + lightTwoGroup.size());
            LogUtil.d("curtainGroup->" + curtainGroup.size());
            LogUtil.d("colorLightGroup->" + colorLightGroup.size());
            LogUtil.d("thermostatGroup->" + thermostatGroup.size());
            LogUtil.d("sensorGroup->" + sensorGroup.size());

            // Each record is the 2-byte address, a 16-byte GB2312 name, the 3-byte type, a member
            // count byte and 2 bytes per member node. A group that fails to parse is skipped and
            // is not counted.
            List<WriteBuffer> lightOneRecords = new ArrayList<>();
            for (int i = 0; i < lightOneGroup.size(); i++) {
                try {
                    List<String> tempList = new ArrayList<>();
                    JSONObject jsonObject1 = new JSONObject(lightOneGroup.get(i).param);
                    JSONArray subsId = jsonObject1.getJSONArray("subs_id");

                    int groupAddress = jsonObject1.getInt("groupAddress");
                    String type = jsonObject1.getString("type");

                    for (int j = 0; j < subsId.length(); j++) {
                        // Each subs_id entry is turned into a string and parsed later as decimal.
                        // A non-numeric entry throws and drops the whole group.
                        tempList.add(subsId.get(j) + "");
                    }

                    WriteBuffer writeBufferGroup = new WriteBuffer(16);
                    writeBufferGroup.writeBytes(lightOneGroup.get(i).name.getBytes("gb2312"));

                    // For example, a group with three members gives 2 + 16 + 3 + 1 + 6 = 28 bytes.
                    WriteBuffer writeBufferX = new WriteBuffer(2 + 16 + 3 + 1 + tempList.size() * 2);
                    writeBufferX.writeShort(groupAddress);//groupId
                    writeBufferX.writeBytes(writeBufferGroup.array());
                    writeBufferX.writeBytes(CommonUtil.HexStringToByteArray(type));//type

                    writeBufferX.writeByte(tempList.size());

                    for (int j = 0; j < tempList.size(); j++) {
                        WriteBuffer writeBufferNodeAddressD = new WriteBuffer(2);
                        writeBufferNodeAddressD.writeShort(Integer.valueOf(tempList.get(j)));
                        writeBufferX.writeBytes(writeBufferNodeAddressD.array());
                    }
                    lightOneRecords.add(writeBufferX);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The bundle is one count byte followed by the records in the order the groups
            // arrived. Two records of 28 and 24 bytes give 53 bytes with count 2.
            if (lightOneRecords.size() > 0) {
                int recordsLength = 0;
                for (int i = 0; i < lightOneRecords.size(); i++) {
                    recordsLength = recordsLength + lightOneRecords.get(i).array().length;
                }

                WriteBuffer bundleBuffer = new WriteBuffer(1 + recordsLength);
                bundleBuffer.writeByte(lightOneRecords.size());
                for (int i = 0; i < lightOneRecords.size(); i++) {
                    bundleBuffer.writeBytes(lightOneRecords.get(i));
                }

                Map<String, Object> mapX = new HashMap<>();
                mapX.put("opt_code", 83);

                Map<String, Object> map2 = new HashMap<>();
                map2.put("sub_id", "0000");//结点地址

                Map<String, Object> map3 = new HashMap<>();

                Map<String, Object> map4 = new HashMap<>();
                map4.put("type", 0);
                map4.put("value", CommonUtil.getHexBinString2(bundleBuffer.array()));

                // Property 101 carries the 0xC000 to 0xC01F range. The other ranges use the same
                // record and bundle format with keys 102 to 106.
                map3.put("101", map4);
                map2.put("property", map3);

                mapX.put("data", map2);

                allWaitSendDataList.add(new Gson().toJson(mapX));
            }

            // Second range (0xC020 to 0xC03F), built exactly like the first and sent under
            // property 102.
            List<WriteBuffer> lightTwoRecords = new ArrayList<>();
            for (int i = 0; i < lightTwoGroup.size(); i++) {
                try {
                    List<String> tempList = new ArrayList<>();
                    JSONObject jsonObject1 = new JSONObject(lightTwoGroup.get(i).param);
                    JSONArray subsId = jsonObject1.getJSONArray("subs_id");

                    int groupAddress = jsonObject1.getInt("groupAddress");
                    String type = jsonObject1.getString("type");

                    for (int j = 0; j < subsId.length(); j++) {
                        tempList.add(subsId.get(j) + "");
                    }

                    WriteBuffer writeBufferGroup = new WriteBuffer(16);
                    writeBufferGroup.writeBytes(lightTwoGroup.get(i).name.getBytes("gb2312"));

                    WriteBuffer writeBufferX = new WriteBuffer(2 + 16 + 3 + 1 + tempList.size() * 2);
                    writeBufferX.writeShort(groupAddress);//groupId
                    writeBufferX.writeBytes(writeBufferGroup.array());
                    writeBufferX.writeBytes(CommonUtil.HexStringToByteArray(type));//type

                    writeBufferX.writeByte(tempList.size());

                    for (int j = 0; j < tempList.size(); j++) {
                        WriteBuffer writeBufferNodeAddressD = new WriteBuffer(2);
                        writeBufferNodeAddressD.writeShort(Integer.valueOf(tempList.get(j)));

                        writeBufferX.writeBytes(writeBufferNodeAddressD.array());
                    }
                    lightTwoRecords.add(writeBufferX);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (lightTwoRecords.size() > 0) {
                int recordsLength = 0;
                for (int i = 0; i < lightTwoRecords.size(); i++) {
                    recordsLength = recordsLength + lightTwoRecords.get(i).array().length;
                }

                WriteBuffer bundleBuffer = new WriteBuffer(1 + recordsLength);
                bundleBuffer.writeByte(lightTwoRecords.size());
                for (int i = 0; i < lightTwoRecords.size(); i++) {
                    bundleBuffer.writeBytes(lightTwoRecords.get(i));
                }

                Map<String, Object> mapX = new HashMap<>();
                mapX.put("opt_code", 83);

                Map<String, Object> map2 = new HashMap<>();
                map2.put("sub_id", "0000");//结点地址

                Map<String, Object> map3 = new HashMap<>();

                Map<String, Object> map4 = new HashMap<>();
                map4.put("type", 0);
                map4.put("value", CommonUtil.getHexBinString2(bundleBuffer.array()));

                map3.put("102", map4);
                map2.put("property", map3);

                mapX.put("data", map2);

                allWaitSendDataList.add(new Gson().toJson(mapX));
            }

            // Range 0xC060 to 0xC07F, sent under property 103.
            List<WriteBuffer> curtainRecords = new ArrayList<>();
            for (int i = 0; i < curtainGroup.size(); i++) {
                try {
                    List<String> tempList = new ArrayList<>();
                    JSONObject jsonObject1 = new JSONObject(curtainGroup.get(i).param);
                    JSONArray subsId = jsonObject1.getJSONArray("subs_id");

                    int groupAddress = jsonObject1.getInt("groupAddress");
                    String type = jsonObject1.getString("type");

                    for (int j = 0; j < subsId.length(); j++) {
                        tempList.add(subsId.get(j) + "");
                    }

                    WriteBuffer writeBufferGroup = new WriteBuffer(16);
                    writeBufferGroup.writeBytes(curtainGroup.get(i).name.getBytes("gb2312"));

                    WriteBuffer writeBufferX = new WriteBuffer(2 + 16 + 3 + 1 + tempList.size() * 2);
                    writeBufferX.writeShort(groupAddress);//groupId
                    writeBufferX.writeBytes(writeBufferGroup.array());

                    writeBufferX.writeBytes(CommonUtil.HexStringToByteArray(type));//type

                    writeBufferX.writeByte(tempList.size());

                    for (int j = 0; j < tempList.size(); j++) {
                        WriteBuffer writeBufferNodeAddressD = new WriteBuffer(2);
                        writeBufferNodeAddressD.writeShort(Integer.valueOf(tempList.get(j)));

                        writeBufferX.writeBytes(writeBufferNodeAddressD.array());
                    }
                    curtainRecords.add(writeBufferX);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (curtainRecords.size() > 0) {
                int recordsLength = 0;
                for (int i = 0; i < curtainRecords.size(); i++) {
                    recordsLength = recordsLength + curtainRecords.get(i).array().length;
                }

                WriteBuffer bundleBuffer = new WriteBuffer(1 + recordsLength);
                bundleBuffer.writeByte(curtainRecords.size());
                for (int i = 0; i < curtainRecords.size(); i++) {
                    bundleBuffer.writeBytes(curtainRecords.get(i));
                }

                Map<String, Object> mapX = new HashMap<>();
                mapX.put("opt_code", 83);

                Map<String, Object> map2 = new HashMap<>();
                map2.put("sub_id", "0000");//结点地址

                Map<String, Object> map3 = new HashMap<>();

                Map<String, Object> map4 = new HashMap<>();
                map4.put("type", 0);
                map4.put("value", CommonUtil.getHexBinString2(bundleBuffer.array()));

                map3.put("103", map4);
                map2.put("property", map3);

                mapX.put("data", map2);

                allWaitSendDataList.add(new Gson().toJson(mapX));
            }


            // Range 0xC040 to 0xC05F, sent under property 104. It is queued after the 0xC060 range
            // because the bundles follow the code order here, not address order.
            List<WriteBuffer> colorLightRecords = new ArrayList<>();
            for (int i = 0; i < colorLightGroup.size(); i++) {
                try {
                    List<String> tempList = new ArrayList<>();
                    JSONObject jsonObject1 = new JSONObject(colorLightGroup.get(i).param);
                    JSONArray subsId = jsonObject1.getJSONArray("subs_id");

                    int groupAddress = jsonObject1.getInt("groupAddress");
                    String type = jsonObject1.getString("type");

                    for (int j = 0; j < subsId.length(); j++) {
                        tempList.add(subsId.get(j) + "");
                    }

                    WriteBuffer writeBufferGroup = new WriteBuffer(16);
                    writeBufferGroup.writeBytes(colorLightGroup.get(i).name.getBytes("gb2312"));

                    WriteBuffer writeBufferX = new WriteBuffer(2 + 16 + 3 + 1 + tempList.size() * 2);
                    writeBufferX.writeShort(groupAddress);//groupId
                    writeBufferX.writeBytes(writeBufferGroup.array());

                    writeBufferX.writeBytes(CommonUtil.HexStringToByteArray(type));//type

                    writeBufferX.writeByte(tempList.size());

                    for (int j = 0; j < tempList.size(); j++) {
                        WriteBuffer writeBufferNodeAddressD = new WriteBuffer(2);
                        writeBufferNodeAddressD.writeShort(Integer.valueOf(tempList.get(j)));

                        writeBufferX.writeBytes(writeBufferNodeAddressD.array());
                    }
                    colorLightRecords.add(writeBufferX);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (colorLightRecords.size() > 0) {
                int recordsLength = 0;
                for (int i = 0; i < colorLightRecords.size(); i++) {
                    recordsLength = recordsLength + colorLightRecords.get(i).array().length;
                }

                WriteBuffer bundleBuffer = new WriteBuffer(1 + recordsLength);
                bundleBuffer.writeByte(colorLightRecords.size());
                for (int i = 0; i < colorLightRecords.size(); i++) {
                    bundleBuffer.writeBytes(colorLightRecords.get(i));
                }

                Map<String, Object> mapX = new HashMap<>();
                mapX.put("opt_code", 83);

                Map<String, Object> map2 = new HashMap<>();
                map2.put("sub_id", "0000");//结点地址

                Map<String, Object> map3 = new HashMap<>();

                Map<String, Object> map4 = new HashMap<>();
                map4.put("type", 0);
                map4.put("value", CommonUtil.getHexBinString2(bundleBuffer.array()));

                map3.put("104", map4);
                map2.put("property", map3);

                mapX.put("data", map2);

                allWaitSendDataList.add(new Gson().toJson(mapX));
            }

            // Range 0xC0A0 to 0xC0BF, sent under property 105.
            List<WriteBuffer> thermostatRecords = new ArrayList<>();
            for (int i = 0; i < thermostatGroup.size(); i++) {
                try {
                    List<String> tempList = new ArrayList<>();
                    JSONObject jsonObject1 = new JSONObject(thermostatGroup.get(i).param);
                    JSONArray subsId = jsonObject1.getJSONArray("subs_id");

                    int groupAddress = jsonObject1.getInt("groupAddress");
                    String type = jsonObject1.getString("type");

                    for (int j = 0; j < subsId.length(); j++) {
                        tempList.add(subsId.get(j) + "");
                    }

                    WriteBuffer writeBufferGroup = new WriteBuffer(16);
                    writeBufferGroup.writeBytes(thermostatGroup.get(i).name.getBytes("gb2312"));

                    WriteBuffer writeBufferX = new WriteBuffer(2 + 16 + 3 + 1 + tempList.size() * 2);
                    writeBufferX.writeShort(groupAddress);//groupId
                    writeBufferX.writeBytes(writeBufferGroup.array());

                    writeBufferX.writeBytes(CommonUtil.HexStringToByteArray(type));//type

                    writeBufferX.writeByte(tempList.size());

                    for (int j = 0; j < tempList.size(); j++) {
                        WriteBuffer writeBufferNodeAddressD = new WriteBuffer(2);
                        writeBufferNodeAddressD.writeShort(Integer.valueOf(tempList.get(j)));

                        writeBufferX.writeBytes(writeBufferNodeAddressD.array());
                    }
                    thermostatRecords.add(writeBufferX);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (thermostatRecords.size() > 0) {
                int recordsLength = 0;
                for (int i = 0; i < thermostatRecords.size(); i++) {
                    recordsLength = recordsLength + thermostatRecords.get(i).array().length;
                }

                WriteBuffer bundleBuffer = new WriteBuffer(1 + recordsLength);
                bundleBuffer.writeByte(thermostatRecords.size());
                for (int i = 0; i < thermostatRecords.size(); i++) {
                    bundleBuffer.writeBytes(thermostatRecords.get(i));
                }

                Map<String, Object> mapX = new HashMap<>();
                mapX.put("opt_code", 83);

                Map<String, Object> map2 = new HashMap<>();
                map2.put("sub_id", "0000");//结点地址

                Map<String, Object> map3 = new HashMap<>();

                Map<String, Object> map4 = new HashMap<>();
                map4.put("type", 0);
                map4.put("value", CommonUtil.getHexBinString2(bundleBuffer.array()));

                map3.put("105", map4);
                map2.put("property", map3);

                mapX.put("data", map2);

                allWaitSendDataList.add(new Gson().toJson(mapX));
            }

            // Range 0xC080 to 0xC09F, sent under property 106. It is the last group bundle queued.
            List<WriteBuffer> sensorRecords = new ArrayList<>();
            for (int i = 0; i < sensorGroup.size(); i++) {
                try {
                    List<String> tempList = new ArrayList<>();
                    JSONObject jsonObject1 = new JSONObject(sensorGroup.get(i).param);
                    JSONArray subsId = jsonObject1.getJSONArray("subs_id");

                    int groupAddress = jsonObject1.getInt("groupAddress");
                    String type = jsonObject1.getString("type");

                    for (int j = 0; j < subsId.length(); j++) {
                        tempList.add(subsId.get(j) + "");
                    }

                    WriteBuffer writeBufferGroup = new WriteBuffer(16);
                    writeBufferGroup.writeBytes(sensorGroup.get(i).name.getBytes("gb2312"));

                    WriteBuffer writeBufferX = new WriteBuffer(2 + 16 + 3 + 1 + tempList.size() * 2);
                    writeBufferX.writeShort(groupAddress);//groupId
                    writeBufferX.writeBytes(writeBufferGroup.array());

                    writeBufferX.writeBytes(CommonUtil.HexStringToByteArray(type));//type

                    writeBufferX.writeByte(tempList.size());

                    for (int j = 0; j < tempList.size(); j++) {
                        WriteBuffer writeBufferNodeAddressD = new WriteBuffer(2);
                        writeBufferNodeAddressD.writeShort(Integer.valueOf(tempList.get(j)));

                        writeBufferX.writeBytes(writeBufferNodeAddressD.array());
                    }
                    sensorRecords.add(writeBufferX);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (sensorRecords.size() > 0) {
                int recordsLength = 0;
                for (int i = 0; i < sensorRecords.size(); i++) {
                    recordsLength = recordsLength + sensorRecords.get(i).array().length;
                }

                WriteBuffer bundleBuffer = new WriteBuffer(1 + recordsLength);
                bundleBuffer.writeByte(sensorRecords.size());
                for (int i = 0; i < sensorRecords.size(); i++) {
                    bundleBuffer.writeBytes(sensorRecords.get(i));
                }

                Map<String, Object> mapX = new HashMap<>();
                mapX.put("opt_code", 83);

                Map<String, Object> map2 = new HashMap<>();
                map2.put("sub_id", "0000");//结点地址

                Map<String, Object> map3 = new HashMap<>();

                Map<String, Object> map4 = new HashMap<>();
                map4.put("type", 0);
                map4.put("value", CommonUtil.getHexBinString2(bundleBuffer.array()));

                map3.put("106", map4);
                map2.put("property", map3);

                mapX.put("data", map2);

                allWaitSendDataList.add(new Gson().toJson(mapX));
            }

        } else {
            // Any other product key: one command per group, with no address or type in the record.
            for (int i = 0; i < groupDataEntities.size(); i++) {
                try {
                    List<String> tempList = new ArrayList<>();
                    JSONObject jsonObject1 = new JSONObject(groupDataEntities.get(i).param);
                    JSONArray subsId = jsonObject1.getJSONArray("subs_id");

                    for (int j = 0; j < subsId.length(); j++) {
                        tempList.add(subsId.get(j) + "");
                    }

                    WriteBuffer writeBufferGroup = new WriteBuffer(16);
                    writeBufferGroup.writeBytes(groupDataEntities.get(i).name.getBytes("gb2312"));

                    // A record is a 16-byte name, a count byte and 2 bytes per member. Two members
                    // give 21 bytes.
                    WriteBuffer writeBufferX = new WriteBuffer(16 + 1 + tempList.size() * 2);
                    writeBufferX.writeBytes(writeBufferGroup.array());
                    writeBufferX.writeByte(tempList.size());

                    for (int j = 0; j < tempList.size(); j++) {
                        WriteBuffer writeBufferNodeAddressD = new WriteBuffer(2);
                        writeBufferNodeAddressD.writeShort(Integer.valueOf(tempList.get(j)));

                        writeBufferX.writeBytes(writeBufferNodeAddressD.array());
                    }

                    Map<String, Object> mapX = new HashMap<>();
                    mapX.put("opt_code", 83);

                    Map<String, Object> map2 = new HashMap<>();
                    map2.put("sub_id", "0000");//结点地址

                    Map<String, Object> map3 = new HashMap<>();

                    Map<String, Object> map4 = new HashMap<>();
                    map4.put("type", 0);
                    map4.put("value", CommonUtil.getHexBinString2(writeBufferX.array()));

                    // The property key is targetId plus 100. For example, targetId "3" gives
                    // "103".
                    map3.put("" + (Integer.valueOf(groupDataEntities.get(i).targetId) + 100), map4);
                    map2.put("property", map3);

                    mapX.put("data", map2);

                    allWaitSendDataList.add(new Gson().toJson(mapX));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


    }

    /**
     * Queues one command per scene to node 0000 under property targetId + 132. For example,
     * targetId "1" gives "133". The h5nhfuqYl0r layout holds typed per-group entries; any other
     * key uses fixed 4-byte entries. A scene that fails to parse is skipped.
     */
    private void sendSceneDataToGateway(List<GatewayInfoEntity> sceneDataEntities) {
        if (DevicesManager.getInstance().getCurFentevelDevice().getProductKey().equals("h5nhfuqYl0r")) {
            for (int i = 0; i < sceneDataEntities.size(); i++) {
                try {
                    JSONObject jsonObject1 = new JSONObject(sceneDataEntities.get(i).param);


                    JSONArray groups = new JSONArray();

                    List<WriteBuffer> tempGroupList = new ArrayList<>();
                    // groups is optional in this layout. Without it the scene is still sent, with
                    // a count of 0 and no entries.
                    if (jsonObject1.has("groups")) {
                        groups = jsonObject1.getJSONArray("groups");
                        for (int j = 0; j < groups.length(); j++) {
                            int groupAddress = 0;
                            JSONObject jsonObject2 = (JSONObject) groups.get(j);
                            if (jsonObject2.has("address")) {
                                // Group addresses are parsed as hex strings here, unlike the
                                // decimal addresses elsewhere. For example, "C001" gives 49153,
                                // and the key "address" is preferred over "groupAddress".
                                groupAddress = Integer.parseInt(jsonObject2.getString("address"), 16);
                            } else {
                                groupAddress = Integer.parseInt(jsonObject2.getString("groupAddress"), 16);
                            }
                            // Same shift as for groups: "1" parses to 1 and becomes 49152, so both
                            // short and full addresses land in the same ranges.
                            if (groupAddress < 49000) {
                                groupAddress = groupAddress + 49151;
                            }
                            // 49152 to 49215 covers both light ranges and gives a 6-byte entry:
                            // address, bindType, a zero byte, brightness and temperature.
                            if (groupAddress >= 49152 && groupAddress <= 49215) {
                                int br = jsonObject2.getInt("brightness");
                                int ct = jsonObject2.getInt("temperature");
                                int bindType = jsonObject2.getInt("bindType");


                                WriteBuffer entryBuffer = new WriteBuffer(2 + 1 + 1 + 1 + 1);
                                entryBuffer.writeShort(groupAddress);
                                entryBuffer.writeByte(bindType);
                                entryBuffer.writeByte(0);//enableValue
                                entryBuffer.writeByte(br);
                                entryBuffer.writeByte(ct);

                                tempGroupList.add(entryBuffer);
                            } else if (groupAddress >= 49248 && groupAddress <= 49279) {
                                boolean isTurnOn;
                                if (jsonObject2.has("isTurnOn")) {
                                    isTurnOn = jsonObject2.getBoolean("isTurnOn");
                                } else {
                                    isTurnOn = false;
                                }

                                int openPercent = jsonObject2.getInt("openPercent");
                                int bindType = jsonObject2.getInt("bindType");
                                WriteBuffer entryBuffer = new WriteBuffer(2 + 1 + 1 + 1);
                                entryBuffer.writeShort(groupAddress);
                                entryBuffer.writeByte(bindType);
                                entryBuffer.writeByte(0);
                                entryBuffer.writeByte(openPercent);
                                tempGroupList.add(entryBuffer);

                            }

                        }
                    }

                    // Entries have mixed lengths, so their total is summed before they are joined.
                    // Two light entries and one curtain entry give 6 + 6 + 5 = 17 bytes, and a
                    // 34-byte scene record.
                    int entriesLength = 0;
                    for (int j = 0; j < tempGroupList.size(); j++) {
                        entriesLength = entriesLength + tempGroupList.get(j).array().length;
                    }

                    WriteBuffer entriesBuffer = new WriteBuffer(entriesLength);
                    for (int j = 0; j < tempGroupList.size(); j++) {
                        entriesBuffer.writeBytes(tempGroupList.get(j).array());
                    }

                    // A scene record is a 16-byte GB2312 name, a count byte, and the entries. The
                    // count is of the entries written, not of the groups in the scene.
                    WriteBuffer writeBufferG = new WriteBuffer(1 + 16 + entriesBuffer.array().length);

                    WriteBuffer writeBufferGroup = new WriteBuffer(16);
                    writeBufferGroup.writeBytes(sceneDataEntities.get(i).name.getBytes("gb2312"));
                    writeBufferG.writeBytes(writeBufferGroup.array());
                    writeBufferG.writeByte(tempGroupList.size());
                    writeBufferG.writeBytes(entriesBuffer.array());


                    Map<String, Object> mapX = new HashMap<>();
                    mapX.put("opt_code", 83);

                    Map<String, Object> map2 = new HashMap<>();
                    map2.put("sub_id", "0000");//结点地址

                    Map<String, Object> map3 = new HashMap<>();

                    Map<String, Object> map4 = new HashMap<>();
                    map4.put("type", 0);
                    map4.put("value", CommonUtil.getHexBinString2(writeBufferG.array()));

                    map3.put("" + (Integer.valueOf(sceneDataEntities.get(i).targetId) + 132), map4);
                    map2.put("property", map3);

                    mapX.put("data", map2);

                    allWaitSendDataList.add(new Gson().toJson(mapX));
                } catch (Exception e) {
                    LogUtil.d("sendSceneDataToGateway exception->" + e.toString());
                    e.printStackTrace();
                }
            }
        } else {
            // Other product keys: groups is required, and each entry is exactly 4 bytes.
            for (int i = 0; i < sceneDataEntities.size(); i++) {
                try {
                    JSONObject jsonObject1 = new JSONObject(sceneDataEntities.get(i).param);

                    // A missing groups array throws here, and the catch skips the scene.
                    JSONArray groups = jsonObject1.getJSONArray("groups");

                    // 16-byte name, count byte, and 4 bytes per group. Three groups give 16 + 1 +
                    // 12 = 29 bytes.
                    WriteBuffer writeBufferG = new WriteBuffer(16 + 1 + groups.length() * 4);

                    WriteBuffer writeBufferGroup = new WriteBuffer(16);
                    writeBufferGroup.writeBytes(sceneDataEntities.get(i).name.getBytes("gb2312"));
                    writeBufferG.writeBytes(writeBufferGroup.array());

                    writeBufferG.writeByte(groups.length());
                    for (int j = 0; j < groups.length(); j++) {
                        JSONObject objB = (JSONObject) groups.get(j);
                        String id = objB.getString("id");
                        boolean isTurnOn = false;
                        if (objB.has("isTurnOn")) {
                            isTurnOn = objB.getBoolean("isTurnOn");
                        }

                        int br = objB.getInt("brightness");
                        int ct = objB.getInt("temperature");

                        WriteBuffer writeBufferN = new WriteBuffer(4);//id 1  enable 1 br 1 ct 1

                        // id is parsed as decimal and written as a single byte. A missing isTurnOn
                        // is written as 0.
                        writeBufferN.writeByte(Integer.valueOf(id));

                        writeBufferN.writeByte(isTurnOn ? 1 : 0);//是否开关
                        writeBufferN.writeByte(br);
                        writeBufferN.writeByte(ct);

                        writeBufferG.writeBytes(writeBufferN.array());
                    }

                    Map<String, Object> mapX = new HashMap<>();
                    mapX.put("opt_code", 83);

                    Map<String, Object> map2 = new HashMap<>();
                    map2.put("sub_id", "0000");//结点地址

                    Map<String, Object> map3 = new HashMap<>();

                    Map<String, Object> map4 = new HashMap<>();
                    map4.put("type", 0);
                    map4.put("value", CommonUtil.getHexBinString2(writeBufferG.array()));

                    map3.put("" + (Integer.valueOf(sceneDataEntities.get(i).targetId) + 132), map4);
                    map2.put("property", map3);

                    mapX.put("data", map2);

                    allWaitSendDataList.add(new Gson().toJson(mapX));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * initView must run before getConfigList, because the list callback calls
     * configListAdapter.setData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        StyledDialog.init(this);
        getConfigList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending sends, the final insert and any undelivered detail message, so none of
        // them run against a destroyed activity. Commands already sent are not affected.
        mHandler.removeCallbacksAndMessages(null);
        startTaskHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Requests the mesh list and loads it into the adapter. It dismisses the loading dialog on
     * both outcomes.
     */
    public void getConfigList() {
        showLoading("");
        // The mesh list version requested is 2 for the h5nhfuqYl0r product key and 1 for any other.
        int meshVersion = 1;
        if (DevicesManager.getInstance().getCurFentevelDevice().getProductKey().equals("h5nhfuqYl0r")) {
            meshVersion = 2;
        }
        HttpManage.getInstance().getMeshList(meshVersion, new HttpManage.ResultCallback<String>() {
            @Override
            public void onError(Header[] headers, HttpManage.Error e) {
                dismissLoading();
                LogUtil.d("getMeshList onError");
            }

            @Override
            public void onSuccess(int code, String response) {
                dismissLoading();
                LogUtil.d("getMeshList response=" + response);
                Gson gson = new Gson();
                BaseRestfulListResult resultEntity = gson.fromJson(response,
                        new TypeToken<BaseRestfulListResult<List<MeshInfo>>>() {
                        }.getType());

                // A non-zero code leaves the current rows unchanged. A zero code with null info
                // clears the list.
                if (resultEntity.getCode() == 0) {
                    if (resultEntity.getInfo() != null) {
                        configListAdapter.setData((List<MeshInfo>) resultEntity.getInfo());
                    } else {
                        configListAdapter.setData(new ArrayList<MeshInfo>());
                    }
                }
            }
        });
    }


    /**
     * No presenter is created; this screen drives its requests directly through HttpManage.
     */
    @Override
    protected TimerListActivityPresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_config_list;
    }

    @Override
    protected boolean isDarkMode() {
        return false;
    }

    /**
     * The mesh chosen in onUse. startTask reads its keys, and the delayed insert reads its jsonId
     * when it fires.
     */
    private MeshInfo curMeshInfo;

}
