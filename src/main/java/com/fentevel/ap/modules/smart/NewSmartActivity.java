/*
 * Screen for creating or editing a smart automation made of trigger conditions, actions to run, a
 * name and a relation type. onCreate reads the "id" extra: -1 means a new automation, and any
 * other value loads an existing one from SmartManager. Then initView binds the name field and two
 * lists to the automation's condition and action lists. Conditions and actions are appended when
 * ConditionEvent and TaskEvent arrive over EventBus, which is registered in onCreate and
 * unregistered in onDestroy. Row delete buttons remove entries from the same lists. save checks
 * the input, turns both lists into JSON arrays and calls addAutomation or updateAutomation, and
 * the delete button calls delAutomation. A server result code of 0 closes the screen.
 */
package com.fentevel.ap.modules.smart;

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
import com.fentevel.ap.common.event.ConditionEvent;
import com.fentevel.ap.common.event.TaskEvent;
import com.fentevel.ap.common.http.request.HttpManage;
import com.fentevel.ap.common.manager.HomeManager;
import com.fentevel.ap.common.manager.SmartManager;
import com.fentevel.ap.modules.smart.adapter.SmartConditionAdapter;
import com.fentevel.ap.modules.smart.adapter.SmartTaskAdapter;
import com.fentevel.ap.modules.smart.model.SmartTask;
import com.fentevel.apkit.utils.LogUtil;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewSmartActivity extends AbsBaseActivity {
    @BindView(R.id.top_toolbar)
    Toolbar topToolbar;
    @BindView(R.id.top_title)
    TextView tvTitle;
    @BindView(R.id.top_right)
    TextView tvRight;
    @BindView(R.id.rv_condition)
    RecyclerView rvCondition;
    @BindView(R.id.rv_task)
    RecyclerView rvTask;
    @BindView(R.id.tv_relation_type)
    TextView tvRelationType;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.btn_del)
    Button btnDel;
    /**
     * True when no "id" extra was passed. It decides whether save adds or updates, and whether the
     * delete button is shown.
     */
    boolean isNew = true;
    /**
     * The automation being edited. The adapters are built from its two lists and are handed them
     * again through setData after each add or remove, so these lists are what save sends.
     */
    SmartTask smartTask;
    SmartConditionAdapter smartConditionAdapter;
    SmartTaskAdapter smartTaskAdapter;
    /**
     * The "id" intent extra, or -1 when absent. It is the lookup key for getSmartForId and the id
     * passed to delAutomation.
     */
    private long id;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_smart;
    }

    @Override
    protected BaseActivityPresenter createPresenter() {
        // No presenter is created for this screen; its requests go straight from the activity to
        // HttpManage.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is needed for onCondition and onTask to receive events; it is paired with
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
        // With no extra, -1 comes back: id is -1, isNew is true, and initView builds an empty
        // SmartTask.
        id = getIntent().getLongExtra("id", -1);
        if (id == -1) {
            isNew = true;
        } else {
            isNew = false;
            // For an existing automation, the task comes from SmartManager's cache rather than
            // from a request.
            smartTask = SmartManager.getInstance().getSmartForId(id);
        }
        // initView must run after smartTask is settled, because it reads the name and both lists
        // from it; for a new automation it creates the task itself.
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hands this activity to the dialog library on every resume, before the delete
        // confirmation is built with buildIosAlert.
        StyledDialog.init(this);
    }

    private void initView() {
        setSupportActionBar(topToolbar);
        tvTitle.setText(getString(R.string.text_new_smart_task));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tvRight.setText(getString(R.string.ensure));
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setTextColor(getColor(R.color.color_2B2B2B));
        // A fresh task is created here, and delete is hidden because there is no id yet to pass to
        // delAutomation.
        if (isNew) {
            smartTask = new SmartTask();
            btnDel.setVisibility(View.GONE);
        } else {
            btnDel.setVisibility(View.VISIBLE);
        }
        etName.setText(smartTask.name);
        rvCondition.setLayoutManager(new LinearLayoutManager(this));
        smartConditionAdapter = new SmartConditionAdapter(smartTask.placeConditionList);
        rvCondition.setAdapter(smartConditionAdapter);
        rvCondition.setNestedScrollingEnabled(false);
        // The listener removes the tapped condition object from the task's list and then pushes
        // the list back so the row disappears; save reads the same list.
        smartConditionAdapter.setOnDelClickListener(new SmartConditionAdapter.OnDelClickListener() {
            @Override
            public void onDelClick(SmartTask.PlaceCondition condition) {
                smartTask.placeConditionList.remove(condition);
                smartConditionAdapter.setData(smartTask.placeConditionList);
            }
        });

        rvTask.setLayoutManager(new LinearLayoutManager(this));
        smartTaskAdapter = new SmartTaskAdapter(smartTask.placeActionList);
        smartTaskAdapter.setOnDelClickListener(new SmartTaskAdapter.OnDelClickListener() {
            @Override
            public void onDelClick(SmartTask.PlaceAction action) {
                smartTask.placeActionList.remove(action);
                smartTaskAdapter.setData(smartTask.placeActionList);
            }
        });
        rvTask.setAdapter(smartTaskAdapter);
        rvTask.setNestedScrollingEnabled(false);
        // Sets the relation label from the loaded or default relationType.
        initRelationType();
    }

    private void initRelationType() {
        // relationType 1, also the default when unset, shows the "any condition" label. Every
        // other value shows the "all conditions" label.
        if (smartTask.relationType == 1) {
            tvRelationType.setText("满足任意条件");
        } else {
            tvRelationType.setText("满足所有条件");
        }
    }

    /**
     * 布局注解的点击事件
     */
    @OnClick({R.id.ly_add_task, R.id.btn_del,
            R.id.ly_add_condition, R.id.top_right, R.id.tv_relation_type})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_right:
                save();
                break;
            case R.id.ly_add_condition:
                startActivity(new Intent(this, SetConditionActivity.class));
                break;
            case R.id.ly_add_task:
                startActivity(new Intent(this, SetTaskActivity.class));
                break;
            case R.id.tv_relation_type:
                // Toggles between 1 and 2, and any value other than 1 becomes 1: for example 0
                // gives 1, 1 gives 2, and 2 gives 1. The label is refreshed right after.
                if (smartTask.relationType == 1) {
                    smartTask.relationType = 2;
                } else {
                    smartTask.relationType = 1;
                }
                initRelationType();
                break;
            case R.id.btn_del:
                // Asks for confirmation first. Only the first button sends the delete request; the
                // second does nothing.
                StyledDialog.buildIosAlert("", getString(R.string.text_ensure_del_task), new MyDialogListener() {
                    @Override
                    public void onFirst() {
                        showLoading("");
                        // Deletes by the id extra from onCreate, sent as a string.
                        HttpManage.getInstance().delAutomation(id + "", new HttpManage.ResultCallback<String>() {
                            @Override
                            public void onError(Header[] headers, HttpManage.Error error) {
                                // On a failed request only the loading indicator is hidden; the
                                // screen stays open and no message is shown.
                                dismissLoading();
                            }

                            @Override
                            public void onSuccess(int statusCode, String response) {
                                dismissLoading();
                                Type type = new TypeToken<BaseResult>() {
                                }.getType();
                                // The response is read as a BaseResult: code 0 closes the screen,
                                // and any other code shows the server's tip text.
                                BaseResult result = new Gson().fromJson(response, type);
                                if (result.code == 0) {
                                    finish();
                                } else {
                                    showToast(result.tip);
                                }
                            }
                        });

                    }

                    @Override
                    public void onSecond() {

                    }
                }).show();
                break;
        }
    }

    /**
     * Checks run in a fixed order: name, then actions, then conditions. Only the first failure is
     * reported and no request is sent; for example, an empty name with no actions shows only the
     * name message.
     */
    public void save() {
        if (TextUtils.isEmpty(etName.getText().toString())) {
            showToast("请输入智能名称");
            return;
        }
        if (smartTask.placeActionList.size() == 0) {
            showToast("请设置执行任务");
            return;
        }
        if (smartTask.placeConditionList.size() == 0) {
            showToast("请设置触发条件");
            return;
        }
        if (isNew) {
            showLoading("");
            // Each action becomes a map of {sceneId, instruct: ""}. Scene and gateway names are
            // not sent.
            List<Map<String, Object>> tasks = new ArrayList<>();
            for (int i = 0; i < smartTask.placeActionList.size(); i++) {
                Map<String, Object> task = new HashMap<>();
                task.put("sceneId", smartTask.placeActionList.get(i).sceneId);
                task.put("instruct", "");
                tasks.add(task);
            }
            List<Map<String, Object>> conditions = new ArrayList<>();
            // Each condition becomes {param: {deviceId, switchId, keyId}}, where deviceId is the
            // condition's gatewayId. The condition's scene and display names are not sent.
            for (int i = 0; i < smartTask.placeConditionList.size(); i++) {
                Map<String, Object> con = new HashMap<>();
                Map<String, Object> param = new HashMap<>();
                param.put("deviceId", smartTask.placeConditionList.get(i).gatewayId);
                param.put("switchId", smartTask.placeConditionList.get(i).switchId);
                param.put("keyId", smartTask.placeConditionList.get(i).keyId);
                con.put("param", param);
                conditions.add(con);
            }
            // Both arrays are sent as JSON strings, together with the relation type and the id of
            // the current home from HomeManager.
            HttpManage.getInstance().addAutomation(etName.getText().toString(),
                    smartTask.relationType, new Gson().toJson(tasks), new Gson().toJson(conditions),
                    HomeManager.getInstance().getCurHome().id, new HttpManage.ResultCallback<String>() {
                        @Override
                        public void onError(Header[] headers, HttpManage.Error error) {
                            dismissLoading();
                        }

                        @Override
                        public void onSuccess(int statusCode, String response) {
                            LogUtil.d("addAutomation->" + response);
                            dismissLoading();
                            Type type = new TypeToken<BaseResult>() {
                            }.getType();
                            BaseResult result = new Gson().fromJson(response, type);
                            if (result.code == 0) {
                                finish();
                            } else {
                                showToast(result.tip);
                            }
                        }
                    });
        } else {
            // The update payload matches the add payload except for the action id handled below.
            showLoading("");
            List<Map<String, Object>> tasks = new ArrayList<>();
            for (int i = 0; i < smartTask.placeActionList.size(); i++) {
                Map<String, Object> task = new HashMap<>();
                task.put("sceneId", smartTask.placeActionList.get(i).sceneId);
                // Actions whose id is 0 are sent without an "id" key. Actions added through onTask
                // never set id, so only already-stored actions can carry one.
                if (smartTask.placeActionList.get(i).id != 0) {
                    task.put("id", smartTask.placeActionList.get(i).id);
                }
                task.put("instruct", "");
                tasks.add(task);
            }
            List<Map<String, Object>> conditions = new ArrayList<>();
            for (int i = 0; i < smartTask.placeConditionList.size(); i++) {
                Map<String, Object> con = new HashMap<>();
                Map<String, Object> param = new HashMap<>();
                param.put("deviceId", smartTask.placeConditionList.get(i).gatewayId);
                param.put("switchId", smartTask.placeConditionList.get(i).switchId);
                param.put("keyId", smartTask.placeConditionList.get(i).keyId);
                con.put("param", param);
                conditions.add(con);
            }
            // The update is keyed by smartTask.id from the loaded task, not by the id extra.
            HttpManage.getInstance().updateAutomation(smartTask.id + "",
                    etName.getText().toString(), smartTask.relationType,
                    new Gson().toJson(tasks), new Gson().toJson(conditions),
                    HomeManager.getInstance().getCurHome().id, new HttpManage.ResultCallback<String>() {
                        @Override
                        public void onError(Header[] headers, HttpManage.Error error) {
                            dismissLoading();
                        }

                        @Override
                        public void onSuccess(int statusCode, String response) {
                            // Logs the raw response before parsing, under the same prefix as the
                            // add path.
                            LogUtil.d("addAutomation->" + response);
                            dismissLoading();
                            Type type = new TypeToken<BaseResult>() {
                            }.getType();
                            BaseResult result = new Gson().fromJson(response, type);
                            if (result.code == 0) {
                                finish();
                            } else {
                                showToast(result.tip);
                            }
                        }
                    });
        }
    }

    /**
     * Runs on the main thread, so the list and adapter are changed on the UI thread. It copies the
     * gateway, switch and scene selections from the event into a new condition, including the
     * scene's targetId and keyId, and appends it. keyId, switchId and gatewayId are the fields
     * that save later sends.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCondition(ConditionEvent event) {
        SmartTask.PlaceCondition placeCondition = new SmartTask.PlaceCondition();
        placeCondition.gatewayId = event.selGateway.gatewayDeviceId;
        placeCondition.gatewayName = event.selGateway.name;
        placeCondition.switchId = event.selSwitch.id;
        placeCondition.switchName = event.selSwitch.name;
        placeCondition.sceneId = event.selScene.targetId;
        placeCondition.sceneName = event.selScene.name;
        placeCondition.keyId = event.selScene.keyId;
        smartTask.placeConditionList.add(placeCondition);
        smartConditionAdapter.setData(smartTask.placeConditionList);
    }

    /**
     * Builds a new action from the selected gateway and scene. targetId and sceneId both come from
     * the scene's id, and no id is set, so an update sends this action without an "id" key.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTask(TaskEvent event) {
        SmartTask.PlaceAction placeAction = new SmartTask.PlaceAction();
        placeAction.gatewayId = event.selGateway.gatewayDeviceId;
        placeAction.gatewayName = event.selGateway.name;
        placeAction.sceneName = event.selScene.name;
        placeAction.targetId = event.selScene.id;
        placeAction.sceneId = event.selScene.id;
        smartTask.placeActionList.add(placeAction);
        smartTaskAdapter.setData(smartTask.placeActionList);
    }


    @Override
    protected boolean isDarkMode() {
        // Fixed to false for this screen.
        return false;
    }
}
