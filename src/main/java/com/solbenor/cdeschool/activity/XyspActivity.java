/*
 * Screen that only sets its title to 校园视频 and closes on the back button.
 */
package com.solbenor.cdeschool.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solbenor.cdeschool.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 校园视频: nothing says what it lists, so it is a titled, empty screen.
 */
@ContentView(R.layout.aty_xysp)
public class XyspActivity extends BaseActivity {
    @ViewInject(R.id.hx_title)
    private TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before tvTitle is used.
        x.view().inject(this);
        tvTitle.setText("校园视频");
    }

    @Event(value = R.id.iv_back, type = View.OnClickListener.class)
    private void onClick(View v) {
        finish();
    }
}
