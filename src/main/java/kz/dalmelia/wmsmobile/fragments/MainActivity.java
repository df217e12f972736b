/*
 * Hosts the app's fragments and owns services that they reach through static members: one bottom
 * bar of floating buttons, a key listener, vibration feedback and document-type captions. onCreate
 * sets up Settings, the DB and the scan service, then stores itself in the static instance before
 * building the button map. Until then, getInstance and getContext return null. Each screen calls
 * setMenuListener with the buttons it wants, the activity shows only those, and every click goes
 * to that one listener. Hardware keys are likewise passed to one registered KeyListener, except
 * Home, Back and Menu, which are swallowed.
 */
package kz.dalmelia.wmsmobile.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.HashMap;
import java.util.Objects;

import kz.dalmelia.databaseutils.ApkUpdater;
import kz.dalmelia.databaseutils.hardware.ScanService;
import kz.dalmelia.wmsmobile.AboutActivity;
import kz.dalmelia.wmsmobile.Constraints;
import kz.dalmelia.wmsmobile.Exchanger;
import kz.dalmelia.wmsmobile.R;
import kz.dalmelia.wmsmobile.Settings;
import kz.dalmelia.wmsmobile.db.DB;

public class MainActivity extends AppCompatActivity {

    /**
     * Receives key events that MainActivity does not consume itself; setKeyListener replaces any
     * earlier listener, so only one is held at a time.
     */
    interface KeyListener{
        boolean onKeyDown(int keyCode, KeyEvent event);
        boolean onKeyUp(int keyCode, KeyEvent event);
    }

    enum BottomMenuItem {
        BACK,
        MAIN_MENU,
        SYNC,
        SAVE,
        SEARCH,
        FIND,
        CLEAR,
        OK
    }

    /**
     * Single callback for whichever bottom button was pressed; a new call to setMenuListener
     * replaces the previous screen's listener.
     */
    interface BottomMenuListener {
        void onMenuClick(BottomMenuItem i);
    }

    enum VibrateType{
        VT_ERROR,
        VT_SUCCESS,
        VT_MESSAGE
    }

    /**
     * These statics are assigned from instance methods, so each newly created activity overwrites
     * them and they refer to the most recent one.
     */
    private static MainActivity instance;
    private static KeyListener keyListener;
    private static BottomMenuListener menuListener;

    /**
     * Maps each bottom item to its button, filled by initBottomMenu; hideButton, showButton and
     * setBottomMenuItemPosition throw NullPointerException for an item that is not in the map.
     */
    static HashMap<BottomMenuItem, FloatingActionButton> buttonMap = new HashMap<>();

    /**
     * Picks the caption string for a document type code; 2 and 30 both give the collect text, and
     * any code not listed, including 0 or a negative value, gives the invent text.
     */
    public static String getDoctypeText(int docType){
        switch (docType){
            case 1: return getInstance().getResources().getString(R.string.income);
            case 2: return getInstance().getResources().getString(R.string.collect);
            case 11: return getInstance().getResources().getString(R.string.place);
            case 12: return getInstance().getResources().getString(R.string.mark);
            case 21: return getInstance().getResources().getString(R.string.control);
            case 22: return getInstance().getResources().getString(R.string.outcome);
            case 30: return getInstance().getResources().getString(R.string.collect);
            default:
                return getInstance().getResources().getString(R.string.invent);
        }
    }

    /**
     * Linear scan that stops at the first match; an empty array returns false for every item,
     * which is how callers hide all buttons.
     */
    private boolean findInItems(BottomMenuItem[] vals, BottomMenuItem val){
        boolean result = false;
        for (BottomMenuItem item : vals){
            if (item == val){
                result = true;
                break;
            }
        }
        return result;
    }

    static void hideButton(BottomMenuItem item){
        Objects.requireNonNull(buttonMap.get(item)).setVisibility(View.GONE);
    }

    static void showButton(BottomMenuItem item){
        Objects.requireNonNull(buttonMap.get(item)).setVisibility(View.VISIBLE);
    }

    /**
     * Replaces the listener and sets the visibility of every mapped button, so an item left out of
     * the array is hidden even if the previous screen showed it. For example, MainFragment passes
     * BACK, FIND and SYNC, which leaves MAIN_MENU, SAVE, SEARCH, CLEAR and OK hidden. It goes
     * through getInstance(), so instance must be set first.
     */
    static void setMenuListener(BottomMenuListener listener, BottomMenuItem[] items){
        menuListener = listener;
        for (BottomMenuItem item : buttonMap.keySet()){
            if (getInstance().findInItems(items, item))
                Objects.requireNonNull(buttonMap.get(item)).setVisibility(View.VISIBLE);
            else {
                Objects.requireNonNull(buttonMap.get(item)).setVisibility(View.GONE);
            }
        }
    }

    /**
     * The click handler reads menuListener when the click happens, not when the handler is
     * attached, so clicks go to whichever screen registered last and are ignored while the
     * listener is null.
     */
    private void addButtonMenu(int id, BottomMenuItem item){
        FloatingActionButton btn = findViewById(id);
        buttonMap.put(item, btn);
        btn.setOnClickListener(view -> {
            if(menuListener!= null) menuListener.onMenuClick(item);
        });
    }

    void initBottomMenu(){
        // The map is static, so it is cleared first to drop buttons left over from an earlier
        // activity instance before the current views are added.
        buttonMap.clear();

        addButtonMenu(R.id.fab_main_menu, BottomMenuItem.MAIN_MENU);
        addButtonMenu(R.id.fab_exch, BottomMenuItem.SYNC);
        addButtonMenu(R.id.fab_back, BottomMenuItem.BACK);
        addButtonMenu(R.id.fab_save, BottomMenuItem.SAVE);
        addButtonMenu(R.id.fab_search, BottomMenuItem.SEARCH);
        addButtonMenu(R.id.fab_find, BottomMenuItem.FIND);
        addButtonMenu(R.id.fab_clear, BottomMenuItem.CLEAR);
        addButtonMenu(R.id.fab_ok, BottomMenuItem.OK);

        // Starts with no listener and every button hidden until a fragment claims the bar.
        setMenuListener(null, new BottomMenuItem[]{});
    }

    /**
     * Offsets the button from the right edge by 16 dp plus 70 dp per slot after the first, then
     * converts that to pixels for the screen density. Position 1 gives 16 dp, position 3 gives 16
     * + 2 × 70 = 156 dp, and position 0 gives a margin of −54 dp.
     */
    static void setBottomMenuItemPosition(BottomMenuItem item, int position, boolean goEnd){
        Resources resources = getInstance().getResources();
        FloatingActionButton fab = Objects.requireNonNull(buttonMap.get(item));
        ViewGroup.LayoutParams params = fab.getLayoutParams();

        int start_margin = 16;

        ((ViewGroup.MarginLayoutParams)params).rightMargin = Math.round(TypedValue.applyDimension( //in pixels
                TypedValue.COMPLEX_UNIT_DIP, start_margin + ((position - 1) * 70) , resources.getDisplayMetrics()));


        buttonMap.get(item).setLayoutParams(params);
    }

    public static MainActivity getInstance(){
        return instance;
    }
    public static Context getContext(){
        return instance;
    }

    static void setKeyListener(KeyListener listener){
        keyListener = listener;
    }

    /**
     * An error is a single 500 ms pulse and a message is a 30 ms tick. Success plays a pattern
     * whose values alternate between off and on times, starting with a 0 ms delay, and the repeat
     * index of -1 plays it only once.
     */
    public static void vibrate(VibrateType type) {
        Vibrator v = (Vibrator) getInstance().getSystemService(VIBRATOR_SERVICE);
        switch (type){
            case VT_SUCCESS:
                long[] pattern = {
                        0,          //начальная задержка
                        100, 50,    //звучим 100, пауза 50
                        100, 50,    //звучим 100, пауза 50
                        100};
                v.vibrate(pattern, -1);
                break;
            case VT_ERROR:
                v.vibrate(500);
                break;
            case VT_MESSAGE:
                v.vibrate(30);
        }
    }

    void showAbout(){
        Intent aboutIntent = new Intent(this, AboutActivity.class);
        startActivity(aboutIntent);
    }

    /**
     * Passes the exchanger, the version and name constants, a download location and the external
     * cache directory to ApkUpdater; execute(true) starts the update task.
     */
    void update(){
        ApkUpdater task = new ApkUpdater(
                this,
                Exchanger.getExchanger(),
                Constraints.APK_VERSION,
                Constraints.APK_NAME,
                "http://updates.example/wms/wms30/WMSMobile.apk",
                MainActivity.getInstance().getExternalCacheDir());

        task.execute(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Settings and the DB are set up here before instance is published, because the fragments
        // reach them through static access.
        Settings.init(this);
        new DB(this);

        ScanService.init(this, this);

        // instance must be set before initBottomMenu, because its setMenuListener call goes
        // through getInstance().
        instance = this;
        initBottomMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Home, Back and Menu are consumed here and only logged, so the system Back key never
        // navigates; screens go back through the bottom BACK button instead.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            System.out.println("KEYCODE_HOME");
            return true;
        } else if(keyCode == KeyEvent.KEYCODE_BACK){
            System.out.println("KEYCODE_BACK");
            return true;
        } else if(keyCode == KeyEvent.KEYCODE_MENU) {
            System.out.println("KEYCODE_MENU");
            return true;
        }
        // Other keys go to the registered listener; when there is none, returning false lets the
        // system handle them.
        if (keyListener != null){
            return keyListener.onKeyDown(keyCode, event);
        } else
            return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Unlike onKeyDown, when no listener is set this falls back to the default activity
        // handling rather than returning false.
        if (keyListener != null){
            return keyListener.onKeyUp(keyCode, event);
        } else
            return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            Intent settingsIntent = new Intent(this, Settings.class);
            startActivity(settingsIntent);
            return true;
        } else if (id == R.id.action_update) {
            update();
            return true;
        } else if (id == R.id.action_about) {
            showAbout();
            return true;
        } else if (id == R.id.action_logout){
            // Logout finishes the activity instead of navigating to the login screen.
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
