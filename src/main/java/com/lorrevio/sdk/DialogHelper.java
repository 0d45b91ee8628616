/*
 * A thin Dialog subclass that stores its Context and, in the three-argument form, a theme and a
 * View; onCreate only defers to Dialog.
 */
package com.lorrevio.sdk;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

public class DialogHelper extends Dialog {

    private Context context;

    /**
     * Set only by the three-argument constructor; the one-argument form leaves it null.
     */
    private View dialogView;

    public DialogHelper(Context context) {
        super(context);
        this.context = context;
    }


    public DialogHelper(Context context, int theme, View view) {
        super(context, theme);
        this.context = context;
        this.dialogView = view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
