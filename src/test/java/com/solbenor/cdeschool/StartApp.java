package com.solbenor.cdeschool;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.solbenor.cdeschool.activity.LoginActivity;
import com.solbenor.cdeschool.activity.MainActivity;

import org.junit.Test;

import java.util.concurrent.Callable;

/**
 * The app's start, under Robolectric (its host here) against the school server's stand-in: opens
 * the sign-in screen, signs in with -Daccount and -Dpwd (an account of stubs/data.json by default)
 * and prints the texts of the screen it lands on. Run it as the README says.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        final LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.login_account, System.getProperty("account", "wangfang"));
        type(login, R.id.login_pwd, System.getProperty("pwd", "123456"));
        click(login.findViewById(R.id.login_btn));
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing() || latestToast() != null;
            }
        });
        Activity shown = login.isFinishing() ? openNext(login, MainActivity.class) : login;
        StringBuilder sb = new StringBuilder("== " + shown.getClass().getSimpleName() + " ==\n");
        texts(shown.getWindow().getDecorView(), sb);
        if (latestToast() != null) {
            sb.append("提示：").append(latestToast()).append('\n');
        }
        System.out.print(sb);
    }

    private static void texts(View view, StringBuilder sb) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            CharSequence text = tv.getText().length() > 0 || !(tv instanceof EditText) ? tv.getText() : tv.getHint();
            if (text != null && text.length() > 0) {
                sb.append(text).append('\n');
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }
}
