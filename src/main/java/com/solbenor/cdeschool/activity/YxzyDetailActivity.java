package com.solbenor.cdeschool.activity;

public class YxzyDetailActivity extends BaseActivity {
}
