package com.solbenor.cdeschool.fragment;

public class ZjylFragment extends BaseFragment {
}
