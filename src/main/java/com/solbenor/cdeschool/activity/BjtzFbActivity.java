package com.solbenor.cdeschool.activity;

public class BjtzFbActivity extends BaseActivity {
}
