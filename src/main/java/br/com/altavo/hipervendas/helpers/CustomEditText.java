/*
 * An EditText whose selection either covers all the text or is a caret at the end. Gaining focus
 * selects everything; a touch selects everything on a field that lacked focus and moves the caret
 * to the end on one that had it. Both run 100 ms later through a Handler, and onSelectionChanged
 * turns any other selection into a caret at the end.
 */
package br.com.altavo.hipervendas.helpers;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class CustomEditText extends AppCompatEditText {

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFocusChanged(boolean focus, int direction, Rect previous) {
        super.onFocusChanged(focus, direction, previous);
        if (focus) {
            new Handler().postDelayed(
                    () -> {
                        if(isEnabled())
                            selectAll();
                    }, 100);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // focus state before this touch is handled
        final boolean hadFocus = hasFocus();
        new Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        if(isEnabled())
                            if(hadFocus) {
                                setSelection(getText().length());
                            }else {
                                selectAll();
                            }
                    }
                }, 100);
        return super.onTouchEvent(event);
    }

    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        CharSequence text = getText();
        if(text != null) {
            // Only the full range reaches super: with text "123", a selection of (1,1) or (0,2)
            // becomes (3,3), while (0,3) is kept.
            if(selStart != 0 || selEnd != text.length()) {
                setSelection(text.length(), text.length());
                return;
            }
        }

        super.onSelectionChanged(selStart, selEnd);
    }
}
