package com.solbenor.cdeschool.customview;

import android.content.Context;
import android.widget.ListAdapter;

import com.solbenor.cdeschool.adapter.XspgSpinnerAdapter;
import com.solbenor.cdeschool.model.ParentsStudentClass;

import java.util.List;

/**
 * Lists parents to pick one; text in the search field narrows the list to mSearchList.
 */
public class CustomSearchParentsDialog extends SearchListDialog<ParentsStudentClass> {

    public CustomSearchParentsDialog(Context context, List<ParentsStudentClass> list) {
        super(context, list);
    }

    @Override
    protected String name(ParentsStudentClass item) {
        return item.getpName();
    }

    @Override
    protected ListAdapter adapter(List<ParentsStudentClass> items) {
        return new XspgSpinnerAdapter(getContext(), items, true);
    }
}
