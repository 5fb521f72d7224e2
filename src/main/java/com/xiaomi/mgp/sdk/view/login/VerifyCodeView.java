/*
 * Shows a six-character code as a row of slot TextViews fed by one edit field. Each change in the
 * field is moved into a buffer, the field is cleared, and the buffer's characters are drawn into
 * the slots. The buffer, inputContent and mFocusIndex are shared state. Typing, deleting and
 * clearing each update all three and redraw the slots. The current slot gets the selected
 * background and filled slots get the normal one. The listener hears when six characters are
 * collected and on each deletion.
 */
package com.xiaomi.mgp.sdk.view.login;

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

import com.xiaomi.mgp.sdk.R;
import com.xiaomi.mgp.sdk.utils.ResourcesUtils;

public class VerifyCodeView extends FrameLayout {

    private VerifyCodeEditText editText;
    /**
     * Slot view ids are looked up by name as this prefix followed by an index from 0 to 5.
     */
    private static final String  TV_RES_ID      = "mp_n_verifycode_iv";
    private String                  inputContent;
    private InputCompleteListener   inputCompleteListener;
    private int                 editNorBackId;
    private int                 editSelBackId;
    private StringBuffer stringBuffer = new StringBuffer();
    private TextView[]  mTextViews;
    /**
     * Index of the slot drawn as selected. It follows the buffer length and stays at 5 once all
     * six slots are filled.
     */
    private int mFocusIndex;

    private int CODE_SIZE = 6;

    public VerifyCodeView(Context context) {
        super(context);
        initViews();
    }

    public VerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        View verifyCodeView = LayoutInflater.from(getContext()).inflate(ResourcesUtils.getLayoutId(getContext(), "mp_layout_n_verify_code"), this);
        mTextViews = new TextView[CODE_SIZE];
        // The edit field is found through the generated R id, while the slots are found by name.
        editText = verifyCodeView.findViewById(R.id.mp_n_verifycode_edit);
        for (int i = 0; i < CODE_SIZE; i++) {
            mTextViews[i] = verifyCodeView.findViewById(ResourcesUtils.getViewId(getContext(), TV_RES_ID + i));
        }
        editText.addTextChangedListener(text_watcher);
        editText.setOnFocusChangeListener(focuschange_listener);
        editText.setDelKeyEventListener(del_listener);
        // Slot backgrounds: the first is used for filled or inactive slots, the second for the
        // slot awaiting input.
        editNorBackId = ResourcesUtils.getDrawableId(getContext(), "mp_n_shape_btn_arc_black4");
        editSelBackId = ResourcesUtils.getDrawableId(getContext(), "mp_n_shape_btn_arc_blue4");
    }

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

    private OnKeyListener onkey_listener = new OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            Log.e("textChanged", "onKey:" + keyCode);
            if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                onKeyDelete();
                return true;
            } else {
                return false;
            }
        }
    };

    private VerifyCodeEditText.OnDelKeyEventListener del_listener = new VerifyCodeEditText.OnDelKeyEventListener() {
        @Override
        public void onDeleteClick() {
            onKeyDelete();
        }
    };

    /**
     * Example: the buffer "123" becomes "12", slot 2 is cleared and selected, slot 3 is reset to
     * normal, and mFocusIndex becomes 2. The length check keeps length + 1 within the array, so
     * deleting from six to five touches only slot 5. An empty buffer does nothing and does not
     * notify the listener. The result is always false.
     */
    private boolean onKeyDelete() {
        if (stringBuffer.length() > 0) {
            stringBuffer.delete((stringBuffer.length() - 1), stringBuffer.length());
            inputContent = stringBuffer.toString();
            mTextViews[stringBuffer.length()].setText("");
            mTextViews[stringBuffer.length()].setBackgroundResource(editSelBackId);
            mFocusIndex = stringBuffer.length();
            if (stringBuffer.length() >= 0 && stringBuffer.length() < CODE_SIZE - 1) {
                mTextViews[stringBuffer.length() + 1].setBackgroundResource(editNorBackId);
            }
            if (inputCompleteListener != null) {
                inputCompleteListener.deleteContent(true);
            }
        }
        return false;
    }

    private OnFocusChangeListener focuschange_listener = new OnFocusChangeListener() {

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            Log.e("textChanged", "onFocusChange:" + hasFocus);
            if (hasFocus) {
                // When all six are filled, gaining focus highlights no slot.
                if (mFocusIndex <= CODE_SIZE - 1 && stringBuffer.length() < CODE_SIZE) {
                    mTextViews[mFocusIndex].setBackgroundResource(editSelBackId);
                }
            } else {
                // Losing focus returns the current slot to the normal background.
                mTextViews[mFocusIndex].setBackgroundResource(editNorBackId);
            }

        }
    };

    private void textChanged(Editable editable) {
        if (!TextUtils.isEmpty(editable.toString())) {
            // Input is accepted only while a slot is free. Otherwise the else branch just clears
            // the field.
            if (stringBuffer.length() <= CODE_SIZE - 1) {
                // Pasted or autofilled text fills only the free slots; the rest is discarded.
                stringBuffer.append(editable, 0, Math.min(editable.length(), CODE_SIZE - stringBuffer.length()));
                // Clearing the field calls afterTextChanged again with empty text, and the isEmpty
                // check above ignores that call.
                editText.setText("");
                inputContent = stringBuffer.toString();
                // Notifies the listener before the slots are redrawn. Any further input is
                // discarded, so a full buffer fires this only once.
                if (stringBuffer.length() == CODE_SIZE) {
                    if (inputCompleteListener != null) {
                        inputCompleteListener.inputComplete();
                    }
                }
                // Redraws each filled slot with its character and the normal background, and
                // selects the slot after it. Later passes overwrite the earlier selections.
                // Example: with length 3, slots 0 to 2 end up normal and slot 3 is selected with
                // mFocusIndex 3. With length 6, no next slot is selected.
                for (int i = 0; i < stringBuffer.length(); ) {
                    mTextViews[i].setText(String.valueOf(inputContent.charAt(i)));
                    mTextViews[i].setBackgroundResource(editNorBackId);
                    Log.e("textChanged", "stringBuffer length " + stringBuffer.length() + "  index:" + i);

                    i++;
                    if (i < CODE_SIZE) {
                        mTextViews[i].setBackgroundResource(editSelBackId);
                        mFocusIndex = i;
                    }

                }

            } else {
                editText.setText("");
            }
        }

    }

    /**
     * Resets the buffer, content and focus index and draws every slot normal. It does not notify
     * the listener and does not highlight slot 0.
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
     * Returns null until the first input or clear, because inputContent starts unset.
     */
    public String getEditContent() {
        return inputContent;
    }

    public void setInputCompleteListener(InputCompleteListener inputCompleteListener) {
        this.inputCompleteListener = inputCompleteListener;
    }

    public interface InputCompleteListener {
        void inputComplete();

        void deleteContent(boolean isDelete);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Focusing the edit field triggers the focus listener, which highlights the slot at
     * mFocusIndex.
     */
    public void requestEditFocus() {
        editText.requestFocus();
    }
}
