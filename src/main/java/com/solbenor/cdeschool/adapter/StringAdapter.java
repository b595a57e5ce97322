/*
 * Adapts a caller-owned list of mixed objects to one-line text rows, reusing a recycled row view
 * when the list view offers one.
 */
package com.solbenor.cdeschool.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solbenor.cdeschool.model.Class;

import java.util.List;

/**
 * One line a row: a String as it is, a Class by its name. The caller's list is kept as is.
 */
public class StringAdapter extends BaseAdapter {
    private List<Object> list;
    private Context context;

    public StringAdapter(Context context, List<Object> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so ids move when items are added to or removed from the
        // caller's list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; a new one comes from the platform's single-line layout,
        // whose root view is a TextView, so the cast below holds for both.
        if (convertView == null) {
            convertView = View.inflate(context, android.R.layout.simple_list_item_1, null);
        }
        // Anything but a Class is shown through String.valueOf, so a null entry shows as the text
        // null.
        Object obj = list.get(position);
        ((TextView) convertView).setText(obj instanceof Class ? ((Class) obj).getClassName() : String.valueOf(obj));
        return convertView;
    }
}
