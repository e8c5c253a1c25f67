/*
 * Stand-in for the hss01248 DialogUtil library (StyledDialog): the dialog being built, returned
 * by the StyledDialog.build* methods. Written from the callers in this project.
 */
package com.hss01248.dialog.config;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.hss01248.dialog.interfaces.MyDialogListener;
import com.hss01248.dialog.interfaces.MyItemDialogListener;

import java.util.List;

public class ConfigBean {

    public static final int TYPE_ALERT = 1;
    public static final int TYPE_INPUT = 2;
    public static final int TYPE_BOTTOM_ITEMS = 3;

    private final Context context;
    private final int type;

    public CharSequence title;
    public CharSequence msg;
    public CharSequence hint1;
    public CharSequence hint2;
    public CharSequence inputText1;
    public CharSequence inputText2;
    public List<? extends CharSequence> words;
    public MyDialogListener listener;
    public MyItemDialogListener itemListener;

    /**
     * Button texts; a null text means no such button. A bottom item dialog has one button,
     * text1.
     */
    public CharSequence text1 = "确定";
    public CharSequence text2 = "取消";

    /**
     * Button text colours as color resource ids; 0 keeps the theme's.
     */
    private int color1;
    private int color2;

    public ConfigBean(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    /**
     * The third text is for a third button, which these dialogs do not have.
     */
    public ConfigBean setBtnText(CharSequence text1, CharSequence text2, CharSequence text3) {
        return setBtnText(text1, text2);
    }

    public ConfigBean setBtnText(CharSequence text1, CharSequence text2) {
        this.text1 = text1;
        this.text2 = text2;
        return this;
    }

    /**
     * colorRes3 is ignored here because these AlertDialogs have no third button, whereas the
     * library's dialogs can show a third button and this argument colours it.
     */
    public ConfigBean setBtnColor(int colorRes1, int colorRes2, int colorRes3) {
        this.color1 = colorRes1;
        this.color2 = colorRes2;
        return this;
    }

    public Dialog show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        EditText editText1 = null;
        EditText editText2 = null;
        if (type == TYPE_ALERT) {
            builder.setMessage(msg);
        } else if (type == TYPE_INPUT) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
            layout.setPadding(pad, pad / 2, pad, 0);
            editText1 = newInput(inputText1, hint1);
            layout.addView(editText1);
            editText2 = newInput(inputText2, hint2);
            if (TextUtils.isEmpty(hint2)) {
                editText2.setVisibility(View.GONE);
            }
            layout.addView(editText2);
            builder.setView(layout);
        } else {
            final List<? extends CharSequence> items = words;
            builder.setItems(items.toArray(new CharSequence[0]), (d, which) -> itemListener.onItemClick(items.get(which), which));
        }
        if (type == TYPE_BOTTOM_ITEMS) {
            // the bottom button only closes the dialog
            builder.setNegativeButton(text1, null);
        } else {
            // the first button's click is set after show() so that a failed input check can keep
            // the dialog open
            if (text1 != null) {
                builder.setPositiveButton(text1, null);
            }
            if (text2 != null) {
                builder.setNegativeButton(text2, (d, which) -> listener.onSecond());
            }
        }

        final AlertDialog dialog = builder.create();
        if (type == TYPE_BOTTOM_ITEMS) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        dialog.show();

        final EditText input1 = editText1;
        final EditText input2 = editText2;
        Button first = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (first != null && type != TYPE_BOTTOM_ITEMS) {
            first.setOnClickListener(v -> {
                if (type == TYPE_INPUT && !listener.onInputValid(input1.getText(), input2.getText(), input1, input2)) {
                    return;
                }
                dialog.dismiss();
                listener.onFirst();
            });
        }
        setColor(first, color1);
        setColor(dialog.getButton(AlertDialog.BUTTON_NEGATIVE), color2);
        return dialog;
    }

    private EditText newInput(CharSequence text, CharSequence hint) {
        EditText editText = new EditText(context);
        editText.setHint(hint);
        if (text != null) {
            editText.setText(text);
            editText.setSelection(editText.getText().length());
        }
        return editText;
    }

    private void setColor(Button button, int colorRes) {
        if (button != null && colorRes != 0) {
            button.setTextColor(context.getColor(colorRes));
        }
    }
}
