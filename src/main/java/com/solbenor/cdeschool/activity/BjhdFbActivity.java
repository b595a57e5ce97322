/*
 * Publishes a class activity through the inherited DxctFbActivity form, using the classEvent
 * endpoint, and refuses to commit when the user has no class.
 */
package com.solbenor.cdeschool.activity;

import com.solbenor.cdeschool.utils.ToastUtil;

/**
 * 发布班级活动
 */
public class BjhdFbActivity extends DxctFbActivity {

    public BjhdFbActivity() {
        path = "/classEvent/commitClassEvent";
        screenTitle = "发布班级活动";
    }

    @Override
    protected void commit() {
        if (application.getClassList().size() > 0) {
            super.commit();
        } else {
            ToastUtil.show(this, "您暂时没有加入班级！");
        }
    }
}
