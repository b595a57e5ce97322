package com.solbenor.cdeschool.activity;

public class XyspActivity extends BaseActivity {
}
