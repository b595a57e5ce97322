package com.solbenor.cdeschool.customview;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solbenor.cdeschool.R;
import com.solbenor.cdeschool.model.TeacherClass;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists teachers to pick one; text in the search field narrows the list to mSearchList.
 */
public class CustomTeacherListDialog extends Dialog {

    public List<TeacherClass> mSearchList = new ArrayList<>();

    private List<TeacherClass> list;
    private TextView tvTitle;
    private ListView listView;
    private boolean isSearch = false;
    private ItemClickListenerInterface itemClickListener;

    public interface ItemClickListenerInterface {
        void contactClick(AdapterView<?> parent, View view, int position, long id);

        void searchClick(AdapterView<?> parent, View view, int position, long id);
    }

    public CustomTeacherListDialog(Context context, List<TeacherClass> list) {
        super(context);
        this.list = list == null ? new ArrayList<TeacherClass>() : list;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_search_list);
        tvTitle = (TextView) findViewById(R.id.dialog_search_title);
        listView = (ListView) findViewById(R.id.dialog_search_listview);
        listView.setAdapter(namesAdapter(this.list));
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
        for (TeacherClass p : list) {
            if (p.gettName().contains(key)) {
                mSearchList.add(p);
            }
        }
        listView.setAdapter(namesAdapter(isSearch ? mSearchList : list));
    }

    private ArrayAdapter<String> namesAdapter(List<TeacherClass> teachers) {
        List<String> names = new ArrayList<>();
        for (TeacherClass t : teachers) {
            names.add(t.gettName());
        }
        return new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names);
    }

    @Override
    public void setTitle(CharSequence title) {
        tvTitle.setText(title);
    }

    public void setItemClicklistener(ItemClickListenerInterface itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
