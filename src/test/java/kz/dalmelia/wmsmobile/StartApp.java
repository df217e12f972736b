/*
 * Runs the app end to end against a local WarehouseServer and prints what the main screen shows,
 * for a person to read; nothing is asserted. The test starts the server on a free port and stores
 * its address under sync_service. It then launches MainActivity from the launch intent and runs
 * one sync through the shared Exchanger while idling the main looper. Afterwards it prints the
 * table counts and walks the visible views of the current fragment and of the bottom button bar.
 * The server stops in finally whatever happens.
 */
package kz.dalmelia.wmsmobile;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;

import kz.dalmelia.databaseutils.comm.ExchangeListener;
import kz.dalmelia.wmsmobile.db.DB;
import kz.dalmelia.wmsmobile.fragments.MainActivity;
import stubs.warehouse.WarehouseServer;

/**
 * The start (README): the warehouse-server stand-in on a free loopback port, the app's sync_service
 * pointed at it, MainActivity launched as the launcher does, the first sync run as the main screen
 * runs it, and what the screen then shows printed. Not part of the test run: mvn test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        WarehouseServer server = new WarehouseServer(0, Paths.get("stubs/warehouse-data.json"));
        server.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            // commit writes the preference synchronously, so the address is stored before
            // MainActivity is built.
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putString("sync_service", "127.0.0.1:" + server.getPort()).commit();
            System.out.println("warehouse server stand-in: http://127.0.0.1:" + server.getPort() + "/wms");

            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

            // A one-element array lets the anonymous listener record the outcome; null means the
            // sync has not ended yet.
            String[] result = {null};
            Exchanger.getExchanger().setListener(new ExchangeListener() {
                public void onExchangeStart() { }
                public void onExchangeLogMessage(String message) { System.out.println("sync: " + message); }
                public void onExchangeFinish(String message) { result[0] = "finished: " + message; }
                public void onExchangeError(String message) { result[0] = "error: " + message; }
            });
            // The sync is started directly with the activity and the DB singleton, as the main
            // screen runs it.
            Exchanger.getExchanger().startSync(activity, DB.getInstance());
            // Polls up to 600 times with 50 ms sleeps, about 30 seconds; if the sync never ends,
            // result stays null and "first sync null" is printed.
            for (int i = 0; i < 600 && result[0] == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            // Removing the listener stops any later exchange from writing into the array.
            Exchanger.getExchanger().setListener(null);
            System.out.println("first sync " + result[0]);
            System.out.println("users: " + DB.getUsers().getCount() + ", products: " + DB.getProducts().getCount()
                    + ", tasks: " + DB.getTasks().getCount());

            // Same two-step lookup as in MainActivityTest: the nav host first, then its current
            // child fragment.
            Fragment host = activity.getSupportFragmentManager().getPrimaryNavigationFragment();
            Fragment current = host.getChildFragmentManager().getPrimaryNavigationFragment();
            System.out.println("=== screen ===");
            System.out.println("title:    " + activity.getSupportActionBar().getTitle());
            System.out.println("fragment: " + current.getClass().getSimpleName());
            print(activity, current.requireView(), "  ");
            System.out.println("bottom buttons shown:");
            // The parent of fab_ok is taken as the bottom button container; print lists only the
            // buttons in it that are visible.
            print(activity, (View) activity.findViewById(R.id.fab_ok).getParent(), "  ");
        } finally {
            server.stop();
        }
    }

    /**
     * Recursively prints a view tree with a flat indent. A view that is not VISIBLE is skipped
     * together with its whole subtree. Button is tested before TextView because Button extends
     * TextView. A view without an id prints with an empty id. Other views print only when they
     * have a content description.
     */
    private static void print(MainActivity activity, View view, String indent) {
        if (view == null || view.getVisibility() != View.VISIBLE)
            return;
        String id = view.getId() == View.NO_ID ? "" : activity.getResources().getResourceEntryName(view.getId());
        if (view instanceof Button)
            System.out.println(indent + "[button " + id + "] " + ((Button) view).getText());
        else if (view instanceof TextView)
            System.out.println(indent + id + ": " + ((TextView) view).getText());
        else if (view.getContentDescription() != null)
            System.out.println(indent + "[" + id + "] " + view.getContentDescription());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(activity, ((ViewGroup) view).getChildAt(i), indent);
    }
}
