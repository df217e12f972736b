/*
 * Build-wide constants: the server location, the app version label, the download location, the
 * exchange mode and the package file name.
 */
package kz.dalmelia.wmsmobile;

public class Constraints
{
    public static final String GLOBAL_SERVER = "appvendor.example/wms";
    public static final String APK_VERSION = "v.2.00905";
    public static final String DOWNLOAD_URL =  "http://appvendor.example/wms/wms30/WMSMobile.apk";

    public static final boolean SYNC_EXCHANGE = true;
    public static final String APK_NAME = "WMSMobile.apk";
}
