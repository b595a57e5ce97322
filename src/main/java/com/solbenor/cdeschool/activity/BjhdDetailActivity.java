package com.solbenor.cdeschool.activity;

public class BjhdDetailActivity extends BaseActivity {
}
