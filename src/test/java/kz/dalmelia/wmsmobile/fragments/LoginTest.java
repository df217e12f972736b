/*
 * Checks that a user picked from the list of known users gets in with that user's password only. A
 * wrong password gives an error dialog and leaves the login screen; the right one opens the main
 * screen.
 */
package kz.dalmelia.wmsmobile.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;

import kz.dalmelia.wmsmobile.R;

public class LoginTest extends ScreenTest {

    @Test
    public void userPickedFromListGetsInWithOwnPasswordOnly() throws Exception {
        // The first login lets anyone in and syncs, which brings in the known users. Back then
        // returns to the login screen.
        loginAndSync();
        click(R.id.fab_back);
        waitForScreen(LoginFragment.class);

        click(R.id.edUser);
        waitForScreen(ViewDataFragment.class);
        row(R.id.rv_view_list, "Петрова").performClick();
        waitForScreen(LoginFragment.class);
        assertEquals("Петрова", text(R.id.edUser));

        ((TextView) activity.findViewById(R.id.edPassword)).setText("1111");
        click(R.id.button_login);
        Dialog refused = dialog();
        assertEquals("Ошибка авторизации пользователя", message(refused));
        answer(refused, android.R.id.button1);
        assertTrue(screen() instanceof LoginFragment);

        ((TextView) activity.findViewById(R.id.edPassword)).setText("2222");
        click(R.id.button_login);
        waitForScreen(MainFragment.class);
    }
}
