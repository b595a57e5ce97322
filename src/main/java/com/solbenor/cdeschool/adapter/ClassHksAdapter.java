/*
 * News rows for meeting rooms: the title, then the class name in brackets, the host's name, two
 * spaces and the time. The short constructor hides the delete button; the long one lets a caller
 * show it with a click helper.
 */
package com.solbenor.cdeschool.adapter;

import android.content.Context;

import com.solbenor.cdeschool.model.ClassHks;

import java.util.List;

public class ClassHksAdapter extends NewsAdapter<ClassHks> {

    public ClassHksAdapter(Context context, List<ClassHks> list) {
        super(context, list, false, null);
    }

    public ClassHksAdapter(Context context, List<ClassHks> list, boolean isShow, ListItemClickHelp listItemClickHelp) {
        super(context, list, isShow, listItemClickHelp);
    }

    @Override
    protected String getTitle(ClassHks item) {
        return item.getTitle();
    }

    @Override
    protected String getInfo(ClassHks item) {
        return "[" + item.getClassName() + "]主持人：" + item.getZcrName() + "  " + item.getFbsj();
    }
}
