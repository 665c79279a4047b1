/*
 * The constructor builds a titleless vertical layout in code: the message text, then a row that
 * holds A and B. setContent, setButtonA and setButtonB return the dialog, so calls can chain
 * before show. B is always drawn as suggested, while the caller chooses how A is drawn.
 */
package com.baidu.platformsdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog with a text and two buttons: A (android.R.id.button2) and B (android.R.id.button1).
 * A suggested button is drawn in bold.
 */
public class ConfirmDialog extends Dialog {
    public enum ButtonType {
        suggestion, notSuggestion
    }

    private final TextView content;
    private final Button buttonA;
    private final Button buttonB;

    public ConfirmDialog(Context context) {
        super(context);
        // Must come before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // 16 dp in pixels: at density 2.0 the padding is 32 px per side, and the cast drops any
        // fraction.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        content = new TextView(context);
        content.setId(android.R.id.message);
        root.addView(content);
        LinearLayout buttons = new LinearLayout(context);
        // A is added first, so it sits on the left in a left-to-right layout.
        buttonA = addButton(buttons, android.R.id.button2);
        buttonB = addButton(buttons, android.R.id.button1);
        root.addView(buttons);
        setContentView(root);
    }

    private static Button addButton(LinearLayout parent, int id) {
        Button button = new Button(parent.getContext());
        button.setId(id);
        // Width 0 with weight 1 gives the two buttons equal halves of the row.
        parent.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    private ConfirmDialog setButton(Button button, String text, View.OnClickListener listener, ButtonType type) {
        button.setText(text);
        button.setOnClickListener(listener);
        // Any type other than suggestion, null included, gives the normal typeface.
        button.setTypeface(type == ButtonType.suggestion ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        return this;
    }

    public ConfirmDialog setButtonA(String text, View.OnClickListener listener, ButtonType type) {
        return setButton(buttonA, text, listener, type);
    }

    public ConfirmDialog setButtonB(String text, View.OnClickListener listener) {
        return setButton(buttonB, text, listener, ButtonType.suggestion);
    }

    public ConfirmDialog setContent(String text) {
        content.setText(text);
        return this;
    }
}
