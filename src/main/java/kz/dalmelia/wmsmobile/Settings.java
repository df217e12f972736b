/*
 * Reads app options from the default shared preferences and hosts the preference screen that edits
 * them. init must run before any static getter, because each one reads the static sharedPref
 * field. Some options come from stored keys with fallback defaults, while the rest are fixed
 * constants. Number preferences are stored as text and parsed here.
 */
package kz.dalmelia.wmsmobile;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceFragmentCompat;

import kz.dalmelia.databaseutils.comm.UrlDef;

public class Settings extends AppCompatActivity
{
    private static SharedPreferences sharedPref;
    enum ConnectType{ WEB, USB }

    static UrlDef sync_service()
    {
        // With custom parameters on, host, protocol and port come from separate preferences and
        // the path is fixed. Otherwise the stored host with the path appended is passed as a
        // single string.
        if(getPreference("enable_service_params",false))
            return new UrlDef(getPreference("sync_service","appvendor.example"),
            "/wms",getPreference("sync_service_protocol","http"),getPreference("sync_service_port",80));
        else
            return new UrlDef(getPreference("sync_service","appvendor.example")+"/wms");
    }

    static String auth_key()
    {
        return getPreference("auth_key","");
    }

    static ConnectType connect_type()
    {
        // Only the exact value "usb" selects USB. A missing value or anything else, such as "USB",
        // gives WEB.
        if(getPreference("connect_type","web").compareTo("usb")==0)
            return ConnectType.USB;
        else
            return ConnectType.WEB;
    }

    /**
     * This option and the next ones up to interfaceDim return fixed values and ignore stored
     * preferences.
     */
    public static boolean show_plan()
    {
        return true;
    }

    public static boolean use_weight_BC()
    {
        return false;
    }

    public static String weight_prefix()
    {
        return "26";
    }

    public static boolean use_serials()
    {
        return false;
    }

    public static boolean add_products()
    {
        return false;
    }

    public static boolean add_doc_lines()
    {
        return false;
    }

    public static boolean use_delete()
    {
        return false;
    }

    public static boolean use_addresses()
    {
        return true;
    }

    public static boolean use_minus()
    {
        return true;
    }

    public static boolean link_barcodes()
    {
        return true;
    }

    public static double interfaceDim()
    {
        return 1.4;
    }

    public static boolean use_screen_keyboard()
    {
        return getPreference("use_screen_keyboard",false);
    }

    public static void saveUser(long user_id)
    {
        // apply writes to disk in the background; readers in the same process see the new value at
        // once.
        SharedPreferences.Editor lEditor = sharedPref.edit();
        lEditor.putLong("user_id", user_id);
        lEditor.apply();
    }

    public static Long getSavedUser()
    {
        // Returns -1 when no user has been saved yet.
        return sharedPref.getLong("user_id",-1l);
    }

    private static boolean getPreference(String name, boolean value)
    {
        return sharedPref.getBoolean(name,value);
    }

    private static String getPreference(String name, String value)
    {
        return sharedPref.getString(name,value);
    }

    private static int getPreference(String name, int value)
    {
        // The stored value is text, so the default is turned into text too. For example, "8080"
        // gives 8080, while "abc" keeps the default of 80.
        String value_text = sharedPref.getString(name,String.valueOf(value));
        try {
            value = Integer.parseInt(value_text);
        }catch (NumberFormatException e) {
            // keep the default on unparsable input
        }
        return value;
    }

    static public void init(Context context)
    {
        sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        // When the activity is recreated, the fragment manager restores the old fragment; adding
        // another here would put two on the screen.
        if (savedInstanceState == null)
        {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.settings, new SettingsFragment())
                    .commit();
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item)
    {
        // The action-bar Up arrow closes the screen instead of going to a parent activity.
        if (item.getItemId() == android.R.id.home)
        {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public static class SettingsFragment extends PreferenceFragmentCompat
    {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey)
        {
            setPreferencesFromResource(R.xml.root_preferences, rootKey);
        }

    }


}
