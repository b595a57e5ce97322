/*
 * News rows for typical mistakes: the title, then the publisher's name and time. Rows never show
 * the delete button.
 */
package com.solbenor.cdeschool.adapter;

import android.content.Context;

import com.solbenor.cdeschool.model.Dxct;

import java.util.List;

public class DxctAdapter extends NewsAdapter<Dxct> {

    public DxctAdapter(Context context, List<Dxct> list) {
        super(context, list, false, null);
    }

    @Override
    protected String getTitle(Dxct item) {
        return item.getTitle();
    }

    @Override
    protected String getInfo(Dxct item) {
        return "发布人：" + item.getFbrName() + "  " + item.getFbsj();
    }
}
