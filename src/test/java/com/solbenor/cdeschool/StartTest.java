/*
 * Drives the sign-in screen and the main screen through the helpers of AppTestBase. Its login
 * helper is used both to reach MainActivity and, in the last test, to sign in a second time so
 * that a screen already open holds an older token. Results that need the server's answer are
 * awaited with waitUntil or waitForRows instead of being asserted at once, because they arrive
 * after the click returns.
 */
package com.solbenor.cdeschool;

import android.content.DialogInterface;
import android.widget.ListView;

import com.solbenor.cdeschool.activity.BjtzActivity;
import com.solbenor.cdeschool.activity.LoginActivity;
import com.solbenor.cdeschool.activity.MainActivity;
import com.solbenor.cdeschool.model.ClassInform;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sign-in, the main screen's six sections, and an expired sign-in.
 */
public class StartTest extends AppTestBase {

    @Test
    public void signInShowsMainScreenWithItsSixSections() throws Exception {
        MainActivity main = login("wangfang", "123456");
        assertTrue(main.findViewById(R.id.ehudong_btn1).isShown());
        // Each tab shows its own section and hides the one before.
        int[][] sections = {{R.id.index_epx, R.id.e_train_rg}, {R.id.index_ehd, R.id.e_hd_tab_content},
                {R.id.index_ehud, R.id.e_hdong_tab_content}, {R.id.index_epj, R.id.e_pj_rg},
                {R.id.index_my, R.id.my_bjtz}, {R.id.index, R.id.ehudong_btn1}};
        // Starts from the home section's first button, which the assertion above found visible
        // before any tab was pressed.
        int shown = R.id.ehudong_btn1;
        // The last pair goes back to the index tab, so the tour ends where it began. Each pass
        // asserts that the new section is visible and that the one shown before is now hidden.
        for (int[] section : sections) {
            click(main.findViewById(section[0]));
            assertTrue(main.findViewById(section[1]).isShown());
            // Skips the hidden check when two tabs share a target view, since that would assert
            // one view both shown and hidden.
            if (shown != section[1]) {
                assertFalse(main.findViewById(shown).isShown());
            }
            shown = section[1];
        }
        // The name is read from the my section's view after the tour has already returned to the
        // index tab.
        assertEquals("王芳", text(main, R.id.my_name));
    }

    @Test
    public void signInRefusesEmptyFieldsAndWrongPassword() throws Exception {
        final LoginActivity login = open(LoginActivity.class, null);
        // With both fields empty, the account check comes first, so its message is the toast.
        click(login.findViewById(R.id.login_btn));
        assertEquals(login.getString(R.string.account_empty), latestToast());
        type(login, R.id.login_account, "xiaoming");
        click(login.findViewById(R.id.login_btn));
        // Empty-field refusals are read at once with no wait, unlike the wrong password below.
        assertEquals(login.getString(R.string.pwd_empty), latestToast());
        type(login, R.id.login_pwd, "wrong");
        click(login.findViewById(R.id.login_btn));
        // A wrong password is refused only by the server's answer, so the test polls for the
        // failure toast.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.getString(R.string.login_fail).equals(latestToast());
            }
        });
        // On failure the sign-in screen stays open and starts nothing, unlike a successful
        // sign-in, where StartApp sees login finishing.
        assertFalse(login.isFinishing());
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void staleTokenShowsTipsDialogThatGoesBackToSignIn() throws Exception {
        login("xiaoming", "123456");
        final BjtzActivity bjtz = open(BjtzActivity.class, null);
        final ListView list = (ListView) bjtz.findViewById(R.id.bjtz_listview);
        // Waits for two rows so that item 1 exists before its title is read.
        waitForRows(list, 2);
        assertTrue(((ClassInform) list.getAdapter().getItem(1)).getTitle().length() > 0);
        // Signing in again elsewhere issues a new token; the screen still holds the old one.
        login("xiaoming", "123456");
        // Clears earlier toasts so only what the refresh brings can be seen.
        ShadowToast.reset();
        // The refresh goes out with the older token, and the test expects a tips dialog whose
        // positive button starts LoginActivity.
        bjtz.onRefresh();
        click(tipsDialog(null).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(bjtz).getNextStartedActivity().getComponent().getClassName());
    }
}
