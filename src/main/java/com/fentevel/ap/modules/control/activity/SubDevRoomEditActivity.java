/*
 * Lets the user pick the room of the current home that holds a gateway. The gateway is either the
 * device whose id came in the intent or, when no device has that id, the placing gateway of the
 * sub-device with that id. initView flattens the home's floors and rooms into one list for the
 * adapter and wires a toolbar button that adds floors or rooms over HTTP. Successful requests post
 * DeviceListUpdate. Each HomeRoomUpdateEvent rebuilds the list on the main thread, which also
 * hides the loading indicator. The EventBus registration lasts from onCreate to onDestroy.
 */
package com.fentevel.ap.modules.control.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fentevel.ap.R;
import com.fentevel.ap.base.activity.AbsBaseActivity;
import com.fentevel.ap.base.presenter.BaseActivityPresenter;
import com.fentevel.ap.common.entity.BaseResult;
import com.fentevel.ap.common.entity.FentevelDevice;
import com.fentevel.ap.common.entity.Room;
import com.fentevel.ap.common.entity.SubDevice;
import com.fentevel.ap.common.event.DeviceListUpdate;
import com.fentevel.ap.common.event.HomeRoomUpdateEvent;
import com.fentevel.ap.common.http.request.HttpManage;
import com.fentevel.ap.common.manager.DevicesManager;
import com.fentevel.ap.common.manager.HomeManager;
import com.fentevel.ap.common.manager.SubDeviceManager;
import com.fentevel.ap.common.widget.AppDialog;
import com.fentevel.ap.modules.control.adapter.SubDevRoomEditListAdapter;
import com.fentevel.apkit.utils.LogUtil;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyItemDialogListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SubDevRoomEditActivity extends AbsBaseActivity {
    @BindView(R.id.top_toolbar)
    Toolbar topToolbar;
    @BindView(R.id.top_title)
    TextView tvTitle;
    @BindView(R.id.top_right_iv)
    ImageView ivTopRight;
    @BindView(R.id.rv_room)
    RecyclerView rvRoom;
    SubDevRoomEditListAdapter roomListAdapter;
    /**
     * Set when the intent id matches a known device; when null, subDevice is looked up instead and
     * its placing gateway id is used.
     */
    private FentevelDevice gwDevice;
    private SubDevice subDevice;
    /**
     * Holds floor header Strings and Room objects in display order; initView clears and refills
     * this same instance, which is also the list handed to the adapter.
     */
    List<Object> roomList = new ArrayList<>();

    /**
     * Intent extra "id", 0 when absent; used for both lookups and passed on to the adapter.
     */
    private long id;
    /**
     * Refreshed from the current home on every initView, so the add floor and add room callbacks
     * use the latest value.
     */
    String homeID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before initView so no room update is missed while the screen exists.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        id = intent.getLongExtra("id", 0);
        gwDevice = DevicesManager.getInstance().getDeviceForID(id);
        if(gwDevice == null){
            subDevice = SubDeviceManager.getInstance().getDeviceForId(id);
        }

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Binds StyledDialog to this activity each time it returns to the foreground, before the
        // bottom item dialog can be built.
        StyledDialog.init(this);
    }

    /**
     * Runs on the main thread because initView touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeRoomUpdate(HomeRoomUpdateEvent homeRoomUpdateEvent) {
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the destroyed activity no longer receives
        // events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called from onCreate and from each room update, so the toolbar setup and the add button
     * listener are applied again each time, replacing the previous listener.
     */
    private void initView() {
        // Cleared first so that repeated rebuilds do not append duplicate entries.
        roomList.clear();
        setSupportActionBar(topToolbar);
        ivTopRight.setImageResource(R.mipmap.add_ic);
        ivTopRight.setVisibility(View.VISIBLE);
        ivTopRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Items come from room_manager_edit_array; position 0 adds a floor, position 1
                // adds a room, and any other position does nothing.
                StyledDialog.buildBottomItemDialog(Arrays.asList(getResources().getStringArray(R.array.room_manager_edit_array)), "取消", new MyItemDialogListener() {
                    @Override
                    public void onItemClick(CharSequence text, int position) {
                        if (position == 0) {
                            AppDialog.newFloorDialog(SubDevRoomEditActivity.this, new AppDialog.NewFloorListener() {
                                @Override
                                public void onNewFloor(String name) {
                                    // On success the spinner stays up; it is hidden only on error,
                                    // on a non-zero result code, or when initView next runs.
                                    showLoading("");
                                    HttpManage.getInstance().addFloor(homeID, 1, name, new HttpManage.ResultCallback<String>() {
                                        @Override
                                        public void onError(Header[] headers, HttpManage.Error error) {
                                            dismissLoading();
                                            showToast(getString(R.string.text_network_error));
                                        }

                                        @Override
                                        public void onSuccess(int statusCode, String string) {
                                            // A result code of 0 means success, and any other code
                                            // shows the server's tip text.
                                            BaseResult result = new Gson().fromJson(string, new TypeToken<BaseResult>() {
                                            }.getType());
                                            if (result.code == 0) {
                                                EventBus.getDefault().post(new DeviceListUpdate());
                                            } else {
                                                dismissLoading();
                                                showToast(result.tip);
                                            }
                                        }
                                    });

                                }
                            }).show();
                        } else if (position == 1) {
                            // The dialog receives homeID and reports back the parent id chosen for
                            // the new room along with its name.
                            AppDialog.newRoomDialog(homeID, SubDevRoomEditActivity.this, new AppDialog.NewRoomListener() {
                                @Override
                                public void onNewRoom(long parentID, String name) {
                                    showLoading("");
                                    HttpManage.getInstance().addRoom(homeID, 2, name, parentID, new HttpManage.ResultCallback<String>() {
                                        @Override
                                        public void onError(Header[] headers, HttpManage.Error error) {
                                            dismissLoading();
                                            showToast(getString(R.string.text_network_error));
                                        }

                                        @Override
                                        public void onSuccess(int statusCode, String string) {
                                            BaseResult result = new Gson().fromJson(string, new TypeToken<BaseResult>() {
                                            }.getType());
                                            if (result.code == 0) {
                                                EventBus.getDefault().post(new DeviceListUpdate());
                                            } else {
                                                dismissLoading();
                                                showToast(result.tip);
                                            }
                                        }
                                    });

                                }
                            }).show();
                        }
                    }
                }).show();
            }
        });

        tvTitle.setText(getString(R.string.text_room_manager));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        homeID = HomeManager.getInstance().getCurHome().id;
        // For each floor, a header String "name_id" is added, followed by that floor's rooms; a
        // floor named "First" with id 12 gives "First_12".
        for (int i = 0; i < HomeManager.getInstance().getHomeForId(homeID).floorList.size(); i++) {
            roomList.add(HomeManager.getInstance().getHomeForId(homeID).floorList.get(i).floor.name + "_" + HomeManager.getInstance().getHomeForId(homeID).floorList.get(i).floor.id);
            for (int j = 0; j < HomeManager.getInstance().getHomeForId(homeID).floorList.get(i).rooms.size(); j++) {
                // Rooms with id -1 or -2 are left out of the list.
                if(HomeManager.getInstance().getHomeForId(homeID).floorList.get(i).rooms.get(j).room.id != -1 && HomeManager.getInstance().getHomeForId(homeID).floorList.get(i).rooms.get(j).room.id != -2){
                    roomList.add(HomeManager.getInstance().getHomeForId(homeID).floorList.get(i).rooms.get(j));
                }

            }
        }
        // The layout manager, the adapter and the item listener are set up only once; later
        // rebuilds just pass the refilled list to setData.
        if (roomListAdapter == null) {
            rvRoom.setLayoutManager(new LinearLayoutManager(this));
            roomListAdapter = new SubDevRoomEditListAdapter(roomList);
            roomListAdapter.setId(id);
            rvRoom.setAdapter(roomListAdapter);

            roomListAdapter.setOnItemClickListener(new SubDevRoomEditListAdapter.OnItemClickListener() {
                @Override
                public void onSettingClick(Object object) {
                    // The cast expects a Room; a floor header String here would throw
                    // ClassCastException.
                    Room room = (Room) object;
                    // Zero ids are sent when the room already holds the gateway
                    long pID = 0;
                    long hID = 0;
                    // The gateway id is gwDevice.id, or the sub-device's placing gateway id when
                    // gwDevice is null. For a room with id 7 and parent 3 that does not hold the
                    // gateway, the request sends 3 and 7.
                    if(room.isHaveDev(gwDevice == null ? subDevice.getPlaceGatewayId() : gwDevice.id)){
                    }else {
                        pID = room.room.parentId;
                        hID = room.room.id;
                    }
                    showLoading("");
                    // The current home id String is parsed with Long.valueOf, so a non-numeric id
                    // throws NumberFormatException before any request is made.
                    HttpManage.getInstance().updateGatewayRoom(gwDevice == null ? subDevice.getPlaceGatewayId() : gwDevice.id,Long.valueOf(HomeManager.getInstance().getCurHome().id),pID,hID,new HttpManage.ResultCallback<String>() {
                        @Override
                        public void onError(Header[] headers, HttpManage.Error error) {
                            dismissLoading();
                            showToast(getString(R.string.text_network_error));
                        }

                        @Override
                        public void onSuccess(int statusCode, String string) {
                            // Logs the raw response before it is parsed.
                            LogUtil.d(string);
                            BaseResult result = new Gson().fromJson(string, new TypeToken<BaseResult>() {
                            }.getType());
                            if (result.code == 0) {
                                EventBus.getDefault().post(new DeviceListUpdate());
                            } else {
                                dismissLoading();
                                showToast(result.tip);
                            }
                        }
                    });
                }

                @Override
                public void onTitleClick(Object object) {

                }
            });
        } else {
            roomListAdapter.setData(roomList);
        }
        // Ends any spinner left showing by a successful request once the list has been rebuilt.
        dismissLoading();
    }

    @Override
    protected BaseActivityPresenter createPresenter() {
        // No presenter is used, so all logic lives in this activity.
        return null;
    }

    @Override
    protected int getLayoutId() {
        // Shares the room manager layout, which provides the toolbar, title, add icon and room
        // list ids bound here.
        return R.layout.activity_room_manager;
    }

    @Override
    protected boolean isDarkMode() {
        return false;
    }
}
