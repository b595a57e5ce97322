package com.solbenor.cdeschool.fragment;

public class MsmkFragment extends BaseFragment {
}
