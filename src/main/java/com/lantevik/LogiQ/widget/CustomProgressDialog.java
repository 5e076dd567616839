/*
 * Shows a modal spinner whose frame animation runs only while the dialog is visible: show starts
 * it and dismiss stops it. The drawable comes from the inflated progress layout and must be an
 * AnimationDrawable. Cancellation is configured per use through setCancelable with an optional
 * callback.
 */
package com.lantevik.LogiQ.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.lantevik.LogiQ.R;
import com.lantevik.LogiQ.widget.CustomDialog.DialogRunnable;

public class CustomProgressDialog extends BaseDialog {
    private AnimationDrawable animDrawable = null;

    public CustomProgressDialog(Context context) {
        super(context, R.style.CustomProgressDialog);
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.dialog_progress, null);

        ImageView spinnerImage = (ImageView) contentView.findViewById(R.id.imageSpinner);
        animDrawable = (AnimationDrawable) spinnerImage.getDrawable();

        super.setContentView(contentView);
    }

    @Override
    public void show() {
        if (animDrawable != null) {
            animDrawable.start();
        }

        super.show();
    }

    @Override
    public void dismiss() {
        if (animDrawable != null) {
            animDrawable.stop();
        }

        super.dismiss();
    }

    /**
     * One flag controls both back-key and outside-touch cancelling. A listener is installed only
     * when flag is true and runCancel is non-null, and runCancel fires only on a cancel, not when
     * dismiss is called directly.
     */
    public void setCancelable(boolean flag, final DialogRunnable runCancel) {
        super.setCancelable(flag);
        super.setCanceledOnTouchOutside(flag);

        if (flag == true && runCancel != null) {
            super.setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (runCancel != null) {
                        runCancel.run();
                    }
                }
            });
        }
    }
}
