/*
 * Shows one evaluation passed in the Intent under "epj". It is wrapped in a one-item list for the
 * EpjDetailAdapter list view, and its py text goes in the text view below. The back button closes
 * the screen.
 */
package com.solbenor.cdeschool.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solbenor.cdeschool.R;
import com.solbenor.cdeschool.adapter.EpjDetailAdapter;
import com.solbenor.cdeschool.model.EpjContent;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 评价详情：被评价人、按平均分给出的鼓励语和综合评语。
 */
@ContentView(R.layout.aty_epj_detail)
public class EPjDetailActivity extends BaseActivity {
    @ViewInject(R.id.hx_title)
    private TextView tvTitle;
    @ViewInject(R.id.epj_detail_listview)
    private ListView listView;
    @ViewInject(R.id.epj_detail_py)
    private TextView tvPy;

    private List<EpjContent> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        // With no "epj" extra this is null and the getPy call below throws.
        EpjContent epjContent = getIntent().getParcelableExtra("epj");
        tvTitle.setText(R.string.epj_detail);
        // The list holds only this one item, which is all the adapter is given.
        list.add(epjContent);
        listView.setAdapter(new EpjDetailAdapter(this, list));
        tvPy.setText(epjContent.getPy());
    }

    @Event(type = View.OnClickListener.class, value = R.id.iv_back)
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
