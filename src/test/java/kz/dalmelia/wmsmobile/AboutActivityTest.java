/*
 * Checks that with the licence server unreachable, Register and Update on the About screen and the
 * update item in the main menu each end in a toast starting with REFUSED. The licence must stay "
 * -none- " both on screen and in DB. The shared Exchanger is cleared before and after the test so
 * state does not cross between tests. waitForToastStarting polls the main looper because the
 * refusal arrives later, not during the click.
 */
package kz.dalmelia.wmsmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import kz.dalmelia.wmsmobile.db.DB;
import kz.dalmelia.wmsmobile.fragments.MainActivity;

/**
 * The licence server (Constraints.GLOBAL_SERVER) is not reachable here: registration, licence
 * info and the version check are refused and the device stays unlicensed.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    /**
     * The prefix every refusal toast starts with; the version-check toast puts its own prefix
     * before it.
     */
    private static final String REFUSED = "Нет связи с сервером";

    @Before
    public void reset() {
        // ShadowToast.reset drops toasts from earlier tests, so only this test's toasts are
        // checked.
        Exchanger.setExchanger(null);
        ShadowToast.reset();
    }

    @After
    public void forget() {
        Exchanger.setExchanger(null);
    }

    /** Runs the main looper until the latest toast starts with the given text. */
    static void waitForToastStarting(String text) throws InterruptedException {
        // Up to 300 rounds of idling plus a 50 ms sleep, about 15 seconds; the sleep gives work
        // that runs off the main looper time to post its result.
        for (int i = 0; i < 300 && !latestToastStarts(text); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The failure message includes the latest toast seen, so a failing run shows which text
        // appeared instead.
        assertTrue("toast " + text + ", got " + ShadowToast.getTextOfLatestToast(), latestToastStarts(text));
    }

    private static boolean latestToastStarts(String text) {
        String toast = ShadowToast.getTextOfLatestToast();
        return toast != null && toast.startsWith(text);
    }

    @Test
    public void registerInfoAndUpdateAreRefusedAndLicenceStaysNone() throws Exception {
        // MainActivity is built first and kept for the menu click at the end of the test.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();

        about.findViewById(R.id.btnRegister).performClick();
        waitForToastStarting(REFUSED);
        // Resetting between the two clicks stops the second wait from passing on the first
        // button's toast.
        ShadowToast.reset();
        about.findViewById(R.id.btnUpdate).performClick();
        waitForToastStarting(REFUSED);

        // The licence label on screen and the name DB derives from the stored LICENSE value both
        // read " -none- ", and the numeric licence is 0.
        assertEquals(" -none- ", ((TextView) about.findViewById(R.id.license)).getText().toString());
        assertEquals(" -none- ", DB.getLicenseName(DB.getInstance().getDeviceData(
                kz.dalmelia.databaseutils.db.Database.DeviceData.LICENSE)));
        assertEquals(0, DB.getLicense());

        ShadowToast.reset();
        // The main activity's update menu item runs a version check whose toast puts its own
        // prefix before the refusal text.
        shadowOf(main).clickMenuItem(R.id.action_update);
        waitForToastStarting("Проверка версии отклонена: " + REFUSED);
    }
}
