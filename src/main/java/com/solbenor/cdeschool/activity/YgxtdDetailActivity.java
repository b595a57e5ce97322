package com.solbenor.cdeschool.activity;

public class YgxtdDetailActivity extends BaseActivity {
}
