/*
 * Opens screens from the toolbar menu and checks what they show. open() clicks a menu item and
 * takes the intent Robolectric recorded instead of starting an activity. It checks that intent's
 * target class, then builds that activity from the same intent.
 */
package kz.dalmelia.wmsmobile.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import kz.dalmelia.databaseutils.db.Database;
import kz.dalmelia.wmsmobile.AboutActivity;
import kz.dalmelia.wmsmobile.Constraints;
import kz.dalmelia.wmsmobile.R;
import kz.dalmelia.wmsmobile.Settings;
import kz.dalmelia.wmsmobile.db.DB;

/**
 * The toolbar menu's screens.
 */
public class MenuTest extends ScreenTest {

    <T extends Activity> T open(int menuItemId, Class<T> type) {
        shadowOf(activity).clickMenuItem(menuItemId);
        // getNextStartedActivity takes the intent off Robolectric's queue, so a second open() sees
        // its own intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void settingsShowAndKeepPreferences() throws Exception {
        Settings settings = open(R.id.action_settings, Settings.class);
        RecyclerView prefs = settings.findViewById(androidx.preference.R.id.recycler_view);
        // The address is the one startApp stored in sync_service.
        assertTrue(shows(prefs, "127.0.0.1:" + server.getPort()));
        // Clicking the row that shows the keyboard option's title toggles the option. The check
        // below expects it to be on afterwards.
        for (int i = 0; i < prefs.getChildCount(); i++)
            if (shows(prefs.getChildAt(i), settings.getString(R.string.pref_use_screen_keyboard)))
                prefs.getChildAt(i).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Settings.use_screen_keyboard());

        // A second Settings activity is built afresh, yet it must still show the address and keep
        // the option on.
        Settings again = open(R.id.action_settings, Settings.class);
        assertTrue(shows(again.findViewById(androidx.preference.R.id.recycler_view), "127.0.0.1:" + server.getPort()));
        assertTrue(Settings.use_screen_keyboard());
    }

    @Test
    public void aboutShowsDeviceData() {
        AboutActivity about = open(R.id.action_about, AboutActivity.class);
        assertEquals(Constraints.APK_VERSION, ((TextView) about.findViewById(R.id.version)).getText().toString());
        // The expected name is the stored device name followed by the brand that ScreenTest set.
        assertEquals(DB.getInstance().getDeviceData(Database.DeviceData.DEVICE_NAME) + "/Urovo",
                ((TextView) about.findViewById(R.id.device_name)).getText().toString());
        assertEquals(" -none- ", ((TextView) about.findViewById(R.id.license)).getText().toString());
    }
}
