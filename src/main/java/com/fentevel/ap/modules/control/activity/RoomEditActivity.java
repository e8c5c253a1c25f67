/*
 * Shows the current home's floors and rooms in one list and lets the user add a floor, add a room,
 * or assign the gateway named by the "mac" extra to a room. initView does all the building: it
 * refills the list from HomeManager, wires the top-right add button to a bottom menu, and installs
 * a new adapter whose setting click sends the room choice to the server. Each successful request
 * posts DeviceListUpdate and leaves the loading indicator up. The indicator is closed and the
 * screen rebuilt only when a HomeRoomUpdateEvent reaches onHomeRoomUpdate, so the EventBus
 * registration must last from onCreate to onDestroy.
 */
package com.fentevel.ap.modules.control.activity;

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
import com.fentevel.ap.common.event.DeviceListUpdate;
import com.fentevel.ap.common.event.HomeRoomUpdateEvent;
import com.fentevel.ap.common.http.request.HttpManage;
import com.fentevel.ap.common.manager.DevicesManager;
import com.fentevel.ap.common.manager.HomeManager;
import com.fentevel.ap.common.widget.AppDialog;
import com.fentevel.ap.modules.control.adapter.RoomEditListAdapter;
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

public class RoomEditActivity extends AbsBaseActivity {
    @BindView(R.id.top_toolbar)
    Toolbar topToolbar;
    @BindView(R.id.top_title)
    TextView tvTitle;
    @BindView(R.id.top_right_iv)
    ImageView ivTopRight;
    @BindView(R.id.rv_room)
    RecyclerView rvRoom;
    /**
     * Row list for the adapter, mixing two kinds of item: one String "floorName_floorId" header
     * per floor, followed by that floor's Room objects. For example, floor "1F" with id 5 gives
     * the header "1F_5".
     */
    List<Object> roomList = new ArrayList<>();
    /**
     * Id of the current home, read again from HomeManager on each initView. The add-floor and
     * add-room callbacks read it only when they run, and it is set by then.
     */
    String homeID;
    RoomEditListAdapter roomListAdapter;

    /**
     * Gateway looked up once in onCreate from the "mac" extra; its id is what updateGatewayRoom
     * sends when a room's setting is tapped.
     */
    private FentevelDevice gwDevice;
    private String mac;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_room_manager;
    }

    @Override
    protected BaseActivityPresenter createPresenter() {
        return null;
    }

    @Override
    protected boolean isDarkMode() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before initView so that an update event posted after any request from this
        // screen is received; paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
        mac = getIntent().getStringExtra("mac");
        gwDevice = DevicesManager.getInstance().getDeviceForMac(mac);

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Initialises StyledDialog with this activity on each resume, ahead of the bottom menu
        // that the add button builds.
        StyledDialog.init(this);
    }

    /**
     * MAIN thread mode keeps initView's view changes on the UI thread, whatever thread posted the
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeRoomUpdate(HomeRoomUpdateEvent homeRoomUpdate) {
        // Closes the indicator that a successful add or assign request left open, then rebuilds
        // the list so the change shows.
        dismissLoading();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        // Cleared first because initView runs again on each HomeRoomUpdateEvent; without this,
        // every floor and room would be appended a second time.
        roomList.clear();
        setSupportActionBar(topToolbar);
        ivTopRight.setImageResource(R.mipmap.add_ic);
        ivTopRight.setVisibility(View.VISIBLE);
        ivTopRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StyledDialog.buildBottomItemDialog(Arrays.asList(getResources().getStringArray(R.array.room_manager_edit_array)), "取消", new MyItemDialogListener() {
                    @Override
                    public void onItemClick(CharSequence charSequence, int i) {
                        // Position follows room_manager_edit_array: 0 opens the new-floor dialog
                        // and 1 the new-room dialog, while any other position does nothing.
                        if (i == 0) {
                            AppDialog.newFloorDialog(RoomEditActivity.this, new AppDialog.NewFloorListener() {
                                @Override
                                public void onNewFloor(String name) {
                                    showLoading("");
                                    HttpManage.getInstance().addFloor(homeID, 1, name, new HttpManage.ResultCallback<String>() {
                                        @Override
                                        public void onError(Header[] headers, HttpManage.Error error) {
                                            dismissLoading();
                                            showToast(getString(R.string.text_network_error));
                                        }

                                        @Override
                                        public void onSuccess(int statusCode, String content) {
                                            BaseResult result = new Gson().fromJson(content, new TypeToken<BaseResult>() {
                                            }.getType());
                                            // Code 0 means success, and the loading indicator then
                                            // stays up until onHomeRoomUpdate. Any other code
                                            // closes it and shows the server's tip.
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
                        } else if (i == 1) {
                            // The new-room dialog is given homeID and returns the chosen floor id,
                            // which addRoom sends along with the name.
                            AppDialog.newRoomDialog(homeID, RoomEditActivity.this, new AppDialog.NewRoomListener() {
                                @Override
                                public void onNewRoom(long floorId, String name) {
                                    showLoading("");
                                    HttpManage.getInstance().addRoom(homeID, 2, name, floorId, new HttpManage.ResultCallback<String>() {
                                        @Override
                                        public void onError(Header[] headers, HttpManage.Error error) {
                                            dismissLoading();
                                            showToast(getString(R.string.text_network_error));
                                        }

                                        @Override
                                        public void onSuccess(int statusCode, String content) {
                                            BaseResult result = new Gson().fromJson(content, new TypeToken<BaseResult>() {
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
        // Walks the home's floors in order, adding each floor's header string and then its rooms,
        // so a room always comes after its own floor's header.
        for (int i = 0; i < HomeManager.getInstance().getHomeForId(homeID).floorList.size(); i++) {
            roomList.add(HomeManager.getInstance().getHomeForId(homeID).floorList.get(i).floor.name
                    + "_" + HomeManager.getInstance().getHomeForId(homeID).floorList.get(i).floor.id);
            for (int j = 0; j < HomeManager.getInstance().getHomeForId(homeID).floorList.get(i).rooms.size(); j++) {
                // Rooms with id -1 or -2 are left out of the list; only their floor header
                // remains.
                if (HomeManager.getInstance().getHomeForId(homeID).floorList.get(i).rooms.get(j).room.id == -1 || HomeManager.getInstance().getHomeForId(homeID).floorList.get(i).rooms.get(j).room.id == -2) {

                } else {
                    roomList.add(HomeManager.getInstance().getHomeForId(homeID).floorList.get(i).rooms.get(j));
                }
            }
        }

        rvRoom.setLayoutManager(new LinearLayoutManager(this));
        // A new adapter and a new click listener are installed on every rebuild, over the same
        // roomList instance.
        roomListAdapter = new RoomEditListAdapter(roomList);
        roomListAdapter.setMac(mac);
        rvRoom.setAdapter(roomListAdapter);
        roomListAdapter.setOnItemClickListener(new RoomEditListAdapter.OnItemClickListener() {
            @Override
            public void onTitleClick(Object name) {
            }

            @Override
            public void onSettingClick(Object item) {
                showLoading("");
                // The item is cast to Room, so only room rows may reach this callback. The room's
                // parentId and id go to the server as strings, together with the gateway's id.
                HttpManage.getInstance().updateGatewayRoom(gwDevice.id, ((Room) item).room.parentId + "", ((Room) item).room.id + "", new HttpManage.ResultCallback<String>() {
                    @Override
                    public void onError(Header[] headers, HttpManage.Error error) {
                        dismissLoading();
                        showToast(getString(R.string.text_network_error));
                    }

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        LogUtil.d(content);
                        BaseResult result = new Gson().fromJson(content, new TypeToken<BaseResult>() {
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
        });
    }

}
