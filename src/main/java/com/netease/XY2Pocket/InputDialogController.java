package com.netease.XY2Pocket;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.neox.NativeInterface;

/*
 * class for the input dialog of Client.showInputDialog
 * a modal dialog with a title, one text field, an optional checkbox, and OK and Cancel.
 * OK reports a valid finish; Cancel, back or a touch outside report an invalid one.
 */

public class InputDialogController {

    private Activity m_activity;
    private Dialog m_dialog = null;
    private EditText m_editText;

    private int m_type = 1;
    private boolean m_cancelTouchOutside = true;
    private boolean m_dispatchTouchToNative = false;
    private float m_fontSize;
    private int m_fontColor;

    /**
     * The text of the last finish, shown again when the next show asks to keep the query.
     */
    private String m_lastText = "";
    private boolean m_input_finished = true;

    public InputDialogController(Activity activity) {
        m_activity = activity;

        m_dialog = new Dialog(m_activity);
        m_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        m_dialog.setCancelable(true);
        // Back and a touch outside both cancel the dialog, which reports an invalid finish.
        m_dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                inputFinish(false);
            }
        });
    }

    /**
     * An Android input type applied to the EditText at the next show.
     */
    public void setInputType(int type) {
        m_type = type;
    }

    public void setCancelTouchOutside(boolean cancel) {
        m_cancelTouchOutside = cancel;
    }

    /**
     * When true, touches outside the dialog reach the game window behind it instead of being
     * swallowed by the dialog.
     */
    public void setDispatchTouchToNative(boolean dispatch) {
        m_dispatchTouchToNative = dispatch;
    }

    /**
     * Size is in pixels (COMPLEX_UNIT_PX), applied at the next show like the color.
     */
    public void setFontSize(float size) {
        m_fontSize = size;
    }

    public void setFontColor(int color) {
        m_fontColor = color;
    }

    public void showInputDialog(final String title, final boolean isCheckBoxChecked,
                                final boolean isHasCheckBox, final boolean isNeedKeepQuery) {
        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The content is built anew on every show, so the listeners below see only the
                // user's changes and not the initial text or check state.
                LinearLayout layout = new LinearLayout(m_activity);
                layout.setOrientation(LinearLayout.VERTICAL);

                TextView titleView = new TextView(m_activity);
                titleView.setId(android.R.id.title);
                titleView.setText(title);
                layout.addView(titleView);

                m_editText = new EditText(m_activity);
                m_editText.setId(android.R.id.edit);
                m_editText.setInputType(m_type);
                m_editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_fontSize);
                m_editText.setTextColor(m_fontColor);
                m_editText.setText(isNeedKeepQuery ? m_lastText : "");
                m_editText.setSelection(m_editText.getText().length());
                m_editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        NativeInterface.NativeOnInputChange(s.toString());
                    }
                });
                layout.addView(m_editText);

                if (isHasCheckBox) {
                    CheckBox checkBox = new CheckBox(m_activity);
                    checkBox.setId(android.R.id.checkbox);
                    checkBox.setChecked(isCheckBoxChecked);
                    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                            NativeInterface.NativeOnInputCheckBox(isChecked);
                        }
                    });
                    layout.addView(checkBox);
                }

                LinearLayout buttons = new LinearLayout(m_activity);
                buttons.setOrientation(LinearLayout.HORIZONTAL);
                Button okBtn = new Button(m_activity);
                okBtn.setId(android.R.id.button1);
                okBtn.setText(android.R.string.ok);
                okBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        inputFinish(true);
                    }
                });
                Button cancelBtn = new Button(m_activity);
                cancelBtn.setId(android.R.id.button2);
                cancelBtn.setText(android.R.string.cancel);
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        inputFinish(false);
                    }
                });
                buttons.addView(cancelBtn);
                buttons.addView(okBtn);
                layout.addView(buttons);

                m_dialog.setContentView(layout);
                m_dialog.setCanceledOnTouchOutside(m_cancelTouchOutside);

                // A non-modal window lets outside touches pass to the window behind; watching them
                // still lets a touch outside cancel the dialog when that is enabled.
                Window window = m_dialog.getWindow();
                int touchFlags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
                if (m_dispatchTouchToNative) {
                    window.addFlags(touchFlags);
                } else {
                    window.clearFlags(touchFlags);
                }
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

                m_input_finished = false;
                m_dialog.show();
                m_editText.requestFocus();
            }
        });
    }

    /**
     * Reports once per show. The text is kept for a later show that keeps the query.
     */
    private void inputFinish(boolean valid) {
        if (m_input_finished) {
            return;
        }
        m_input_finished = true;
        m_lastText = m_editText.getText().toString();
        m_dialog.dismiss();
        NativeInterface.NativeOnInputFinish(m_lastText, valid);
    }
}
