package com.solbenor.cdeschool.fragment;

public class JjdhFragment extends BaseFragment {
}
