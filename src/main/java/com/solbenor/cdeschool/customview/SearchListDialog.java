/*
 * Builds the dialog's layout in its constructor, then asks the subclass for an item's name and for
 * an adapter over a list of items. Each change of the search text refills mSearchList and sets a
 * new adapter over either the matches or the whole list. Taps go to the listener from
 * setItemClicklistener: searchClick while a search is on, contactClick otherwise, so the position
 * indexes mSearchList or the full list respectively.
 */
package com.solbenor.cdeschool.customview;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solbenor.cdeschool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists items to pick one; text in the search field narrows the list to mSearchList, the items
 * whose name holds it.
 */
public abstract class SearchListDialog<T> extends Dialog {

    /**
     * Public so a searchClick handler can turn its position into an item; after the text is
     * cleared it still holds every item, because the empty key matches all.
     */
    public List<T> mSearchList = new ArrayList<>();

    private List<T> list;
    private TextView tvTitle;
    private ListView listView;
    /**
     * True while the trimmed search text is non-empty, and it decides which list a tap's position
     * refers to.
     */
    private boolean isSearch = false;
    private ItemClickListenerInterface itemClickListener;

    public interface ItemClickListenerInterface {
        void contactClick(AdapterView<?> parent, View view, int position, long id);

        void searchClick(AdapterView<?> parent, View view, int position, long id);
    }

    protected SearchListDialog(Context context, List<T> list) {
        super(context);
        // A null list is treated as empty.
        this.list = list == null ? new ArrayList<T>() : list;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_search_list);
        tvTitle = (TextView) findViewById(R.id.dialog_search_title);
        listView = (ListView) findViewById(R.id.dialog_search_listview);
        // adapter runs here, inside the superclass constructor, before any subclass field is set,
        // so an implementation must not rely on its own fields.
        listView.setAdapter(adapter(this.list));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener is called without a null check, so setItemClicklistener must come
                // before the first tap.
                if (isSearch) {
                    itemClickListener.searchClick(parent, view, position, id);
                } else {
                    itemClickListener.contactClick(parent, view, position, id);
                }
            }
        });
        ((EditText) findViewById(R.id.dialog_search_edt)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so text of only spaces counts as no search.
                search(s.toString().trim());
            }
        });
    }

    private void search(String key) {
        // An empty key still copies every item into mSearchList, since contains of an empty string
        // is true, but the full list is the one shown.
        isSearch = !TextUtils.isEmpty(key);
        mSearchList.clear();
        for (T p : list) {
            // A case-sensitive substring test: key ab matches cab and abc but not AB.
            if (name(p).contains(key)) {
                mSearchList.add(p);
            }
        }
        listView.setAdapter(adapter(isSearch ? mSearchList : list));
    }

    /** The name the search looks in. */
    protected abstract String name(T item);

    protected abstract ListAdapter adapter(List<T> items);

    @Override
    public void setTitle(CharSequence title) {
        // The title goes into the layout's own text view, since the window's title feature was
        // turned off in the constructor.
        tvTitle.setText(title);
    }

    public void setItemClicklistener(ItemClickListenerInterface itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
