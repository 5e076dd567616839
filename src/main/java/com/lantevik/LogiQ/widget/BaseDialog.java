/*
 * Dialog base that applies a theme and calls the overridable hideSystemBar hook during
 * construction.
 */
package com.lantevik.LogiQ.widget;

import android.app.Dialog;
import android.content.Context;

public class BaseDialog extends Dialog {
    public BaseDialog(Context context, int theme) {
        super(context, theme);
        hideSystemBar();
    }

    public void hideSystemBar() {
    }
}
