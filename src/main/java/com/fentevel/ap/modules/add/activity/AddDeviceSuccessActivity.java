/*
 * Runs after a device has been added and lets the user rename the device and pick its room before
 * the screen closes. onCreate builds the room grid from the current home's floors and preselects
 * the room whose id equals DeviceListFragment.roomId. complete() compares the edited name with
 * defaultName, and the selected room with that starting id, to decide which HTTP calls to make.
 * When both changed, it runs the room update only after the rename succeeds. Creating a room from
 * the grid posts DeviceListUpdate, and a later HomeRoomUpdateEvent makes mHandler rebuild the
 * list. Each finish() call here comes right after AddDeviceSuccessEvent is posted.
 */
package com.fentevel.ap.modules.add.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fentevel.ap.R;
import com.fentevel.ap.base.activity.AbsBaseActivity;
import com.fentevel.ap.common.entity.BaseResult;
import com.fentevel.ap.common.entity.Floor;
import com.fentevel.ap.common.entity.Room;
import com.fentevel.ap.common.event.AddDeviceSuccessEvent;
import com.fentevel.ap.common.event.DeviceListUpdate;
import com.fentevel.ap.common.event.HomeRoomUpdateEvent;
import com.fentevel.ap.common.http.request.HttpManage;
import com.fentevel.ap.common.manager.HomeManager;
import com.fentevel.ap.common.widget.AppDialog;
import com.fentevel.ap.modules.add.adapter.RoomListAdapter;
import com.fentevel.ap.modules.add.contract.AddDeviceSuccessActivityContract;
import com.fentevel.ap.modules.add.presenter.AddDeviceSuccessActivityPresenter;
import com.fentevel.ap.modules.main.fragment.DeviceListFragment;
import com.fentevel.apkit.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Network calls here go straight through HttpManage and parse the response with Gson. The
 * presenter built in createPresenter is not called from this class.
 */
public class AddDeviceSuccessActivity extends AbsBaseActivity<AddDeviceSuccessActivityPresenter>
        implements AddDeviceSuccessActivityContract.View {


    @BindView(R.id.top_toolbar)
    Toolbar topToolbar;
    @BindView(R.id.et_device_name)
    EditText etDeviceName;
    @BindView(R.id.rv_room)
    RecyclerView rvRoom;

    /**
     * Built in onCreate. It holds the room grid and the user's current selection, which complete()
     * reads through getSelectRoom().
     */
    RoomListAdapter roomListAdapter;

    /**
     * Text prefilled into the name box. complete() sends a rename request only when the box holds
     * something different from it.
     */
    private String defaultName;

    /**
     * Both mac and id come from the launching Intent. mac only feeds the default name, while id
     * names the device in the rename and room requests and falls back to 0 when the extra is
     * absent.
     */
    String mac;
    long id;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, which
     * is the main thread. handleMessage therefore rebuilds the list there, and the message's what
     * value is ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Builds the list the same way as onCreate: a local entry with id -2 first, then every
            // room on every floor of the current home except ids -1 and -2. The -2 entry thus
            // appears once and always at index 0.
            List<Room> list = new ArrayList<>();
            Room data = new Room();
            data.room = new Room.RoomDetail();
            data.room.id = -2;
            list.add(data);
            for (int x = 0; x < HomeManager.getInstance().getCurHome().floorList.size(); x++) {
                Floor floor = HomeManager.getInstance().getCurHome().floorList.get(x);
                for (int y = 0; y < floor.rooms.size(); y++) {
                    Room item = floor.rooms.get(y);
                    if(item.room.id != -1 && item.room.id != -2){
                        list.add(item);
                    }
                    // Re-points room at the matching entry of the fresh list. Only setData is
                    // called on the adapter.
                    if(item.room.id == DeviceListFragment.roomId){
                        room = item;
                    }
                }
            }
            roomListAdapter.setData(list);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSupportActionBar(topToolbar);
        EventBus.getDefault().register(this);
        // The extras are read before anything uses them.
        mac = getIntent().getStringExtra("mac");
        id = getIntent().getLongExtra("id", 0);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The default name is the fixed prefix plus the last four characters of mac. For example,
        // a mac ending in A1B2 gives 我的设备A1B2.
        defaultName = "我的设备"+mac.substring(mac.length()-4,mac.length());
        etDeviceName.setText(defaultName);

        // The home's own rooms with ids -1 or -2 are skipped, so only this locally built entry
        // carries -2.
        List<Room> list = new ArrayList<>();
        Room data = new Room();
        data.room = new Room.RoomDetail();
        data.room.id = -2;
        list.add(data);
        for (int x = 0; x < HomeManager.getInstance().getCurHome().floorList.size(); x++) {
            Floor floor = HomeManager.getInstance().getCurHome().floorList.get(x);
            for (int y = 0; y < floor.rooms.size(); y++) {
                Room item = floor.rooms.get(y);
                if(item.room.id != -1 && item.room.id != -2){
                    list.add(item);
                }
                // If no room matches DeviceListFragment.roomId, room stays null and setSelectRoom
                // receives null.
                if(item.room.id == DeviceListFragment.roomId){
                    room = item;
                }
            }
        }

        // The selection starts at the room the device list was showing. complete() compares
        // against that same DeviceListFragment.roomId to detect a room change.
        roomListAdapter = new RoomListAdapter(list);
        roomListAdapter.setSelectRoom(room);
        roomListAdapter.setOnItemClickListener(new RoomListAdapter.OnItemClickListener() {
            @Override
            public void onSettingClick() {
                // The dialog is opened for the current home's id. On confirm it creates a room on
                // the chosen floor with the typed name.
                AppDialog.newRoomDialog(HomeManager.getInstance().getCurHome().id,AddDeviceSuccessActivity.this, new AppDialog.NewRoomListener() {


                    @Override
                    public void onNewRoom(long floorId, String roomName) {
                        // The loading indicator is not dismissed on success. It stays until
                        // onHomeRoomUpdate handles the next HomeRoomUpdateEvent.
                        showLoading("");
                        HttpManage.getInstance().addRoom(HomeManager.getInstance().getCurHome().id, 2, roomName,
                                floorId, new HttpManage.ResultCallback<String>() {

                                    @Override
                                    public void onError(Header[] headers, HttpManage.Error
                                            mError) {
                                        dismissLoading();
                                        showToast(getString(R.string.text_network_error));
                                    }

                                    @Override
                                    public void onSuccess(int statusCode, String response) {
                                        Gson gson = new Gson();
                                        // The body is parsed as BaseResult. Code 0 counts as
                                        // success, and any other code shows the server's tip.
                                        BaseResult baseResult = gson.fromJson(response,
                                                new TypeToken<BaseResult>() {
                                                }.getType());
                                        if (baseResult.code == 0) {
                                            // The new room is not inserted here. The grid changes
                                            // only when a HomeRoomUpdateEvent reaches
                                            // onHomeRoomUpdate.
                                            EventBus.getDefault().post(new DeviceListUpdate());
                                        } else {
                                            dismissLoading();
                                            showToast(baseResult.tip);
                                        }
                                    }

                                });
                    }


                }).show();
            }
        });
        // The rooms are laid out three per row. setNestedScrollingEnabled(false) keeps the
        // RecyclerView out of nested scrolling with a scrolling parent.
        rvRoom.setLayoutManager(new GridLayoutManager(this,3));
        rvRoom.setNestedScrollingEnabled(false);
        rvRoom.setAdapter(roomListAdapter);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the register call in onCreate, so onHomeRoomUpdate is not delivered to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Set by the loops in onCreate and in mHandler to the room whose id equals
     * DeviceListFragment.roomId. If several rooms match, the last one visited wins.
     */
    private Room room;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_device_success;
    }


    @Override
    protected AddDeviceSuccessActivityPresenter createPresenter() {
        return new AddDeviceSuccessActivityPresenter(this);
    }


    /**
     * With the name changed, it renames first, then updates the room if the selection moved. With
     * the name unchanged, it updates the room if the selection moved, or closes at once. A failed
     * rename keeps the screen open, while a failed room update still closes it.
     */
    @OnClick(R.id.btn_complete)
    public void complete() {
        if (TextUtils.isEmpty(etDeviceName.getText().toString())) {
            showToast("请输入设备名称");
            return;
        }
        if(!etDeviceName.getText().toString().equals(defaultName)){
            showLoading("");
            // The room request sits inside the rename's success callback. This makes the two calls
            // run in order and keeps the loading indicator visible across both.
            HttpManage.getInstance().updateGatewayNameByDeviceId(id,
                    etDeviceName.getText().toString(),
                    new HttpManage
                            .ResultCallback<String>() {

                        @Override
                        public void onError(Header[] headers, HttpManage.Error mError) {
                            dismissLoading();
                            showToast(getString(R.string.text_network_error));
                        }


                        @Override
                        public void onSuccess(int statusCode, String response) {
                            Gson gson = new Gson();
                            BaseResult baseResult = gson.fromJson(response,
                                    new TypeToken<BaseResult>() {
                                    }.getType());
                            if (baseResult.code == 0) {
                                //上面改名成功了,再改房间
                                if (roomListAdapter.getSelectRoom().room.id != DeviceListFragment.roomId) {
                                    // parentId and id are sent as strings by concatenation with
                                    // "", so 5 and 12 become "5" and "12".
                                    HttpManage.getInstance().updateGatewayRoomByDeviceId(id, "" + roomListAdapter.getSelectRoom().room.parentId, "" + roomListAdapter.getSelectRoom().room.id,
                                            new HttpManage
                                                    .ResultCallback<String>() {

                                                @Override
                                                public void onError(Header[] headers, HttpManage.Error mError) {
                                                    // The rename has already succeeded, so a failed room
                                                    // update still posts AddDeviceSuccessEvent and
                                                    // closes the screen.
                                                    LogUtil.d("updateGatewayRoom onError");
                                                    dismissLoading();
                                                    EventBus.getDefault().post(new AddDeviceSuccessEvent());
                                                    finish();
                                                }

                                                @Override
                                                public void onSuccess(int statusCode, String response) {
                                                    LogUtil.d(response);
                                                    Gson gson = new Gson();
                                                    BaseResult baseResult = gson.fromJson(response,
                                                            new TypeToken<BaseResult>() {
                                                            }.getType());
                                                    if (baseResult.code == 0) {
                                                        // DeviceListUpdate is posted only when the room
                                                        // change succeeds. The rename-only path below closes
                                                        // without posting it.
                                                        EventBus.getDefault().post(new DeviceListUpdate());
                                                        EventBus.getDefault().post(new AddDeviceSuccessEvent());
                                                        finish();
                                                    } else {
                                                        dismissLoading();
                                                        showToast(baseResult.tip);
                                                        EventBus.getDefault().post(new AddDeviceSuccessEvent());
                                                        finish();
                                                    }
                                                }
                                            });
                                }else{
                                    //改名成功,房间没改
                                    dismissLoading();
                                    EventBus.getDefault().post(new AddDeviceSuccessEvent());
                                    finish();
                                }
                            } else {
                                // The rename was rejected. The screen stays open with the name
                                // still editable so the user can try again.
                                dismissLoading();
                                showToast(baseResult.tip);
                            }
                        }
                    });
        }else{
            //改房间
            if(roomListAdapter.getSelectRoom().room.id != DeviceListFragment.roomId){
                showLoading("");
                // This is the same room request and the same outcomes as the nested one above,
                // without a rename before it.
                HttpManage.getInstance().updateGatewayRoomByDeviceId(id, "" + roomListAdapter.getSelectRoom().room.parentId, "" + roomListAdapter.getSelectRoom().room.id,
                        new HttpManage
                                .ResultCallback<String>() {

                            @Override
                            public void onError(Header[] headers, HttpManage.Error mError) {
                                LogUtil.d("updateGatewayRoom onError");
                                dismissLoading();
                                EventBus.getDefault().post(new AddDeviceSuccessEvent());
                                finish();
                            }

                            @Override
                            public void onSuccess(int statusCode, String response) {
                                LogUtil.d(response);
                                Gson gson = new Gson();
                                BaseResult baseResult = gson.fromJson(response,
                                        new TypeToken<BaseResult>() {
                                        }.getType());
                                if (baseResult.code == 0) {
                                    EventBus.getDefault().post(new DeviceListUpdate());
                                    EventBus.getDefault().post(new AddDeviceSuccessEvent());
                                    finish();
                                } else {
                                    dismissLoading();
                                    showToast(baseResult.tip);
                                    EventBus.getDefault().post(new AddDeviceSuccessEvent());
                                    finish();
                                }
                            }
                        });
            }else{
                // Neither the name nor the room changed, so the screen closes without any network
                // request.
                EventBus.getDefault().post(new AddDeviceSuccessEvent());
                finish();
            }
        }

    }

    /**
     * Runs on the main thread. It hides the loading indicator left by the new-room flow and queues
     * the list rebuild through mHandler instead of running it inline.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeRoomUpdate(HomeRoomUpdateEvent event) {
        dismissLoading();
        mHandler.sendEmptyMessage(0);
    }

    @Override
    protected boolean isDarkMode() {
        return false;
    }
}
