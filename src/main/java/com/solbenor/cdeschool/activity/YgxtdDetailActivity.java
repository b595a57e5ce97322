package com.solbenor.cdeschool.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.solbenor.cdeschool.R;
import com.solbenor.cdeschool.model.Ygxtd;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 阳光小天地详情: shows the "ygxtd" parcelable it is handed.
 */
@ContentView(R.layout.aty_detail)
public class YgxtdDetailActivity extends BaseActivity {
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
        Ygxtd ygxtd = (Ygxtd) getIntent().getParcelableExtra("ygxtd");
        mtitle.setText("阳光小天地详情");
        kxTitle.setText(ygxtd.getTitle());
        mContent.loadDataWithBaseURL(null, ygxtd.getContent(), "text/html", "utf-8", null);
        mTime.setText("发布人：" + ygxtd.getUserName() + "\t\t\t发布时间：" + ygxtd.getFbsj());
    }

    @Event(value = R.id.iv_back, type = View.OnClickListener.class)
    private void onClick(View view) {
        finish();
    }
}
