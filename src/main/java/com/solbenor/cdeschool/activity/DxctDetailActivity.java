package com.solbenor.cdeschool.activity;

public class DxctDetailActivity extends BaseActivity {
}
