package com.solbenor.cdeschool.activity;

import com.solbenor.cdeschool.model.Ygxtd;

/**
 * 阳光小天地详情: shows the "ygxtd" parcelable it is handed.
 */
public class YgxtdDetailActivity extends DxctDetailActivity {

    @Override
    protected void show() {
        Ygxtd ygxtd = getIntent().getParcelableExtra("ygxtd");
        show("阳光小天地详情", ygxtd.getTitle(), ygxtd.getContent(), ygxtd.getUserName(), ygxtd.getFbsj());
    }
}
