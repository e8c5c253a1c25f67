/*
 * Shows one home's details and member list. From this screen the user can rename the home, invite
 * or remove members, quit or delete the home, or open its rooms, and every change goes to the
 * server through HttpManage. The home is looked up in HomeManager by the "id" intent extra, and
 * initView rebuilds the screen from that cached copy on every onResume. The home's type decides
 * what is shown: types 1 and 2 get editing, rooms and invite, type 1 deletes, and every other type
 * quits. Successful server results post DeviceListUpdate. onHomeRoomUpdate is registered with
 * EventBus from onCreate to onDestroy; it reloads the member list and hides the loading indicator.
 */
package com.fentevel.ap.modules.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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
import com.fentevel.ap.common.entity.Home;
import com.fentevel.ap.common.entity.HomeUser;
import com.fentevel.ap.common.event.DeviceListUpdate;
import com.fentevel.ap.common.event.HomeRoomUpdateEvent;
import com.fentevel.ap.common.http.request.HttpManage;
import com.fentevel.ap.common.manager.HomeManager;
import com.fentevel.ap.common.utils.ToastUtil;
import com.fentevel.ap.common.widget.AppDialog;
import com.fentevel.ap.modules.home.adapter.HomePeopleListAdapter;
import com.fentevel.apkit.utils.LogUtil;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;

import java.util.List;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeDetailActivity extends AbsBaseActivity {

    @BindView(R.id.top_toolbar) Toolbar topToolbar;
    @BindView(R.id.top_title) TextView tvTitle;
    @BindView(R.id.top_right) TextView tvRight;

    @BindView(R.id.tv_name) TextView tvHomeName;
    @BindView(R.id.tv_room_size) TextView tvRoomSize;
    @BindView(R.id.rv_dev) RecyclerView rvHome;
    @BindView(R.id.tv_name_edit) TextView tvNameEdit;
    @BindView(R.id.ly_position) View positionView;
    @BindView(R.id.ly_room) View roomView;

    @BindView(R.id.btn) Button btn;
    /**
     * Key of the shown home, read from the "id" extra in initView and passed to every HttpManage
     * call and to RoomManagerActivity.
     */
    String homeID;
    /**
     * Cached home from HomeManager, replaced in initView and onHomeRoomUpdate; its getType value
     * chooses which controls and which actions apply.
     */
    Home mHome;
    /**
     * Member list shown by homePeopleListAdapter. initView creates a new adapter on each resume,
     * while onHomeRoomUpdate only swaps the data inside the existing adapter.
     */
    List<HomeUser> homeUserList;
    HomePeopleListAdapter homePeopleListAdapter;

    /**
     * No presenter: the HttpManage calls are made directly from this activity's click and dialog
     * handlers.
     */
    @Override
    protected BaseActivityPresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_detail;
    }

    @Override
    protected boolean isDarkMode() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts until onDestroy, so onHomeRoomUpdate still receives events while this
        // screen is paused behind another activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Rebuilds the screen from the cached home. Because it runs on every onResume, changes to the
     * cached home show up when the screen returns to the front, and a new adapter and new
     * listeners replace the old ones each time.
     */
    private void initView() {
        setSupportActionBar(topToolbar);
        tvTitle.setText(getString(R.string.text_home_manager));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        homeID = getIntent().getStringExtra("id");
        this.mHome = HomeManager.getInstance().getHomeForId(homeID);
        this.homeUserList = mHome.getHomeUserList();
        homePeopleListAdapter = new HomePeopleListAdapter(homeUserList);
        // type 1: creator, type 2: manager
        if (mHome.getType() == 1 || mHome.getType() == 2) {
            tvNameEdit.setVisibility(View.VISIBLE);
            roomView.setVisibility(View.VISIBLE);
            positionView.setVisibility(View.VISIBLE);
            // The button label reads "invite new member"; for these types onClick sends btn to the
            // invite dialog.
            btn.setText("邀请新成员");
            // Both admin types get setAdmin(true), while setCreate is true only for type 1.
            homePeopleListAdapter.setAdmin(true);
            homePeopleListAdapter.setCreate(mHome.getType() == 1);
            // The top-right action is quit for type 2 and delete for type 1, which matches the
            // type check in onClick's top_right case.
            if (mHome.getType() == 2) {
                tvRight.setVisibility(View.VISIBLE);
                tvRight.setText(getString(R.string.text_quit));
                tvRight.setTextColor(getColor(R.color.color_ee8080));
            } else {
                tvRight.setVisibility(View.VISIBLE);
                tvRight.setText(getString(R.string.text_delete));
                tvRight.setTextColor(getColor(R.color.color_ee8080));
            }

        } else {
            // Any other type hides renaming, rooms and position, and btn reads "quit home", which
            // onClick routes to the exitHome confirmation; tvRight's visibility is left as the
            // layout sets it.
            tvNameEdit.setVisibility(View.GONE);
            roomView.setVisibility(View.GONE);
            positionView.setVisibility(View.GONE);
            btn.setText("退出家庭");
            homePeopleListAdapter.setAdmin(false);
        }
        tvHomeName.setText(mHome.name);
        // The -1 leaves "默认房间" out of the count: two rooms and it display as 2 rooms.
        tvRoomSize.setText(mHome.getAllRoom().size() - 1 + "个房间");
        rvHome.setLayoutManager(new LinearLayoutManager(this));
        rvHome.setAdapter(homePeopleListAdapter);

        // The rename dialog is prefilled with at most the first 10 characters of the name: a
        // 12-character name shows its first 10, in line with the 10-character limit checked below.
        tvNameEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StyledDialog.buildNormalInput(getString(R.string.text_home_name), getString(R.string.text_home_name), "",
                        mHome.name.length() > 10 ? mHome.name.substring(0, 10) : mHome.name, "", new MyDialogListener() {
                            @Override
                            public boolean onInputValid(CharSequence input1, CharSequence input2, EditText editText1, EditText editText2) {
                                // Each failed check shows a toast and returns super.onInputValid,
                                // the same value the accepted path returns, so the toast is the
                                // only sign of rejection.
                                if (TextUtils.isEmpty(input1)) {
                                    ToastUtil.getInstance().shortToast(getString(R.string.text_home_name_hint));
                                    return super.onInputValid(input1, input2, editText1, editText2);
                                }
                                // 判断是否已经存在
                                List<Home> home = HomeManager.getInstance().getHomeList();
                                for (int i = 0; i < home.size(); i++) {
                                    if (home.get(i).name.equals(input1.toString())) {
                                        ToastUtil.getInstance().shortToast(getString(R.string.text_home_name_is_exit));
                                        return super.onInputValid(input1, input2, editText1, editText2);
                                    }
                                }
                                if (TextUtils.isEmpty(input1)) {
                                    ToastUtil.getInstance().shortToast(getString(R.string.text_home_name_hint));
                                    return super.onInputValid(input1, input2, editText1, editText2);
                                }
                                // Length counts the string's chars: 10 is accepted and 11 is
                                // rejected.
                                if (input1.toString().length() > 10) {
                                    ToastUtil.getInstance().shortToast(getString(R.string.text_home_name_too_long));
                                    return super.onInputValid(input1, input2, editText1, editText2);
                                }
                                // The new name is written into the cached home and the title
                                // before the request is sent. onError only hides loading and logs,
                                // so the local name stays changed if the call fails.
                                mHome.name = input1.toString();
                                tvHomeName.setText(mHome.name);
                                showLoading("");
                                HttpManage.getInstance().updateHome(homeID, mHome.name, new HttpManage.ResultCallback<String>() {
                                    @Override
                                    public void onError(Header[] headers, HttpManage.Error error) {
                                        dismissLoading();
                                        LogUtil.d("updateHome onError");
                                    }

                                    @Override
                                    public void onSuccess(int statusCode, String response) {
                                        dismissLoading();
                                        LogUtil.d("updateHome success=" + response);
                                        // BaseResult carries a code and a tip: code 0 means
                                        // success, and any other code shows the server's tip.
                                        BaseResult result = new Gson().fromJson(response, new TypeToken<BaseResult>() {
                                        }.getType());
                                        if (result.code == 0) {
                                            // On code 0 the loading indicator is not hidden here;
                                            // onHomeRoomUpdate is where this class hides it after
                                            // a success.
                                            EventBus.getDefault().post(new DeviceListUpdate());
                                        } else {
                                            dismissLoading();
                                            showToast(result.tip);
                                        }

                                    }
                                });

                                return super.onInputValid(input1, input2, editText1, editText2);
                            }

                            @Override
                            public void onFirst() {
                            }

                            @Override
                            public void onSecond() {
                            }
                        }
                ).setBtnColor(R.color.color_select, R.color.color_select, R.color.color_select)
                        .setBtnText(getString(R.string.ensure), getString(R.string.cancel)).show();

            }
        });

        // Remove-member flow: the adapter reports which HomeUser to drop, and after confirmation
        // the request sends that record's id, this home's id and the member's userId.
        homePeopleListAdapter.setDevRemoveListener(new HomePeopleListAdapter.DevRemoveListener() {
            @Override
            public void onRemove(HomeUser homeUser) {
                StyledDialog.buildIosAlert("", getString(R.string.text_ensure_del_homeuser), new MyDialogListener() {
                    @Override
                    public void onFirst() {
                        showLoading("");
                        HttpManage.getInstance().delHomeUser(homeUser.id, homeID, homeUser.userId, new HttpManage.ResultCallback<String>() {
                            @Override
                            public void onError(Header[] headers, HttpManage.Error error) {
                                LogUtil.d("delHome error");
                                dismissLoading();
                            }

                            @Override
                            public void onSuccess(int statusCode, String response) {
                                BaseResult result = new Gson().fromJson(response, new TypeToken<BaseResult>() {
                                }.getType());
                                // As in the rename flow, code 0 posts DeviceListUpdate and leaves
                                // the loading indicator for onHomeRoomUpdate to hide.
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
                    public void onSecond() {

                    }
                }).show();

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mHome is set only in initView, and no click can reach onClick before the first resume.
        // StyledDialog.init then receives this activity each time, before any click handler builds
        // a dialog.
        initView();
        StyledDialog.init(this);

    }

    /**
     * One handler for three bound views. HomeDetailActivity_ViewBinding routes their clicks here,
     * and the view id picks the action.
     */
    @OnClick({R.id.top_right, R.id.btn, R.id.ly_room})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn:
                // btn invites for types 1 and 2 and quits for every other type, matching the label
                // set in initView.
                if (mHome.getType() == 1 || mHome.getType() == 2) {
                    AppDialog.inviteUserDialog(this, mHome, new AppDialog.UserInviteListener() {
                        @Override
                        public void onInvite(boolean admin, String userName) {
                            showLoading("");
                            // An invite marked as admin sends type 2, otherwise 4, together with
                            // the entered user name.
                            HttpManage.getInstance().addHomeUser(mHome.id, admin ? 2 : 4, userName, new HttpManage.ResultCallback<String>() {
                                @Override
                                public void onError(Header[] headers, HttpManage.Error error) {
                                    dismissLoading();
                                    LogUtil.d("addHomeUser onError");
                                }

                                @Override
                                public void onSuccess(int statusCode, String response) {
                                    LogUtil.d("addHomeUser onSuccess, " + response);
                                    BaseResult result = new Gson().fromJson(response, new TypeToken<BaseResult>() {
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

                } else {
                    StyledDialog.buildIosAlert("", getString(R.string.text_ensure_quit_home), new MyDialogListener() {
                        @Override
                        public void onFirst() {
                            showLoading("");
                            HttpManage.getInstance().exitHome(homeID, new HttpManage.ResultCallback<String>() {
                                @Override
                                public void onError(Header[] headers, HttpManage.Error error) {
                                    LogUtil.d("exitHome error");
                                    dismissLoading();
                                }

                                @Override
                                public void onSuccess(int statusCode, String response) {
                                    // Unlike the top_right quit path, this onSuccess does not
                                    // parse the body: any response that reaches it posts
                                    // DeviceListUpdate, hides loading and closes the screen.
                                    EventBus.getDefault().post(new DeviceListUpdate());
                                    dismissLoading();
                                    LogUtil.d("exitHome success");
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
            case R.id.top_right:
                // Only type 1 deletes here; every other type that reaches this case quits,
                // including type 2, which initView labels as quit.
                if (mHome.getType() == 1) {
                    // 这里是删除家庭操作
                    StyledDialog.buildIosAlert("", getString(R.string.text_ensure_del_home), new MyDialogListener() {
                        @Override
                        public void onFirst() {
                            // Both guards run after the user confirms and before any request is
                            // sent. A list size of 1 stops here with the "keep at least one home"
                            // toast; a size of 2 goes on to the device check.
                            if (HomeManager.getInstance().getHomeList().size() == 1) {
                                showToast("至少保留一个家庭");
                                return;
                            }
                            // Any room whose hasGatewayDev() is true blocks deletion. The check
                            // uses the cached home data, not the server.
                            for (int i = 0; i < mHome.getAllRoom().size(); i++) {
                                if (mHome.getAllRoom().get(i).hasGatewayDev()) {
                                    showToast("家庭下有设备，无法进行删除");
                                    return;
                                }
                            }
                            showLoading("");
                            HttpManage.getInstance().delHome(homeID, new HttpManage.ResultCallback<String>() {
                                @Override
                                public void onError(Header[] headers, HttpManage.Error error) {
                                    LogUtil.d("delHome error");
                                    dismissLoading();
                                }

                                @Override
                                public void onSuccess(int statusCode, String response) {
                                    // Any code other than 0 shows the server's tip and keeps the
                                    // screen open.
                                    BaseResult result = new Gson().fromJson(response, new TypeToken<BaseResult>() {
                                    }.getType());
                                    if (result.code != 0) {
                                        dismissLoading();
                                        showToast(result.tip);
                                        return;
                                    }
                                    // Only code 0 reaches this point; the screen then closes, and
                                    // the DeviceListUpdate post comes before dismissLoading and
                                    // finish.
                                    EventBus.getDefault().post(new DeviceListUpdate());
                                    dismissLoading();
                                    LogUtil.d("delHome success");
                                    finish();
                                }
                            });
                        }

                        @Override
                        public void onSecond() {

                        }
                    }).show();

                } else {
                    // 这里是退出家庭操作
                    StyledDialog.buildIosAlert("", getString(R.string.text_ensure_quit_home), new MyDialogListener() {
                        @Override
                        public void onFirst() {
                            showLoading("");
                            HttpManage.getInstance().exitHome(homeID, new HttpManage.ResultCallback<String>() {
                                @Override
                                public void onError(Header[] headers, HttpManage.Error error) {
                                    LogUtil.d("exitHome error");
                                    dismissLoading();
                                }

                                @Override
                                public void onSuccess(int statusCode, String response) {
                                    BaseResult result = new Gson().fromJson(response, new TypeToken<BaseResult>() {
                                    }.getType());
                                    // This quit path reads the result code: a non-zero code keeps
                                    // the screen open and shows the tip, while code 0 posts the
                                    // update and closes the screen.
                                    if (result.code != 0) {
                                        dismissLoading();
                                        showToast(result.tip);
                                        return;
                                    }
                                    EventBus.getDefault().post(new DeviceListUpdate());
                                    dismissLoading();
                                    LogUtil.d("exitHome success");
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
            case R.id.ly_room:
                // RoomManagerActivity receives the same "id" extra that initView reads here.
                Intent intent = new Intent(this, RoomManagerActivity.class);
                intent.putExtra("id", homeID);
                this.startActivity(intent);
                break;
        }
    }

    /**
     * Delivered on the main thread, where adapter updates must happen. Only the member list is
     * refreshed; the name and room count change on the next initView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeRoomUpdate(HomeRoomUpdateEvent event) {
        // Hides the loading indicator that the rename, invite and remove-member success paths
        // leave showing.
        dismissLoading();
        this.mHome = HomeManager.getInstance().getHomeForId(homeID);
        this.homeUserList = mHome.getHomeUserList();
        homePeopleListAdapter.setData(homeUserList);

    }
}
