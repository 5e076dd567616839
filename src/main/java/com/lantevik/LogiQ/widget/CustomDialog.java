/*
 * Builds a themed dialog frame with a title row, optional subtitle, a content area and OK/Cancel
 * buttons, all from one inflated layout. Optional parts start hidden, and each setter reveals the
 * part it fills, so callers configure the dialog through setters before show. Every setContentView
 * overload is redirected into the content area instead of replacing the frame, and the message
 * helpers build on that by inflating a message layout there. Click handling is left to callers
 * through getOkButton and getCancelButton.
 */
package com.lantevik.LogiQ.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lantevik.LogiQ.R;

public class CustomDialog extends Dialog {
    /**
     * Callback type used across these dialogs; every call in these files passes no arguments.
     */
    public interface DialogRunnable {
        void run(Object... o);
    }

    public Context context;

    private RelativeLayout rlTop;
    private ImageView ivTitle;
    public TextView tvTitle;
    public TextView tvSubTitle;

    public ViewGroup lyContents;
    public ViewGroup lyButtons;

    private Button btnOk;
    private LinearLayout lyButtonCancel;
    private Button btnCancel;
    private boolean isBackPressed = false;

    public CustomDialog(Context context) {
        super(context, R.style.CustomDialog);

        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.dialog, null);

        rlTop = contentView.findViewById(R.id.rlTop);
        ivTitle = contentView.findViewById(R.id.ivTitle);
        tvTitle = contentView.findViewById(R.id.tvTitle);
        tvSubTitle = contentView.findViewById(R.id.tvSubTitle);
        lyContents = contentView.findViewById(R.id.lyContents);
        lyButtons = contentView.findViewById(R.id.lyButtons);
        btnOk = contentView.findViewById(R.id.btnOk);


        lyButtonCancel = contentView.findViewById(R.id.lyButtonCancel);
        btnCancel = contentView.findViewById(R.id.btnCancel);

        // Title text, subtitle, content area and cancel row start hidden; only the setters below
        // make them visible.
        tvTitle.setVisibility(View.GONE);
        tvSubTitle.setVisibility(View.GONE);
        lyContents.setVisibility(View.GONE);
        lyButtonCancel.setVisibility(View.GONE);

        // Must go through super: the overrides below would try to add contentView into its own
        // lyContents child.
        super.setContentView(contentView);

        Resources resources = context.getResources();
        float nDlgWidth = resources.getDimension(R.dimen.popup_width);
        // Only the width is forced, from popup_width; the height stays as the theme sets it.
        setWidthDlg(nDlgWidth);
        isBackPressed = false;
    }

    @Override
    public void onBackPressed() {
        isBackPressed = true;
        super.onBackPressed();
    }

    @Override
    public void setContentView(int layoutResID) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(layoutResID, null);

        // Each overload drops the previous content first, so only the latest view is shown.
        lyContents.removeAllViews();
        lyContents.addView(contentView);
        lyContents.setVisibility(View.VISIBLE);
    }

    @Override
    public void setContentView(View view) {
        lyContents.removeAllViews();
        lyContents.addView(view);
        lyContents.setVisibility(View.VISIBLE);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        lyContents.removeAllViews();
        lyContents.addView(view, params);
        lyContents.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTitle(int resId) {
        // Showing a text title hides the icon; setTitleIcon does the reverse.
        tvTitle.setText(resId);
        tvTitle.setVisibility(View.VISIBLE);
        ivTitle.setVisibility(View.GONE);
    }

    @Override
    public void setTitle(CharSequence title) {
        tvTitle.setText(title);
        tvTitle.setVisibility(View.VISIBLE);
        ivTitle.setVisibility(View.GONE);
    }

    public void setSubTitle(String subTitle){
        tvSubTitle.setText(subTitle);
        tvSubTitle.setVisibility(View.VISIBLE);
        ivTitle.setVisibility(View.GONE);
    }

    public void setSubTitleColor(String sColor){
        // parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException for text
        // it cannot parse.
        int nColor = Color.parseColor(sColor);
        tvSubTitle.setTextColor(nColor);
    }

    public void setBottomBtnText(String sBottomText)
    {
        btnOk.setText(sBottomText);
    }

    public void setWidthDlg(float nDlgWidth) {
        WindowManager.LayoutParams p = new WindowManager.LayoutParams();
        p.copyFrom(getWindow().getAttributes());
        // getDimension already returns pixels (e.g. 300dp at density 2.0 gives 600.0f), and
        // COMPLEX_UNIT_PX passes that through, so the window becomes 600 px wide.
        p.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, nDlgWidth, context.getResources().getDisplayMetrics());
        getWindow().setAttributes(p);
    }

    public void setTitleIcon(Drawable drawIcon){
        // A null icon leaves the icon's visibility unchanged, but the title text is hidden either
        // way.
        if (drawIcon != null) {
            ivTitle.setBackground(drawIcon);
            ivTitle.setVisibility(View.VISIBLE);
        }

        tvTitle.setVisibility(View.GONE);
    }

    public void setTitleGravityLeft(boolean bLeft){
        // Passing false does not undo an earlier left alignment.
        if (bLeft == true) {
            rlTop.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
        }
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    private Spanned fromHtml(String html){
        Spanned result;
        // The flag-taking overload exists only from API 24 (N); FROM_HTML_MODE_LEGACY keeps the
        // older parsing behaviour on newer devices.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            result = Html.fromHtml(html);
        } else {
            result = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return result;
    }

    public void setMessagWithSizeColor(String sHtml, float nTextSize, int nColor) {
        // nTextSize is in pixels. nColor is a color resource id resolved through ContextCompat,
        // and -1 keeps the layout's text color. LinkMovementMethod lets links in the HTML respond
        // to taps.
        setContentView(R.layout.dialog_message);
        TextView textMessage = (TextView) lyContents.findViewById(R.id.textMessage);
        textMessage.setMovementMethod(LinkMovementMethod.getInstance());
        textMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, nTextSize);

        if (nColor != -1) {
            textMessage.setTextColor(ContextCompat.getColor(context, nColor));
        }

        textMessage.setText(fromHtml(sHtml));
    }

    public void setMessagHtml(String sMessage) {
        // Like setMessagWithSizeColor, but it keeps the layout's size and color and sets no
        // movement method.
        setContentView(R.layout.dialog_message);
        TextView textMessage = (TextView) lyContents.findViewById(R.id.textMessage);
        textMessage.setText(fromHtml(sMessage));
    }

    public void setMessage(CharSequence sMessage) {
        // Every message setter re-inflates dialog_message into the content area, replacing
        // anything set before.
        setContentView(R.layout.dialog_message);
        TextView textMessage = (TextView) lyContents.findViewById(R.id.textMessage);
        textMessage.setText(sMessage);
    }

    public void setMessage(int sMessage) {
        // Takes a string resource id, not a literal.
        setContentView(R.layout.dialog_message);
        TextView textMessage = (TextView) lyContents.findViewById(R.id.textMessage);
        textMessage.setText(sMessage);
    }


    public Button getOkButton() {
        return btnOk;
    }

    public void visibleCancelButton(boolean bVisible) {
        // Only shows the cancel row; false leaves it as it was, which is hidden unless it was
        // shown earlier.
        if (bVisible == true) {
            lyButtonCancel.setVisibility(View.VISIBLE);
        }
    }

    public void setTextCancelButton(String sText) {
        // Null or empty text keeps the layout's default label.
        if (sText != null && sText.length() > 0) {
            btnCancel.setText(sText);
        }
    }

    public Button getCancelButton() {
        return btnCancel;
    }

    @Override
    public void setCancelable(boolean flag) {
        // Adds nothing beyond Dialog.setCancelable; callers set outside-touch cancelling
        // separately.
        super.setCancelable(flag);
    }
}
