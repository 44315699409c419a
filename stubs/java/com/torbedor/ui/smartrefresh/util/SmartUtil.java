// Stand-in for the host's SmartRefreshLayout fork: SmartRefreshLayout 3's utilities.
package com.torbedor.ui.smartrefresh.util;

public class SmartUtil extends com.scwang.smart.refresh.layout.util.SmartUtil {
    public SmartUtil(int type) {
        super(type);
    }
}
