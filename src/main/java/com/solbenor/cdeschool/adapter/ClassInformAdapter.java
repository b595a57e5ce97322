/*
 * News rows for class notices, showing the title and a publisher-and-time line. Its only
 * constructor passes false and null, so rows never show a delete button.
 */
package com.solbenor.cdeschool.adapter;

import android.content.Context;

import com.solbenor.cdeschool.model.ClassInform;

import java.util.List;

public class ClassInformAdapter extends NewsAdapter<ClassInform> {

    public ClassInformAdapter(Context context, List<ClassInform> list) {
        super(context, list, false, null);
    }

    @Override
    protected String getTitle(ClassInform item) {
        return item.getTitle();
    }

    @Override
    protected String getInfo(ClassInform item) {
        return "发布人：" + item.getFbrName() + "  " + item.getFbsj();
    }
}
