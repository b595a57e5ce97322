/*
 * Shows a modal alert saying the sign-in has expired and, on OK, sends the app back to the sign-in
 * screen.
 */
package com.solbenor.cdeschool.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.solbenor.cdeschool.activity.LoginActivity;

public class DialogUtil {

    /**
     * Says that the sign-in has expired; OK goes back to the sign-in screen.
     */
    public static void showTipsDialog(final Context context) {
        // Not cancelable, so the back key or an outside tap cannot dismiss it; OK is the only way
        // out.
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage("登录已失效，请重新登录")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(context, LoginActivity.class);
                        // NEW_TASK lets a non-activity Context start the activity. CLEAR_TASK
                        // empties the task first, so back from LoginActivity does not return to
                        // the failed screen.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(intent);
                    }
                })
                .show();
    }
}
