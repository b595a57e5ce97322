/*
 * Inflates its layout through xUtils injection and sets a literal title, with no data loading or
 * listeners.
 */
package com.solbenor.cdeschool.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solbenor.cdeschool.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 学习互动台: nothing says what it lists, so it is a titled, empty tab.
 */
@ContentView(R.layout.frg_xxhdt)
public class XxhdtFragment extends BaseFragment {
    @ViewInject(R.id.xxhdt_title)
    private TextView tvTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = x.view().inject(this, inflater, container);
        // The title is a literal string, while EPjTabFragment reads its title from string
        // resources.
        tvTitle.setText("学习互动台");
        return view;
    }
}
