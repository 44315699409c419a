/*
 * Shows a two-button confirmation dialog with a title line, reports the choice to an optional
 * listener and then closes itself. The constructor inflates the layout and wires both buttons to
 * onClick, so setInfo and setOnButtonClickListener can be called in any order before the user
 * taps.
 */
package com.torbedor.drama.plugin.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.qihoo360.replugin.RePlugin;
import com.torbedor.drama.plugin.player.R;
import com.torbedor.utils.Util;

public class ToufangDialog extends Dialog implements View.OnClickListener {

    private View mContentView;
    private OnButtonClickListener onButtonClick;
    private TextView tvCancel;
    private TextView tvSure;
    private TextView tvVideoName;
    private String title;
    private String img;

    public ToufangDialog(Context context, int themeResId) {
        super(context, R.style.AppDialogTheme);
        init();
    }

    public ToufangDialog(Context context) {
        super(context);
        init();
    }

    /**
     * Only the title is displayed; a null or empty title leaves the layout's own text. tvVideoName
     * is always set here because every constructor runs init first.
     */
    public void setInfo(String title, String img) {
        this.title = title;
        this.img = img;
        if (!TextUtils.isEmpty(title)) {
            tvVideoName.setText(title);
        }
    }

    private void init() {
        // Inflated through RePlugin.getPluginContext(), so the layout and view ids come from the
        // plugin context.
        mContentView = LayoutInflater.from(RePlugin.getPluginContext()).inflate(R.layout.dialog_toufang, null);
        setContentView(mContentView);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = Util.dipToPixel2(272);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);

        // Both buttons route to this dialog's onClick, which tells them apart by comparing the
        // view against these fields.
        tvCancel = mContentView.findViewById(R.id.tv_cancel);
        tvSure = mContentView.findViewById(R.id.tv_sure);
        tvVideoName = mContentView.findViewById(R.id.tv_video_name);
        tvCancel.setOnClickListener(this);
        tvSure.setOnClickListener(this);
        setCanceledOnTouchOutside(false);
    }

    public void setOnButtonClickListener(OnButtonClickListener onButton) {
        onButtonClick = onButton;
    }

    /**
     * Any clicked view other than tvSure counts as cancel. The listener, if set, gets true for
     * sure and false otherwise, and the dialog dismisses after the callback in both cases.
     */
    @Override
    public void onClick(View v) {
        if (v == tvSure) {
            if (null != onButtonClick) {
                onButtonClick.onClick(true);
            }
            dismiss();
        } else {
            if (null != onButtonClick) {
                onButtonClick.onClick(false);
            }
            dismiss();
        }
    }

    /**
     * isSure is true for the confirm button and false for any other button.
     */
    public interface OnButtonClickListener {
        void onClick(boolean isSure);
    }

}
