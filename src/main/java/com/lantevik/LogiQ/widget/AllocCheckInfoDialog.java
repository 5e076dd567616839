/*
 * Shows a caller-supplied HTML string in a WebView inside a fixed-size dialog with one confirming
 * bottom button. The constructor inflates the layout, wires the WebView and button in init,
 * installs the layout as the window content, then sizes the window from two dimension resources.
 * Link taps inside the page load back into the same WebView. Pressing the bottom button runs the
 * optional runOk callback and closes the dialog.
 */
package com.lantevik.LogiQ.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.lantevik.LogiQ.R;

public class AllocCheckInfoDialog extends BaseDialog implements View.OnClickListener {
    public Context mContext;
    private CustomDialog.DialogRunnable runOk = null;
    private View mRoot = null;

    private WebView wvBeforeAllocInfoChkHtml = null;
    private LinearLayout llBottomBtn = null;
    /**
     * Holds the HTML markup passed to the constructor; init reads it, so it must be assigned
     * before init runs.
     */
    private String sTag = "";

    public AllocCheckInfoDialog(Context context, CustomDialog.DialogRunnable runOk, String sHtml) {
        super(context, R.style.CustomDialog);

        mContext = context;
        this.runOk = runOk;
        sTag = sHtml;

        LayoutInflater li = LayoutInflater.from(context);
        this.mRoot = li.inflate(R.layout.dialog_alloc_checkinfo, null);

        init();

        super.setContentView(mRoot);

        setSizeDlg();
    }

    private void init()
    {
        // Views are looked up on mRoot, since the content view is not set on the dialog yet.
        wvBeforeAllocInfoChkHtml = mRoot.findViewById(R.id.wvBeforeAllocInfoChkHtml);
        wvBeforeAllocInfoChkHtml.getSettings().setJavaScriptEnabled(true); // 자바스크립트 수행 enable
        wvBeforeAllocInfoChkHtml.setWebViewClient(new allocinfoWebViewClient());
        wvBeforeAllocInfoChkHtml.loadData(sTag, "text/html; charset=utf-8", "UTF-8");

        llBottomBtn = mRoot.findViewById(R.id.llBottomBtn);
        llBottomBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the bottom bar reacts. runOk runs before dismiss, so the callback executes while
        // the dialog is still showing; a null runOk just closes the dialog.
        if (v.getId() == llBottomBtn.getId()) {
            if (runOk != null){
                runOk.run();
            }

            dismiss();
        }
    }

    //WebView 내부 링크 클릭시
    private class allocinfoWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url); // 링크가 클릭되면 크롬같은 외부 인터넷 창을 띄우지 않고 웹뷰 내에서 열린다.
            // Returning true tells the WebView the navigation was handled here, after loadUrl has
            // already started it.
            return true;
        }
    }

    /**
     * Both dimensions come from resources already converted to pixels, and applyDimension with
     * COMPLEX_UNIT_PX returns them unchanged, e.g. 600.0f becomes 600. Copying the current
     * attributes first keeps every other window setting.
     */
    public void setSizeDlg() {
        final Resources resources = mContext.getResources();
        float nDlgWidth = resources.getDimension(R.dimen.dialog_alloc_checkinfo_width);
        float nDlgHeight = resources.getDimension(R.dimen.dialog_alloc_checkinfo_height);
        WindowManager.LayoutParams p = new WindowManager.LayoutParams();
        p.copyFrom(getWindow().getAttributes());
        p.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, nDlgWidth, mContext.getResources().getDisplayMetrics());
        p.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, nDlgHeight, mContext.getResources().getDisplayMetrics());
        getWindow().setAttributes(p);
    }
}
