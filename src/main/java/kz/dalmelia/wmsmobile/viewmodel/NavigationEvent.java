/*
 * Describes one navigation request that a view model posts for the UI to carry out. Static
 * factories fix the destination, and only the error dialog carries arguments.
 */
package kz.dalmelia.wmsmobile.viewmodel;

import android.os.Bundle;

public class NavigationEvent {
    /**
     * BACK and SHOW_PRODUCT are reached through the back and show factories.
     */
    public enum Destination { AMOUNT_FRAGMENT, MAIN_FRAGMENT, REPORT_FRAGMENT, ERROR_DIALOG, SHOW_PRODUCT, BACK}
    private final Destination destination;
    private final Bundle args;

    private NavigationEvent(Destination dest, Bundle args) {
        this.destination = dest; 
        this.args = args;
    }

    public static NavigationEvent toAmountFragment() { 
        return new NavigationEvent(Destination.AMOUNT_FRAGMENT, null);
    }
    public static NavigationEvent toMainFragment() { 
        return new NavigationEvent(Destination.MAIN_FRAGMENT, null);
    }
    public static NavigationEvent back() {
        return new NavigationEvent(Destination.BACK, null);
    }
    public static NavigationEvent toReportFragment() { 
        return new NavigationEvent(Destination.REPORT_FRAGMENT, null);
    }

    public static NavigationEvent show() { 
        return new NavigationEvent(Destination.SHOW_PRODUCT, null);
    }

    public static NavigationEvent showErrorDialog(String message) { 
        Bundle bundle = new Bundle();
        // The UI reads the text of the dialog from this Bundle under the key "message".
        bundle.putString("message", message);
        return new NavigationEvent(Destination.ERROR_DIALOG, bundle);
    }

    public Destination getDestination() { return destination; }
    public Bundle getArgs() { return args; }
}
