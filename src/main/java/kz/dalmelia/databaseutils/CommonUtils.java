/*
 * Static helpers with no shared state: a coarse screen-size bucket, parsing of
 * "key=value|key=value" strings, in-place scaling of text sizes, incrementing of digit strings,
 * parsing and formatting of whole-number sums, and reformatting of a packed date-time string.
 */
package kz.dalmelia.databaseutils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class CommonUtils {
    public enum ScreenSize {MINI, NORMAL, LARGE}

    public static ScreenSize getScreenSize(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        // Only the height in pixels decides the bucket: 480 gives MINI, 800 NORMAL and 1280 LARGE,
        // while exactly 500 or 1000 gives NORMAL.
        if (height < 500) return ScreenSize.MINI;
        if (height > 1000) return ScreenSize.LARGE;
        return ScreenSize.NORMAL;
    }

    public static HashMap<String, String> stringToMap(String mapString) {
        HashMap<String, String> map = new HashMap<>();
        String[] values = mapString.split("\\|");
        for (String s : values) {
            String[] keyVal = s.split("=");
            // "a=1|b=2|c" yields {a=1, b=2}; pieces without exactly one '=' such as "c" or "x=1=2"
            // are dropped, and a repeated key keeps its last value.
            if (keyVal.length == 2) {
                map.put(keyVal[0], keyVal[1]);
            }
        }
        return map;
    }

    @SuppressLint("ResourceType")
    public static void setInterfaceDim(Activity activity, double mul) {
        // Only enlarges; a factor of 1 or less leaves every size unchanged.
        if (mul > 1) {
            ArrayList<TextView> views = getViews(activity);
            for (TextView t : views) {
                // Views without a positive id are skipped. Sizes are read and written in pixels,
                // so 30px times 1.5 becomes exactly 45px.
                if (t.getId() > 0)
                    t.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (t.getTextSize() * mul));
            }
        }
    }

    @SuppressLint("ResourceType")
    public static void setInterfaceDim(TextView[] views, double mul) {
        if (mul > 1) {
            for (TextView t : views) {
                if (t != null && t.getId() > 0)
                    t.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (t.getTextSize() * mul));
            }
        }
    }

    private static ArrayList<TextView> getViews(Activity activity) {
        ArrayList<TextView> list = new ArrayList<>();
        View rootView = activity.getWindow().getDecorView();
        // Assumes the decor view is a ViewGroup; the cast throws otherwise.
        findTextViews((ViewGroup) rootView, list);
        return list;
    }

    private static void findTextViews(ViewGroup viewGroup, ArrayList<TextView> list) {
        int count = viewGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = viewGroup.getChildAt(i);
            // Containers are searched recursively but never added themselves; only leaf TextViews
            // are collected.
            if (child instanceof ViewGroup) {
                findTextViews((ViewGroup) child, list);
            } else if (child instanceof TextView) {
                list.add((TextView) child);
            }
        }
    }

    /**
     * Increments like an odometer from the right: in "1299" both nines become '0', '2' becomes '3'
     * and the prefix "1" is kept, giving "1300". An all-nines string such as "999" becomes "000"
     * with no carry digit, and an empty string gives "".
     */
    public static String getNextValue(String barcode) {
        String nextBarcode = "";
        for (int pos = barcode.length() - 1; pos >= 0; pos--) {
            if (barcode.charAt(pos) == '9') nextBarcode = "0" + nextBarcode;
            else {
                // Non-digit characters are also raised by one code point, so 'A' becomes 'B'.
                nextBarcode = ((char) (barcode.charAt(pos) + 1)) + nextBarcode;
                nextBarcode = barcode.substring(0, pos) + nextBarcode;
                break;
            }
        }
        return nextBarcode;
    }

    public static int parseSumm(String summAsString) {
        // "1 250 000" becomes "1250000" and parses to 1250000; text that is not an integer or is
        // outside int range yields 0.
        summAsString = summAsString.replaceAll("\\s+", "");
        try {
            return Integer.parseInt(summAsString);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String formatSumm(int summ) {
        Locale loc=new Locale("ru", "RU");
        DecimalFormatSymbols s = new DecimalFormatSymbols(loc);
        // Groups digits in threes with the ru-RU grouping separator, so 1250000 prints as three
        // groups of digits.
        DecimalFormat df = new DecimalFormat("#,###", s);
        return df.format(summ);
    }

    public static String convertDateToViewString(String dateTimeString) {
        // The input is yyyy-MM-dd immediately followed by HH:mm:ss with no separator; the output
        // keeps day, month and two-digit year and drops the time. A mismatched string throws
        // DateTimeParseException.
        LocalDateTime dateTime = LocalDateTime.parse(dateTimeString, DateTimeFormatter.ofPattern("yyyy-MM-ddHH:mm:ss"));
        return dateTime.format(DateTimeFormatter.ofPattern("dd.MM.yy"));
    }
}
