/*
 * Shows a six-slot verification code entry: a hidden edit text takes the typing, each change is
 * moved into a shared buffer, the edit text is emptied, and one text view per digit is redrawn
 * from the buffer. The text watcher, the delete-key callback, the focus listener and clearEditText
 * all update that buffer together with the focus index and the cached content string.
 */
package com.xiaomi.mgp.sdk.plugins.mobile.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xiaomi.mgp.sdk.utils.ResourcesUtils;
import com.xiaomi.mgp.sdk.view.login.VerifyCodeEditText;

public class VerifyCodeView extends FrameLayout {

    /**
     * Digits entered so far; its length is both the number of filled slots and the index of the
     * next slot to fill.
     */
    private StringBuffer stringBuffer = new StringBuffer();

    /**
     * Slot views are found by this prefix plus an index from 0 to CODE_SIZE - 1, so the layout
     * must hold one view for each.
     */
    private static final String TV_RES_ID = "mp_verifycode_iv";
    // 初始的验证码数量
    private int CODE_SIZE = 6; //默认是6位验证码

    /**
     * Slot that gets the selected background; it stays at CODE_SIZE - 1 once the buffer is full.
     */
    private int mFocusIndex;

    private TextView[] mTextViews;

    private VerifyCodeEditText editText;

    private InputCompleteListener inputCompleteListener;

    private int editNorBackId;
    private int editSelBackId;

    public VerifyCodeView(Context context) {
        super(context);
        initViews();
    }

    public VerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Field initializers run before this is called from a constructor, so the watcher and listener
     * fields registered here are already set.
     */
    private void initViews() {
        View view = LayoutInflater.from(getContext())
                .inflate(ResourcesUtils.getLayoutId(getContext(),"migame_wl_verify_code"), this);

        mTextViews = new TextView[CODE_SIZE];
        editText = (VerifyCodeEditText) view.findViewById(ResourcesUtils.getViewId(getContext(),"mp_verifycode_edit"));
        for (int i = 0; i < CODE_SIZE; i++) {
            mTextViews[i] = (TextView) view.findViewById(ResourcesUtils.getViewId(getContext(),TV_RES_ID + i));
        }


        editText.addTextChangedListener(text_watcher);
        editText.setOnFocusChangeListener(focuschange_listener);
        editText.setDelKeyEventListener(del_listener);
        editNorBackId = ResourcesUtils.getDrawableId(getContext(),"mp_shape_btn_arc_black4");
        editSelBackId = ResourcesUtils.getDrawableId(getContext(),"mp_shape_btn_arc_blue4");
    }


    private String inputContent;
    private TextWatcher text_watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {


        }

        @Override
        public void afterTextChanged(Editable s) {
            textChanged(s);
        }
    };


    /**
     * 处理删除键的按键监听
     */
    private View.OnKeyListener onkey_listener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            Log.e("textChanged", "onKey:" + keyCode);
            if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (onKeyDelete()) return true;
                return true;
            }
            return false;
        }
    };


    private VerifyCodeEditText.OnDelKeyEventListener del_listener = new VerifyCodeEditText.OnDelKeyEventListener() {

        @Override
        public void onDeleteClick() {
            onKeyDelete();
        }
    };

    /**
     * With "123" the buffer becomes "12", slot 2 is cleared and selected, the focus index becomes
     * 2 and slot 3 goes back to idle; that reset is skipped when the final slot was removed. An
     * empty buffer changes nothing and the listener is not told.
     */
    private boolean onKeyDelete() {
        if (stringBuffer.length() > 0) {
            stringBuffer.delete(stringBuffer.length() - 1, stringBuffer.length());
            inputContent = stringBuffer.toString();

            mTextViews[stringBuffer.length()].setText("");
            mTextViews[stringBuffer.length()].setBackgroundResource(editSelBackId);


            mFocusIndex = stringBuffer.length();

            if (stringBuffer.length() >= 0 && stringBuffer.length() < CODE_SIZE - 1) {
                mTextViews[stringBuffer.length() + 1].setBackgroundResource(editNorBackId);
            }
            if (null != inputCompleteListener) {
                inputCompleteListener.deleteContent(true);
            }
            return false;
        }
        return false;
    }


    /**
     * Only the slot at mFocusIndex is repainted: selected on gaining focus unless the buffer is
     * full, idle on losing focus.
     */
    private OnFocusChangeListener focuschange_listener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            Log.e("textChanged", "onFocusChange:" + hasFocus);
            if (hasFocus) {

                if (mFocusIndex <= CODE_SIZE - 1 && stringBuffer.length() < CODE_SIZE) {
                    mTextViews[mFocusIndex].setBackgroundResource(editSelBackId);
                }


            } else {
                mTextViews[mFocusIndex].setBackgroundResource(editNorBackId);

            }
        }
    };

    /**
     * 输入框输入
     */
    private void textChanged(Editable editable) {
        // Emptying the edit text below fires this watcher again with empty text, and this check
        // ends that second pass.
        if (!TextUtils.isEmpty(editable.toString())) {
            if (stringBuffer.length() > CODE_SIZE - 1) {
                editText.setText("");
                return;
            }

            // Pasted or autofilled text fills only the free slots; the rest is discarded.
            stringBuffer.append(editable, 0, Math.min(editable.length(), CODE_SIZE - stringBuffer.length()));
            editText.setText("");
            inputContent = stringBuffer.toString();

            // The listener runs before the slots are redrawn, while getEditContent already returns
            // the full code.
            if (stringBuffer.length() == CODE_SIZE) {
                if (null != inputCompleteListener) {
                    inputCompleteListener.inputComplete();
                }
            }

            // Each filled slot turns idle and the next one selected, so only the last selection
            // survives; with "12" plus a pasted "3456789" only four digits fit, all six slots end
            // idle and mFocusIndex is 5.
            for (int index = 0; index < stringBuffer.length(); index++) {
                mTextViews[index].setText(String.valueOf(inputContent.charAt(index)));
                mTextViews[index].setBackgroundResource(editNorBackId);
                Log.e("textChanged", "stringBuffer is " + stringBuffer + "  index:" + index);
                if (index + 1 < CODE_SIZE) {
                    mTextViews[index + 1].setBackgroundResource(editSelBackId);
                    mFocusIndex = index + 1;
                }
            }
        }

    }

    /**
     * Resets the buffer, the cached content and all slots without notifying the listener.
     */
    public void clearEditText() {
        stringBuffer.delete(0, stringBuffer.length());
        inputContent = stringBuffer.toString();
        mFocusIndex = 0;
        for (int i = 0; i < mTextViews.length; i++) {
            mTextViews[i].setText("");
            mTextViews[i].setBackgroundResource(editNorBackId);
        }
    }

    /**
     * Null until a digit is added or removed or clearEditText runs.
     */
    public String getEditContent(){
        return inputContent;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    public interface InputCompleteListener {
        void inputComplete();

        void deleteContent(boolean isDelete);
    }

    public void setInputCompleteListener(InputCompleteListener inputCompleteListener) {

        this.inputCompleteListener = inputCompleteListener;
    }
}
