package com.solbenor.cdeschool.fragment;

public class YxzyYfbFragment extends BaseFragment {
}
