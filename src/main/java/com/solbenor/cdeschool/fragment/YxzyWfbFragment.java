package com.solbenor.cdeschool.fragment;

/**
 * 教师端优秀作业：未发布 (state 0), listed as 已发布 is.
 */
public class YxzyWfbFragment extends YxzyYfbFragment {

    public YxzyWfbFragment() {
        state = "0";
    }
}
