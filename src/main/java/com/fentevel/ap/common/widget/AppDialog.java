/*
 * Builds the app's dialogs through static factory methods that each inflate a layout, size and
 * place the window, wire the click handlers and return the dialog unshown, so the caller must call
 * show(). Form dialogs check their input and report through small callback interfaces; control
 * dialogs change a Group or SceneGroupData in place and send JSON commands through DevicesManager,
 * and the home variants also copy the new state into GlobalGroupStatusManager and post an EventBus
 * event. Several static fields are shared between calls: the invite role, the resend countdown,
 * the chosen floor with its open picker, and the curtain animation driven by mHandler. Dialogs of
 * the same kind that are open together therefore read and write the same values.
 */
package com.fentevel.ap.common.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.lib.WheelView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fentevel.ap.R;
import com.fentevel.ap.base.activity.AbsBaseActivity;
import com.fentevel.ap.common.entity.BaseResult;
import com.fentevel.ap.common.entity.Floor;
import com.fentevel.ap.common.entity.GatewayInfoEntity;
import com.fentevel.ap.common.entity.FentevelDevice;
import com.fentevel.ap.common.entity.Group;
import com.fentevel.ap.common.entity.Home;
import com.fentevel.ap.common.entity.Scene;
import com.fentevel.ap.common.entity.SceneGroupData;
import com.fentevel.ap.common.event.ChangeHomeUpdateEvent;
import com.fentevel.ap.common.event.GlobalGroupListUpdateEvent;
import com.fentevel.ap.common.http.request.HttpManage;
import com.fentevel.ap.common.manager.DevicesManager;
import com.fentevel.ap.common.manager.GlobalGroupStatusManager;
import com.fentevel.ap.common.manager.GroupsManager;
import com.fentevel.ap.common.manager.HomeManager;
import com.fentevel.ap.common.manager.ScenesManager;
import com.fentevel.ap.common.utils.CommonUtil;
import com.fentevel.ap.common.utils.DensityUtils;
import com.fentevel.ap.common.utils.NavigationBarInfo;
import com.fentevel.ap.common.utils.SharedPreferencesUtil;
import com.fentevel.ap.common.utils.ToastUtil;
import com.fentevel.ap.common.utils.Validations;
import com.fentevel.ap.modules.FentevelApp;
import com.fentevel.ap.modules.control.activity.GroupDetailActivity;
import com.fentevel.ap.modules.control.adapter.DialogGroupListAdapter;
import com.fentevel.ap.modules.control.adapter.DialogKeySelectListAdapter;
import com.fentevel.ap.modules.control.adapter.DialogSceneSelectListAdapter;
import com.fentevel.ap.modules.main.activity.CloudWebActivity;
import com.fentevel.ap.modules.main.adapter.HomeSelectListAdapter;
import com.fentevel.ap.modules.smart.adapter.DialogGatewaySelectListAdapter;
import com.fentevel.ap.modules.smart.adapter.DialogSwitchKeySelectListAdapter;
import com.fentevel.ap.modules.smart.adapter.DialogGatewaySceneSelectListAdapter;
import com.fentevel.ap.modules.smart.adapter.DialogSwitchSelectListAdapter;
import com.fentevel.apkit.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;

/**
 * Instances come from the static factories below or from the public sized constructor. The private
 * constructor gives a full-width sheet at the bottom of the screen; the public one gives a
 * centered window with a pixel width and height.
 */
public class AppDialog extends Dialog {

    /**
     * Passing a non-null view puts that view in as content and ignores layoutId, which is why
     * bottomSheetList passes 0. With a null view the layout resource is used instead. The window
     * is made full width, wraps its content and sits at the bottom.
     */
    private AppDialog(Context context, View view, int layoutId) {
        super(context, R.style.AppDialog_Bottom);

        if (view != null) {
            setContentView(view);
        } else {
            setContentView(layoutId);
        }
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
            // Raises the sheet by the navigation bar height so its last row is not hidden behind
            // the bar. The cast means every caller of this constructor must pass an Activity as
            // context; any other Context throws ClassCastException here.
            params.y = NavigationBarInfo.getNavigationBarHeight((Activity) context);
            window.setAttributes(params);
        }
    }

    /**
     * Builds a plain vertical list with one centered text row per string and a divider drawn only
     * between rows. A tap on a row reports that row's index to the listener, but the sheet does
     * not close itself, so the listener must dismiss it, as the room dialogs do through inner. An
     * empty array gives a sheet with no rows.
     */
    public static AppDialog bottomSheetList(Context context, String[] strings, AdapterView.OnItemClickListener onItemClickListener) {
        LinearLayoutCompat linearLayout = new LinearLayoutCompat(context);
        linearLayout.setBackgroundColor(ContextCompat.getColor(context, android.R.color.white));
        linearLayout.setOrientation(LinearLayoutCompat.VERTICAL);
        linearLayout.setShowDividers(LinearLayoutCompat.SHOW_DIVIDER_MIDDLE);
        linearLayout.setDividerDrawable(ContextCompat.getDrawable(context, R.drawable.divider_line));

        int count = strings.length;

        for (int i = 0; i < strings.length; i++) {
            View view = textItem(context, strings[i], (count > 2 && i == (count - 1)), i, onItemClickListener);
            linearLayout.addView(view);
        }

        // The layout is passed as a ready view, so the bottom-style constructor is used and the
        // sheet gets the navigation-bar offset described there.
        final AppDialog dialog = new AppDialog(context, linearLayout, 0);
        dialog.setCanceledOnTouchOutside(true);
        // Hides the navigation bar while the sheet is showing. The listener below sets the flags
        // again each time the system changes UI visibility, so a bar the user brings back with a
        // swipe is hidden again.
        dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        dialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // From KitKat on, IMMERSIVE_STICKY lets the bar show briefly on a swipe and then
                // hide again. Older versions lack that flag and get LOW_PROFILE instead; the
                // layout and hide flags are the same in both branches.
                int uiOptions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ?
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                        :
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LOW_PROFILE;

                dialog.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
            }
        });
        return dialog;
    }

    /**
     * Each row is 55 dp high, converted to pixels with the display density; at density 3.0 that is
     * 165 px. The click handler passes a null AdapterView, the row view, its position, and the
     * view's id. The TextView is never given an id, so the last argument is View.NO_ID. The
     * listener is called without a null check, so it must be non-null.
     */
    private static TextView textItem(Context context, String text, boolean linecount, final int position, final AdapterView.OnItemClickListener listener) {
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 55, context.getResources().getDisplayMetrics());

        LinearLayoutCompat.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, height);
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(ContextCompat.getColor(context, R.color.color_2B2B2B));
        textView.setLayoutParams(layoutParams);
        textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                listener.onItemClick(null, view, position, view.getId());
            }
        });
        textView.setGravity(Gravity.CENTER);

        return textView;
    }

    /**
     * Role chosen in the invite dialog: true for manager, false for ordinary user.
     * inviteUserDialog sets it again each time it builds, and its confirm button reads it. Being
     * static, it is shared by every invite dialog open at once.
     */
    static boolean isManager = true;

    /**
     * Uses the centered dialog style. A width or height above zero is taken as pixels; zero or any
     * negative value becomes WRAP_CONTENT. Callers that pass
     * WindowManager.LayoutParams.WRAP_CONTENT (-2) as height take the else branch and end up with
     * the same wrap size. For example, on a 1080 px wide screen privacyDialog asks for 1080 × 0.80
     * = 864 px.
     */
    public AppDialog(Context context, int layoutId, int width, int height) {
        super(context, R.style.AppDialog);
        setContentView(layoutId);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            //设置dialog的宽度
            if (width > 0) {
                params.width = width;
            } else {
                params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            }
            //设置dialog的高度
            if (height > 0) {
                params.height = height;
            } else {
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            }

            window.setAttributes(params);
        }

    }

    /**
     * Shows the consent text with two tappable titles, one for each listener. Confirm and disagree
     * both close the dialog before calling their listener, and either listener may be null. An
     * outside tap does not close it, but setCancelable is left at its default.
     */
    public static AppDialog privacyDialog(Context context, View.OnClickListener licenseListener, View.OnClickListener privacyListener, View.OnClickListener sureListener, View.OnClickListener disagreeListener) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int W = dm.widthPixels;
        AppDialog dialog = new AppDialog(context, R.layout.dialog_privacy, (int) (W * 0.80f), 0);
        dialog.setCanceledOnTouchOutside(false);

        String tips = context.getString(R.string.text_privacy_tips2);
        SpannableString spannedString = new SpannableString(tips);

        // The span starts at the first marker and ends three characters past the index of the
        // closing marker, because that marker is three characters long; the closing bracket is
        // therefore inside the link. The string resource must contain both markers. If one is
        // missing, indexOf gives -1 and setSpan rejects the range. The privacy span below follows
        // the same rule.
        spannedString.setSpan(new ClickLicenseSpan(tips, context, licenseListener), tips.indexOf("《用户"), tips.indexOf("协议》") + 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        spannedString.setSpan(new ClickPrivacySpan(tips, context, privacyListener), tips.indexOf("《隐私"), tips.indexOf("政策》") + 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        TextView tv_tips2 = dialog.findViewById(R.id.tv_tips2);
        if (tv_tips2 != null && !TextUtils.isEmpty(spannedString)) {
            tv_tips2.setText(spannedString);
            // Without LinkMovementMethod the TextView does not send taps to the ClickableSpans,
            // and the two link listeners would never run.
            tv_tips2.setMovementMethod(LinkMovementMethod.getInstance());
        }

        TextView confirm = dialog.findViewById(R.id.tv_confirm);
        if (confirm != null) {
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closing first means the listener can open another screen or dialog, or
                    // finish the activity, without this dialog still showing on top.
                    dialog.dismiss();
                    if (sureListener != null)
                        sureListener.onClick(view);
                }
            });

        }

        TextView dis = dialog.findViewById(R.id.tv_dis);
        dis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (disagreeListener != null)
                    disagreeListener.onClick(view);
            }
        });

        return dialog;
    }

    /**
     * Makes a square window a quarter of the screen width on each side; at 1080 px that is 270 ×
     * 270. The caption is hidden, so only the spinner shows. Outside taps are ignored, but the
     * back key can still cancel this variant because setCancelable is not called.
     */
    public static AppDialog loading(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int W = dm.widthPixels;
        AppDialog dialog = new AppDialog(context, R.layout.dialog_loading, (int) (W * 0.25f), (int) (W * 0.25f));
        dialog.setCanceledOnTouchOutside(false);
        TextView tv = dialog.findViewById(R.id.tv_loading);
        tv.setVisibility(View.GONE);
        ContentLoadingProgressBar mProgressBar = dialog.findViewById(R.id.loading_progress);
        // Tints the spinner's indeterminate drawable with the primary color using MULTIPLY, so the
        // drawable's own shading is kept under the tint.
        mProgressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
        if (mProgressBar != null) {
            mProgressBar.show();
        }
        return dialog;
    }

    /**
     * Same window as the plain loading dialog, but with a visible caption. setCancelable(false)
     * also ignores the back key, so the code that shows this dialog must dismiss it itself.
     */
    public static AppDialog loading(Context context, String text) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int W = dm.widthPixels;
        AppDialog dialog = new AppDialog(context, R.layout.dialog_loading, (int) (W * 0.25f), (int) (W * 0.25f));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        ContentLoadingProgressBar mProgressBar = dialog.findViewById(R.id.loading_progress);
        mProgressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
        if (mProgressBar != null) {
            mProgressBar.show();
        }
        TextView tv = dialog.findViewById(R.id.tv_loading);
        tv.setVisibility(View.VISIBLE);
        tv.setText(text);
        return dialog;
    }


    /**
     * 自定义糟糕提示 dia
     */
    public static AppDialog showPromptDialog(Context context, String content) {
        // Makes the window 80% of the screen width and lets its height wrap; WRAP_CONTENT is
        // negative, so the constructor's else branch applies. The content is set only if the
        // layout has the text view. The single button does nothing but dismiss, so no result
        // reaches the caller.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int W = dm.widthPixels;
        AppDialog dialog = new AppDialog(context, R.layout.dialog_prompt, (int) (W * 0.8f), WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(false);
        TextView tv_content = dialog.findViewById(R.id.tv_error_content);
        if (tv_content != null) {
            tv_content.setText(content);
        }

        dialog.findViewById(R.id.btn_ensure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        return dialog;
    }


    //两行文字一个按钮
    public static AppDialog doubleTextOneButton(Context context, String text1, String text2) {
        // Passes a null listener, so the single button only closes the dialog.
        return doubleTextOneButton(context, text1, text2, null);
    }

    /**
     * Makes the window 85% of the screen width. An empty or null title or body leaves the text the
     * layout already holds. Unlike most dialogs here, the button runs its listener before
     * dismissing, so that listener sees the dialog still open.
     */
    private static AppDialog doubleTextOneButton(Context context, String text1, String text2, View.OnClickListener listener) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int W = dm.widthPixels;
        AppDialog dialog = new AppDialog(context, R.layout.dialog_double_text_one_button, (int) (W * 0.85f), 0);
        dialog.setCanceledOnTouchOutside(false);
        TextView textTitle = dialog.findViewById(R.id.text_title);
        if (textTitle != null && !TextUtils.isEmpty(text1)) {
            textTitle.setText(text1);
        }

        TextView textContent = dialog.findViewById(R.id.text_content);
        if (textContent != null && !TextUtils.isEmpty(text2)) {
            textContent.setText(text2);
        }

        AppCompatButton button = dialog.findViewById(R.id.text_button);
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onClick(view);
                    }
                    dialog.dismiss();
                }
            });
        }

        return dialog;
    }

    /**
     * Passes null button labels, so both buttons keep the text from the layout. Note the parameter
     * order: listener2 goes to the left cancel button and listener1 to the right confirm button.
     */
    public static AppDialog doubleTextDoubleButton(Context context, String text1, String text2, View.OnClickListener listener2, View.OnClickListener listener1) {
        return doubleTextDoubleButton(context, text1, text2, null, null, listener2, listener1);
    }


    //两行文字两个按钮
    public static AppDialog doubleTextDoubleButton(Context context, String text1, String text2, String leftText, String rightText, View.OnClickListener listener2, View.OnClickListener listener1) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int W = dm.widthPixels;
        // Makes the window 70% of the screen width with wrapped height; outside taps do not close
        // it.
        AppDialog dialog = new AppDialog(context, R.layout.dialog_double_text_double_button, (int) (W * 0.7f), 0);
        dialog.setCanceledOnTouchOutside(false);
        TextView textTitle = dialog.findViewById(R.id.text_title);
        if (textTitle != null && !TextUtils.isEmpty(text1)) {
            textTitle.setText(text1);
        }

        TextView textContent = dialog.findViewById(R.id.text_content);
        if (textContent != null && !TextUtils.isEmpty(text2)) {
            textContent.setText(text2);
        }

        AppCompatButton buttonLeft = dialog.findViewById(R.id.button_cancel);
        // Only non-empty labels replace the layout's button text, so passing null or "" keeps the
        // default wording.
        if (!TextUtils.isEmpty(leftText)) {
            buttonLeft.setText(leftText);
        }
        if (buttonLeft != null) {
            buttonLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both buttons dismiss first and then call their own listener if it is set; a
                    // tap with no listener just closes the dialog.
                    dialog.dismiss();
                    if (listener2 != null) {
                        listener2.onClick(view);
                    }
                }
            });
        }

        AppCompatButton buttonRight = dialog.findViewById(R.id.button_confirm);
        if (!TextUtils.isEmpty(rightText)) {
            buttonRight.setText(rightText);
        }
        if (buttonRight != null) {
            buttonRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    if (listener1 != null) {
                        listener1.onClick(view);
                    }
                }
            });
        }

        return dialog;
    }


    /**
     * Seconds left before the resend label can be tapped again in the verification dialog. It is
     * static, so showRegisterSecondDialog sets it back to 59 when it builds and again on each
     * resend, and every timer tick counts it down.
     */
    static int downT = 59;


    /**
     * Receives the account the user typed once it has passed the checks in showResetFirstDialog.
     */
    public interface ResetDialogCallback {
        void onCallback(String userName);

    }

    /**
     * Builds a bottom sheet whose Next button checks the typed account and passes it to the
     * callback. The dialog does not dismiss on success, so the callback decides whether to close
     * it or show the next step. Toasts go through AbsBaseActivity, so the context must be one.
     */
    public static AppDialog showResetFirstDialog(Context context, ResetDialogCallback resetDialogCallback) {
        AppDialog dialog = new AppDialog(context, null, R.layout.dialog_reset);
        dialog.setCanceledOnTouchOutside(false);

        dialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        EditText etUsername = dialog.findViewById(R.id.et_username);

        dialog.findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty field stops here with the empty-input toast, before the format check
                // runs.
                if (TextUtils.isEmpty(etUsername.getText().toString())) {
                    ((AbsBaseActivity) context).showToast(context.getString(R.string.input_phone_email_hint));
                    return;
                }

                // The account is accepted when it is either a valid email or a valid phone number.
                // The phone check runs only after the email check fails, and failing both shows
                // the format-error toast.
                if (!Validations.checkEmail(etUsername.getText().toString())) {
                    if (!Validations.matchesPhoneNumber(etUsername.getText().toString())) {
                        ((AbsBaseActivity) context).showToast(context.getString(R.string.input_phone_error));
                        return;
                    }
                }
                if (resetDialogCallback != null) {
                    resetDialogCallback.onCallback(etUsername.getText().toString());
                }

            }
        });


        return dialog;
    }


    public interface RegisterDialogCallback {
        void onCallback(String userName);

    }

    /**
     * Same account step as the reset dialog, with links to the two agreements and a consent
     * checkbox. An outside tap closes it. A successful Next does not dismiss, so the callback
     * controls what comes next.
     */
    public static AppDialog showRegisterFirstDialog(Context context, RegisterDialogCallback registerDialogCallback) {
        AppDialog dialog = new AppDialog(context, null, R.layout.dialog_register);
        dialog.setCanceledOnTouchOutside(true);
        dialog.findViewById(R.id.tv_license).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each agreement link opens CloudWebActivity only when the URL stored under its
                // preference key is non-empty; otherwise the tap does nothing. The title extra
                // sets the web page heading.
                if (!TextUtils.isEmpty(SharedPreferencesUtil.queryValue("licenseUrl"))) {
                    Intent intent = new Intent(context, CloudWebActivity.class);
                    intent.putExtra("url", SharedPreferencesUtil.queryValue("licenseUrl"));
                    intent.putExtra("title", "用户协议");
                    context.startActivity(intent);
                }
            }
        });

        dialog.findViewById(R.id.tv_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(SharedPreferencesUtil.queryValue("privacyUrl"))) {
                    Intent intent = new Intent(context, CloudWebActivity.class);
                    intent.putExtra("url", SharedPreferencesUtil.queryValue("privacyUrl"));
                    intent.putExtra("title", "隐私政策");
                    context.startActivity(intent);
                }
            }
        });
        dialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        EditText etUsername = dialog.findViewById(R.id.et_username);
        CheckBox cb_agree = dialog.findViewById(R.id.cb);

        dialog.findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The consent check runs first, so even a valid account is rejected until the box
                // is ticked. After that come the empty check and the email-or-phone check, each
                // with its own toast.
                if (!cb_agree.isChecked()) {
                    ((AbsBaseActivity) context).showToast(context.getString(R.string.text_agree_tips));
                    return;
                }

                if (TextUtils.isEmpty(etUsername.getText().toString())) {
                    ((AbsBaseActivity) context).showToast(context.getString(R.string.input_phone_email_hint));
                    return;
                }

                if (!Validations.checkEmail(etUsername.getText().toString())) {
                    if (!Validations.matchesPhoneNumber(etUsername.getText().toString())) {
                        ((AbsBaseActivity) context).showToast(context.getString(R.string.input_phone_error));
                        return;
                    }
                }
                if (registerDialogCallback != null) {
                    registerDialogCallback.onCallback(etUsername.getText().toString());
                }

            }
        });


        return dialog;
    }


    /**
     * onCallback gets the code once the server has accepted it. onRespond is called when the user
     * taps resend after the countdown has ended, and the code that created the dialog is expected
     * to request a new code then.
     */
    public interface RegisterDialogSecondCallback {
        void onCallback(String code);

        void onRespond();

    }

    /**
     * Register step two. account decides whether email or phone verification is used, and cmd is
     * sent unchanged to the check call.
     */
    public static AppDialog showRegisterSecondDialog(Context context, String account, String cmd, RegisterDialogSecondCallback registerDialogCallback) {
        // A countdown starts as soon as the dialog is built. The Next button sends the typed code
        // to the server and reports it only when the reply's code field is 0. Close and back just
        // dismiss, and nothing here dismisses on success.
        AppDialog dialog = new AppDialog(context, null, R.layout.dialog_verify);
        dialog.setCanceledOnTouchOutside(true);
        dialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        EditText etCode = dialog.findViewById(R.id.et_code);
        TextView tvDownTime = dialog.findViewById(R.id.tv_down_time);

        tvDownTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label text is the only record of timer state: resend is allowed only while
                // the label shows the resend string, which onFinish puts back. Taps during the
                // countdown are ignored.
                if (tvDownTime.getText().toString().equals(context.getString(R.string.text_resend))) {
                    downT = 59;
                    // The resend countdown runs 59 s with one tick per second. Each tick lowers
                    // downT only while it is at least 2, so the label counts 58, 57 and so on and
                    // never shows less than 1. When the timer ends, the label switches back to the
                    // resend text.
                    new CountDownTimer(1000 * 59, 1000) {
                        @Override
                        public void onTick(long l) {
                            if (downT >= 2) {
                                downT--;
                                tvDownTime.setText(context.getString(R.string.text_downtime_resend, "" + downT));
                            }
                        }

                        @Override
                        public void onFinish() {
                            tvDownTime.setText(context.getString(R.string.text_resend));
                        }
                    }.start();
                    if (registerDialogCallback != null) {
                        registerDialogCallback.onRespond();
                    }
                }
            }
        });

        // Set back to 59 because the field is static and may still hold a value from an earlier
        // dialog.
        downT = 59;

        // The first countdown has the same shape as the resend one. It is kept in a local variable
        // so that a successful code check can cancel it; it starts at once, even before the dialog
        // is shown.
        CountDownTimer timer = new CountDownTimer(1000 * 59, 1000) {
            @Override
            public void onTick(long l) {
                if (downT >= 2) {
                    downT--;
                    tvDownTime.setText(context.getString(R.string.text_downtime_resend, "" + downT));
                }
            }

            @Override
            public void onFinish() {
                tvDownTime.setText(context.getString(R.string.text_resend));
            }
        };

        timer.start();

        dialog.findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An empty code stops here with a toast and no request is sent.
                if (TextUtils.isEmpty(etCode.getText().toString())) {
                    ((AbsBaseActivity) context).showToast(context.getString(R.string.text_input_verify));
                    return;
                }

                // The account's format picks the check: an email address goes to checkCode and
                // anything else to checkPhoneCode. cmd is passed to both calls as it is.
                if (Validations.checkEmail(account)) {

                    HttpManage.getInstance().checkCode(account, etCode.getText().toString(), cmd, new HttpManage.ResultCallback<String>() {
                        @Override
                        public void onError(Header[] headers, HttpManage.Error error) {
                            // A network failure is only logged; the user sees no message and can
                            // press Next again.
                            LogUtil.d("checkCode->onError");
                        }

                        @Override
                        public void onSuccess(int statusCode, String response) {

                            // The reply is parsed into BaseResult, and code 0 means the code was
                            // accepted: the countdown stops and the typed code goes to the
                            // callback. Any other code shows the wrong-code toast and leaves the
                            // dialog open for another try.
                            BaseResult baseResult = new Gson().fromJson(response, new TypeToken<BaseResult>() {
                            }.getType());
                            if (baseResult.code == 0) {
                                timer.cancel();
                                if (registerDialogCallback != null) {
                                    registerDialogCallback.onCallback(etCode.getText().toString());
                                }
                            } else {
                                ToastUtil.getInstance().longToast(context, R.string.input_right_code);
                            }
                        }
                    });
                } else {

                    HttpManage.getInstance().checkPhoneCode(account, etCode.getText().toString(), cmd, new HttpManage.ResultCallback<String>() {
                        @Override
                        public void onError(Header[] headers, HttpManage.Error error) {
                            LogUtil.d("checkPhoneCode->onError");
                        }

                        @Override
                        public void onSuccess(int statusCode, String response) {
                            LogUtil.d(response);
                            // The same success rule as the email branch: code 0 cancels the
                            // countdown and reports the code; anything else shows the wrong-code
                            // toast.
                            BaseResult baseResult = new Gson().fromJson(response, new TypeToken<BaseResult>() {
                            }.getType());
                            if (baseResult.code == 0) {
                                timer.cancel();
                                if (registerDialogCallback != null) {
                                    registerDialogCallback.onCallback(etCode.getText().toString());
                                }
                            } else {
                                ToastUtil.getInstance().longToast(context, R.string.input_right_code);
                            }
                        }
                    });

                }
            }
        });
        return dialog;
    }


    public interface RegisterDialogThirdCallback {
        void onCallback(String password);

    }

    /**
     * Final step of the flow: it collects a password, checks it, and passes it to the callback
     * without dismissing. Close and back both just dismiss, and an outside tap also closes it.
     */
    public static AppDialog showRegisterThirdDialog(Context context, RegisterDialogThirdCallback registerDialogCallback) {
        AppDialog dialog = new AppDialog(context, null, R.layout.dialog_set_password);
        dialog.setCanceledOnTouchOutside(true);
        dialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        EditText etPassword = dialog.findViewById(R.id.et_pwd);
        CheckBox cbPwdShow = dialog.findViewById(R.id.cb_show_pwd);
        // Checked sets PasswordTransformationMethod, which masks the text; unchecked sets
        // HideReturnsTransformationMethod, which shows it.
        cbPwdShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    // Setting a new transformation method moves the cursor, so the selection is
                    // put back at the end of the text in both branches.
                    etPassword.setSelection(etPassword.getText().length());
                } else {
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    etPassword.setSelection(etPassword.getText().length());
                }
            }
        });
        dialog.findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks the password in order: first that it is not empty, then that it passes
                // Validations.checkPassword. Each failure shows its own toast and returns before
                // the callback.
                if (TextUtils.isEmpty(etPassword.getText().toString())) {
                    ((AbsBaseActivity) context).showToast(context.getString(R.string.input_pwd_hint));
                    return;
                }

                if (!Validations.checkPassword(etPassword.getText().toString())) {
                    ((AbsBaseActivity) context).showToast(context.getString(R.string.input_password_error));
                    return;

                }

                if (registerDialogCallback != null) {
                    registerDialogCallback.onCallback(etPassword.getText().toString());
                }

            }
        });

        return dialog;
    }

    public interface TimerSetListener {
        void setTimer(int hour, int min);
    }

    /**
     * The wheel positions double as the values: the hour wheel holds 0 to 23 and the minute wheel
     * 00 to 59, so an item's index equals the hour or minute it shows. hour must be between 0 and
     * 23 and min between 0 and 59. Confirm passes both indexes to the listener, which must be
     * non-null, and then dismisses.
     */
    public static AppDialog showSetTime(Activity context, int hour, int min, TimerSetListener listener) {
        AppDialog dialog = new AppDialog(context, null, R.layout.dialog_select_time);
        dialog.setCanceledOnTouchOutside(true);

        WheelView hourWheel = dialog.findViewById(R.id.wv_hour);
        List<String> hours = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            hours.add(i + "");
        }
        hourWheel.setAdapter(new ArrayWheelAdapter(hours));
        // Cyclic scrolling is off, so each wheel stops at its ends instead of wrapping from 23
        // back to 0 or from 59 back to 00.
        hourWheel.setCyclic(false);
        hourWheel.setCurrentItem(hour);

        WheelView minuteWheel = dialog.findViewById(R.id.wv_mintue);
        List<String> mins = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            // Pads minutes to two digits so the wheel reads like a clock: 5 becomes "05", while
            // the hour wheel stays unpadded.
            mins.add(String.format("%02d", i));
        }
        minuteWheel.setAdapter(new ArrayWheelAdapter(mins));
        minuteWheel.setCyclic(false);
        minuteWheel.setCurrentItem(min);

        Button cancel = dialog.findViewById(R.id.dialog_bt_cancel);
        if (cancel != null) {
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        }

        Button next = dialog.findViewById(R.id.diaglog_bt_sure);
        if (next != null) {
            next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.setTimer(hourWheel.getCurrentItem(), minuteWheel.getCurrentItem());
                    dialog.dismiss();
                }
            });
        }
        return dialog;
    }

    /**
     * Returns the chosen entry as a string. The group pickers return a group number, and
     * keySelectBind also uses this interface to return a key id.
     */
    public interface DialogGroupSelectListener {
        void onSelect(String selectGroup);
    }

    /**
     * Lists the group numbers "1" to "32" (the loop stops before 33) in a horizontal list. Next
     * does nothing until the adapter has a selection, then dismisses and reports it. An outside
     * tap does not close this variant.
     */
    public static AppDialog selectGroupDialog(Context context, DialogGroupSelectListener groupSelectListener) {
        AppDialog dialog = new AppDialog(context, null, R.layout.dialog_select_group);
        dialog.setCanceledOnTouchOutside(false);
        RecyclerView recyclerView = dialog.findViewById(R.id.rv_group);
        List<String> groupNumbers = new ArrayList<>();

        for (int i = 1; i < 33; i++) {
            groupNumbers.add("" + i);
        }
        DialogGroupListAdapter groupListAdapter = new DialogGroupListAdapter(groupNumbers);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(groupListAdapter);

        dialog.findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (groupListAdapter.getSelectGroup() != null) {
                    dialog.dismiss();
                    if (groupSelectListener != null) {
                        groupSelectListener.onSelect(groupListAdapter.getSelectGroup());
                    }
                }
            }
        });
        return dialog;
    }

    /**
     * Same 32-entry list as selectGroupDialog, with a different title and with selectId
     * preselected. selectId should be one of "1" to "32" for the preselection to match an entry.
     * This variant can be closed by an outside tap.
     */
    public static AppDialog selectMoveGroupDialog(Context context, String selectId, DialogGroupSelectListener groupSelectListener) {
        AppDialog dialog = new AppDialog(context, null, R.layout.dialog_select_group);
        dialog.setCanceledOnTouchOutside(true);
        RecyclerView recyclerView = dialog.findViewById(R.id.rv_group);
        TextView tvTitle = dialog.findViewById(R.id.tv_title);
        tvTitle.setText("请选择一个组来转移设备");
        List<String> groupNumbers = new ArrayList<>();

        for (int i = 1; i < 33; i++) {
            groupNumbers.add("" + i);
        }
        DialogGroupListAdapter groupListAdapter = new DialogGroupListAdapter(groupNumbers);
        groupListAdapter.setSelectGroup(selectId);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(groupListAdapter);

        dialog.findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (groupListAdapter.getSelectGroup() != null) {
                    dialog.dismiss();
                    if (groupSelectListener != null) {
                        groupSelectListener.onSelect(groupListAdapter.getSelectGroup());
                    }
                }
            }
        });
        return dialog;
    }

    /**
     * Lists only the group numbers not yet in existGroup, comparing them as strings. For example,
     * existGroup ["2", "5"] leaves 30 entries. existGroup must be non-null. If every number is
     * taken, the list is empty and Next can never report anything.
     */
    public static AppDialog sceneSelectGroupDialog(Context context, List<String> existGroup, DialogGroupSelectListener groupSelectListener) {
        AppDialog dialog = new AppDialog(context, null, R.layout.dialog_select_group);
        dialog.setCanceledOnTouchOutside(true);
        RecyclerView recyclerView = dialog.findViewById(R.id.rv_group);
        List<String> groupNumbers = new ArrayList<>();

        for (int i = 1; i < 33; i++) {
            if (!existGroup.contains(i + "")) {
                groupNumbers.add("" + i);
            }
        }

        DialogGroupListAdapter groupListAdapter = new DialogGroupListAdapter(groupNumbers);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(groupListAdapter);
        Button button = dialog.findViewById(R.id.btn_next);
        button.setText(context.getString(R.string.text_next));
        dialog.findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (groupListAdapter.getSelectGroup() != null) {
                    dialog.dismiss();
                    if (groupSelectListener != null) {
                        groupSelectListener.onSelect(groupListAdapter.getSelectGroup());
                    }
                }
            }
        });
        return dialog;
    }


    /**
     * 灯组控制
     */
    public static AppDialog groupControlDialog(Context context, Group group) {
        // Shows one group's switch, brightness and temperature controls and acts on the Group
        // object directly. Each change sends a command through DevicesManager and then calls
        // syncDataToCloud. The on/off command uses property key "1" with type 1, brightness "2"
        // and temperature "3", both with type 2.
        AppDialog dialog = new AppDialog(context, null, R.layout.dialog_group_control);
        dialog.setCanceledOnTouchOutside(true);
        TextView textView = dialog.findViewById(R.id.tv_group_name);
        textView.setText(group.name);

        SeekBar sbBrightness = dialog.findViewById(R.id.light_seekbar);
        SeekBar sbTemperature = dialog.findViewById(R.id.temp_seekbar);
        Button btnSwitch = dialog.findViewById(R.id.btn_switch);

        TextView tvbrightness = dialog.findViewById(R.id.tv_brightnss);
        TextView tvTemp = dialog.findViewById(R.id.tv_temp);

        View viewBright = dialog.findViewById(R.id.view_bright);
        View viewTemp = dialog.findViewById(R.id.view_temp);
        // 根据设备类型决定显示亮度/色温控制
        if(!TextUtils.isEmpty(group.param)) {
            // The group's param JSON is parsed into a map and its "type" value picks which sliders
            // show. A type outside the three listed cases, or a param with no "type", leaves the
            // visibility set in the layout. The cast expects "type" to be a JSON string.
            Map<String, Object> deviceData = new Gson().fromJson(group.param, new TypeToken<Map<String, Object>>() {
            }.getType());
            if (deviceData.containsKey("type")) {
                String key = (String) deviceData.get("type");
                if (key.equals("A00101") || key.equals("A00103") || key.equals("A00105")) {//只有亮度
                    viewBright.setVisibility(View.VISIBLE);
                    viewTemp.setVisibility(View.GONE);
                } else if (key.startsWith("A003")) {//亮度和色温
                    viewBright.setVisibility(View.VISIBLE);
                    viewTemp.setVisibility(View.VISIBLE);
                } else if (key.startsWith("A004")) {//都不显示
                    viewBright.setVisibility(View.GONE);
                    viewTemp.setVisibility(View.GONE);
                }
            }
        }

        sbBrightness.setProgress(group.brightness);
        // Both sliders are disabled while the group is off, and the off drawable makes that
        // visible. The switch handler below sets both states again after every toggle.
        sbBrightness.setEnabled(group.isTurnOn);

        if (group.isTurnOn) {
            sbBrightness.setProgressDrawable(context.getDrawable(R.drawable.light_level_value_seek_drawable));
        } else {
            sbBrightness.setProgressDrawable(context.getDrawable(R.drawable.light_level_value_seek_drawable2));
        }

        tvbrightness.setText("(" + group.brightness + "%)");

        sbTemperature.setProgress(group.temp);

        sbTemperature.setEnabled(group.isTurnOn);
        if (group.isTurnOn) {
            sbTemperature.setProgressDrawable(context.getDrawable(R.drawable.temp_level_value_seek_drawable));
        } else {
            sbTemperature.setProgressDrawable(context.getDrawable(R.drawable.temp_level_value_seek_drawable2));
        }
        tvTemp.setText("(" + group.temp + "%)");
        btnSwitch.setBackgroundResource(group.isTurnOn ? R.drawable.bg_btn_able : R.drawable.bg_btn_unable);
        btnSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the on state first, then updates the slider enablement, drawables and
                // button background from the new value, and only then sends the new state and
                // syncs to the cloud.
                group.setTurnOn(!group.isTurnOn);
                sbBrightness.setEnabled(group.isTurnOn);
                sbTemperature.setEnabled(group.isTurnOn);
                if (group.isTurnOn) {
                    sbBrightness.setProgressDrawable(context.getDrawable(R.drawable.light_level_value_seek_drawable));
                } else {
                    sbBrightness.setProgressDrawable(context.getDrawable(R.drawable.light_level_value_seek_drawable2));
                }

                if (group.isTurnOn) {
                    sbTemperature.setProgressDrawable(context.getDrawable(R.drawable.temp_level_value_seek_drawable));
                } else {
                    sbTemperature.setProgressDrawable(context.getDrawable(R.drawable.temp_level_value_seek_drawable2));
                }
                btnSwitch.setBackgroundResource(group.isTurnOn ? R.drawable.bg_btn_able : R.drawable.bg_btn_unable);

                DevicesManager.getInstance().sendCommand(group.getGroupControl("1", 1, group.isTurnOn));
                group.syncDataToCloud();
            }
        });

        sbBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Runs only when the drag ends, so a drag sends one brightness command rather than
                // one per step. If the group was off, a second command then turns it on.
                group.setBrightness(seekBar.getProgress());
                tvbrightness.setText("(" + group.brightness + "%)");

                DevicesManager.getInstance().sendCommand(group.getGroupControl("2", 2, seekBar.getProgress()));
                group.syncDataToCloud();

                if (!group.isTurnOn) {
                    group.setTurnOn(!group.isTurnOn);
                    btnSwitch.setBackgroundResource(group.isTurnOn ? R.drawable.bg_btn_able : R.drawable.bg_btn_unable);
                    DevicesManager.getInstance().sendCommand(group.getGroupControl("1", 1, group.isTurnOn));
                    group.syncDataToCloud();
                }

            }
        });

        sbTemperature.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Temperature is handled like brightness but with key "3", and moving it never
                // changes the on state.
                group.setTemp(seekBar.getProgress());
                tvTemp.setText("(" + group.temp + "%)");
                DevicesManager.getInstance().sendCommand(group.getGroupControl("3", 2, seekBar.getProgress()));
                group.syncDataToCloud();
            }
        });

        dialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        return dialog;
    }


    /**
     * Shared state for the one curtain animation that can run at a time: the view being resized,
     * the current step and the goal. A new animation takes over these fields, so opening a second
     * curtain dialog moves control of the animation to it.
     */
    public static View curtainOffset;
    public static int currentProgress;
    public static int targetProgress;
    /**
     * Each message moves currentProgress one step toward targetProgress, posts the next message 20
     * ms later and then resizes the view. Once the two are equal it returns without posting again,
     * which ends the chain. For example, 0 to 100 takes 100 steps, about 2 s. The no-argument
     * Handler uses the Looper of the thread that loads this class.
     */
    public static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (currentProgress > targetProgress) {
                currentProgress--;
                mHandler.sendEmptyMessageDelayed(1, 20);
            } else if (currentProgress < targetProgress) {
                currentProgress++;
                mHandler.sendEmptyMessageDelayed(1, 20);
            } else {

                return;
            }
            // Width is progress × 1.8 dp, converted to pixels through the application context, and
            // height is 1 px. For example, 50 gives 90 dp and 100 gives 180 dp. The layout params
            // are LinearLayout ones, so the view's parent must be a LinearLayout.
            curtainOffset.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils.dip2px(FentevelApp.getInstance(), (float) (currentProgress * 1.8)), 1));
        }
    };

    /**
     * Clearing the handler's queue first stops any animation still running. Without it, two chains
     * would step the same fields and the bar would move at double speed or jump between goals.
     */
    public static void startCurtainAnimation(View view, int start, int target) {
        curtainOffset = view;
        currentProgress = start;
        targetProgress = target;
        mHandler.removeCallbacksAndMessages(null);
        mHandler.sendEmptyMessageDelayed(1, 20);
    }

    /**
     * Shows one curtain group with a slider, open and close buttons, and a bar that animates to
     * the position. Open sets 100 and close sets 0; each change sends key "2" with type 2 and the
     * new position, then syncs to the cloud. The button highlight is derived from the position in
     * every handler.
     */
    public static AppDialog groupCurtainControlDialog(Context context, Group group) {
        AppDialog dialog = new AppDialog(context, null, R.layout.dialog_group_curtain_control);
        dialog.setCanceledOnTouchOutside(true);

        TextView textView = dialog.findViewById(R.id.tv_group_name);
        textView.setText(group.name);

        SeekBar sbCurtain = dialog.findViewById(R.id.light_seekbar);

        Button btn_open = dialog.findViewById(R.id.btn_open);
        Button btn_close = dialog.findViewById(R.id.btn_close);

        TextView tvCurtain = dialog.findViewById(R.id.tv_brightnss);//名称还是用brightnss了

        //窗帘进度动画
        View viewCurtainPro = dialog.findViewById(R.id.view_control_offset);
        sbCurtain.setProgress(group.curtainProgress);
        tvCurtain.setText("(" + group.curtainProgress + "%)");
        // On opening, the bar animates from 0 up to the stored position instead of jumping there.
        startCurtainAnimation(viewCurtainPro, 0, group.curtainProgress);
        //按钮状态
        if (group.curtainProgress == 100) {
            btn_open.setBackgroundResource(R.drawable.bg_btn_able);
            btn_open.setTextColor(context.getColor(R.color.color_ffffff));
            btn_close.setBackgroundResource(R.drawable.bg_btn_grid);
            btn_close.setTextColor(context.getColor(R.color.color_ffffff));
        } else if (group.curtainProgress == 0) {
            btn_close.setBackgroundResource(R.drawable.bg_btn_able);
            btn_close.setTextColor(context.getColor(R.color.color_ffffff));
            btn_open.setBackgroundResource(R.drawable.bg_btn_grid);
            btn_open.setTextColor(context.getColor(R.color.color_ffffff));
        } else {
            btn_open.setBackgroundResource(R.drawable.bg_btn_grid);
            btn_open.setTextColor(context.getColor(R.color.color_ffffff));
            btn_close.setBackgroundResource(R.drawable.bg_btn_grid);
            btn_close.setTextColor(context.getColor(R.color.color_ffffff));
        }

        btn_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The animation must start before setCurtainProgress, because it starts from the
                // old position the group still holds. Swapping the two lines would make start and
                // target equal, and the bar would not move.
                startCurtainAnimation(viewCurtainPro, group.getCurtainProgress(), 100);
                group.setCurtainProgress(100);
                sbCurtain.setProgress(100);
                tvCurtain.setText("(" + 100 + "%)");
                DevicesManager.getInstance().sendCommand(group.getGroupControl("2", 2, 100));
                group.syncDataToCloud();
                //按钮状态
                if (group.curtainProgress == 100) {
                    btn_open.setBackgroundResource(R.drawable.bg_btn_able);
                    btn_open.setTextColor(context.getColor(R.color.color_ffffff));
                    btn_close.setBackgroundResource(R.drawable.bg_btn_grid);
                    btn_close.setTextColor(context.getColor(R.color.color_ffffff));
                } else if (group.curtainProgress == 0) {
                    btn_close.setBackgroundResource(R.drawable.bg_btn_able);
                    btn_close.setTextColor(context.getColor(R.color.color_ffffff));
                    btn_open.setBackgroundResource(R.drawable.bg_btn_grid);
                    btn_open.setTextColor(context.getColor(R.color.color_ffffff));
                } else {
                    btn_open.setBackgroundResource(R.drawable.bg_btn_grid);
                    btn_open.setTextColor(context.getColor(R.color.color_ffffff));
                    btn_close.setBackgroundResource(R.drawable.bg_btn_grid);
                    btn_close.setTextColor(context.getColor(R.color.color_ffffff));
                }
            }
        });
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startCurtainAnimation(viewCurtainPro, group.getCurtainProgress(), 0);
                group.setCurtainProgress(0);
                sbCurtain.setProgress(0);
                tvCurtain.setText("(" + 0 + "%)");
                DevicesManager.getInstance().sendCommand(group.getGroupControl("2", 2, 0));
                group.syncDataToCloud();
                //按钮状态
                if (group.curtainProgress == 100) {
                    btn_open.setBackgroundResource(R.drawable.bg_btn_able);
                    btn_open.setTextColor(context.getColor(R.color.color_ffffff));
                    btn_close.setBackgroundResource(R.drawable.bg_btn_grid);
                    btn_close.setTextColor(context.getColor(R.color.color_ffffff));
                } else if (group.curtainProgress == 0) {
                    btn_close.setBackgroundResource(R.drawable.bg_btn_able);
                    btn_close.setTextColor(context.getColor(R.color.color_ffffff));
                    btn_open.setBackgroundResource(R.drawable.bg_btn_grid);
                    btn_open.setTextColor(context.getColor(R.color.color_ffffff));
                } else {
                    btn_open.setBackgroundResource(R.drawable.bg_btn_grid);
                    btn_open.setTextColor(context.getColor(R.color.color_ffffff));
                    btn_close.setBackgroundResource(R.drawable.bg_btn_grid);
                    btn_close.setTextColor(context.getColor(R.color.color_ffffff));
                }
            }
        });


        sbCurtain.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Animates from the group's old position to the slider's new one and then stores
                // the new value; the order matters for the same reason as in the open handler. The
                // command sends the slider's value directly.
                startCurtainAnimation(viewCurtainPro, group.getCurtainProgress(), seekBar.getProgress());
                group.setCurtainProgress(seekBar.getProgress());
                tvCurtain.setText("(" + group.curtainProgress + "%)");
                DevicesManager.getInstance().sendCommand(group.getGroupControl("2", 2, seekBar.getProgress()));
                group.syncDataToCloud();
                //按钮状态
                if (group.curtainProgress == 100) {
                    btn_open.setBackgroundResource(R.drawable.bg_btn_able);
                    btn_open.setTextColor(context.getColor(R.color.color_ffffff));
                    btn_close.setBackgroundResource(R.drawable.bg_btn_grid);
                    btn_close.setTextColor(context.getColor(R.color.color_ffffff));
                } else if (group.curtainProgress == 0) {
                    btn_close.setBackgroundResource(R.drawable.bg_btn_able);
                    btn_close.setTextColor(context.getColor(R.color.color_ffffff));
                    btn_open.setBackgroundResource(R.drawable.bg_btn_grid);
                    btn_open.setTextColor(context.getColor(R.color.color_ffffff));
                } else {
                    btn_open.setBackgroundResource(R.drawable.bg_btn_grid);
                    btn_open.setTextColor(context.getColor(R.color.color_ffffff));
                    btn_close.setBackgroundResource(R.drawable.bg_btn_grid);
                    btn_close.setTextColor(context.getColor(R.color.color_ffffff));
                }
            }
        });

        dialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        return dialog;
    }


    public interface GroupSelectListener {
        void onSelect(Group group);

    }

    /**
     * onEnsure gets the edited SceneGroupData after the scene values have been sent to the group.
     * onRemove gets it when the remove button is pressed, after the dialog has closed.
     */
    public interface SceneSetGroupControlListener {
        void onEnsure(SceneGroupData group);

        void onRemove(SceneGroupData sceneGroupData);

    }

    /**
     * 设置场景灯组控制
     */
    public static AppDialog sceneSetGroupControlDialog(Context context, String sceneId, SceneGroupData sceneGroupData, SceneSetGroupControlListener sceneSetGroupControlListener) {
        // Edits a group's entry in a scene in place and sends each change to the group at once,
        // using the static getGroupControl rather than Group's own method and without a cloud
        // sync. The Group looked up here is used only for the title. Unlike the plain group
        // dialog, the sliders stay enabled while the entry is off.
        AppDialog dialog = new AppDialog(context, null, R.layout.dialog_scene_set_group_control);
        dialog.setCanceledOnTouchOutside(true);
        // When the group is not cached, the title shows "组" plus the id.
        Group group = GroupsManager.getInstance().getGroupForId(sceneGroupData.id);
        if (group == null) {
            group = new Group(sceneGroupData.id, "组" + sceneGroupData.id);
            TextView textView = dialog.findViewById(R.id.tv_group_name);
            textView.setText("组" + sceneGroupData.id);
        } else {
            TextView textView = dialog.findViewById(R.id.tv_group_name);
            textView.setText(group.name);
        }

        SeekBar sbBrightness = dialog.findViewById(R.id.light_seekbar);
        SeekBar sbTemperature = dialog.findViewById(R.id.temp_seekbar);
        Button btnSwitch = dialog.findViewById(R.id.btn_switch);

        TextView tvbrightness = dialog.findViewById(R.id.tv_brightnss);
        TextView tvTemp = dialog.findViewById(R.id.tv_temp);

        // Sliders, labels and the switch background all start from the scene's stored values, not
        // from the group's current live state.
        sbBrightness.setProgress(sceneGroupData.brightness);
        sbTemperature.setProgress(sceneGroupData.temperature);


        tvbrightness.setText("(" + sceneGroupData.brightness + "%)");


        tvTemp.setText("(" + sceneGroupData.temperature + "%)");

        btnSwitch.setBackgroundResource(sceneGroupData.isTurnOn ? R.drawable.bg_btn_able : R.drawable.bg_btn_unable);


        sbBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release, brightness is stored in the scene data and sent with key "2". If the
                // entry was off, it is also turned on and an on command with key "1" follows, the
                // same as in the live group dialogs.
                sceneGroupData.brightness = seekBar.getProgress();
                tvbrightness.setText("(" + sceneGroupData.brightness + "%)");

                DevicesManager.getInstance().sendCommand(getGroupControl(sceneGroupData.id, "2", 2, sceneGroupData.brightness));

                if (!sceneGroupData.isTurnOn) {
                    sceneGroupData.isTurnOn = !sceneGroupData.isTurnOn;
                    btnSwitch.setBackgroundResource(sceneGroupData.isTurnOn ? R.drawable.bg_btn_able : R.drawable.bg_btn_unable);
                    DevicesManager.getInstance().sendCommand(getGroupControl(sceneGroupData.id, "1", 1, sceneGroupData.isTurnOn));
                }

            }
        });

        sbTemperature.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Temperature only updates the scene data and sends key "3"; it leaves the on
                // state alone.
                sceneGroupData.temperature = seekBar.getProgress();
                tvTemp.setText("(" + sceneGroupData.temperature + "%)");
                DevicesManager.getInstance().sendCommand(getGroupControl(sceneGroupData.id, "3", 2, sceneGroupData.temperature));

            }
        });

        btnSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the scene's on flag and sends it so the group shows the new state straight
                // away; nothing is saved until ensure is pressed.
                sceneGroupData.isTurnOn = !sceneGroupData.isTurnOn;
                btnSwitch.setBackgroundResource(sceneGroupData.isTurnOn ? R.drawable.bg_btn_able : R.drawable.bg_btn_unable);

                DevicesManager.getInstance().sendCommand(getGroupControl(sceneGroupData.id, "1", 1, sceneGroupData.isTurnOn));
            }
        });

        dialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });

        // This variant hides the remove button. sceneEditGroupControlDialog is otherwise the same but
        // keeps remove visible.
        dialog.findViewById(R.id.btn_remove).setVisibility(View.GONE);
        // The handler is still attached, so the button would work again if it were made visible;
        // it dismisses first and then reports the removal.
        dialog.findViewById(R.id.btn_remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                sceneSetGroupControlListener.onRemove(sceneGroupData);
            }
        });

        // Ensure packs the scene values into four bytes, sends them as a hex string under key "7"
        // with type 0, then dismisses and calls onEnsure. The listener is called without a null
        // check, so it must be non-null.
        dialog.findViewById(R.id.btn_ensure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // 场景号、开关、亮度、色温
                byte[] data = new byte[4];
                // sceneId must be a decimal string from -128 to 127, or Byte.parseByte throws
                // NumberFormatException. Example: scene "3", on, brightness 80 and temperature 40
                // pack as bytes 3, 1, 80, 40. The casts keep only the low 8 bits, so the sliders'
                // 0 to 100 range fits without change.
                data[0] = Byte.parseByte(sceneId);
                data[1] = (byte) (sceneGroupData.isTurnOn ? 1 : 0);
                data[2] = (byte) sceneGroupData.brightness;
                data[3] = (byte) sceneGroupData.temperature;

                DevicesManager.getInstance().sendCommand(getGroupControl(sceneGroupData.id, "7", 0, CommonUtil.getHexBinString2(data)));
                dialog.dismiss();
                sceneSetGroupControlListener.onEnsure(sceneGroupData);
            }
        });
        return dialog;
    }


    /**
     * 设置场景灯组控制
     */
    public static AppDialog sceneEditGroupControlDialog(Context context, String sceneId, SceneGroupData sceneGroupData, SceneSetGroupControlListener sceneSetGroupControlListener) {
        // Same as sceneSetGroupControlDialog, with the same title fallback, live commands and
        // ensure packing, except that the remove button stays visible so an existing entry can be
        // taken out of the scene.
        AppDialog dialog = new AppDialog(context, null, R.layout.dialog_scene_set_group_control);
        dialog.setCanceledOnTouchOutside(true);
        Group group = GroupsManager.getInstance().getGroupForId(sceneGroupData.id);
        if (group == null) {
            group = new Group(sceneGroupData.id, "组" + sceneGroupData.id);
            TextView textView = dialog.findViewById(R.id.tv_group_name);
            textView.setText("组" + sceneGroupData.id);
        } else {
            TextView textView = dialog.findViewById(R.id.tv_group_name);
            textView.setText(group.name);
        }

        SeekBar sbBrightness = dialog.findViewById(R.id.light_seekbar);
        SeekBar sbTemperature = dialog.findViewById(R.id.temp_seekbar);
        Button btnSwitch = dialog.findViewById(R.id.btn_switch);

        TextView tvbrightness = dialog.findViewById(R.id.tv_brightnss);
        TextView tvTemp = dialog.findViewById(R.id.tv_temp);

        sbBrightness.setProgress(sceneGroupData.brightness);
        sbTemperature.setProgress(sceneGroupData.temperature);


        tvbrightness.setText("(" + sceneGroupData.brightness + "%)");


        tvTemp.setText("(" + sceneGroupData.temperature + "%)");

        btnSwitch.setBackgroundResource(sceneGroupData.isTurnOn ? R.drawable.bg_btn_able : R.drawable.bg_btn_unable);


        sbBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                sceneGroupData.brightness = seekBar.getProgress();
                tvbrightness.setText("(" + sceneGroupData.brightness + "%)");

                DevicesManager.getInstance().sendCommand(getGroupControl(sceneGroupData.id, "2", 2, sceneGroupData.brightness));

                if (!sceneGroupData.isTurnOn) {
                    sceneGroupData.isTurnOn = !sceneGroupData.isTurnOn;
                    btnSwitch.setBackgroundResource(sceneGroupData.isTurnOn ? R.drawable.bg_btn_able : R.drawable.bg_btn_unable);
                    DevicesManager.getInstance().sendCommand(getGroupControl(sceneGroupData.id, "1", 1, sceneGroupData.isTurnOn));
                }

            }
        });

        sbTemperature.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                sceneGroupData.temperature = seekBar.getProgress();
                tvTemp.setText("(" + sceneGroupData.temperature + "%)");
                DevicesManager.getInstance().sendCommand(getGroupControl(sceneGroupData.id, "3", 2, sceneGroupData.temperature));

            }
        });

        btnSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sceneGroupData.isTurnOn = !sceneGroupData.isTurnOn;
                btnSwitch.setBackgroundResource(sceneGroupData.isTurnOn ? R.drawable.bg_btn_able : R.drawable.bg_btn_unable);

                DevicesManager.getInstance().sendCommand(getGroupControl(sceneGroupData.id, "1", 1, sceneGroupData.isTurnOn));
            }
        });

        dialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });

        // Closes the dialog and passes the unchanged entry to onRemove. Any live commands already
        // sent to the group are not undone.
        dialog.findViewById(R.id.btn_remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                sceneSetGroupControlListener.onRemove(sceneGroupData);
            }
        });

        dialog.findViewById(R.id.btn_ensure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // 场景号、开关、亮度、色温
                byte[] data = new byte[4];
                // Same packing as sceneSetGroupControlDialog: the scene number must parse as a byte, and
                // brightness and temperature are truncated to 8 bits.
                data[0] = Byte.parseByte(sceneId);
                data[1] = (byte) (sceneGroupData.isTurnOn ? 1 : 0);
                data[2] = (byte) sceneGroupData.brightness;
                data[3] = (byte) sceneGroupData.temperature;

                DevicesManager.getInstance().sendCommand(getGroupControl(sceneGroupData.id, "7", 0, CommonUtil.getHexBinString2(data)));
                dialog.dismiss();
                sceneSetGroupControlListener.onEnsure(sceneGroupData);
            }
        });
        return dialog;
    }

    /**
     * Wraps a single property change in the command JSON sent by DevicesManager. Example: ("5",
     * "2", 2, 40) gives
     * {"opt_code":116,"data":{"group_id":"5","property":{"2":{"type":2,"value":40}}}}. Key order
     * in the output may differ because the maps are HashMaps. value is serialized by its runtime
     * type, so a Boolean becomes true or false, an Integer a number and a String a quoted string.
     */
    public static String getGroupControl(String groupid, String keyId, int keyType, Object value) {
        Map<String, Object> data = new HashMap<>();
        data.put("opt_code", 116);

        Map<String, Object> groupData = new HashMap<>();
        groupData.put("group_id", groupid);
        Map<String, Object> property = new HashMap<>();
        Map<String, Object> state = new HashMap<>();
        state.put("type", keyType);
        state.put("value", value);
        property.put(keyId, state);
        groupData.put("property", property);

        data.put("data", groupData);

        return new Gson().toJson(data);
    }


    /**
     * Reuses the group picker layout with a key adapter, which is given the switch MAC and the key
     * ids to list. The close icon is made visible, and the title and button text are changed for
     * binding. Next reports the selected key id through DialogGroupSelectListener and does nothing
     * until one is picked.
     */
    public static AppDialog keySelectBind(Context context, String keyMac, List<String> keyList, DialogGroupSelectListener groupSelectListener) {
        AppDialog dialog = new AppDialog(context, null, R.layout.dialog_select_group);
        dialog.setCanceledOnTouchOutside(true);
        RecyclerView recyclerView = dialog.findViewById(R.id.rv_group);
        DialogKeySelectListAdapter keyListAdapter = new DialogKeySelectListAdapter(keyList);
        keyListAdapter.setMac(keyMac);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(keyListAdapter);

        dialog.findViewById(R.id.iv_close).setVisibility(View.VISIBLE);
        dialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        Button button = dialog.findViewById(R.id.btn_next);
        button.setText(context.getString(R.string.text_ensure_bind));

        TextView tvTitle = dialog.findViewById(R.id.tv_title);
        tvTitle.setText(context.getString(R.string.text_sel_key_to_bind));

        dialog.findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (keyListAdapter.getSelectKeyId() != null) {
                    dialog.dismiss();
                    if (groupSelectListener != null) {
                        groupSelectListener.onSelect(keyListAdapter.getSelectKeyId());
                    }
                }
            }
        });
        return dialog;
    }

    public interface DialogSceneSelectListener {
        void onSelect(Scene scene);
    }


    /**
     * Lists every scene that ScenesManager holds, with selectScene preselected, which may be null
     * for no preselection. Next does nothing until a scene is selected, then dismisses and reports
     * it.
     */
    public static AppDialog selectScene(Context context, Scene selectScene, DialogSceneSelectListener sceneSelectListener) {
        AppDialog dialog = new AppDialog(context, null, R.layout.dialog_select_scene);
        dialog.setCanceledOnTouchOutside(true);
        RecyclerView recyclerView = dialog.findViewById(R.id.rv_group);

        DialogSceneSelectListAdapter sceneListAdapter = new DialogSceneSelectListAdapter(ScenesManager.getInstance().getSceneList());
        sceneListAdapter.setSelectScene(selectScene);

        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(sceneListAdapter);

        dialog.findViewById(R.id.iv_close).setVisibility(View.VISIBLE);
        dialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sceneListAdapter.getSelectScene() != null) {
                    dialog.dismiss();
                    if (sceneSelectListener != null) {
                        sceneSelectListener.onSelect(sceneListAdapter.getSelectScene());
                    }
                }
            }
        });
        return dialog;
    }

    public interface HomeListener {

        void onHomeManager();

        void onNewHome();
    }

    /**
     * Shows the current home's name and role and lists every other home. Picking one closes the
     * dialog, makes it current in HomeManager and posts ChangeHomeUpdateEvent so open screens
     * reload. Homes are matched by id with equals, so selectHome.id must be non-null. Create and
     * manage close the dialog and call homeListener, which must be non-null.
     */
    public static AppDialog homeDialog(Context context, Home selectHome, HomeListener homeListener) {
        AppDialog dialog = new AppDialog(context, null, R.layout.dialog_home);
        dialog.setCanceledOnTouchOutside(true);
        RecyclerView recyclerView = dialog.findViewById(R.id.rv_group);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        List<Home> otherHomes = new ArrayList<>();
        List<Home> homeList = HomeManager.getInstance().getHomeList();
        // Leaves out the current home by id, so with a single home the list is empty and only the
        // create and manage actions remain.
        for (int i = 0; i < homeList.size(); i++) {
            if (!homeList.get(i).id.equals(selectHome.id)) {
                otherHomes.add(homeList.get(i));
            }
        }
        HomeSelectListAdapter homeListAdapter = new HomeSelectListAdapter(otherHomes);
        homeListAdapter.setSelectHomeListener(new HomeSelectListAdapter.SelectHomeListener() {
            @Override
            public void onSelect(Home home) {
                dialog.dismiss();
                HomeManager.getInstance().setCurHome(home.id);
                EventBus.getDefault().post(new ChangeHomeUpdateEvent());
            }
        });
        recyclerView.setAdapter(homeListAdapter);

        TextView tvHomeName = dialog.findViewById(R.id.tv_home_name);
        tvHomeName.setText(selectHome.name);

        TextView tvHometype = dialog.findViewById(R.id.tv_home_type);
        int homeType = selectHome.type;
        // Home type 1 shows the creator label, 2 the manager label, and any other value the
        // ordinary-user label.
        tvHometype.setText(homeType == 1 ? "创建者" : (homeType == 2 ? "管理者" : "普通用户"));

        /**
         * 新建家庭
         */
        dialog.findViewById(R.id.tv_create).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                homeListener.onNewHome();
            }
        });

        dialog.findViewById(R.id.tv_home_manager).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                homeListener.onHomeManager();
            }
        });
        return dialog;
    }


    public interface UserInviteListener {
        void onInvite(boolean manager, String userName);
    }


    //用户邀请
    public static AppDialog inviteUserDialog(Context context, Home home, UserInviteListener userInviteListener) {
        // Makes the window 95% of the screen width. Dialog.setCanceledOnTouchOutside(true) turns
        // cancelable back on, so the back key and outside taps both close it despite the
        // setCancelable(false) before it.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int W = dm.widthPixels;
        AppDialog dialog = new AppDialog(context, R.layout.dialog_invite_user, (int) (W * 0.95f), WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        View selLevel = dialog.findViewById(R.id.lv_sel_level);
        // Only type 1, the creator in homeDialog, sees the role buttons, and starts with manager
        // chosen. Other home types have the choice hidden and always invite ordinary users. The
        // buttons' first highlight comes from the layout, not from this value.
        if (home.getType() == 1) {
            isManager = true;
            selLevel.setVisibility(View.VISIBLE);
        } else {
            isManager = false;
            selLevel.setVisibility(View.GONE);
        }

        Button btnManager = dialog.findViewById(R.id.btn_manager);
        Button btnUser = dialog.findViewById(R.id.btn_user);
        EditText etUsername = dialog.findViewById(R.id.et_username);
        btnManager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each role button stores its choice in the static isManager and swaps the
                // highlight, so the last one tapped wins.
                isManager = true;
                btnManager.setBackgroundResource(R.drawable.bg_btn_able);
                btnManager.setTextColor(Color.WHITE);
                btnUser.setBackgroundResource(R.drawable.rect_corner_grid);
                btnUser.setTextColor(Color.BLACK);
            }
        });

        btnUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isManager = false;

                btnUser.setBackgroundResource(R.drawable.bg_btn_able);
                btnUser.setTextColor(Color.WHITE);
                btnManager.setBackgroundResource(R.drawable.rect_corner_grid);
                btnManager.setTextColor(Color.BLACK);
            }
        });

        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.btn_ensure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes before the account is checked, so a bad entry shows a toast
                // and the text must be typed again in a new dialog. Phone is checked before email,
                // but both call onInvite with the same arguments.
                dialog.dismiss();

                String account = etUsername.getText().toString();
                if (Validations.matchesPhoneNumber(account)) {
                    userInviteListener.onInvite(isManager, account);
                } else if (Validations.checkEmail(account)) {
                    userInviteListener.onInvite(isManager, account);
                } else {
                    ToastUtil.getInstance().shortToast(R.string.input_phone_error);
                }
            }
        });

        return dialog;
    }

    public interface NewHomeListener {
        void onNewHome(String homeName);
    }

    /**
     * Makes the window 95% of the screen width, and the later setCanceledOnTouchOutside call makes
     * it cancelable again. Confirm always closes the dialog first; an empty name then shows a
     * toast instead of calling the listener, which must be non-null.
     */
    public static AppDialog newHomeDialog(Context context, NewHomeListener newHomeListener) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int W = dm.widthPixels;
        AppDialog dialog = new AppDialog(context, R.layout.dialog_new_home, (int) (W * 0.95f), WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);

        EditText etUsername = dialog.findViewById(R.id.et_username);

        dialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.btn_ensure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                String name = etUsername.getText().toString();
                if (!TextUtils.isEmpty(name)) {
                    newHomeListener.onNewHome(name);
                } else {
                    ToastUtil.getInstance().shortToast(R.string.text_input_home_name);
                }
            }
        });
        return dialog;
    }

    public interface NewFloorListener {
        void onNewFloor(String floorName);
    }

    /**
     * Reuses the new-home layout with a floor title and hint. The rules are those of
     * newHomeDialog, including the empty-name toast, which uses the home-name string resource.
     */
    public static AppDialog newFloorDialog(Context context, NewFloorListener newFloorListener) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int W = dm.widthPixels;
        AppDialog dialog = new AppDialog(context, R.layout.dialog_new_home, (int) (W * 0.95f), WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        TextView tvTitle = dialog.findViewById(R.id.tv_group_name);
        tvTitle.setText("新建楼层");

        EditText etUsername = dialog.findViewById(R.id.et_username);
        etUsername.setHint("请输入楼层名称");
        dialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.btn_ensure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                String name = etUsername.getText().toString();
                if (!TextUtils.isEmpty(name)) {
                    newFloorListener.onNewFloor(name);
                } else {
                    ToastUtil.getInstance().shortToast(R.string.text_input_home_name);
                }
            }
        });
        return dialog;
    }

    public interface NewRoomListener {
        void onNewRoom(long floorId, String roomName);
    }

    /**
     * The floor picker sheet currently open from a room dialog. It is static so that the item
     * callback, which runs after the assignment, can dismiss it; opening the picker again replaces
     * it.
     */
    static AppDialog inner;

    /**
     * Draws the link text in the primary color and bold. It does not call super, which is what
     * would add the underline, and it forwards clicks to the stored listener. That listener is
     * called without a check, so privacyDialog needs a non-null licenseListener.
     */
    public static class ClickLicenseSpan extends ClickableSpan {
        View.OnClickListener clickListener;
        String string;
        Context context;

        public ClickLicenseSpan(String subject, Context context, View.OnClickListener onClickListener) {
            this.string = subject;
            this.context = context;
            this.clickListener = onClickListener;
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            int color = ContextCompat.getColor(context, R.color.colorPrimary);
            ds.setColor(color);
            // 去掉超链接的下划线
            ds.setTypeface(Typeface.DEFAULT_BOLD);
        }

        @Override
        public void onClick(View widget) {
            clickListener.onClick(widget);
        }
    }

    /**
     * Same drawing and click forwarding as ClickLicenseSpan; the privacy listener given to
     * privacyDialog must be non-null.
     */
    public static class ClickPrivacySpan extends ClickableSpan {
        View.OnClickListener clickListener;
        String string;
        Context context;

        public ClickPrivacySpan(String subject, Context context, View.OnClickListener onClickListener) {
            this.string = subject;
            this.context = context;
            this.clickListener = onClickListener;
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            int color = ContextCompat.getColor(context, R.color.colorPrimary);
            ds.setColor(color);
            // 去掉超链接的下划线
            ds.setTypeface(Typeface.DEFAULT_BOLD);
        }

        @Override
        public void onClick(@NonNull View widget) {
            clickListener.onClick(widget);
        }
    }

    /**
     * Edits a room's name and floor, starting from floorId and roomName. It shares selFloorId and
     * inner with newRoomDialog, and reports the new floor and name through newRoomListener.
     * HomeManager must know homeId, because its floor list is read at once.
     */
    public static AppDialog editRoomDialog(final String homeId, String roomName, long floorId, Context context, NewRoomListener newRoomListener) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int W = dm.widthPixels;
        AppDialog dialog = new AppDialog(context, R.layout.dialog_new_room, (int) (W * 0.95f), WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);

        TextView tvFloor = dialog.findViewById(R.id.tv_floor);

        TextView tvTitle = dialog.findViewById(R.id.tv_group_name);
        tvTitle.setText("编辑房间");
        // selFloorId is static and shared with newRoomDialog. Here it starts from the room's
        // current floor.
        selFloorId = floorId;

        List<Floor> floorList = HomeManager.getInstance().getHomeForId(homeId).getFloorList();

        // The floor names are stored in the same order as floorList, so a position from the picker
        // gives both the label and, through floorList, the floor id.
        final String[] str_floor = new String[floorList.size()];
        for (int i = 0; i < floorList.size(); i++) {
            str_floor[i] = floorList.get(i).floor.name;
            // The label is set only when a floor's id matches; if none matches, the layout's
            // placeholder text stays.
            if (floorList.get(i).floor.id == selFloorId) {
                tvFloor.setText(str_floor[i]);
            }
        }

        dialog.findViewById(R.id.ly_sel_floor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the shared bottom sheet of floor names. A pick stores that floor's id,
                // updates the label and closes the sheet through inner.
                inner = bottomSheetList(context, str_floor, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        selFloorId = floorList.get(position).floor.id;
                        tvFloor.setText(str_floor[position]);
                        inner.dismiss();
                    }
                });
                inner.show();
            }
        });

        EditText etUsername = dialog.findViewById(R.id.et_username);
        etUsername.setHint("请输入房间名称");
        etUsername.setText(roomName);
        dialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.btn_ensure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // 0 means no floor chosen. This check returns before dismissing, so the user can
                // still pick a floor; an empty name, checked after the dismiss, closes the dialog
                // with a toast instead.
                if (selFloorId == 0) {
                    ToastUtil.getInstance().shortToast(R.string.text_sel_floor);
                    return;
                }
                dialog.dismiss();
                String name = etUsername.getText().toString();
                if (!TextUtils.isEmpty(name)) {
                    newRoomListener.onNewRoom(selFloorId, name);
                } else {
                    ToastUtil.getInstance().shortToast(R.string.text_room_name_hint);
                }
            }
        });
        return dialog;
    }


    /**
     * Floor chosen in the open room dialog, with 0 meaning none. The two room dialogs set it when
     * they build and the floor picker changes it. Being static, it is shared by all open room
     * dialogs.
     */
    static long selFloorId;

    /**
     * Same as editRoomDialog except that it starts with no floor and an empty name. Ensure is
     * refused with the select-floor toast until a floor is picked, and an empty name then closes
     * the dialog with a toast.
     */
    public static AppDialog newRoomDialog(final String homeId, Context context, NewRoomListener newRoomListener) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int W = dm.widthPixels;
        AppDialog dialog = new AppDialog(context, R.layout.dialog_new_room, (int) (W * 0.95f), WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);

        TextView tvFloor = dialog.findViewById(R.id.tv_floor);
        // Cleared so that a floor left over from an earlier room dialog is not used.
        selFloorId = 0;

        List<Floor> floorList = HomeManager.getInstance().getHomeForId(homeId).getFloorList();

        final String[] str_floor = new String[floorList.size()];
        for (int i = 0; i < floorList.size(); i++) {
            str_floor[i] = floorList.get(i).floor.name;
        }

        dialog.findViewById(R.id.ly_sel_floor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inner = bottomSheetList(context, str_floor, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        selFloorId = floorList.get(position).floor.id;
                        tvFloor.setText(str_floor[position]);
                        inner.dismiss();
                    }
                });
                inner.show();
            }
        });

        EditText etUsername = dialog.findViewById(R.id.et_username);
        etUsername.setHint("请输入房间名称");
        dialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.btn_ensure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (selFloorId == 0) {
                    ToastUtil.getInstance().shortToast(R.string.text_sel_floor);
                    return;
                }
                dialog.dismiss();
                String name = etUsername.getText().toString();
                if (!TextUtils.isEmpty(name)) {
                    newRoomListener.onNewRoom(selFloorId, name);
                } else {
                    ToastUtil.getInstance().shortToast(R.string.text_room_name_hint);
                }
            }
        });
        return dialog;
    }


    /**
     * A home-screen version of groupControlDialog: an image switch, a link to group details, and
     * the same type-based slider visibility and commands. After every change it also updates the
     * cached status list for the current gateway and posts GlobalGroupListUpdateEvent so other
     * views refresh. Outside taps and the back key both close it.
     */
    public static AppDialog homeGroupControlDialog(Context context, Group group) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int W = dm.widthPixels;
        AppDialog dialog = new AppDialog(context, R.layout.dialog_home_group_control, (int) (W * 0.95f), WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        TextView textView = dialog.findViewById(R.id.tv_group_name);
        textView.setText(group.name);

        SeekBar sbBrightness = dialog.findViewById(R.id.light_seekbar);
        SeekBar sbTemperature = dialog.findViewById(R.id.temp_seekbar);
        ImageView ivSwitch = dialog.findViewById(R.id.iv_switch);

        TextView tvbrightness = dialog.findViewById(R.id.tv_brightnss);
        TextView tvTemp = dialog.findViewById(R.id.tv_temp);

        View viewDetail = dialog.findViewById(R.id.ly_detail);
        View viewBright = dialog.findViewById(R.id.view_bright);
        View viewTemp = dialog.findViewById(R.id.view_temp);
        // 根据设备类型决定显示亮度/色温控制
        if(!TextUtils.isEmpty(group.param)) {
            Map<String, Object> deviceData = new Gson().fromJson(group.param, new TypeToken<Map<String, Object>>() {
            }.getType());
            if (deviceData.containsKey("type")) {
                String key = (String) deviceData.get("type");
                if (key.equals("A00101") || key.equals("A00103") || key.equals("A00105")) {//只有亮度
                    viewBright.setVisibility(View.VISIBLE);
                    viewTemp.setVisibility(View.GONE);
                } else if (key.startsWith("A003")) {//亮度和色温
                    viewBright.setVisibility(View.VISIBLE);
                    viewTemp.setVisibility(View.VISIBLE);
                } else if (key.startsWith("A004")) {//都不显示
                    viewBright.setVisibility(View.GONE);
                    viewTemp.setVisibility(View.GONE);
                }
            }
        }

        // Opens the group detail screen with the group id and a flag marking the home screen as
        // the source, then closes this dialog.
        viewDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GroupDetailActivity.class);
                intent.putExtra("id", group.id);
                intent.putExtra("isFromHome", true);
                context.startActivity(intent);
                dialog.dismiss();
            }
        });

        sbBrightness.setProgress(group.brightness);

        tvbrightness.setText("(" + group.brightness + "%)");

        sbBrightness.setEnabled(group.isTurnOn);
        if (group.isTurnOn) {
            sbBrightness.setProgressDrawable(context.getDrawable(R.drawable.light_level_value_seek_drawable));
        } else {
            sbBrightness.setProgressDrawable(context.getDrawable(R.drawable.light_level_value_seek_drawable2));
        }

        sbTemperature.setProgress(group.temp);
        tvTemp.setText("(" + group.temp + "%)");
        sbTemperature.setEnabled(group.isTurnOn);
        if (group.isTurnOn) {
            sbTemperature.setProgressDrawable(context.getDrawable(R.drawable.temp_level_value_seek_drawable));
        } else {
            sbTemperature.setProgressDrawable(context.getDrawable(R.drawable.temp_level_value_seek_drawable2));
        }
        ivSwitch.setImageResource(group.isTurnOn ? R.mipmap.power_btn_on : R.mipmap.power_btn);
        ivSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                group.setTurnOn(!group.isTurnOn);
                sbBrightness.setEnabled(group.isTurnOn);
                if (group.isTurnOn) {
                    sbBrightness.setProgressDrawable(context.getDrawable(R.drawable.light_level_value_seek_drawable));
                } else {
                    sbBrightness.setProgressDrawable(context.getDrawable(R.drawable.light_level_value_seek_drawable2));
                }
                sbTemperature.setEnabled(group.isTurnOn);
                if (group.isTurnOn) {
                    sbTemperature.setProgressDrawable(context.getDrawable(R.drawable.temp_level_value_seek_drawable));
                } else {
                    sbTemperature.setProgressDrawable(context.getDrawable(R.drawable.temp_level_value_seek_drawable2));
                }
                ivSwitch.setImageResource(group.isTurnOn ? R.mipmap.power_btn_on : R.mipmap.power_btn);

                //发送广播去更新
                FentevelDevice curDevice = DevicesManager.getInstance().getCurFentevelDevice();
                // The cache is updated only when there is a current device; the gateway id, as a
                // string, is the key. With no list yet, a new one holding this same Group object
                // is stored. Otherwise only the matching entries get the on state, copied by id.
                // put then stores the list and the event tells listeners to reload.
                if (curDevice != null) {
                    List<Group> groups = GlobalGroupStatusManager.getInstance().getGroupStatusByGatewayDeviceId(curDevice.gatewayDeviceId + "");
                    if(groups==null){
                        groups = new ArrayList<>();
                        groups.add(group);
                    } else {
                        for(int i = 0; i< groups.size(); i++){
                            if(groups.get(i).getId().equals(group.id)){
                                groups.get(i).isTurnOn = group.isTurnOn;
                            }
                        }
                    }
                    GlobalGroupStatusManager.getInstance().getGroupStatusList().put(curDevice.gatewayDeviceId + "", groups);
                    EventBus.getDefault().post(new GlobalGroupListUpdateEvent());
                }

                DevicesManager.getInstance().sendCommand(group.getGroupControl("1", 1, group.isTurnOn));
                group.syncDataToCloud();
            }
        });

        sbBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                group.setBrightness(seekBar.getProgress());
                tvbrightness.setText("(" + group.brightness + "%)");

                DevicesManager.getInstance().sendCommand(group.getGroupControl("2", 2, seekBar.getProgress()));
                group.syncDataToCloud();

                // As in groupControlDialog, moving the slider while off also turns the group on,
                // and the cache update below runs afterwards so it stores the new on state.
                if (!group.isTurnOn) {
                    group.setTurnOn(!group.isTurnOn);
                    ivSwitch.setImageResource(group.isTurnOn ? R.mipmap.power_btn_on : R.mipmap.power_btn);
                    DevicesManager.getInstance().sendCommand(group.getGroupControl("1", 1, group.isTurnOn));
                    group.syncDataToCloud();
                }

                //发送广播去更新
                FentevelDevice curDevice = DevicesManager.getInstance().getCurFentevelDevice();
                if (curDevice != null) {
                    List<Group> groups = GlobalGroupStatusManager.getInstance().getGroupStatusByGatewayDeviceId(curDevice.gatewayDeviceId + "");
                    if(groups==null){
                        groups = new ArrayList<>();
                        groups.add(group);
                    } else {
                        // Copies on and brightness, the fields this change can touch.
                        for(int i = 0; i< groups.size(); i++){
                            if(groups.get(i).getId().equals(group.id)){
                                groups.get(i).isTurnOn = group.isTurnOn;
                                groups.get(i).brightness = group.brightness;
                            }
                        }
                    }
                    GlobalGroupStatusManager.getInstance().getGroupStatusList().put(curDevice.gatewayDeviceId + "", groups);
                    EventBus.getDefault().post(new GlobalGroupListUpdateEvent());
                }

            }
        });

        sbTemperature.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                group.setTemp(seekBar.getProgress());
                tvTemp.setText("(" + group.temp + "%)");
                DevicesManager.getInstance().sendCommand(group.getGroupControl("3", 2, seekBar.getProgress()));
                group.syncDataToCloud();

                //发送广播去更新
                FentevelDevice curDevice = DevicesManager.getInstance().getCurFentevelDevice();
                if (curDevice != null) {
                    List<Group> groups = GlobalGroupStatusManager.getInstance().getGroupStatusByGatewayDeviceId(curDevice.gatewayDeviceId + "");
                    if(groups==null){
                        groups = new ArrayList<>();
                        groups.add(group);
                    } else {
                        // Copies on state, brightness and temperature together, so the cache entry
                        // matches the group after this change.
                        for(int i = 0; i< groups.size(); i++){
                            if(groups.get(i).getId().equals(group.id)){
                                groups.get(i).isTurnOn = group.isTurnOn;
                                groups.get(i).brightness = group.brightness;
                                groups.get(i).temp = group.temp;
                            }
                        }
                    }
                    GlobalGroupStatusManager.getInstance().getGroupStatusList().put(curDevice.gatewayDeviceId + "", groups);
                    EventBus.getDefault().post(new GlobalGroupListUpdateEvent());
                }
            }
        });
        return dialog;
    }


    /**
     * A home-screen curtain dialog with just a slider and a details link, and no animation or
     * open/close buttons. On release it stores the position, sends key "2" with type 2, syncs to
     * the cloud, and updates the gateway's cached status list the same way as
     * homeGroupControlDialog.
     */
    public static AppDialog homeGroupCurtainControlDialog(Context context, Group group) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int W = dm.widthPixels;
        AppDialog dialog = new AppDialog(context, R.layout.dialog_home_group_curtain_control, (int) (W * 0.95f), WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        TextView textView = dialog.findViewById(R.id.tv_group_name);
        textView.setText(group.name);

        SeekBar sbBrightness = dialog.findViewById(R.id.light_seekbar);

        TextView tvbrightness = dialog.findViewById(R.id.tv_brightnss);

        dialog.findViewById(R.id.ly_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GroupDetailActivity.class);
                intent.putExtra("id", group.id);
                intent.putExtra("isFromHome", true);
                context.startActivity(intent);
                dialog.dismiss();
            }
        });

        sbBrightness.setProgress(group.getCurtainProgress());

        tvbrightness.setText("(" + group.getCurtainProgress() + "%)");

        sbBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                group.setCurtainProgress(seekBar.getProgress());
                tvbrightness.setText("(" + group.getCurtainProgress() + "%)");

                DevicesManager.getInstance().sendCommand(group.getGroupControl("2", 2, seekBar.getProgress()));
                group.syncDataToCloud();

                //发送广播去更新
                FentevelDevice curDevice = DevicesManager.getInstance().getCurFentevelDevice();
                if (curDevice != null) {
                    List<Group> groups = GlobalGroupStatusManager.getInstance().getGroupStatusByGatewayDeviceId(curDevice.gatewayDeviceId + "");
                    if(groups==null){
                        groups = new ArrayList<>();
                        groups.add(group);
                    } else {
                        for(int i = 0; i< groups.size(); i++){
                            if(groups.get(i).getId().equals(group.id)){
                                // Only curtainProgress is copied, since this dialog changes
                                // nothing else.
                                groups.get(i).curtainProgress = group.curtainProgress;
                            }
                        }
                    }
                    GlobalGroupStatusManager.getInstance().getGroupStatusList().put(curDevice.gatewayDeviceId + "", groups);
                    EventBus.getDefault().post(new GlobalGroupListUpdateEvent());
                }

            }
        });
        return dialog;
    }

    public interface DialogGatewaySelectListener {
        void onSelect(GatewayInfoEntity key);
    }

    /**
     * Gateway picker on the shared scene-picker layout. The four smartSelect factories differ only
     * in their title and adapter class. Next does nothing until the adapter has a selection, then
     * dismisses and reports it. selected may be null to start with nothing chosen.
     */
    public static AppDialog smartSelectGateway(Context context, List<GatewayInfoEntity> list, GatewayInfoEntity selected, DialogGatewaySelectListener groupSelectListener) {
        AppDialog dialog = new AppDialog(context, null, R.layout.dialog_select_scene);
        dialog.setCanceledOnTouchOutside(true);
        RecyclerView recyclerView = dialog.findViewById(R.id.rv_group);

        TextView tvTitle = dialog.findViewById(R.id.tv_title);
        tvTitle.setText("请选择一个网关");

        DialogGatewaySelectListAdapter adapter = new DialogGatewaySelectListAdapter(list);
        adapter.setSelectDevice(selected);

        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);

        dialog.findViewById(R.id.iv_close).setVisibility(View.VISIBLE);
        dialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (adapter.getSelectDevice() != null) {
                    dialog.dismiss();
                    if (groupSelectListener != null) {
                        groupSelectListener.onSelect(adapter.getSelectDevice());
                    }
                }
            }
        });
        return dialog;
    }

    /**
     * Switch picker; its list, preselection and Next rules are the same as smartSelectGateway,
     * with the switch adapter.
     */
    public static AppDialog smartSelectSwitch(Context context, List<GatewayInfoEntity> list, GatewayInfoEntity selected, DialogGatewaySelectListener groupSelectListener) {
        AppDialog dialog = new AppDialog(context, null, R.layout.dialog_select_scene);
        dialog.setCanceledOnTouchOutside(true);
        RecyclerView recyclerView = dialog.findViewById(R.id.rv_group);

        TextView tvTitle = dialog.findViewById(R.id.tv_title);
        tvTitle.setText("请选择一个开关");

        DialogSwitchSelectListAdapter adapter = new DialogSwitchSelectListAdapter(list);
        adapter.setSelectDevice(selected);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);

        dialog.findViewById(R.id.iv_close).setVisibility(View.VISIBLE);
        dialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (adapter.getSelectDevice() != null) {
                    dialog.dismiss();
                    if (groupSelectListener != null) {
                        groupSelectListener.onSelect(adapter.getSelectDevice());
                    }
                }
            }
        });
        return dialog;
    }

    /**
     * Key picker on the same pattern, with the switch-key adapter.
     */
    public static AppDialog smartSelectKey(Context context, List<GatewayInfoEntity> list, GatewayInfoEntity selected, DialogGatewaySelectListener groupSelectListener) {
        AppDialog dialog = new AppDialog(context, null, R.layout.dialog_select_scene);
        dialog.setCanceledOnTouchOutside(true);
        RecyclerView recyclerView = dialog.findViewById(R.id.rv_group);

        TextView tvTitle = dialog.findViewById(R.id.tv_title);
        tvTitle.setText("请选择一个按键");

        DialogSwitchKeySelectListAdapter adapter = new DialogSwitchKeySelectListAdapter(list);
        adapter.setSelectDevice(selected);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);

        dialog.findViewById(R.id.iv_close).setVisibility(View.VISIBLE);
        dialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (adapter.getSelectDevice() != null) {
                    dialog.dismiss();
                    if (groupSelectListener != null) {
                        groupSelectListener.onSelect(adapter.getSelectDevice());
                    }
                }
            }
        });
        return dialog;
    }

    /**
     * Scene picker for a task on the same pattern, with the gateway-scene adapter; it returns the
     * chosen GatewayInfoEntity through DialogGatewaySelectListener.
     */
    public static AppDialog smartSelectTaskScene(Context context, List<GatewayInfoEntity> list, GatewayInfoEntity selected, DialogGatewaySelectListener groupSelectListener) {
        AppDialog dialog = new AppDialog(context, null, R.layout.dialog_select_scene);
        dialog.setCanceledOnTouchOutside(true);
        RecyclerView recyclerView = dialog.findViewById(R.id.rv_group);

        TextView tvTitle = dialog.findViewById(R.id.tv_title);
        tvTitle.setText("请选择一个场景");

        DialogGatewaySceneSelectListAdapter adapter = new DialogGatewaySceneSelectListAdapter(list);
        adapter.setSelectDevice(selected);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);

        dialog.findViewById(R.id.iv_close).setVisibility(View.VISIBLE);
        dialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (adapter.getSelectDevice() != null) {
                    dialog.dismiss();
                    if (groupSelectListener != null) {
                        groupSelectListener.onSelect(adapter.getSelectDevice());
                    }
                }
            }
        });
        return dialog;
    }
}
