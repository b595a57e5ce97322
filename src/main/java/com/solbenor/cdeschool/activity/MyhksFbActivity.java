package com.solbenor.cdeschool.activity;

import java.util.HashMap;

/**
 * Form for publishing a meeting room (会客室) in the user's first class; the publishing teacher
 * is its host (zcr).
 */
public class MyhksFbActivity extends DxctFbActivity {

    public MyhksFbActivity() {
        path = "/classHks/commitClassHks";
        screenTitle = "发布会客室";
    }

    @Override
    protected void putPublisher(HashMap<String, String> params) {
        params.put("zcr", String.valueOf(user.getId()));
        params.put("zcrName", user.getRealName());
    }
}
