/*
 * Defines the app's local database. One shared instance, set in the constructor, holds every
 * dataset under a string key, and static getters return each one cast to its class. Datasets reach
 * one another and the sync command queue through these getters and getInstance. Until a DB has
 * been constructed, instance is null and every getter fails with a NullPointerException.
 */
package kz.dalmelia.wmsmobile.db;

import android.content.Context;

import kz.dalmelia.databaseutils.db.Database;
import kz.dalmelia.databaseutils.db.SyncByTaskDatabase;

public class DB extends SyncByTaskDatabase implements Database.IDeviceRegistration {
    public static final int VDT_PRODUCT = 1;
    public static final int VDT_SERIAL = 2;
    public static final int VDT_ADDRESS = 3;
    public static final int VDT_ADDR_PRODUCT = 4;
    public static final int VDT_ADDR_SERIAL = 5;

    /**
     * Datasets key their upgrade statements on older version numbers such as 9, 17 and 20, all
     * below this value.
     */
    private static final int DATABASE_VERSION = 24;

    private static final String DATABASE_NAME = "wms_tbs";

    private static DB instance;

    /**
     * Maps stored license codes to display labels. Null or empty gives " -none- ", "1" gives LITE
     * and "2" gives PROF. Any other text, including "0", gives DEMO.
     */
    public static String getLicenseName(String lic){
        if(lic == null || lic.isEmpty()) return " -none- ";
        if(lic.compareTo("1")==0) return "LITE";
        if(lic.compareTo("2")==0) return "PROF";
        return "DEMO";
    }


    /**
     * Reads the license from device data and falls back to 0 when it is not a number: "abc" gives
     * 0, while "2" gives 2. Integer.parseInt throws NumberFormatException for null too, so a
     * missing value also gives 0.
     */
    public static int getLicense() {
        String sLic = getInstance().getDeviceData(Database.DeviceData.LICENSE);
        int lic = 0;
        try {
            lic = Integer.parseInt(sLic);
        }
        catch (NumberFormatException e) {
            lic = 0;
        }
        return lic;
    }

    /**
     * Null until the constructor has run, and every static getter below goes through it.
     */
    public static DB getInstance() {
        return instance;
    }

    public static Products getProducts() {
        return (Products) instance.getDataset("products");
    }

    public static Barcodes getBarcodes(){
        return (Barcodes) instance.getDataset("barcodes");
    }

    public static Units getUnits() {
        return (Units) instance.getDataset("units");
    }

    /**
     * Registered under "serials", not "series".
     */
    public static Series getSeries(){
        return (Series) instance.getDataset("serials");
    }

    public static Docs getDocs() {
        return (Docs) instance.getDataset("docs");
    }

    public static DocProducts getDocProducts() {return (DocProducts) instance.getDataset("doc_products");
    }

    public static DocSeries getDocSeries() {
        return (DocSeries) instance.getDataset("doc_serials");
    }

    public static DocBarcodes getDocBarcodes() {
        return (DocBarcodes) instance.getDataset("doc_barcodes");
    }

    public static DocAddresses getDocAddresses() {
        return (DocAddresses) instance.getDataset("doc_addresses");
    }

    public static Tasks getTasks() {
        return (Tasks) instance.getDataset("tasks");
    }

    public static TaskProducts getTaskProducts() {return (TaskProducts) instance.getDataset("task_products");
    }

    public static TaskSeries getTaskSeries() {
        return (TaskSeries) instance.getDataset("task_series");
    }

    public static TaskAddresses getTaskAddresses() {
        return (TaskAddresses) instance.getDataset("task_addresses");
    }

    public static Customers getCustomers() {
        return (Customers) instance.getDataset("customers");
    }

    public static Warehouses getWarehouses() {
        return (Warehouses) instance.getDataset("warehouses");
    }

    public static Users getUsers() {
        return (Users) instance.getDataset("users");
    }

    public static UserRoles getRoles() {
        return (UserRoles) instance.getDataset("user_roles");
    }

    public static ActiveTasks getActiveTasks() {
        return (ActiveTasks) instance.getDataset("active_tasks");
    }

    /**
     * The key "doc_disc" holds a DocReport.
     */
    public static DocReport getDocDisc() {
        return (DocReport) instance.getDataset("doc_disc");
    }

    public static StoreUnits getStoreUnits() {
        return (StoreUnits) instance.getDataset("store_units");
    }

    public static StoreUnitSet getStoreUnitSet() {
        return (StoreUnitSet) instance.getDataset("store_unit_set");
    }

    public static Store getStore() {
        return (Store) instance.getDataset("store");
    }

    public static DeviceParams getDeviceParams() {return (DeviceParams) instance.getDataset("device_params");    }


    /**
     * Each key here must match the string used by the matching static getter, because the getter
     * casts whatever is stored under that key.
     */
    @Override
    protected void createDatasets() {
        addDataSet("products", new Products(this));
        addDataSet("barcodes", new Barcodes(this));
        addDataSet("units", new Units(this));
        addDataSet("serials", new Series(this));
        addDataSet("docs", new Docs(this));
        addDataSet("doc_products", new DocProducts(this));
        addDataSet("doc_serials", new DocSeries(this));
        addDataSet("doc_barcodes", new DocBarcodes(this));
        addDataSet("doc_addresses", new DocAddresses(this));
        addDataSet("tasks", new Tasks(this));
        addDataSet("task_products", new TaskProducts(this));
        addDataSet("task_series", new TaskSeries(this));
        addDataSet("task_addresses", new TaskAddresses(this));
        addDataSet("users", new Users(this));
        addDataSet("user_roles", new UserRoles(this));
        addDataSet("customers", new Customers(this));
        addDataSet("warehouses", new Warehouses(this));
        addDataSet("active_tasks", new ActiveTasks(this));
        addDataSet("doc_disc", new DocReport(this));
        addDataSet("store_units", new StoreUnits(this));
        addDataSet("store_unit_set", new StoreUnitSet(this));
        addDataSet("store", new Store(this));
        addDataSet("device_params", new DeviceParams(this));
    }

    public interface FullTextFilteredDataset {
        void setFullTextFilter(String search, String filterString);
    }

    /**
     * Each construction replaces the shared instance, so the most recently created DB is the one
     * all static getters use.
     */
    public DB(Context context){
        super(context, DATABASE_NAME, DATABASE_VERSION);
        instance = this;
    }

}
