package com.solbenor.cdeschool.fragment;

public class YgxtdFragment extends BaseFragment {
}
