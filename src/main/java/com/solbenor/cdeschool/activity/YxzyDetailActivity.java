package com.solbenor.cdeschool.activity;

import com.solbenor.cdeschool.model.Xsyxzy;

/**
 * 优秀作业详情: shows the "xsyxzy" parcelable it is handed.
 */
public class YxzyDetailActivity extends DxctDetailActivity {

    @Override
    protected void show() {
        Xsyxzy xsyxzy = getIntent().getParcelableExtra("xsyxzy");
        show("优秀作业详情", xsyxzy.getTitle(), xsyxzy.getContent(), xsyxzy.getFbrName(), xsyxzy.getFbsj());
    }
}
