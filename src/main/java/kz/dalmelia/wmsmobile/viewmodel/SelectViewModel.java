/*
 * Backs a pick-from-list screen that lists products, units, users or warehouses from a
 * ListsRepository and publishes the chosen item. A caller first sets the selection type, which
 * loads the matching list, then may narrow it with a filter, then passes the chosen node id to
 * setSelection. setSelection stores the pick in one of the selected* LiveData and posts a
 * navigation event. Only the products list reacts to later filter changes; units, users and
 * warehouses are reloaded only when the selection type is set. A barcode given through
 * setLinkingBarcode is linked to the next product or unit picked and is then consumed.
 */
package kz.dalmelia.wmsmobile.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kz.dalmelia.databaseutils.db.IMovableData;
import kz.dalmelia.wmsmobile.model.ProductModel;
import kz.dalmelia.wmsmobile.model.UnitModel;
import kz.dalmelia.wmsmobile.model.UserModel;
import kz.dalmelia.wmsmobile.model.WarehouseModel;
import kz.dalmelia.wmsmobile.repository.FindStruct;
import kz.dalmelia.wmsmobile.repository.ListsRepository;

public class SelectViewModel extends ViewModel {

    public enum SelectionType {
        ST_PRODUCT,
        ST_PRODUCT_VIEW,
        ST_UNIT,
        ST_USER,
        ST_CUSTOMER,
        ST_WAREHOUSE
    }

    /**
     * The current list kind; setSelection switches on this value, so it expects a type to have
     * been set before it is called.
     */
    private final MutableLiveData<SelectionType> selectionType = new MutableLiveData<>();
    /**
     * Filter text; each update method treats null as an empty string.
     */
    private final MutableLiveData<String> filter = new MutableLiveData<String>("");

    /**
     * Holds the chosen product together with its unit; the unit stays null while a product with
     * several units still awaits a unit choice.
     */
    private final MutableLiveData<FindStruct> selectedProduct = new MutableLiveData<>();
    private final MutableLiveData<UserModel> selectedUser = new MutableLiveData<>();
    private final MutableLiveData<WarehouseModel>selectedWarehouse = new MutableLiveData<>();

    private final MutableLiveData<NavigationEvent> navigation = new MutableLiveData<>();
    /**
     * Products list, recomputed whenever the filter or the selection type changes while it is
     * observed, and set to null for any type other than the two product types.
     */
    private final MediatorLiveData<IMovableData> products = new MediatorLiveData<>();
    private final MediatorLiveData<IMovableData> units = new MediatorLiveData<>();
    private final MediatorLiveData<IMovableData> users = new MediatorLiveData<>();
    private final MediatorLiveData<IMovableData> warehouses = new MediatorLiveData<>();

    private final ListsRepository repository;

    /**
     * Barcode waiting to be linked to the next picked product or unit; it is reset to empty after
     * one link, so it links only once.
     */
    String linkingBarcode;

    public SelectViewModel(
            ListsRepository repository
    ) {
        this.repository = repository;

        // Both sources call the same method, which re-reads both values, so a new filter while
        // units or users are shown only keeps products at null.
        products.addSource(filter, f -> {
            updateProducts();
        });
        products.addSource(selectionType, st -> {
            updateProducts();
        });
    }

    /**
     * Pushes the filter into the repository before reading the list, so getProducts returns rows
     * for that filter; for example a null filter is sent as "".
     */
    private void updateProducts() {
        var st = this.selectionType.getValue();
        var f = this.filter.getValue();
        if (st == SelectionType.ST_PRODUCT || st == SelectionType.ST_PRODUCT_VIEW) {
            repository.setProductsFilter(f != null ? f : "");
            products.setValue(repository.getProducts());
        }
        else {
            products.setValue(null);
        }
    }

    private void updateUnits() {
        var f = this.filter.getValue();
        // Requires a product to be selected first, as the ST_PRODUCT branch of setSelection does,
        // because the units are filtered to that product.
        repository.setUnitsFilter(selectedProduct.getValue().getProduct(), f != null ? f : "");
        units.setValue(repository.getUnits());
    }

    private void updateUsers() {
        var f = this.filter.getValue();
        repository.setUsersFilter(f != null ? f : "");
        users.setValue(repository.getUsers());
    }

    private void updateWarehouses() {
        // Warehouses take no filter, so the full list is read.
        warehouses.setValue(repository.getWarehouses());
    }

    public boolean compareUserPass(UserModel user, String pass) {
        // With no users stored in the repository this returns true without looking at user or
        // pass.
        if (repository.getUsersCount() == 0) {
            return true;
        }
        if (user == null){
            return false;
        }
        return user.comparePass(pass);
    }

    public void selectProduct(FindStruct product) {
        selectedProduct.setValue(product);
    }

    public void clearSelection() {
        selectedProduct.setValue(null);
    }

    /**
     * Stores the type first, then reloads only the list for that type; ST_CUSTOMER has no case
     * here, so no list is loaded for it.
     */
    public void setSelectionType(SelectionType type) {
        selectionType.setValue(type);

        switch (type) {
            case ST_PRODUCT:
            case ST_PRODUCT_VIEW:
                updateProducts();
                break;
            case ST_UNIT:
                updateUnits();
                break;
            case ST_USER:
                updateUsers();
                break;
            case ST_WAREHOUSE:
                updateWarehouses();
                break;
        }

        // Runs after the load, so the list is read with the previous filter. Resetting the filter
        // to null then reloads products once more through the mediator, with "" as the filter,
        // when products are shown.
        clearFilter();
    }

    public void setFilter(String filter) {
        this.filter.setValue(filter);
    }

    /**
     * Turns a clicked node id into a selection for the current type and posts navigation: back for
     * ordinary picks, show for the product-view mode. ST_CUSTOMER has no case and does nothing
     * here.
     */
    public void setSelection(long nodeId) {
        var st = this.selectionType.getValue();
        switch (st) {
            case ST_PRODUCT:{
                var product = repository.getProduct(nodeId);
                if (linkingBarcode != null && !linkingBarcode.isEmpty()) {
                    repository.linkBarcode(product, product.getUnit(), linkingBarcode);
                    linkingBarcode = "";
                }
                // A product with, say, 3 units gets a null unit, so a unit must still be picked; a
                // product with one unit has its unit filled in directly.
                if (product.getUnitCount() > 1) {
                    selectedProduct.setValue(new FindStruct(product, null));
                }
                else {
                    selectedProduct.setValue(new FindStruct(product, product.getUnit()));
                }
                navigation.setValue(NavigationEvent.back());
            } break;
            case ST_PRODUCT_VIEW: {
                var product = repository.getProduct(nodeId);
                selectedProduct.setValue(new FindStruct(product, null));
                // View mode never links a barcode and opens a detail view instead of going back.
                navigation.setValue(NavigationEvent.show());
            } break;
            case ST_UNIT: {
                var unit = repository.getUnit(Long.valueOf(nodeId));
                var product = selectedProduct.getValue();
                if (linkingBarcode != null && !linkingBarcode.isEmpty()) {
                    repository.linkBarcode(product.getProduct(), unit, linkingBarcode);
                    linkingBarcode = "";
                }
                // The existing FindStruct is changed in place; setting it again notifies observers
                // of the new unit.
                product.setUnit(unit);
                selectedProduct.setValue(product);
                navigation.setValue(NavigationEvent.back());
            } break;
            case ST_USER: {
                selectedUser.setValue(repository.getUser(nodeId));
                navigation.setValue(NavigationEvent.back());
            } break;
            case ST_WAREHOUSE: {
                selectedWarehouse.setValue(repository.getWarehouse(nodeId));
                navigation.setValue(NavigationEvent.back());
            } break;
        }
    }

    /**
     * Arms the link and opens the product list; the barcode is linked on the following
     * setSelection.
     */
    public void setLinkingBarcode(String barcode) {
        linkingBarcode = barcode;
        setSelectionType(SelectionType.ST_PRODUCT);
    }

    public LiveData<SelectionType> getSelectionType() {
        return selectionType;
    }

    public LiveData<IMovableData> getProducts() {
        return products;
    }

    public LiveData<FindStruct> getSelectedProduct() {
        return selectedProduct;
    }

    public LiveData<UserModel> getSelectedUser() {
        return selectedUser;
    }

    public LiveData<WarehouseModel> getSelectedWarehouse() {
        return selectedWarehouse;
    }

    public LiveData<IMovableData> getUnits() {
        return units;
    }

    public LiveData<IMovableData> getUsers() {
        return users;
    }

    public LiveData<IMovableData> getWarehouses() {
        return warehouses;
    }

    public LiveData<NavigationEvent> getNavigation() {
        return navigation;
    }

    /**
     * Resets the event after it has been handled, so an observer that subscribes again does not
     * receive it a second time.
     */
    public void clearNavigation() {
        navigation.setValue(null);
    }

    public void clearFilter() {
        filter.setValue(null);
    }
}
