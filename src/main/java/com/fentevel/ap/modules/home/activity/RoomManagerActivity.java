/*
 * Lists the floors and rooms of one home and lets the user add, rename, move and delete them.
 * initView takes the home from HomeManager using the "id" extra and flattens it into roomList:
 * each floor becomes a "name_id" title string followed by its Room objects. That list is passed to
 * a RoomListAdapter. Every change is one or two HTTP calls, and each zero result code posts
 * DeviceListUpdate. The screen rebuilds only when a HomeRoomUpdateEvent arrives and calls initView
 * again, which also dismisses the loading indicator. Deletes are refused locally while the floor
 * or room still has gateway entries.
 */
package com.fentevel.ap.modules.home.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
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
import com.fentevel.ap.common.entity.Floor;
import com.fentevel.ap.common.entity.Room;
import com.fentevel.ap.common.event.DeviceListUpdate;
import com.fentevel.ap.common.event.HomeRoomUpdateEvent;
import com.fentevel.ap.common.http.request.HttpManage;
import com.fentevel.ap.common.manager.HomeManager;
import com.fentevel.ap.common.utils.ToastUtil;
import com.fentevel.ap.common.widget.AppDialog;
import com.fentevel.ap.modules.home.adapter.RoomListAdapter;
import com.fentevel.apkit.utils.LogUtil;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;
import com.hss01248.dialog.interfaces.MyItemDialogListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RoomManagerActivity extends AbsBaseActivity    {
    @BindView(R.id.top_toolbar)
    Toolbar topToolbar;
    @BindView(R.id.top_title)
    TextView tvTitle;
    @BindView(R.id.rv_room)
    RecyclerView rvRoom;
    @BindView(R.id.top_right_iv)
    ImageView ivTopRight;

    /**
     * Created on the first initView call only. Later calls reuse it and just pass the rebuilt list
     * through setData.
     */
    RoomListAdapter roomListAdapter;


    /**
     * A mixed list in floor order: String entries are floor titles and Room entries are rooms. The
     * adapter's two click callbacks cast to the matching type.
     */
    List<Object> roomList = new ArrayList<>();
    /**
     * Read from the intent in initView. All add calls and all HomeManager lookups in this class
     * use it.
     */
    String homeID;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_room_manager;
    }

    @Override
    protected BaseActivityPresenter createPresenter() {
        // No presenter is used; every request is made straight from the dialog callbacks.
        return null;
    }

    @Override
    protected boolean isDarkMode() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before the first build so that update events reach onHomeRoomUpdate. It is
        // unregistered in onDestroy.
        EventBus.getDefault().register(this);

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // StyledDialog is given this activity again on each resume, before any of the StyledDialog
        // builders below can be reached through a tap.
        StyledDialog.init(this);
    }

    /**
     * Rebuilds the whole list through initView, whose last step dismisses the loading indicator.
     * This is how the loading state left up after a successful request ends.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeRoomUpdate(HomeRoomUpdateEvent event) {
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView(){
        // Cleared first because initView runs again on every update event; without this, each
        // rebuild would append a second copy of every floor and room.
        roomList.clear();
        setSupportActionBar(topToolbar);
        // The top-right image acts as the add button. Its listener is replaced on each initView
        // call, so only one listener is ever attached.
        ivTopRight.setImageResource(R.mipmap.add_ic);
        ivTopRight.setVisibility(View.VISIBLE);
        ivTopRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Item 0 of room_manager_edit_array adds a floor and item 1 adds a room. Any other
                // position does nothing.
                StyledDialog.buildBottomItemDialog(Arrays.asList(getResources().getStringArray(R.array.room_manager_edit_array)),
                        "取消",new MyItemDialogListener() {
                            @Override
                            public void onItemClick(CharSequence text, int position) {
                                if (position == 0){
                                    AppDialog.newFloorDialog(RoomManagerActivity.this, new AppDialog.NewFloorListener() {
                                        @Override
                                        public void onNewFloor(String name) {
                                            showLoading("");
                                            // Sends the home id, a fixed 1 and the typed name. On
                                            // code 0 the indicator stays shown until the update
                                            // event rebuilds the screen.
                                            HttpManage.getInstance().addFloor(homeID, 1, name, new HttpManage.ResultCallback<String>() {
                                                @Override
                                                public void onError(Header[] headers, HttpManage.Error error) {
                                                    dismissLoading();
                                                    showToast(getString(R.string.text_network_error));
                                                }

                                                @Override
                                                public void onSuccess(int statusCode, String response) {
                                                    Gson gson = new Gson();
                                                    BaseResult result = gson.fromJson(response, new TypeToken<BaseResult>()
                                                    {}.getType());
                                                    if (result.code == 0){
                                                        // Success only posts the event; the new floor
                                                        // appears when the resulting rebuild reads
                                                        // HomeManager again.
                                                        EventBus.getDefault().post(new DeviceListUpdate());
                                                    }else {
                                                        dismissLoading();
                                                        showToast(result.tip);
                                                    }
                                                }
                                            });
                                        }
                                    }).show();
                                }else if (position == 1){
                                    // The room dialog receives homeID and returns the chosen floor
                                    // id together with the typed name.
                                    AppDialog.newRoomDialog(homeID, RoomManagerActivity.this, new AppDialog.NewRoomListener() {
                                        @Override
                                        public void onNewRoom(long floorId, String name) {
                                            showLoading("");
                                            // Same pattern as the floor add, but with a fixed 2
                                            // and the floor id chosen in the dialog.
                                            HttpManage.getInstance().addRoom(homeID, 2, name, floorId, new HttpManage.ResultCallback<String>() {
                                                @Override
                                                public void onError(Header[] headers, HttpManage.Error error) {
                                                    dismissLoading();
                                                    showToast(getString(R.string.text_network_error));
                                                }

                                                @Override
                                                public void onSuccess(int statusCode, String response) {
                                                    Gson gson = new Gson();
                                                    BaseResult result = gson.fromJson(response, new TypeToken<BaseResult>()
                                                    {}.getType());
                                                    if (result.code == 0){
                                                        EventBus.getDefault().post(new DeviceListUpdate());
                                                    }else {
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
        // getSupportActionBar below depends on setSupportActionBar having run earlier in this
        // method.
        tvTitle.setText(getString(R.string.text_room_manager));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The listeners set above read homeID only when tapped, which happens after this
        // assignment.
        homeID = getIntent().getStringExtra("id");

        // Flattens floors and rooms. For example, floor "Ground" with id 12 holding rooms A and B
        // gives roomList ["Ground_12", A, B]. A floor's title is added even when none of its rooms
        // pass the filter, so empty floors still show a row.
        for (int i = 0; i < HomeManager.getInstance().getHomeForId(homeID).floorList.size(); i++){
            roomList.add(HomeManager.getInstance().getHomeForId(homeID).floorList.get(i).floor.name + "_" + HomeManager.getInstance().getHomeForId(homeID).floorList.get(i).floor.id);
            for (int j = 0; j < HomeManager.getInstance().getHomeForId(homeID).floorList.get(i).rooms.size(); j++){
                // Rooms with id -1 or -2 are left out of the list. The floor-delete check below
                // skips the same two ids.
                if (HomeManager.getInstance().getHomeForId(homeID).floorList.get(i).rooms.get(j).room.id != (-1) &&
                        HomeManager.getInstance().getHomeForId(homeID).floorList.get(i).rooms.get(j).room.id != (-2)){
                    roomList.add(HomeManager.getInstance().getHomeForId(homeID).floorList.get(i).rooms.get(j));
                }
            }
        }
        // The layout manager, adapter and both click listeners are set up once. Later rebuilds
        // only hand the adapter new data.
        if (roomListAdapter == null){
            rvRoom.setLayoutManager(new LinearLayoutManager(this));
            roomListAdapter = new RoomListAdapter(roomList);
            rvRoom.setAdapter(roomListAdapter);
            roomListAdapter.setOnItemClickListener(new RoomListAdapter.OnItemClickListener() {
                @Override
                public void onTitleClick(Object name) {
                    // Title entries are the "name_id" strings built above, so "Ground_12" gives
                    // floorName "Ground" and id "12". The id follows the last '_', so a floor
                    // name may hold '_' itself.
                    String f = (String)name;
                    // The floor is renamed through updateRoom and deleted through delRoom using
                    // this id.
                    String floorId = f.substring(f.lastIndexOf("_") + 1);
                    String floorName = f.substring(0, f.lastIndexOf("_"));
                    // Item 0 of edit_and_del renames the floor; any other position asks whether to
                    // delete it.
                    StyledDialog.buildBottomItemDialog(Arrays.asList(getResources().getStringArray(R.array.edit_and_del)),
                            "取消",new MyItemDialogListener() {
                                @Override
                                public void onItemClick(CharSequence text, int position) {
                                    if (position == 0){
                                        // The input is prefilled with the floor's current name,
                                        // taken from the title string.
                                        StyledDialog.buildNormalInput(getString(R.string.text_floor_name), getString(R.string.text_floor_name_hint),  "", floorName, "", new MyDialogListener() {
                                            @Override
                                            public void onFirst() {
                                            }

                                            @Override
                                            public void onSecond() {
                                            }

                                            @Override
                                            public boolean onInputValid(CharSequence text1, CharSequence text2, EditText editText1, EditText editText2) {
                                                // An empty name, or one longer than 10 characters,
                                                // only shows a toast and sends no request. For
                                                // example, an 11-character name stops at the length
                                                // check.
                                                if (TextUtils.isEmpty(text1)){
                                                    ToastUtil.getInstance().shortToast(getString(R.string.text_floor_name_hint));
                                                    return super.onInputValid(text1, text2, editText1, editText2);
                                                }
                                                if (text1.length() > 10){
                                                    ToastUtil.getInstance().shortToast(getString(R.string.text_floor_name_too_long));
                                                    return super.onInputValid(text1, text2, editText1, editText2);
                                                }
                                                showLoading("");
                                                // Starts the rename with the typed text. Refreshing
                                                // on success is left to the update event, as in the
                                                // other flows.
                                                HttpManage.getInstance().updateRoom(Long.valueOf(floorId), text1.toString(), new HttpManage.ResultCallback<String>() {
                                                    @Override
                                                    public void onError(Header[] headers, HttpManage.Error error) {
                                                        LogUtil.d("delHome error");
                                                        dismissLoading();
                                                        showToast(getString(R.string.text_network_error));
                                                    }

                                                    @Override
                                                    public void onSuccess(int statusCode, String response) {
                                                        Gson gson = new Gson();
                                                        BaseResult result = gson.fromJson(response, new TypeToken<BaseResult>()
                                                        {}.getType());
                                                        if (result.code == 0){
                                                            EventBus.getDefault().post(new DeviceListUpdate());
                                                        }else {
                                                            dismissLoading();
                                                            showToast(result.tip);
                                                        }
                                                    }
                                                });
                                                // Returned after the request has been started. The
                                                // request's result arrives later, through the
                                                // callback above.
                                                return super.onInputValid(text1, text2, editText1, editText2);
                                            }
                                        }).setBtnColor(R.color.color_select, R.color.color_select, R.color.color_select)
                                                .setBtnText(getString(R.string.ensure), getString(R.string.cancel))
                                                .show();
                                    }else {
                                        // Confirmation alert: onFirst is the confirm path and
                                        // onSecond does nothing.
                                        StyledDialog.buildIosAlert("", getString(R.string.text_ensure_del_floor), new MyDialogListener() {
                                            @Override
                                            public void onFirst() {
                                                boolean hasDevices = false;
                                                Floor floor = null;
                                                // Finds the floor whose id matches the title. If
                                                // none matches, floor stays null and the delete
                                                // request is sent without the device check.
                                                for (int j = 0; j < HomeManager.getInstance().getHomeForId(homeID).floorList.size(); j++){
                                                    // The id parsed from the title is compared as a
                                                    // primitive long. If several floors matched, the
                                                    // last one would be kept.
                                                    if (HomeManager.getInstance().getHomeForId(homeID).floorList.get(j).floor.id == Long.valueOf(floorId).longValue()){
                                                        floor = HomeManager.getInstance().getHomeForId(homeID).floorList.get(j);
                                                    }
                                                }
                                                if (floor != null){
                                                    // A floor counts as having devices when any listed
                                                    // room (id not -1 or -2) has at least one gateway
                                                    // entry. For example, rooms with 0 and 2 entries
                                                    // make hasDevices true.
                                                    for (int j = 0; j < floor.rooms.size(); j++){
                                                        if (floor.rooms.get(j).room.id != (-1) &&
                                                                floor.rooms.get(j).room.id != (-2)){
                                                            if (floor.rooms.get(j).roomGatewayDetailsVOList.size() > 0){
                                                                hasDevices = true;
                                                            }
                                                        }
                                                    }
                                                }
                                                // When devices are found, the delete is refused with
                                                // a toast and no request is sent.
                                                if (hasDevices){
                                                    showToast(getString(R.string.text_floor_have_devices));
                                                }else {
                                                    showLoading("");
                                                    HttpManage.getInstance().delRoom(Long.valueOf(floorId), new HttpManage.ResultCallback<String>() {
                                                        @Override
                                                        public void onError(Header[] headers, HttpManage.Error error) {
                                                            LogUtil.d("delHome error");
                                                            dismissLoading();
                                                            showToast(getString(R.string.text_network_error));
                                                        }

                                                        @Override
                                                        public void onSuccess(int statusCode, String response) {
                                                            Gson gson = new Gson();
                                                            BaseResult result = gson.fromJson(response, new TypeToken<BaseResult>()
                                                            {}.getType());
                                                            if (result.code == 0){
                                                                // On code 0 the loading indicator stays up until the
                                                                // update event rebuilds the list without this floor.
                                                                EventBus.getDefault().post(new DeviceListUpdate());
                                                            }else {
                                                                dismissLoading();
                                                                showToast(result.tip);

                                                            }
                                                        }
                                                    });
                                                }
                                            }

                                            @Override
                                            public void onSecond() {

                                            }
                                        }).show();
                                    }
                                }
                            }).show();
                }

                @Override
                public void onSettingClick(Object room) {
                    // Setting taps come only from Room entries, so this cast matches what initView
                    // added.
                    Room mRoom = (Room)room;
                    // Item 0 edits the room; any other position asks whether to delete it.
                    StyledDialog.buildBottomItemDialog(Arrays.asList(getResources().getStringArray(R.array.edit_and_del)),
                            "取消",new MyItemDialogListener() {
                                @Override
                                public void onItemClick(CharSequence text, int position) {
                                    if (position == 0){
                                        // The dialog is prefilled with the room's current name and
                                        // parentId. It returns the chosen floor id and the new
                                        // name.
                                        AppDialog.editRoomDialog(homeID, mRoom.room.name, mRoom.room.parentId, RoomManagerActivity.this, new AppDialog.NewRoomListener() {
                                            @Override
                                            public void onNewRoom(long floorId, String name) {
                                                showLoading("");
                                                // The rename goes first. The floor move below is
                                                // sent only after the rename returns code 0, so a
                                                // failed rename leaves the room on its old floor.
                                                HttpManage.getInstance().updateRoom(mRoom.room.id, name, new HttpManage.ResultCallback<String>() {
                                                    @Override
                                                    public void onError(Header[] headers, HttpManage.Error error) {
                                                        LogUtil.d("delHome error");
                                                        dismissLoading();
                                                        showToast(getString(R.string.text_network_error));
                                                    }

                                                    @Override
                                                    public void onSuccess(int statusCode, String response) {
                                                        Gson gson = new Gson();
                                                        BaseResult result = gson.fromJson(response, new TypeToken<BaseResult>()
                                                        {}.getType());
                                                        if (result.code == 0){
                                                            // Posted after each of the two successful calls, so
                                                            // one complete edit posts DeviceListUpdate twice.
                                                            EventBus.getDefault().post(new DeviceListUpdate());
                                                            // Sent on every successful rename, even when the
                                                            // chosen floor is the room's current one.
                                                            HttpManage.getInstance().roomChangeFloor(floorId, mRoom.room.id, new HttpManage.ResultCallback<String>() {
                                                                @Override
                                                                public void onError(Header[] headers, HttpManage.Error error) {
                                                                    LogUtil.d("delHome error");
                                                                    dismissLoading();
                                                                    showToast(getString(R.string.text_network_error));
                                                                }

                                                                @Override
                                                                public void onSuccess(int statusCode, String response) {
                                                                    Gson gson = new Gson();
                                                                    BaseResult result = gson.fromJson(response, new TypeToken<BaseResult>()
                                                                    {}.getType());
                                                                    if (result.code == 0){
                                                                        EventBus.getDefault().post(new DeviceListUpdate());
                                                                    }else {
                                                                        dismissLoading();
                                                                        showToast(result.tip);
                                                                    }
                                                                }
                                                            });
                                                        }else {
                                                            dismissLoading();
                                                            showToast(result.tip);
                                                        }
                                                    }
                                                });
                                            }
                                        }).show();
                                    }else {
                                        StyledDialog.buildIosAlert("", getString(R.string.text_ensure_del_room), new MyDialogListener() {
                                            @Override
                                            public void onFirst() {
                                                // Deleting needs a gateway list that is non-null and
                                                // empty. A null list also takes the refusal branch
                                                // and shows the room-has-devices toast.
                                                if (mRoom.roomGatewayDetailsVOList != null && mRoom.roomGatewayDetailsVOList.size() == 0){
                                                    showLoading("");
                                                    // Same result handling as the floor delete: code 0
                                                    // posts the event, and any other code shows tip.
                                                    HttpManage.getInstance().delRoom(mRoom.room.id, new HttpManage.ResultCallback<String>() {
                                                        @Override
                                                        public void onError(Header[] headers, HttpManage.Error error) {
                                                            LogUtil.d("delHome error");
                                                            dismissLoading();
                                                            showToast(getString(R.string.text_network_error));
                                                        }

                                                        @Override
                                                        public void onSuccess(int statusCode, String response) {
                                                            Gson gson = new Gson();
                                                            BaseResult result = gson.fromJson(response, new TypeToken<BaseResult>()
                                                            {}.getType());
                                                            if (result.code == 0){
                                                                EventBus.getDefault().post(new DeviceListUpdate());
                                                            }else {
                                                                dismissLoading();
                                                                showToast(result.tip);
                                                            }
                                                        }
                                                    });
                                                }else {
                                                    showToast(getString(R.string.text_room_have_devices));
                                                }
                                            }

                                            @Override
                                            public void onSecond() {

                                            }
                                        }).show();
                                    }
                                }
                            }).show();
                }
            });

        }else {
            // Reuses the existing adapter with the list rebuilt above.
            roomListAdapter.setData(roomList);
        }


        // Ends any loading indicator left up by a request that succeeded, since this rebuild
        // follows the update event. It also runs on the first build from onCreate.
        dismissLoading();
    }
}
