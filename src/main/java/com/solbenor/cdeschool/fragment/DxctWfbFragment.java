package com.solbenor.cdeschool.fragment;

/**
 * 教师端典型错题：未发布 (state 0), listed as 已发布 is.
 */
public class DxctWfbFragment extends DxctYfbFragment {

    public DxctWfbFragment() {
        state = "0";
    }
}
