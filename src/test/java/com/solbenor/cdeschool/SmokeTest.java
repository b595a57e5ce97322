package com.solbenor.cdeschool;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solbenor.cdeschool.activity.BjtzDetailActivity;
import com.solbenor.cdeschool.model.ClassInform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void detail() {
        ClassInform ci = new Gson().fromJson("{\"id\":1,\"title\":\"T\",\"content\":\"<b>C</b>\",\"fbrName\":\"王\",\"fbsj\":\"2026\"}", ClassInform.class);
        Intent i = new Intent();
        i.putExtra("classInform", ci);
        BjtzDetailActivity a = Robolectric.buildActivity(BjtzDetailActivity.class, i).setup().get();
        assertEquals("T", ((TextView) a.findViewById(R.id.bjtz_detail_title)).getText().toString());
    }
}
