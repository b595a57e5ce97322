package com.solbenor.cdeschool.activity;

public class MyhksFbActivity extends BaseActivity {
}
