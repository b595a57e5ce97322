/*
 * Shows one class notice handed over in the intent: its title, its HTML content in a WebView, and
 * its publisher and publish time. When the intent's isMy flag is true, a right-hand button opens
 * BjtzFbActivity with the notice. A result with code 2 from that screen carries the changed notice
 * back, and its title and content are drawn again.
 */
package com.solbenor.cdeschool.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.solbenor.cdeschool.R;
import com.solbenor.cdeschool.model.ClassInform;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.aty_bjtz_detail)
public class BjtzDetailActivity extends BaseActivity {

    @ViewInject(R.id.hx_title_tv)
    private TextView mtitle;

    @ViewInject(R.id.bjtz_detail_title)
    private TextView kxTitle;

    @ViewInject(R.id.bjtz_detail_content)
    private WebView mContent;

    @ViewInject(R.id.bjtz_detail_time)
    private TextView mTime;

    @ViewInject(R.id.hx_title_right)
    private TextView mRight;

    private ClassInform classInform;

    private boolean isMy = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        // The launching intent must carry this extra; the lines below read it with no null check.
        classInform = getIntent().getParcelableExtra("classInform");
        mtitle.setText("班级通知详情");
        kxTitle.setText(classInform.getTitle());
        isMy = getIntent().getBooleanExtra("isMy", false);
        if (isMy) {
            mRight.setText("修改");
            mRight.setVisibility(View.VISIBLE);
        } else
            mRight.setVisibility(View.GONE);
        // With a null base URL the content string itself is rendered as UTF-8 HTML.
        mContent.loadDataWithBaseURL(null, classInform.getContent(), "text/html", "utf-8", null);
        mContent.getSettings().setAllowFileAccess(true);
        mContent.getSettings().setLoadWithOverviewMode(true);
        mTime.setText("发布人：" + classInform.getFbrName() + "\t\t\t发布时间：" + classInform.getFbsj());
    }

    @Event(value = {R.id.hx_title_right, R.id.iv_back_tv},
            type = View.OnClickListener.class)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back_tv:
                finish();
                break;
            case R.id.hx_title_right:
                Intent intent = new Intent();
                intent.setClass(this, BjtzFbActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("classInform", classInform);
                intent.putExtras(bundle);
                // Request code 1 is the one onActivityResult matches.
                startActivityForResult(intent, 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 1 with result 2 applies, and data must then hold the new notice. The
        // publisher and time line keeps its first text.
        if (requestCode == 1 && resultCode == 2) {
            classInform = data.getParcelableExtra("classInform");
            kxTitle.setText(classInform.getTitle());
            mContent.loadDataWithBaseURL(null, classInform.getContent(), "text/html", "utf-8", null);
        }
    }
}
