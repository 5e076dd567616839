/*
 * Static helpers that build and show the app's dialogs and toasts. One progress spinner is shared
 * process-wide: showProgress records the context and cancel options in static fields and posts a
 * delayed show, and dismissProgress cancels that post or closes the spinner, both under one lock.
 * The showMessage and showMessageHtml variants each build a fresh CustomDialog, wire OK (and
 * sometimes Cancel) to dismiss and then run the caller's callback, and show it.
 * showAllocCheckInfoPop and the toast helpers wrap the other dialog types.
 */
package com.lantevik.LogiQ.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lantevik.LogiQ.widget.CustomDialog.DialogRunnable;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DlgManager {
    // 진행 레이어 관련
    private static Object pgSyncObj = new Object();
    /**
     * Parameters for the next pending show; showProgress writes them and pgShowRunnable reads
     * them, both while holding pgSyncObj.
     */
    private static Context pgContext = null;
    private static CustomProgressDialog pgDlg = null;
    private static boolean PgCancelable = false;
    private static DialogRunnable pgRunCancel = null;
    /**
     * Bound to the looper of whichever thread first initializes this class; pgShowRunnable runs on
     * that thread.
     */
    private static Handler pgHandler = new Handler(Looper.myLooper());
    private static TextView textCalendar = null;
    private static Calendar calendar = null;
    private static boolean bPopupView = false;
    private static TextView textSalesTime = null;
    private static Calendar sSalesCloseCal = null;
    private static final SimpleDateFormat format = new SimpleDateFormat("yyyy년 M월");

    private DlgManager() {
    }

    private static Runnable pgShowRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                synchronized (pgSyncObj) {
                    // Any spinner still on screen is closed before a new one replaces it, so at
                    // most one is tracked.
                    if (pgDlg != null) {
                        pgDlg.dismiss();
                    }

                    pgDlg = null;
                    pgDlg = new CustomProgressDialog(pgContext);
                    // Cancel settings come from the values stored by the last showProgress call.
                    pgDlg.setCancelable(PgCancelable, pgRunCancel);
                    pgDlg.show();
                }
            } catch (Exception e) {
                // Any failure while showing is logged under the tag "logiq" and swallowed.
                Log.e("logiq", "" + e);
            }
        }
    };

    public static void showProgress(Context context, boolean bCancelable, DialogRunnable runCancel) {
        try {
            // Clears any pending or visible spinner first, so repeated calls restart the 500 ms
            // wait rather than stacking dialogs.
            dismissProgress();

            synchronized (pgSyncObj) {
                pgContext = context;
                PgCancelable = bCancelable;
                pgRunCancel = runCancel;

                // The spinner appears only if no dismissProgress arrives within 500 ms. With
                // showProgress at 0 ms, a dismissProgress at 300 ms means nothing is shown, while
                // a dismissProgress at 800 ms closes a spinner visible since 500 ms.
                pgHandler.postDelayed(pgShowRunnable, 500);
            }
        } catch (Exception e) {
            Log.e("logiq", "" + e);
        }
    }

    public static void dismissProgress() {
        try {
            synchronized (pgSyncObj) {
                // Removes every queued post of the shared runnable, cancelling a show that has not
                // fired yet.
                pgHandler.removeCallbacks(pgShowRunnable);

                if (pgDlg != null) {
                    pgDlg.dismiss();
                }

                pgDlg = null;
            }
        } catch (Exception e) {
            Log.e("logiq", "" + e);
        }
    }

    /**
     * Full variant with an icon title and an optional cancel button; bCancelable governs both the
     * back key and outside touch.
     */
    public static void showMessage(Context context, Drawable drawTitle, String sMessage, final DialogRunnable runOk, String sButtonOk,
                                   final DialogRunnable runCancel, String sButtonCancel,
                                   boolean bVisibleCancelBtn, boolean bCancelable) {
        final CustomDialog dlg = new CustomDialog(context);
        dlg.setTitleIcon(drawTitle);
        dlg.setMessage(sMessage);
        dlg.setCancelable(bCancelable);

        dlg.setBottomBtnText(sButtonOk);
        dlg.setCanceledOnTouchOutside(bCancelable);

        dlg.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, so the callback runs with this
                // dialog already closed.
                dlg.dismiss();

                if (runOk != null) {
                    runOk.run();
                }
            }
        });

        dlg.setTextCancelButton(sButtonCancel);

        dlg.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();

                if (runCancel != null) {
                    runCancel.run();
                }
            }
        });

        // Visibility is decided by bVisibleCancelBtn alone, independent of bCancelable.
        dlg.visibleCancelButton(bVisibleCancelBtn);

        dlg.show();
    }

    /**
     * Text-title variant without a cancel button; unlike the others, it leaves the outside-touch
     * setting at the theme's default.
     */
    public static void showMessage(Context context, String sTitle, String sMessage, final DialogRunnable runOk, String sButtonOk, boolean bCancelable) {
        final CustomDialog dlg = new CustomDialog(context);
        dlg.setTitle(sTitle);
        dlg.setMessage(sMessage);
        dlg.setCancelable(bCancelable);

        dlg.setBottomBtnText(sButtonOk);

        dlg.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();

                if (runOk != null) {
                    runOk.run();
                }
            }
        });

        dlg.show();
    }

    public static void showMessage(Context context, Drawable drawTitle, String sMessage, final DialogRunnable runOk, String sButtonOk
            , boolean bCancelable) {
        final CustomDialog dlg = new CustomDialog(context);
        dlg.setTitleIcon(drawTitle);
        dlg.setMessage(sMessage);
        dlg.setCancelable(bCancelable);

        dlg.setBottomBtnText(sButtonOk);
        dlg.setCanceledOnTouchOutside(bCancelable);

        dlg.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();

                if (runOk != null) {
                    runOk.run();
                }
            }
        });

        dlg.show();
    }

    /**
     * Same as the icon variant, but it passes a SpannableStringBuilder through the CharSequence
     * overload so its spans are kept.
     */
    public static void showMessage(Context context, Drawable drawTitle, SpannableStringBuilder sMessage, final DialogRunnable runOk, String sButtonOk
            , boolean bCancelable) {
        final CustomDialog dlg = new CustomDialog(context);
        dlg.setTitleIcon(drawTitle);
        dlg.setMessage(sMessage);
        dlg.setCancelable(bCancelable);

        dlg.setBottomBtnText(sButtonOk);
        dlg.setCanceledOnTouchOutside(bCancelable);

        dlg.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();

                if (runOk != null) {
                    runOk.run();
                }
            }
        });

        dlg.show();
    }

    /**
     * The message is parsed as HTML through CustomDialog's fromHtml before display.
     */
    public static void showMessageHtml(Context context, String sTitle, String sMessage, final DialogRunnable runOk, String sButtonOk,
                                       boolean bCancelable) {
        final CustomDialog dlg = new CustomDialog(context);
        dlg.setTitle(sTitle);
        dlg.setMessagHtml(sMessage);
        dlg.setCancelable(bCancelable);
        dlg.setBottomBtnText(sButtonOk);
        dlg.setCanceledOnTouchOutside(bCancelable);

        dlg.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();

                if (runOk != null) {
                    runOk.run();
                }
            }
        });

        dlg.show();
    }

    /**
     * Cancel label and visibility both follow the arguments. The button is shown only when
     * bCancelable is true, so a dialog that back or outside touch cannot close offers only OK.
     */
    public static void showMessageHtml(Context context, Drawable drawTitle, String sMessage, final DialogRunnable runOk, final DialogRunnable runCancel, String sButtonOk
            , String sTextCancelButton, boolean bCancelable) {
        final CustomDialog dlg = new CustomDialog(context);
        dlg.setTitleIcon(drawTitle);
        dlg.setMessagHtml(sMessage);
        dlg.setCancelable(bCancelable);
        dlg.setBottomBtnText(sButtonOk);
        dlg.setTextCancelButton(sTextCancelButton);
        dlg.setCanceledOnTouchOutside(bCancelable);

        dlg.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();

                if (runOk != null) {
                    runOk.run();
                }
            }
        });

        dlg.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();

                if (runCancel != null) {
                    runCancel.run();
                }
            }
        });

        dlg.visibleCancelButton(bCancelable);
        dlg.show();
    }

    /**
     * Outside touches cannot close this popup. The back key still can, since cancelable is left at
     * Dialog's default, and in that case runOk is not called.
     */
    public static void showAllocCheckInfoPop(Context context, final DialogRunnable runOk, String sHtml) {
        final AllocCheckInfoDialog dlg = new AllocCheckInfoDialog(context, runOk, sHtml);
        dlg.setCanceledOnTouchOutside(false);

        dlg.show();
    }

    /**
     * Short toast centered on screen; the int overload takes a string resource id.
     */
    public static void showToast(Context context, String sText) {
        Toast toast = Toast.makeText(context, sText, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showToast(Context context, int nId) {
        Toast toast = Toast.makeText(context, nId, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
