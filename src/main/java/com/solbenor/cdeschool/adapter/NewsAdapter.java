/*
 * Base list adapter that turns each item into a news_item row. Subclasses supply the title and
 * info strings, and getView puts them into a holder that recycled rows reuse. Rows are read from
 * the caller's list on every call, so changes to that list appear after notifyDataSetChanged.
 */
package com.solbenor.cdeschool.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solbenor.cdeschool.R;

import java.util.List;

/**
 * Rows of a title and a line under it (publisher, time), with a delete button when isShow is true;
 * a delete click goes to listItemClickHelp.onClick with the row's position. The caller's list is
 * kept as is.
 */
public abstract class NewsAdapter<T> extends BaseAdapter {
    protected List<T> list;
    private Context context;
    private boolean isShow = false;
    /**
     * null from the short subclass constructors, which also pass isShow false; it is called only
     * when isShow is true.
     */
    private ListItemClickHelp listItemClickHelp;

    public NewsAdapter(Context context, List<T> list, boolean isShow, ListItemClickHelp listItemClickHelp) {
        this.context = context;
        this.list = list;
        this.isShow = isShow;
        this.listItemClickHelp = listItemClickHelp;
    }

    /**
     * The row's title.
     */
    protected abstract String getTitle(T item);

    /**
     * The line under the title.
     */
    protected abstract String getInfo(T item);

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
        // The id is just the position, so it does not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A holder is made once per inflated row and kept as its tag, so recycled rows skip the
        // findViewById lookups.
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(context, R.layout.news_item, null);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.news_item_title);
            holder.tvInfo = (TextView) convertView.findViewById(R.id.news_item_info);
            holder.del = (TextView) convertView.findViewById(R.id.delete);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.tvTitle.setText(getTitle(list.get(position)));
        holder.tvInfo.setText(getInfo(list.get(position)));
        // Visibility is set in both branches because a recycled row keeps whatever state it had
        // before.
        if (isShow) {
            holder.del.setVisibility(View.VISIBLE);
            // A fresh listener on each bind captures this row's position rather than the one the
            // recycled view last showed.
            holder.del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listItemClickHelp.onClick(v, position);
                }
            });
        } else {
            holder.del.setVisibility(View.GONE);
        }
        return convertView;
    }

    public static class Holder {
        private TextView tvTitle;
        private TextView tvInfo;
        private TextView del;
    }
}
