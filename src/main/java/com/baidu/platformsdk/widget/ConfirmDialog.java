/*
 * Builds a plain vertical layout in code: the message text, then button A, then button B, each
 * reachable by a framework id.
 */
package com.baidu.platformsdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A message with two buttons. The buttons do not close the dialog by themselves.
 */
public class ConfirmDialog extends Dialog {

    private final TextView content;
    private final Button buttonA;
    private final Button buttonB;

    public ConfirmDialog(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        content = new TextView(context);
        // Framework ids let callers and tests find the parts with findViewById: message for the
        // text, button2 for A and button1 for B.
        content.setId(android.R.id.message);
        buttonA = new Button(context);
        buttonA.setId(android.R.id.button2);
        buttonB = new Button(context);
        buttonB.setId(android.R.id.button1);
        layout.addView(content);
        layout.addView(buttonA);
        layout.addView(buttonB);
        setContentView(layout);
    }

    public void setContent(String text) {
        content.setText(text);
    }

    public void setButtonA(String text, View.OnClickListener listener) {
        buttonA.setText(text);
        // Setting a listener does not dismiss the dialog, so a listener that should close it has
        // to call dismiss itself.
        buttonA.setOnClickListener(listener);
    }

    public void setButtonB(String text, View.OnClickListener listener) {
        buttonB.setText(text);
        buttonB.setOnClickListener(listener);
    }
}
