// Stand-in for the host's coin-task web sheet: a bottom sheet with a plain title.
package com.torbedor.stub.host;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class CoinTaskSheet extends BottomSheetDialogFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView title = new TextView(inflater.getContext());
        title.setText("金币任务");
        title.setGravity(Gravity.CENTER);
        title.setMinHeight(400);
        return title;
    }
}
