package com.solbenor.cdeschool.fragment;

public class DxctWfbFragment extends BaseFragment {
}
