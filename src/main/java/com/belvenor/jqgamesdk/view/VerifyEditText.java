/*
 * Builds a horizontal row of one-character EditText boxes, as many as the integer resource
 * verification_code_length, each given an equal share of the width. Each box gets two listeners. A
 * text watcher moves focus to the next box and, once the joined text of all boxes reaches the row
 * length, hands it to the listener set by setInputCompleteListener. A key listener turns delete in
 * an empty box into clearing and focusing the box before it. Both listeners read the shared boxes
 * array only when an event arrives, so they can reach boxes created after them.
 */
package com.belvenor.jqgamesdk.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.belvenor.jqgamesdk.utils.AppContext;

/**
 * A row of one-digit boxes for an SMS code, as many as the integer resource
 * verification_code_length. A digit moves the focus to the next box, delete in an empty box
 * clears the one before, and the listener is told each time every box holds a digit.
 */
public class VerifyEditText extends LinearLayout {

    private EditText[] boxes;
    private InputCompleteListener listener;

    public VerifyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // The length is read once, here. A resource value of 0 gives an empty row whose listener
        // is never called.
        boxes = new EditText[AppContext.getIntegerRes(AppContext.getResourceId("verification_code_length", "integer"))];
        for (int i = 0; i < boxes.length; i++) {
            boxes[i] = createBox(context, i);
            // Width 0 with weight 1 splits the row evenly among the boxes.
            addView(boxes[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    private EditText createBox(Context context, final int index) {
        final EditText box = new EditText(context);
        box.setGravity(Gravity.CENTER);
        box.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The one-character limit is what lets getContent's length equal the box count only when
        // every box is filled. With 6 boxes and 5 filled, the length is 5 and nothing is reported.
        box.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
        box.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing a box lands here too, including the setText("") from the delete
                // handler, and must neither move focus nor report.
                if (s.length() == 0) {
                    return;
                }
                // The last box has no next box, so focus stays on it.
                if (index < boxes.length - 1) {
                    boxes[index + 1].requestFocus();
                }
                String content = getContent();
                if (content.length() == boxes.length && listener != null) {
                    listener.inputComplete(VerifyEditText.this, content);
                }
            }
        });
        box.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of delete acts, so the matching key-up can't clear a second
                // box. Returning true consumes the key. A box that still holds a digit, or the
                // first box, lets delete through unchanged.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                        && box.length() == 0 && index > 0) {
                    boxes[index - 1].setText("");
                    boxes[index - 1].requestFocus();
                    return true;
                }
                return false;
            }
        });
        return box;
    }

    public void setInputCompleteListener(InputCompleteListener listener) {
        this.listener = listener;
    }

    /**
     * The digits typed so far, in box order.
     */
    public String getContent() {
        StringBuilder content = new StringBuilder();
        for (EditText box : boxes) {
            content.append(box.getText());
        }
        return content.toString();
    }

    public interface InputCompleteListener {
        void inputComplete(VerifyEditText editText, String content);
    }
}
