/*
 * Shows Ygxtd rows through NewsAdapter as a title line and an info line naming the user and the
 * publish time.
 */
package com.solbenor.cdeschool.adapter;

import android.content.Context;

import com.solbenor.cdeschool.model.Ygxtd;

import java.util.List;

public class YgxtdAdapter extends NewsAdapter<Ygxtd> {

    public YgxtdAdapter(Context context, List<Ygxtd> list) {
        super(context, list, false, null);
    }

    @Override
    protected String getTitle(Ygxtd item) {
        return item.getTitle();
    }

    @Override
    protected String getInfo(Ygxtd item) {
        // Same layout as the Xsyxzy info line, but the name comes from getUserName; a null part
        // shows as the text null.
        return "发布人：" + item.getUserName() + "  " + item.getFbsj();
    }
}
