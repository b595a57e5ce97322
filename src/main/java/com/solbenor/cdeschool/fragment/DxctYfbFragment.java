package com.solbenor.cdeschool.fragment;

public class DxctYfbFragment extends BaseFragment {
}
