package com.solbenor.cdeschool.activity;

public class YxzyFbActivity extends BaseActivity {
}
