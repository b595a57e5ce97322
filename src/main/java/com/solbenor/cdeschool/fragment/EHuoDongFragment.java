package com.solbenor.cdeschool.fragment;

public class EHuoDongFragment extends BaseFragment {
    public String type;
}
