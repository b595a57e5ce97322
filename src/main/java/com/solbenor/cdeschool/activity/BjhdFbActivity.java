package com.solbenor.cdeschool.activity;

public class BjhdFbActivity extends BaseActivity {
}
