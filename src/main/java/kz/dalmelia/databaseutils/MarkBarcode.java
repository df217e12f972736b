/*
 * Splits a scanned code into product code, serial number, lot, article and production and expiry
 * dates. Codes of 23 characters or fewer are kept whole and marked simple. Longer ones are read in
 * one of three layouts: semicolon-separated, "]d"-prefixed with fields split on the 0x1D group
 * separator, or prefixed fields consumed one by one from remaining through cut. Text getters
 * return "" for absent fields.
 */
package kz.dalmelia.databaseutils;

import java.util.Calendar;
import java.util.Date;

public class MarkBarcode {
    String barcode;
    String art;
    String serialNo;
    String lot;
    Date productDate;
    Date expDate;
    String remaining;
    boolean isSimple;
    String fullBarcode;

    public MarkBarcode(String barcode) {
        fullBarcode = barcode;
        isSimple = true;
        this.barcode = barcode;
        if (barcode.length() > 23) {
            remaining = barcode;
            // indexOf above 0 means a leading ';' alone does not choose this layout; "X;Y;Z" gives
            // barcode X and serial Y.
            if (remaining.indexOf(';') > 0) {
                String[] values = remaining.split(";");
                if (values.length > 1) {
                    this.barcode = values[0];
                    serialNo = values[1];
                }
            } else if (remaining.indexOf("]d") == 0) {
                // In this layout barcode stays the full string; only fields starting with "241" or
                // "21" are read.
                String[] values = remaining.split("\u001D");
                for (String val : values) {
                    if (val.startsWith("241")) {
                        art = val.substring(3);
                    }
                    else if (val.startsWith("21")) {
                        serialNo = val.substring(2);
                    }
                }
            } else {
                // Parse GS1 application identifiers one after another
                do {
                    switch (remaining.substring(0, 2)) {
                        case "01":
                            // 16 counts the two-character prefix, so the product code is the next
                            // 14 characters.
                            this.barcode = cut(16);
                            break;
                        case "21":
                            serialNo = cut(22);
                            break;
                        case "11":
                            productDate = toDate(cut(8));
                            break;
                        case "17":
                            expDate = toDate(cut(8));
                            break;
                        case "10":
                            lot = cut(22);
                            break;
                        default:
                            // An unknown prefix returns at once and skips the final isSimple
                            // assignment, so isSimple stays true only when no field was cut before
                            // it.
                            return;
                    }
                } while (! remaining.isEmpty());
            }
            isSimple = false;
        }
    }

    /**
     * max is an end index that includes the two-character prefix; a group separator within that
     * span ends the field early, and the end is clamped to the string length.
     */
    String cut(int max) {
        isSimple = false;
        int length = max;
        int pos = remaining.indexOf(0x1d);
        if (pos != -1 && pos <= length) length = pos;
        if (length > remaining.length()) length = remaining.length();
        String val = remaining.substring(2,length);
        // trim also removes the 0x1D separator, since it is below a space. With remaining
        // "10LOT5", a separator, then "17..." and max 22, the separator at index 6 gives lot
        // "LOT5", and remaining then starts at "17".
        remaining = remaining.substring(length).trim();
        return val;
    }

    Date toDate(String dateStr) {
        Calendar calendar=Calendar.getInstance();
        try {
            // The value is YYMMDD, with the first two digits added to 2000.
            int year = 2000 + Integer.valueOf(dateStr.substring(0,2));
            int month = Integer.valueOf(dateStr.substring(2,4));
            int day = Integer.valueOf(dateStr.substring(4,6));
            // Calendar months are zero-based
            calendar.set(year, month - 1, day);
        } catch (Exception ignored) {
        }
        // If parsing failed, this is the current date and time rather than null; a successful
        // parse also keeps the current time of day.
        return calendar.getTime();
    }

    public boolean isSimple() {
        return isSimple;
    }

    public String getBarcode() {
        return barcode;
    }

    public String getFullBarcode() {
        return fullBarcode;
    }

    public Date getProductDate() {
        return productDate;
    }

    public Date getExpDate() {
        return expDate;
    }

    public String getLot() {
        return lot == null ? "" : lot;
    }

    public String getArt() {
        return art == null ? "" : art;
    }

    public String getSerialNo() {
        return serialNo == null ? "" : serialNo;
    }
}
