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
import android.widget.ListView;
import android.widget.TextView;

import com.solbenor.cdeschool.R;
import com.solbenor.cdeschool.adapter.XspgSpinnerAdapter;
import com.solbenor.cdeschool.model.ParentsStudentClass;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists parents to pick one; text in the search field narrows the list to mSearchList.
 */
public class CustomSearchParentsDialog extends Dialog {

    public List<ParentsStudentClass> mSearchList = new ArrayList<>();

    private List<ParentsStudentClass> list;
    private TextView tvTitle;
    private ListView listView;
    private boolean isSearch = false;
    private ItemClickListenerInterface itemClickListener;

    public interface ItemClickListenerInterface {
        void contactClick(AdapterView<?> parent, View view, int position, long id);

        void searchClick(AdapterView<?> parent, View view, int position, long id);
    }

    public CustomSearchParentsDialog(Context context, List<ParentsStudentClass> list) {
        super(context);
        this.list = list == null ? new ArrayList<ParentsStudentClass>() : list;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_search_list);
        tvTitle = (TextView) findViewById(R.id.dialog_search_title);
        listView = (ListView) findViewById(R.id.dialog_search_listview);
        listView.setAdapter(new XspgSpinnerAdapter(context, this.list, true));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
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
                search(s.toString().trim());
            }
        });
    }

    private void search(String key) {
        isSearch = !TextUtils.isEmpty(key);
        mSearchList.clear();
        for (ParentsStudentClass p : list) {
            if (p.getpName().contains(key)) {
                mSearchList.add(p);
            }
        }
        listView.setAdapter(new XspgSpinnerAdapter(getContext(), isSearch ? mSearchList : list, true));
    }

    @Override
    public void setTitle(CharSequence title) {
        tvTitle.setText(title);
    }

    public void setItemClicklistener(ItemClickListenerInterface itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
