package com.solbenor.cdeschool.activity;

public class StudentsAndStudentsActivity extends BaseActivity {
}
