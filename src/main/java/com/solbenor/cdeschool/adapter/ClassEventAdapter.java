/*
 * News rows for class events: the title, then "发布人：" with the publisher's name, two spaces and the
 * time. The two-argument constructor hides the delete button; the four-argument one passes isShow
 * and the click helper through.
 */
package com.solbenor.cdeschool.adapter;

import android.content.Context;

import com.solbenor.cdeschool.model.ClassEvent;

import java.util.List;

public class ClassEventAdapter extends NewsAdapter<ClassEvent> {

    public ClassEventAdapter(Context context, List<ClassEvent> list) {
        super(context, list, false, null);
    }

    public ClassEventAdapter(Context context, List<ClassEvent> list, boolean isShow, ListItemClickHelp listItemClickHelp) {
        super(context, list, isShow, listItemClickHelp);
    }

    @Override
    protected String getTitle(ClassEvent item) {
        return item.getTitle();
    }

    @Override
    protected String getInfo(ClassEvent item) {
        return "发布人：" + item.getFbrName() + "  " + item.getFbsj();
    }
}
