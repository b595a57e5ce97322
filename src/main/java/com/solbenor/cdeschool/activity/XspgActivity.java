package com.solbenor.cdeschool.activity;

public class XspgActivity extends BaseActivity {
}
