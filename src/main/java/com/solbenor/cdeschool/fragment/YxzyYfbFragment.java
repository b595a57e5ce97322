/*
 * Lists Xsyxzy rows through ClassItemsFragment and shows them with an XsyxzyAdapter. It passes the
 * request path, the Xsyxzy class, YxzyDetailActivity and the key "xsyxzy" to the base constructor.
 */
package com.solbenor.cdeschool.fragment;

import com.solbenor.cdeschool.activity.YxzyDetailActivity;
import com.solbenor.cdeschool.adapter.NewsAdapter;
import com.solbenor.cdeschool.adapter.XsyxzyAdapter;
import com.solbenor.cdeschool.model.Xsyxzy;

import java.util.List;

/**
 * 教师端优秀作业：已发布 (state 1; YxzyWfbFragment sets 0 for 未发布).
 */
public class YxzyYfbFragment extends ClassItemsFragment<Xsyxzy> {

    public YxzyYfbFragment() {
        super("/xsyxzy/queryXsyxzyList", Xsyxzy.class, YxzyDetailActivity.class, "xsyxzy");
    }

    @Override
    protected NewsAdapter<Xsyxzy> newAdapter(List<Xsyxzy> list) {
        return new XsyxzyAdapter(getActivity(), list);
    }
}
