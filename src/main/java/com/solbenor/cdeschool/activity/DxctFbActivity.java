package com.solbenor.cdeschool.activity;

public class DxctFbActivity extends BaseActivity {
}
