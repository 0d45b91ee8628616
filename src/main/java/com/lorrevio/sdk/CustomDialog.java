/*
 * Builds its whole view in code at construction: a white vertical layout holding a centred, fixed
 * message and a row of two equal-width buttons. The buttons start with no text and no click
 * handler until setLeftButton and setRightButton fill them in. A click does not close the dialog
 * unless the given listener dismisses it.
 */
package com.lorrevio.sdk;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog with a message and two buttons, whose words and clicks the caller sets.
 */
public class CustomDialog extends Dialog {

    private final Button leftButton;
    private final Button rightButton;

    public CustomDialog(Context context) {
        super(context);
        // Must come before setContentView, which the constructor calls last; asking for a window
        // feature after content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        // The padding is in raw pixels, so it looks smaller on denser screens.
        layout.setPadding(30, 30, 30, 30);

        TextView message = new TextView(context);
        message.setText("请确认支付结果");
        message.setTextColor(Color.BLACK);
        message.setGravity(Gravity.CENTER);
        layout.addView(message);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // Width 0 with weight 1 on both buttons splits the row in half, whatever their texts are.
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        leftButton = new Button(context);
        buttons.addView(leftButton, buttonParams);
        rightButton = new Button(context);
        buttons.addView(rightButton, buttonParams);
        layout.addView(buttons);

        setContentView(layout);
    }

    public void setLeftButton(String text, View.OnClickListener listener) {
        leftButton.setText(text);
        leftButton.setOnClickListener(listener);
    }

    public void setRightButton(String text, View.OnClickListener listener) {
        rightButton.setText(text);
        rightButton.setOnClickListener(listener);
    }
}
