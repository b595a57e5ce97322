package com.solbenor.cdeschool.fragment;

public class XxhdtFragment extends BaseFragment {
}
