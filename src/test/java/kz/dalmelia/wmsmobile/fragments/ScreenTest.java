package kz.dalmelia.wmsmobile.fragments;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import kz.dalmelia.databaseutils.comm.ComSyncronizer;
import kz.dalmelia.wmsmobile.Exchanger;
import kz.dalmelia.wmsmobile.R;
import kz.dalmelia.wmsmobile.dbrecords.RDeviceParams;
import kz.dalmelia.wmsmobile.repository.ListsRepository;
import stubs.warehouse.WarehouseServer;

/**
 * The app as a handheld runs it: the warehouse-server stand-in (stubs/) on a free loopback port,
 * which the sync_service preference points at, and MainActivity on a Urovo device, whose scanner
 * broadcast stands in for the device. The screen is tall enough to show every row of the lists.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public abstract class ScreenTest {
    WarehouseServer server;
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void startApp() throws Exception {
        server = new WarehouseServer(0, Paths.get("stubs/warehouse-data.json"));
        server.start();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("sync_service", "127.0.0.1:" + server.getPort()).commit();
        ShadowToast.reset();
        ShadowBuild.setBrand("Urovo");
        setStatic(Exchanger.class, "exchanger", null);
        setStatic(RDeviceParams.class, "instance", null);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        freshListsRepository();
    }

    @After
    public void stopApp() throws Exception {
        controller.pause().stop().destroy();
        // A sync still under way ends before its server stops, not inside the next test.
        waitFor("sync ended", () -> !syncWorking());
        setStatic(Exchanger.class, "exchanger", null);
        server.stop();
    }

    private static boolean syncWorking() {
        try {
            Field exchanger = Exchanger.class.getDeclaredField("exchanger");
            Field working = ComSyncronizer.class.getDeclaredField("working");
            exchanger.setAccessible(true);
            working.setAccessible(true);
            return exchanger.get(null) != null && ((AtomicBoolean) working.get(exchanger.get(null))).get();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /*
     * Each test starts the app as a new process would, but the process-wide objects of the app
     * outlive a test here: they are made again, or made to use this test's DB.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private static void freshListsRepository() throws Exception {
        ListsRepository fresh = new ListsRepository();
        for (Field field : ListsRepository.class.getDeclaredFields())
            if (!Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                if (field.get(fresh) instanceof Map)
                    ((Map<?, ?>) field.get(ListsRepository.getInstance())).clear();
                else
                    field.set(ListsRepository.getInstance(), field.get(fresh));
            }
    }

    /** Runs the main looper and lets background work go on until the condition holds. */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 750 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(what, condition.getAsBoolean());
    }

    /** The first run: nobody is known yet, so anyone gets in, and the main screen syncs. */
    void loginAndSync() throws InterruptedException {
        click(R.id.button_login);
        waitFor("exchange finished", () -> ShadowToast.showedToast("Обмен завершен"));
    }

    Fragment screen() {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    void waitForScreen(Class<? extends Fragment> type) throws InterruptedException {
        waitFor(type.getSimpleName(), () -> type.isInstance(screen()));
    }

    void click(int viewId) throws InterruptedException {
        View view = activity.findViewById(viewId);
        waitFor("shown", view::isShown);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    String text(int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }

    /** The row whose view shows the text, once the list shows it. */
    View row(int listId, String text) throws InterruptedException {
        waitFor("a row showing " + text, () -> findRow(listId, text) != null);
        return findRow(listId, text);
    }

    View findRow(int listId, String text) {
        RecyclerView rv = activity.findViewById(listId);
        if (rv == null || rv.isLayoutRequested() || rv.hasPendingAdapterUpdates())
            return null;
        for (int i = 0; i < rv.getChildCount(); i++)
            if (shows(rv.getChildAt(i), text))
                return rv.getChildAt(i);
        return null;
    }

    int rows(int listId) {
        RecyclerView rv = activity.findViewById(listId);
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    static boolean shows(View view, String text) {
        if (view instanceof TextView)
            return view.isShown() && ((TextView) view).getText().toString().contains(text);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (shows(((ViewGroup) view).getChildAt(i), text))
                    return true;
        return false;
    }

    Dialog dialog() throws InterruptedException {
        waitFor("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Presses the dialog's button: android.R.id.button1 is "yes", button2 "no". */
    void answer(Dialog dialog, int buttonId) {
        dialog.findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    void yes() throws InterruptedException {
        answer(dialog(), android.R.id.button1);
    }

    /** A hardware key, pressed and released. */
    void key(int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks an item of the popup menu that the screen has just shown. */
    void popup(int itemId) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The device's scanner hands a decoded barcode to apps in a broadcast. */
    void scan(String barcode) {
        activity.sendBroadcast(new Intent("android.intent.ACTION_DECODE_DATA").putExtra("barcode_string", barcode));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
