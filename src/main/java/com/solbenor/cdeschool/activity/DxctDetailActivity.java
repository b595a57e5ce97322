/*
 * Shows one published item, with its title, HTML body, publisher and time, taken from the
 * launching intent. onCreate injects the views and calls show(), which reads the "dxct" extra.
 * Because show() is protected, a subclass can override it to read its own extra and pass the
 * fields to the five-argument show that fills the views.
 */
package com.solbenor.cdeschool.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.solbenor.cdeschool.R;
import com.solbenor.cdeschool.model.Dxct;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 典型错题详情: shows the "dxct" parcelable it is handed; YxzyDetailActivity and
 * YgxtdDetailActivity show theirs through the same screen.
 */
@ContentView(R.layout.aty_detail)
public class DxctDetailActivity extends BaseActivity {
    @ViewInject(R.id.hx_title)
    private TextView mtitle;
    @ViewInject(R.id.detail_title)
    private TextView kxTitle;
    @ViewInject(R.id.detail_content)
    private WebView mContent;
    @ViewInject(R.id.detail_time)
    private TextView mTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        show();
    }

    protected void show() {
        Dxct dxct = getIntent().getParcelableExtra("dxct");
        show("典型错题详情", dxct.getTitle(), dxct.getContent(), dxct.getFbrName(), dxct.getFbsj());
    }

    /**
     * The content is rendered as HTML, and the other strings are set as plain text. A null fbrName
     * or fbsj prints as "null" through string concatenation.
     */
    protected void show(String screenTitle, String title, String content, String fbrName, String fbsj) {
        mtitle.setText(screenTitle);
        kxTitle.setText(title);
        mContent.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        mTime.setText("发布人：" + fbrName + "\t\t\t发布时间：" + fbsj);
    }

    @Event(value = R.id.iv_back, type = View.OnClickListener.class)
    private void onClick(View view) {
        finish();
    }
}
