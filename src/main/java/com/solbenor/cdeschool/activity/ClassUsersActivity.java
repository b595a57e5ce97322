package com.solbenor.cdeschool.activity;

public class ClassUsersActivity extends BaseActivity {
}
