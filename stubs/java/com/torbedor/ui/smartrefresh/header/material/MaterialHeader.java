// Stand-in for the host's SmartRefreshLayout fork: a header showing material's spinning
// progress indicator.
package com.torbedor.ui.smartrefresh.header.material;

import android.content.Context;
import android.widget.RelativeLayout;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;
import com.scwang.smart.refresh.layout.util.SmartUtil;

public class MaterialHeader extends SimpleComponent implements RefreshHeader {
    public MaterialHeader(Context context) {
        super(context, null, 0);
        CircularProgressIndicator progress = new CircularProgressIndicator(context);
        progress.setIndeterminate(true);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-2, -2);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(progress, lp);
        setMinimumHeight(SmartUtil.dp2px(60));
    }
}
