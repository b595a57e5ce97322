/*
 * Sets up the class-item list for typical-mistake rows: their path, Dxct row type, detail activity
 * and extra key, shown through DxctAdapter.
 */
package com.solbenor.cdeschool.fragment;

import com.solbenor.cdeschool.activity.DxctDetailActivity;
import com.solbenor.cdeschool.adapter.DxctAdapter;
import com.solbenor.cdeschool.adapter.NewsAdapter;
import com.solbenor.cdeschool.model.Dxct;

import java.util.List;

/**
 * 教师端典型错题：已发布 (state 1; DxctWfbFragment sets 0 for 未发布).
 */
public class DxctYfbFragment extends ClassItemsFragment<Dxct> {

    public DxctYfbFragment() {
        super("/dxct/queryDxctList", Dxct.class, DxctDetailActivity.class, "dxct");
    }

    @Override
    protected NewsAdapter<Dxct> newAdapter(List<Dxct> list) {
        // Called from onCreateView, when the fragment is attached, so getActivity gives a usable
        // context.
        return new DxctAdapter(getActivity(), list);
    }
}
