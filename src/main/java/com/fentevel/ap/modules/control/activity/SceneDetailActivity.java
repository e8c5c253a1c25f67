/*
 * Shows and edits one lighting scene: its name, its id, its list of groups with on/off, brightness
 * and temperature for each, and a common-use switch. onCreate reads the "id" and "isFromHome"
 * extras. With isFromHome it first fetches the gateway's scenes, rebuilds the ScenesManager list
 * from them and only then runs initView and showScene; otherwise it runs both at once. initView
 * must come before showScene, because showScene feeds the adapter that initView creates. An id of
 * "-1" opens a new scene that reaches the gateway and cloud only when the right button is pressed,
 * while edits to an existing scene are pushed at once through saveScene.
 */
package com.fentevel.ap.modules.control.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fentevel.ap.R;
import com.fentevel.ap.base.activity.AbsBaseActivity;
import com.fentevel.ap.base.presenter.BaseActivityPresenter;
import com.fentevel.ap.common.entity.BaseResult;
import com.fentevel.ap.common.entity.GatewayInfoEntity;
import com.fentevel.ap.common.entity.Group;
import com.fentevel.ap.common.entity.Scene;
import com.fentevel.ap.common.entity.SceneGroupData;
import com.fentevel.ap.common.event.DeviceListUpdate;
import com.fentevel.ap.common.event.HomeRoomUpdateEvent;
import com.fentevel.ap.common.http.request.HttpManage;
import com.fentevel.ap.common.manager.DevicesManager;
import com.fentevel.ap.common.manager.GroupsManager;
import com.fentevel.ap.common.manager.HomeManager;
import com.fentevel.ap.common.manager.ScenesManager;
import com.fentevel.ap.common.widget.AppDialog;
import com.fentevel.ap.common.widget.SwitchView;
import com.fentevel.ap.modules.control.adapter.SubGroupListAdapter;
import com.fentevel.apkit.entity.BaseRestfulListResult;
import com.fentevel.apkit.utils.LogUtil;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SceneDetailActivity extends AbsBaseActivity {

    @BindView(R.id.top_toolbar)
    Toolbar topToolbar;
    @BindView(R.id.top_title)
    TextView tvTitle;
    @BindView(R.id.tv_name)
    TextView tvSceneName;
    @BindView(R.id.top_right)
    TextView tvRight;
    @BindView(R.id.rv_dev)
    RecyclerView rvGroupDev;
    @BindView(R.id.ly_common_use)
    View lyCommonUse;
    @BindView(R.id.tv_id)
    TextView tvId;
    @BindView(R.id.switch_view)
    SwitchView switchView;

    /**
     * Starts as the "id" extra. For a new scene showScene replaces "-1" with the first free id
     * from 1 to 32, and that value is then passed to the bind-key screen, the group dialogs and
     * the delete request.
     */
    String sceneID;
    //组列表
    List<SceneGroupData> subGroupList = new ArrayList<>();
    /**
     * Created in initView; showScene and the add-group dialog call setData on it, so initView has
     * to run first.
     */
    SubGroupListAdapter subGroupListAdapter;
    /**
     * The scene on screen: either the object returned by ScenesManager.getSceneForId, or a fresh
     * Scene for a new id that this class does not add to ScenesManager.
     */
    Scene scene;
    //判断是新增，还是编辑
    boolean isAdd = false;
    //是否需要先从网关获取场景数据
    boolean isFromHome = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the bus stops delivering events to this
        // activity once it is gone.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering lets onHomeRoomUpdate hide the loading dialog when a HomeRoomUpdateEvent
        // arrives.
        EventBus.getDefault().register(this);
        sceneID = getIntent().getStringExtra("id");
        isFromHome = getIntent().getBooleanExtra("isFromHome", false);

        // On this path the views are set up only after a response with code 0. A network error
        // or any other code finishes the activity instead.
        if(isFromHome){
            //获取网关中场景数据
            HttpManage.getInstance().getGatewayInfo(DevicesManager.getInstance().getCurFentevelDevice().gatewayDeviceId, "1", new HttpManage.ResultCallback<String>() {
                @Override
                public void onError(Header[] headers, HttpManage.Error e) {
                    dismissLoading();
                    showToast(getString(R.string.text_network_error));
                    finish();
                }

                @Override
                public void onSuccess(int statusCode, String response) {
                    //请求网络成功
                    dismissLoading();
                    LogUtil.d("获取网关场景数据->"+response);
                    Gson gson = new Gson();

                    // The TypeToken keeps the full generic type, List<GatewayInfoEntity> inside
                    // the result, which a plain class literal would lose to erasure.
                    BaseRestfulListResult<List<GatewayInfoEntity>> result =
                            gson.fromJson(response,new TypeToken<BaseRestfulListResult<List<GatewayInfoEntity>>>(){}.getType());

                    // Only code 0 fills the screen. Any other code shows the server's tip and closes
                    // it.
                    if(result.getCode() == 0){
                        // One Scene is built for each gateway entry, whatever its groups turn out
                        // to be.
                        List<Scene> sceneList = new ArrayList<>();
                        //解析网关数据
                        for(int i = 0;i < result.getInfo().size();i++){
                            // The gateway's targetId becomes the scene id that showScene
                            // later looks up.
                            Scene scene = new Scene(result.getInfo().get(i).targetId,result.getInfo().get(i).name);
                            // placeGatewayId is later sent by updateCommonUse and handed to the
                            // room screen; flag drives the common-use switch, which is on only at
                            // 2.
                            scene.placeGatewayId = result.getInfo().get(i).placeGatewayId;
                            scene.flag = result.getInfo().get(i).flag;
                            List<SceneGroupData> groupList = new ArrayList<>();
                            try {
                                // param is a JSON string with a "groups" array. A missing "groups"
                                // key, or a control group without isTurnOn, brightness or
                                // temperature, throws JSONException. It is caught below, which
                                // ends this scene's loop but keeps the groups already added, and
                                // the scene is still added.
                                JSONObject jsonObject = new JSONObject(result.getInfo().get(i).param);
                                JSONArray jsonArr = jsonObject.getJSONArray("groups");//多组
                                for (int j = 0; j < jsonArr.length(); j++) {
                                    JSONObject groupJson = (JSONObject) jsonArr.get(j);
                                    String groupId = groupJson.getString("id");
                                    // The address arrives as a string, is parsed to int for the
                                    // range tests, and is stored back as a string.
                                    int groupAddress = Integer.valueOf(groupJson.getString("groupAddress"));
                                    // The range 49152..49215 covers 64 addresses. Only these
                                    // groups require on/off, brightness and temperature.
                                    if(groupAddress >= 49152 && groupAddress <= 49215){//控制组
                                        boolean isTurnOn = groupJson.getBoolean("isTurnOn");
                                        int brightness = groupJson.getInt("brightness");
                                        int temperature = groupJson.getInt("temperature");

                                        SceneGroupData sceneGroupData = new SceneGroupData();
                                        sceneGroupData.id = groupId;
                                        sceneGroupData.groupAddress = String.valueOf(groupAddress);
                                        sceneGroupData.isTurnOn = isTurnOn;
                                        sceneGroupData.brightness = brightness;
                                        sceneGroupData.temperature = temperature;
                                        groupList.add(sceneGroupData);

                                    }else if (groupAddress >= 49248 && groupAddress <= 49279){//窗帘组
                                        SceneGroupData sceneGroupData = new SceneGroupData();
                                        sceneGroupData.id = groupId;
                                        sceneGroupData.groupAddress = String.valueOf(groupAddress);
                                        sceneGroupData.isTurnOn = groupJson.optBoolean("isTurnOn");
                                        sceneGroupData.brightness = groupJson.optInt("brightness");
                                        sceneGroupData.temperature = groupJson.optInt("temperature");
                                        groupList.add(sceneGroupData);
                                    }

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            scene.setGroups(groupList);
                            //更新本地场景数据
                            sceneList.add(scene);
                        }
                        // This replaces the whole local scene list before initView, so
                        // getSceneForId in showScene sees the gateway's data.
                        ScenesManager.getInstance().setSceneList(sceneList);
                        initView();
                        showScene();
                    }else{
                        // For a non-zero code the same response is parsed again as BaseResult to
                        // read its tip.
                        showToast(gson.fromJson(response, BaseResult.class).tip);
                        finish();
                    }
                }
            });
        }else{
            initView();
            showScene();
        }

        //家庭成员只有看到数据的权限
        if(HomeManager.getInstance().getCurHome().type > 2){
            lyCommonUse.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //初始化悬浮窗
        StyledDialog.init(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scene_detail;
    }

    @Override
    protected BaseActivityPresenter createPresenter() {
        // No presenter; every request is made directly from this activity.
        return null;
    }

    @Override
    protected boolean isDarkMode() {
        return false;
    }

    private void initView(){
        // The toolbar has to be set as the action bar before getSupportActionBar is used on the
        // next lines.
        setSupportActionBar(topToolbar);
        tvTitle.setText(getString(R.string.text_scene_detail));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        rvGroupDev.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts on the initial empty list. showScene swaps in the scene's list
        // through setData.
        subGroupListAdapter = new SubGroupListAdapter(subGroupList);
        rvGroupDev.setAdapter(subGroupListAdapter);
        subGroupListAdapter.setOnItemClickListener(new SubGroupListAdapter.OnItemClickListener() {
            @Override
            public void onSettingClick(SceneGroupData data) {
                // The dialog edits the row's own settings; 移除 takes the group out of the scene.
                AppDialog.sceneEditGroupControlDialog(SceneDetailActivity.this, sceneID, data, new AppDialog.SceneSetGroupControlListener() {
                    @Override
                    public void onEnsure(SceneGroupData group) {
                        // The list is redrawn, and for an existing scene the whole scene is pushed
                        // to the gateway and the cloud. For a new scene the change waits for the
                        // right button.
                        subGroupListAdapter.notifyDataSetChanged();
                        saveScene();
                    }

                    @Override
                    public void onRemove(SceneGroupData group) {
                        // The removal is from scene.groups, which is the list passed to the
                        // adapter by setData whenever the scene has rows.
                        scene.groups.remove(group);
                        subGroupListAdapter.notifyDataSetChanged();
                        saveScene();
                    }
                }).show();
            }
        });

        // The right button is hidden here. showScene shows it as "完成" for a new scene and as
        // "删除" for an existing one.
        tvRight.setVisibility(View.GONE);
        tvRight.setTextColor(getColor(R.color.color_ee8080));
    }

    private void showScene(){
        if(sceneID.equals("-1")){
            //新增一个场景,没有为空
            tvRight.setText(getString(R.string.text_complete));
            tvRight.setVisibility(View.VISIBLE);
            isAdd = true;
            // Ids 1 to 32 are tried in order and the first with no stored scene is taken. With 1
            // and 2 taken, the new scene gets "3". If all 32 are taken, sceneID stays "-1".
            for(int i=1;i<33;i++){
                if(ScenesManager.getInstance().getSceneForId(""+i) == null){
                    sceneID = ""+i;
                    break;
                }
            }
            // The default name is the fixed prefix plus the id, so id 3 gives 场景3.
            scene = new Scene(sceneID,"场景"+sceneID);
            tvSceneName.setText(scene.name);

            // This is a new empty list, so the adapter shows no rows; rows appear once
            // btn_ensure_add puts groups into scene.groups.
            subGroupList = new ArrayList<>();
            subGroupListAdapter.setData(subGroupList);
            tvId.setText(""+sceneID);
        }else{
            tvRight.setText(getString(R.string.text_delete));
            tvRight.setVisibility(View.VISIBLE);
            isAdd = false;
            // On the gateway path this lookup reads the list that onCreate's onSuccess has just
            // rebuilt.
            scene = ScenesManager.getInstance().getSceneForId(sceneID);
            subGroupList = scene.groups;
            tvSceneName.setText(scene.name);
            subGroupListAdapter.setData(subGroupList);
            tvId.setText(""+sceneID);
        }

        //震动效果
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        switchView.setOpened(scene.flag==0x02);
        switchView.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                // A home type above 2 gets a toast and a return, so the switch is not set and no
                // request is sent.
                if(HomeManager.getInstance().getCurHome().type > 2){
                    showToast("家庭成员无法进行该操作");
                    return;
                }
                // The switch moves before the request is made; updateCommonUse moves it back if
                // the request fails.
                view.setOpened(true);
                updateCommonUse();
                //震动
                vibrator.vibrate(100);
            }

            @Override
            public void toggleToOff(SwitchView view) {
                if(HomeManager.getInstance().getCurHome().type > 2){
                    showToast("家庭成员无法进行该操作");
                    return;
                }

                view.setOpened(false);
                updateCommonUse();
                //震动
                vibrator.vibrate(100);
            }
        });
    }

    /**
     * 更新网关常用MODE
     */
    private void updateCommonUse(){
        showLoading("");
        // Sends 1 when flag is 2, otherwise 2, so the value sent matches the switch (on only at 2).
        // For example, flag 0 or 1 both send 2.
        final int flag = scene.flag==2 ? 1:2;
        // The request targets the scene's placeGatewayId in the current home and carries the new
        // flag worked out above.
        HttpManage.getInstance().updateGateway(scene.placeGatewayId, Long.valueOf(HomeManager.getInstance().getCurHome().id), flag, new HttpManage.ResultCallback<String>() {
            @Override
            public void onError(Header[] headers, HttpManage.Error e) {
                dismissLoading();
                showToast(getString(R.string.text_network_error));
                // Nothing changed on the server, so the switch goes back to the stored flag.
                switchView.setOpened(scene.flag==0x02);
            }

            @Override
            public void onSuccess(int statusCode, String response) {
                // The stored flag takes the sent value, so the next toggle sends the opposite one.
                // For example, flag 2 sends 1, and then flag 1 sends 2. DeviceListUpdate is posted
                // so other subscribers can refresh.
                scene.flag = flag;
                EventBus.getDefault().post(new DeviceListUpdate());
            }
        });
    }

    /**
     * Delivered on the main thread for any HomeRoomUpdateEvent, and it only hides the loading
     * dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeRoomUpdate(HomeRoomUpdateEvent event){
        dismissLoading();
    }

    /**
     * Sends an existing scene to the gateway and saves it to the cloud. A new scene is sent by 完成.
     */
    private void saveScene(){
        if(!isAdd){
            // The order is the same as on the 完成 path: gateway property first, then cloud. Here no
            // callback is passed, so no result is awaited.
            scene.syncSceneDataToProp();
            scene.syncDataToCloud();
        }
    }

    @OnClick({R.id.ly_name,R.id.ly_bind_key,R.id.btn_ensure_add,R.id.top_right,R.id.ly_room})
    public void onClick(View view){
        switch (view.getId()) {
            case R.id.ly_name:
                // The input opens prefilled with the current scene name.
                StyledDialog.buildNormalInput("场景名称", getString(R.string.text_input_home_name), "", scene.name, "",
                        new MyDialogListener() {
                            @Override
                            public void onFirst() {
                            }

                            @Override
                            public void onSecond() {
                            }

                            @Override
                            public boolean onInputValid(CharSequence input1, CharSequence input2, EditText editText, EditText editText1) {
                                // Empty input shows a toast and leaves the name unchanged.
                                if (TextUtils.isEmpty(input1)) {
                                    showToast(getString(R.string.text_input_home_name));
                                    return super.onInputValid(input1, input2, editText, editText1);
                                }
                                // The new name is shown at once and, for an existing scene, saved
                                // at once.
                                scene.name = input1.toString();
                                tvSceneName.setText(scene.name);
                                saveScene();
                                return super.onInputValid(input1, input2, editText, editText1);
                            }
                        }).setBtnColor(R.color.color_select, R.color.color_select, R.color.color_select)
                        .setBtnText(getString(R.string.ensure), getString(R.string.cancel))
                        .show();
                break;
            case R.id.ly_bind_key: {
                // Type 0 and the scene id are passed; for a new scene this is the chosen free id,
                // even though the scene is not saved yet.
                Intent intent = new Intent(this,SceneBindKeyActivity.class);
                intent.putExtra("type",0);
                intent.putExtra("id",sceneID);
                startActivity(intent);
            }
            break;
            case R.id.ly_room: {
                Intent intent = new Intent(this,SubDevRoomEditActivity.class);
                // The room screen receives the scene's placeGatewayId, not the scene id.
                intent.putExtra("id",scene.placeGatewayId);
                startActivity(intent);
            }
            break;
            case R.id.btn_ensure_add: {
                // The ids of the groups already in the scene are handed to the picker.
                List<String> curGroups = new ArrayList<>();
                for(int i=0;i<scene.groups.size();i++){
                    curGroups.add(scene.groups.get(i).id);
                }
                AppDialog.sceneSelectGroupDialog(this, curGroups, new AppDialog.DialogGroupSelectListener() {
                    @Override
                    public void onSelect(String groupId) {

                        SceneGroupData sceneGroupData = new SceneGroupData();
                        sceneGroupData.id = groupId;
                        // The address comes from the group's param; a group not held locally gets
                        // the light address 0xC000 + id - 1.
                        sceneGroupData.groupAddress = "" + (0xC000 - 1 + Integer.valueOf(groupId));
                        // A group held locally overrides the computed address with the
                        // groupAddress in its param. If that param cannot be parsed, the computed
                        // value stays.
                        Group group = GroupsManager.getInstance().getGroupForId(groupId);
                        if (group != null) {
                            try {
                                sceneGroupData.groupAddress = "" + new JSONObject(group.param).getInt("groupAddress");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // A new group starts switched on, with brightness 100 and temperature 100,
                        // before the control dialog lets the user change them.
                        sceneGroupData.isTurnOn = true;
                        sceneGroupData.brightness = 100;
                        sceneGroupData.temperature = 100;

                        AppDialog.sceneSetGroupControlDialog(SceneDetailActivity.this,sceneID,sceneGroupData, new AppDialog.SceneSetGroupControlListener() {
                            @Override
                            public void onEnsure(SceneGroupData data) {
                                // The group returned by the dialog is added. subGroupList is then
                                // pointed at scene.groups and given to the adapter, so a new
                                // scene's empty list is replaced by the scene's own list.
                                scene.groups.add(data);
                                subGroupList = scene.groups;
                                subGroupListAdapter.setData(subGroupList);

                                saveScene();
                            }

                            @Override
                            public void onRemove(SceneGroupData data) {

                            }
                        }).show();
                    }
                }).show();
            }
            break;

            case R.id.top_right:
                // A new scene is written to the gateway property and then to the cloud. The screen
                // closes either way, with a toast on failure.
                if(isAdd){//新增
                    showLoading("");
                    scene.syncSceneDataToProp();
                    scene.syncDataToCloud(new Scene.SyncDataListener() {
                        @Override
                        public void onSuccess() {
                            dismissLoading();
                            finish();
                        }

                        @Override
                        public void onFail() {
                            dismissLoading();
                            showToast(getString(R.string.text_network_error));
                            finish();
                        }
                    });
                }else{
                    //删除场景,同步到网关中
                    StyledDialog.buildIosAlert("", getString(R.string.text_ensure_del_scene), new MyDialogListener() {
                        @Override
                        public void onFirst() {

                            // This runs as soon as the delete is confirmed and before the gateway
                            // request. If that request fails, a toast is shown and the screen
                            // stays open.
                            scene.delSceneDataToProp();

                            //发送网关请求，删除该场景
                            HttpManage.getInstance().delGatewayInfo(DevicesManager.getInstance().getCurFentevelDevice().gatewayDeviceId, "1", sceneID, new HttpManage.ResultCallback<String>() {
                                @Override
                                public void onError(Header[] headers, HttpManage.Error e) {
                                    LogUtil.d("delGatewayInfo error");
                                    showToast(getString(R.string.text_network_error));
                                    dismissLoading();
                                }

                                @Override
                                public void onSuccess(int statusCode, String response) {
                                    dismissLoading();
                                    LogUtil.d("delGatewayInfo success");
                                    finish();
                                }
                            });

                        }

                        @Override
                        public void onSecond() {

                        }
                    }).show();

                }
                break;

            default:
                break;
        }
    }
}
