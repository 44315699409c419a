// Stand-in for the host's SmartRefreshLayout fork: the classic footer in light text on dark.
package com.torbedor.ui.smartrefresh.footer.common;

import android.content.Context;
import android.graphics.Color;

import com.scwang.smart.refresh.footer.ClassicsFooter;

public class DarkCommonRefreshFooter extends ClassicsFooter {
    public DarkCommonRefreshFooter(Context context) {
        super(context);
        setPrimaryColors(Color.BLACK, Color.WHITE);
    }
}
