package com.solbenor.cdeschool.fragment;

public class YxzyWfbFragment extends BaseFragment {
}
