package com.solbenor.cdeschool.activity;

public class EPjDetailActivity extends BaseActivity {
}
