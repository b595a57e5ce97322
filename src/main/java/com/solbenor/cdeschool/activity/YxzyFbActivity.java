/*
 * Sets DxctFbActivity's endpoint and title to post excellent homework.
 */
package com.solbenor.cdeschool.activity;

/**
 * 发布优秀作业
 */
public class YxzyFbActivity extends DxctFbActivity {

    public YxzyFbActivity() {
        path = "/xsyxzy/commitXsyxzy";
        screenTitle = "发布优秀作业";
    }
}
