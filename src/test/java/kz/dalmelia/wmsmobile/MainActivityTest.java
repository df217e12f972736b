/*
 * Launches MainActivity from the package's launch intent and checks its first screen. The toolbar
 * must be the action bar and carry the settings and logout items, and the current navigation
 * destination must be LoginFragment with the login button and user field shown. Every bottom
 * floating button must be hidden and have margin-capable layout params.
 */
package kz.dalmelia.wmsmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import org.robolectric.RuntimeEnvironment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import kz.dalmelia.wmsmobile.fragments.LoginFragment;
import kz.dalmelia.wmsmobile.fragments.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherStartsOnLoginScreenWithToolbarMenuAndNoBottomButtons() {
        Context context = RuntimeEnvironment.getApplication();
        // Resolving the launch intent through the package manager checks both that the manifest
        // declares a launcher activity and that it is MainActivity.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull("the manifest names a launcher activity", launch);
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        // setup drives the activity through create, start, resume and visible, so the isShown
        // checks below see views that are attached and visible.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        MainActivity activity = controller.get();

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertNotNull(activity.getSupportActionBar());
        assertNotNull(toolbar.getMenu().findItem(R.id.action_settings));
        assertNotNull(toolbar.getMenu().findItem(R.id.action_logout));

        // The activity's primary navigation fragment is the NavHostFragment, and the primary
        // fragment of its child manager is the current destination.
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().getPrimaryNavigationFragment();
        Fragment current = host.getChildFragmentManager().getPrimaryNavigationFragment();
        assertTrue(current instanceof LoginFragment);
        assertTrue(activity.findViewById(R.id.button_login).isShown());
        assertTrue(activity.findViewById(R.id.edUser).isShown());

        // The eight bottom buttons; at login each one must be GONE.
        int[] fabs = {R.id.fab_main_menu, R.id.fab_exch, R.id.fab_back, R.id.fab_save,
                R.id.fab_search, R.id.fab_find, R.id.fab_clear, R.id.fab_ok};
        for (int id : fabs) {
            FloatingActionButton fab = activity.findViewById(id);
            assertEquals(View.GONE, fab.getVisibility());
            // The test requires layout params that support margins on each button, not only the
            // plain ViewGroup kind.
            assertTrue(fab.getLayoutParams() instanceof ViewGroup.MarginLayoutParams);
        }
    }
}
