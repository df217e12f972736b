/*
 * Shared cache of reference-data models: the product, serial, unit, user and warehouse getters
 * each build a model from its table on first request and return the same instance afterwards. The
 * model constructors call back here to resolve related products and units. It also keeps the
 * current filtered datasets for selection lists, refreshed by the set*Filter methods, and clear()
 * drops the product, serial and unit caches while keeping users and warehouses.
 */
package kz.dalmelia.wmsmobile.repository;

import java.util.HashMap;
import java.util.Map;

import kz.dalmelia.databaseutils.db.IMovableData;
import kz.dalmelia.databaseutils.db.Record;
import kz.dalmelia.wmsmobile.db.DB;
import kz.dalmelia.wmsmobile.model.ProductModel;
import kz.dalmelia.wmsmobile.model.SerialModel;
import kz.dalmelia.wmsmobile.model.UnitModel;
import kz.dalmelia.wmsmobile.model.UserModel;
import kz.dalmelia.wmsmobile.model.WarehouseModel;

public class ListsRepository {
    /**
     * Built when the class is first loaded, so the DB accessors in the constructor run at that
     * moment.
     */
    private static final ListsRepository instance = new ListsRepository();
    private IMovableData products;
    private IMovableData units;
    private IMovableData users;
    private IMovableData warehouses;
    private final Map<Long, ProductModel> productMap = new HashMap<>();
    private final Map<String, SerialModel> serialMap = new HashMap<>();
    private final Map<String, UnitModel> unitMap = new HashMap<>();
    private final Map<Long, UserModel> userMap = new HashMap<>();
    private final Map<Long, WarehouseModel> warehouseMap = new HashMap<>();

    public ListsRepository() {
        products = DB.getProducts();
        units = DB.getUnits();
        users = DB.getUsers();
        warehouses = DB.getWarehouses();
    }

    public static ListsRepository getInstance() {
        return instance;
    }

    /**
     * The text filters products both by their own fields and by the product ids found through
     * barcodes, so a barcode search lists the owning products.
     */
    public void setProductsFilter(String value) {
        String ids = DB.getBarcodes().getProductsByBarcode(value);
        DB.getProducts().setFullTextFilter(value, ids);
        products = DB.getProducts();
    }

    public void setUnitsFilter(ProductModel product, String value) {
        if (value.isEmpty()) {
            DB.getUnits().setFilter("product = ?", String.valueOf(product.getId()));
        } else
            DB.getUnits().setFilter("product = ?", String.valueOf(product.getId()));
        units = DB.getUnits();
    }
    public void setUsersFilter(String value) {
        if (value.isEmpty()) {
            DB.getUsers().setFilter("", null);
        } else
            DB.getUsers().setFilter("name LIKE ?", "%" + value + "%");
        users = DB.getUsers();
    }

    public void linkBarcode(ProductModel product, UnitModel unit, String value) {
        DB.getProducts().linkBarcode(product, unit, value);
    }

    private ProductModel createProduct(long key) {
        Record rec = DB.getProducts().findProduct(key);
        return new ProductModel(rec);
    }

    private SerialModel createSerial(String key) {
        Record rec = DB.getSeries().findSerial(key);
        return new SerialModel(rec);
    }

    private UnitModel createUnit(String key) {
        Record rec = DB.getUnits().getByGuid(key);
        return new UnitModel(rec);
    }

    /**
     * Ids of 0 or below give null; HashMap.computeIfAbsent stores nothing for a null result, so
     * such ids are never cached.
     */
    private UserModel createUser(long key) {
        if (key <= 0)
            return null;
        Record rec = DB.getUsers().getById(key);
        return new UserModel(rec);
    }

    private WarehouseModel createWarehouse(long key) {
        Record rec = DB.getWarehouses().findRecord("_id = ?", String.valueOf(key));
        return new WarehouseModel(rec);
    }

    public ProductModel getProduct(long key) {
        return productMap.computeIfAbsent(key, this::createProduct);
    }

    public SerialModel getSerial(String key) {
        return serialMap.computeIfAbsent(key, this::createSerial);
    }

    public UnitModel getUnit(String key) {
        return unitMap.computeIfAbsent(key, this::createUnit);
    }

    /**
     * Resolves the guid first, so units fetched by id or by guid share one cache entry per guid.
     */
    public UnitModel getUnit(Long key) {
        String guid = DB.getUnits().getGuidById(key);
        return unitMap.computeIfAbsent(guid, this::createUnit);
    }

    public UserModel getUser(long key) {
        return userMap.computeIfAbsent(key, this::createUser);
    }

    public WarehouseModel getWarehouse(long key) {
        return warehouseMap.computeIfAbsent(key, this::createWarehouse);
    }

    /**
     * Called by DocRepository.getDocument; the user and warehouse caches are left intact.
     */
    public void clear() {
        productMap.clear();
        serialMap.clear();
        unitMap.clear();
    }

    public int getUnitCount(ProductModel product) {
        return DB.getUnits().unitsCount(product);
    }

    /**
     * Returns the dataset captured at construction or at the last filter call.
     */
    public IMovableData getProducts() {
        return products;
    }

    public IMovableData getUnits() {
        return units;
    }

    public IMovableData getUsers() {
        return users;
    }
    public int getUsersCount() {
        return DB.getUsers().getCount();
    }

    public IMovableData getWarehouses() {
        return warehouses;
    }
}
