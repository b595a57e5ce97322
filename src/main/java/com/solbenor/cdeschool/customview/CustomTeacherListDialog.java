/*
 * Teacher picker on SearchListDialog: the search looks in each teacher's name, and the rows show
 * only that name.
 */
package com.solbenor.cdeschool.customview;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;

import com.solbenor.cdeschool.model.TeacherClass;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists teachers to pick one; text in the search field narrows the list to mSearchList.
 */
public class CustomTeacherListDialog extends SearchListDialog<TeacherClass> {

    public CustomTeacherListDialog(Context context, List<TeacherClass> list) {
        super(context, list);
    }

    @Override
    protected String name(TeacherClass item) {
        return item.gettName();
    }

    @Override
    protected ListAdapter adapter(List<TeacherClass> items) {
        // Built afresh on each call, since SearchListDialog asks for a new adapter after every
        // search; row order matches items, so a tap's position indexes the same list.
        List<String> names = new ArrayList<>();
        for (TeacherClass t : items) {
            names.add(t.gettName());
        }
        return new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names);
    }
}
