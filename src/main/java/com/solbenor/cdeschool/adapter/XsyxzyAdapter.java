/*
 * Shows Xsyxzy rows through NewsAdapter as a title line and an info line naming the publisher and
 * the publish time.
 */
package com.solbenor.cdeschool.adapter;

import android.content.Context;

import com.solbenor.cdeschool.model.Xsyxzy;

import java.util.List;

public class XsyxzyAdapter extends NewsAdapter<Xsyxzy> {

    public XsyxzyAdapter(Context context, List<Xsyxzy> list) {
        super(context, list, false, null);
    }

    @Override
    protected String getTitle(Xsyxzy item) {
        return item.getTitle();
    }

    @Override
    protected String getInfo(Xsyxzy item) {
        // The label, name and time are joined with two spaces before the time; a null name or time
        // shows as the text null.
        return "发布人：" + item.getFbrName() + "  " + item.getFbsj();
    }
}
