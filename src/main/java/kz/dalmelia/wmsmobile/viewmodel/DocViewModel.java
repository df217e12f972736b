/*
 * Drives the document-editing screens. It loads a document's product and address lines from
 * DocRepository, turns each barcode scan into either an address selection or a quantity change on
 * a product line, and saves, finishes, clears or deletes the document. Work goes through a
 * single-thread executor, so scans, quantity changes and saves run one at a time in call order.
 * Results reach the UI only through LiveData posts. selectDoc must run first, because it fills the
 * product and address lists and the two cached modes that most other methods read. Unsaved
 * quantity changes are tracked by modified and are saved before the product or address changes, on
 * applyChanges, or dropped by clearDoc.
 */
package kz.dalmelia.wmsmobile.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import kz.dalmelia.databaseutils.MarkBarcode;
import kz.dalmelia.databaseutils.db.IMovableData;
import kz.dalmelia.databaseutils.mvvt.MovableList;
import kz.dalmelia.wmsmobile.dbrecords.ODoc;
import kz.dalmelia.wmsmobile.model.AddressList;
import kz.dalmelia.wmsmobile.model.DocModel;
import kz.dalmelia.wmsmobile.model.DocProductModel;
import kz.dalmelia.wmsmobile.model.ProductsList;
import kz.dalmelia.wmsmobile.model.StoreUnitModel;
import kz.dalmelia.wmsmobile.model.UnitModel;
import kz.dalmelia.wmsmobile.repository.DocRepository;
import kz.dalmelia.wmsmobile.repository.FindStruct;

public class DocViewModel extends ViewModel {
    /**
     * One worker thread, so the products, addresses and modified state are only changed by tasks
     * running one after another.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final MutableLiveData<IMovableData> documents = new MutableLiveData<>();
    private final MutableLiveData<MovableList> docLines = new MutableLiveData<>();
    private final MutableLiveData<IMovableData> differences = new MutableLiveData<>();
    private final MutableLiveData<DocModel> doc = new MutableLiveData<>();
    private final MutableLiveData<DocProductModel> currentProduct = new MutableLiveData<>();
    private final MutableLiveData<UnitModel> currentUnit = new MutableLiveData<>();
    private final MutableLiveData<StoreUnitModel> currentAddress = new MutableLiveData<>();
    private final MutableLiveData<Long> currentLine = new MutableLiveData<>();
    private final MutableLiveData<Integer> addition = new MutableLiveData<>();
    private final MutableLiveData<ODoc.Operation> operation = new MutableLiveData<>();
    private final MutableLiveData<UiState> uiState = new MutableLiveData<>();
    private final MutableLiveData<NavigationEvent> navigation = new MutableLiveData<>();
    /**
     * Atomic because the main thread reads it in applyChanges and getModified while the worker
     * thread writes it.
     */
    private final AtomicBoolean modified = new AtomicBoolean(false);
    private final DocRepository repository;
    /**
     * Both lists are null until selectDoc has run; which one is shown depends on mAddrMode.
     */
    private ProductsList products;
    private AddressList addresses;
    /**
     * Copied from the document's params in selectDoc so that later tasks need not look them up
     * again.
     */
    private int mDocMode;
    private int mAddrMode;    

    public DocViewModel(DocRepository repository) {
        this.repository = repository;
    }

    @Override
    protected void onCleared() {
        executor.shutdown();
        super.onCleared();
    }

    public void loadDocuments() {
        // setValue, unlike postValue, must be called on the main thread, and the repository call
        // runs on that same thread.
        documents.setValue(repository.getDocuments());
    }

    public void postDocLines() {
        // A non-zero address mode shows the address list instead of the product list.
        if (mAddrMode != 0) {
            docLines.postValue(addresses);
        } else {
            docLines.postValue(products);
        }
    }

    public void selectDoc(long docId) {
        executor.execute(() -> {
            try {
                DocModel doc = repository.getDocument(docId);
                // Both lists are replaced before any value is posted, so observers never see lines
                // from the previous document with the new one.
                this.products = repository.readProducts(doc);
                this.addresses = repository.readAddresses(doc);
                this.mDocMode = doc.getParams().docMode();
                this.mAddrMode = doc.getParams().addrMode();
                postDocLines();
                this.doc.postValue(doc);
                // A freshly loaded document has nothing unsaved.
                this.modified.set(false);
                uiState.postValue(UiState.success(doc));
            } catch (Exception e) {
                uiState.postValue(UiState.error("Ошибка загрузки документа: " + e.getMessage(), UiState.ErrorType.ET_OTHER));
            }
        });
    }

    /**
     * Runs on the calling thread; clearDoc calls it from inside its executor task.
     */
    public void reloadDoc() {
        try {
            DocModel doc = this.doc.getValue();
            if (doc == null) {
                uiState.postValue(UiState.error("Документ не выбран", UiState.ErrorType.ET_OTHER));
                return;
            }
            this.products = repository.readProducts(doc);
            this.addresses = repository.readAddresses(doc);
            postDocLines();
            uiState.postValue(UiState.success("Данные обновлены"));
        } catch (Exception e) {
            uiState.postValue(UiState.error("Ошибка загрузки документа", UiState.ErrorType.ET_OTHER));
        }
    }

    private boolean checkValidBarcode(String barcode) {
        if (barcode == null) return false;
        if (barcode.length() < 2) return false;
        if (barcode.contains("http") || barcode.contains("www.")) return false;
        return !barcode.substring(0, 2).contains("17");
    }

    private boolean handleAddress(String barcode, DocModel doc) {
        // The scanned code is checked against the repository first; the model decides whether it
        // is an address, a store unit or neither.
        StoreUnitModel address = new StoreUnitModel(barcode, repository.getStoreUnit(barcode));
        boolean isMarketingAddress = address.isAddress();
        int addrMode = doc.getParams().addrMode();
        boolean changesUnit = isMarketingAddress
                || (addrMode != 0 && addrMode != 1 && address.isStoreUnit());
        // Saving before setCurrentAddress means the pending quantity is stored against the address
        // that was current before this scan.
        if (changesUnit && this.modified.get()) {
            saveChanges(doc);
        }

        boolean isAddress = false;
        switch (doc.getParams().addrMode()) {
            case 0:
            case 1:
                if (address.isAddress()) {
                    isAddress = true;
                } 
                break;
            default:
                // any other mode also accepts a store unit and drops the current product
                if (address.isAddress() || address.isStoreUnit()) {
                    isAddress = true;
                    // setProduct queues a new task on the same executor, so it runs after this
                    // scan's task and only saves pending changes, because find is null.
                    setProduct(null);
                } 
                break;
        }

        if (isAddress) {
            setCurrentAddress(address);
        }
        return isAddress;
    }

    private void setCurrentAddress(StoreUnitModel address) {
        // A null address is replaced by one with an empty code.
        if (address == null) address = new StoreUnitModel("", null);
        // A scanned address that is not yet among the document's addresses is added to them, so it
        // shows up in the posted lines.
        if (!addresses.hasAddress(address.getAddress())) {
            addresses.addAddress(address);
        }
        this.currentAddress.postValue(address);
        postDocLines();
    }

    public void onScan(String barcode) {
        executor.execute(() -> {
            try {
                if (!checkValidBarcode(barcode)) {
                    uiState.postValue(UiState.error("Ошибка при обработке сканирования", UiState.ErrorType.ET_BAD_BARCODE));
                    return;
                }
                DocModel doc = this.doc.getValue();
                if (doc == null) {
                    uiState.postValue(UiState.error("Документ не выбран", UiState.ErrorType.ET_OTHER));
                    return;
                }

                // The scan is normalised by MarkBarcode first, and the address check takes
                // priority over product lookup.
                String code = new MarkBarcode(barcode).getBarcode();
                if (handleAddress(code, doc)) return;

                FindStruct findResult = repository.findProductByBarcode(code);
                if (findResult == null) {
                    // An unknown code is handed back to the UI in a confirm state, so the user can
                    // decide; setProduct is the entry point for a chosen product.
                    uiState.postValue(UiState.confirm(code));
                    return;
                } else {
                    set_Product(findResult, doc);
                }
            } catch (Exception e) {
                uiState.postValue(UiState.error("Ошибка при обработке сканирования" + e.getMessage(), UiState.ErrorType.ET_BAD_BARCODE));
            }
        });
    }

    public void changeOperation() {
        // Toggles the sign of later quantity changes; an operation that was never set becomes
        // PLUS.
        if (operation.getValue() == ODoc.Operation.PLUS) {
            operation.postValue(ODoc.Operation.MINUS);
        } else {
            operation.postValue(ODoc.Operation.PLUS);
        }
    }

    /**
     * Example: coefficient 1000, whole 2, fraction 250 gives 2250. The call with (1, 0) adds
     * one whole coefficient.
     */
    private void set_Addition(DocProductModel product, int whole, int fraction) {        
        int addition = whole * product.getDoc().getParams().getFractCoef() + fraction;
        StoreUnitModel address = currentAddress.getValue();
        boolean noAddress = (address == null) || !address.hasAddress();
        // Address mode 3 refuses any quantity change until an address is selected.
        if ((mAddrMode == 3) && noAddress) {
            uiState.postValue(UiState.error("Не указан адрес размещения!", UiState.ErrorType.ET_ADDRESS_REQUARED));
            return;
        }
        int expense = 1;
        if (operation.getValue() == ODoc.Operation.MINUS) {
            expense = -1;
        }
        // In compare mode with addresses, a change the address list cannot place is reported and
        // turned into zero, and processing still continues with that zero.
        if (mDocMode == ODoc.DM_COMPARE) {
            if (mAddrMode != 0) {
                if (!addresses.canPlace(product, expense * addition)) {
                    uiState.postValue(UiState.error("Количество товара превышает распоряжение", UiState.ErrorType.ET_OTHER));
                    addition = 0;
                }
            }
        }
        // Example: MINUS with the 2250 from above stores -2250.
        addition = expense * addition;
        // Only a change that the product accepts marks the document modified and is posted, so
        // saveChanges can read it back from addition.
        if (product.setAddition(addition)) {
            this.modified.set(true);
            this.addition.postValue(addition);
        }
        // Signals when the result reaches a non-zero plan, for example plan 5000 and result 5000;
        // a plan of 0 never signals.
        if ((product.getAmountPlan() == product.getResultAmount()) && product.getAmountPlan() != 0) {
            uiState.postValue(UiState.signal());
        }
    }

    public void setAddition(int whole, int fraction) {
        executor.execute(() -> {
            try {
                DocModel doc = this.doc.getValue();
                DocProductModel product = this.currentProduct.getValue();
                if (doc == null) {
                    uiState.postValue(UiState.error("Документ не выбран", UiState.ErrorType.ET_OTHER));
                    return;
                }
                set_Addition(product, whole, fraction);
            } catch (Exception e) {
                uiState.postValue(UiState.error("Ошибка при изменении", UiState.ErrorType.ET_OTHER));
            }
        });
    }

    /**
     * Saves pending changes of the previous product before switching; with a null find, it only
     * saves.
     */
    private void set_Product(FindStruct find, DocModel doc) {
        if (this.modified.get()) {
            saveChanges(doc);
        }
        if (find != null) {
            addProduct(find, doc);
        }
    }

    public void setProduct(FindStruct find) {
        executor.execute(() -> {
            try {
                DocModel doc = this.doc.getValue();
                if (doc == null) {
                    uiState.postValue(UiState.error("Документ не выбран", UiState.ErrorType.ET_OTHER));
                    return;
                }
                set_Product(find, doc);
            } catch (Exception e) {
                uiState.postValue(UiState.error("Ошибка при обработке сканирования: " + e.getMessage(), UiState.ErrorType.ET_BAD_BARCODE));
            }
        });
    }

    private void addProduct(FindStruct find, DocModel doc) {
        // A product already in the document is reused; otherwise a new line is created only when
        // the document allows added products.
        DocProductModel docProduct = products.findProduct(find.getProduct());
        if (docProduct == null) {
            if (doc.allowAddProducts()) {
                docProduct = repository.setCurrentProduct(doc, find);
                docProduct.setUnit(find.getUnit());
                // Every scan of a product adds one whole unit of the fraction coefficient and then
                // opens the amount screen.
                set_Addition(docProduct, 1, 0);
                this.currentProduct.postValue(docProduct);
                this.currentUnit.postValue(find.getUnit());
                // The new line is added to the local list after its first addition, so the lines
                // posted next include it.
                products.add(docProduct);
                postDocLines();
                operation.postValue(ODoc.Operation.PLUS);
                navigation.postValue(NavigationEvent.toAmountFragment());
            } else {
                uiState.postValue(UiState.error(
                    find.getProduct().getName(),
                    UiState.ErrorType.ET_ADD_ISNOT_ALLOWED
                ));
            }            
        } else {
            docProduct.setUnit(find.getUnit());
            set_Addition(docProduct, 1, 0);
            this.currentProduct.postValue(docProduct);
            this.currentUnit.postValue(find.getUnit());
            navigation.postValue(NavigationEvent.toAmountFragment());
        }
    }

    public void applyChanges() {
        // Checked on the calling thread, so a call with nothing modified queues no work.
        if (!this.modified.get()) return;

        executor.execute(() -> {
            try {
                DocModel doc = this.doc.getValue();
                if (doc == null) {
                    uiState.postValue(UiState.error("Нет выбранного документа", UiState.ErrorType.ET_OTHER));
                    return;
                }
                saveChanges(doc);
                // Posts the position of the saved product so the list can scroll to it.
                currentLine.postValue(get_CurrentLine());                            
                uiState.postValue(UiState.success("Изменения сохранены"));
            } catch (Exception e) {
                e.printStackTrace();
                uiState.postValue(UiState.error("Не удалось сохранить изменения: " + e.getMessage(), UiState.ErrorType.ET_OTHER));
            }
        });
    }

    private void saveChanges(DocModel doc) {
        // In address mode, the last posted addition is placed at the current address, or at an
        // empty address if none is selected, before the repository saves.
        if (mAddrMode != 0) {
            StoreUnitModel address = this.currentAddress.getValue();
            if (address == null) address = new StoreUnitModel("", null);
            addresses.placeProduct(this.currentProduct.getValue(), this.addition.getValue(), address); 
        }
        // The repository receives the current product and the whole address list in one call.
        repository.saveChanges(doc, this.currentProduct.getValue(), addresses);
        this.modified.set(false);
        postDocLines();
    }

    public void finishDoc() {
        executor.execute(() -> {
            try {
                DocModel doc = this.doc.getValue();
                if (doc == null) {
                    uiState.postValue(UiState.error("Нет выбранного документа", UiState.ErrorType.ET_OTHER));
                    return;
                }
                // Differences block finishing only in compare mode, where the UI gets
                // ET_DIFFERENCES to offer the report; other modes finish regardless.
                if (repository.getDifferences(doc, products).getCount() > 0) {
                    if (doc.getParams().docMode() == ODoc.DM_COMPARE) {
                        uiState.postValue(UiState.error("Есть различия в документе, вывести?", UiState.ErrorType.ET_DIFFERENCES));
                        return;
                    }
                }
                repository.finishDoc(doc);
                navigation.postValue(NavigationEvent.toMainFragment());
            } catch (Exception e) {
                e.printStackTrace();
                uiState.postValue(UiState.error("Не удалось завершить документ", UiState.ErrorType.ET_OTHER));
            }
        });
    }

    public void showDifferences() {
        executor.execute(() -> {
            try {
                DocModel doc = this.doc.getValue();
                if (doc == null) {
                    uiState.postValue(UiState.error("Документ не выбран", UiState.ErrorType.ET_OTHER));
                    return;
                }
                // Differences are computed against the in-memory product list, including changes
                // that have not been saved.
                this.differences.postValue(repository.getDifferences(doc, products));
                navigation.postValue(NavigationEvent.toReportFragment());
            } catch (Exception e) {
                uiState.postValue(UiState.error("Ошибка при выводе расхождений", UiState.ErrorType.ET_OTHER));
            }
        });
    }

    public void clearDoc() {
        executor.execute(() -> {
            try {
                DocModel doc = this.doc.getValue();
                if (doc == null) {
                    uiState.postValue(UiState.error("Документ не выбран", UiState.ErrorType.ET_OTHER));
                    return;
                }
                // After the repository clears the document, local state is reset and the lines are
                // read again, so nothing stale stays on screen.
                repository.clearDoc(doc);
                this.modified.set(false);
                currentProduct.postValue(null);
                reloadDoc();
                postDocLines();
                currentAddress.postValue(null);
            } catch (Exception e) {
                uiState.postValue(UiState.error("Ошибка при очистке документа", UiState.ErrorType.ET_OTHER));
            }
        });
    }

    public void deleteDoc() {
        executor.execute(() -> {
            try {
                DocModel doc = this.doc.getValue();
                if (doc == null) {
                    uiState.postValue(UiState.error("Документ не выбран", UiState.ErrorType.ET_OTHER));
                    return;
                }
                // On success nothing is posted; only failures reach uiState.
                repository.deleteDoc(doc);
            } catch (Exception e) {
                uiState.postValue(UiState.error("Ошибка при удалении документа", UiState.ErrorType.ET_OTHER));
            }
        });
    }

    public void setDifferencesFilter(String orderField, Object filterValue) {

    }

    public void clearSelectedProduct() {

    }

    public void clearNavigation() {
        // Resets the event so that a consumed navigation is not replayed to a new observer.
        navigation.postValue(null);
    }

    public int[] parseDecimalString(String amount) {
        int count = 0; 
        DocModel doc = this.doc.getValue();
        // Counts the decimal digits of the fraction coefficient: 1000 divides to 100, 10, 1 and
        // then 0, which gives 3.
        int i = doc.getParams().getFractCoef();
        // number of decimal digits held by the fraction coefficient
        while (true) {
            i /= 10; 
            if (i < 1) break;
            count++;
        }       
        // Defaults [1, 0] are returned for null input and after any parse failure.
        int quantity = 1;
        int fraction = 0;
        try {
            if (amount == null) { return new int[]{quantity, fraction};};
            // Example with coefficient 1000: "2.5" gives [2, 500] after padding to "500", and
            // "2.1234" gives [2, 123] after truncation. A blank string fails in parseInt and gives
            // [1, 0].
            String[] num = amount.trim().split("\\.");
            if (num.length == 0) { return new int[]{quantity, fraction};};
            quantity = Integer.parseInt(num[0]);
            if (num.length > 1) {
                String decimal = num[1];
                if (decimal.length() > count) {
                    decimal = decimal.substring(0, count);
                } else {
                    while (decimal.length() < count) decimal += "0";
                }
                fraction = decimal.isEmpty() ? 0 : Integer.parseInt(decimal);   
            }
        } catch (Exception e) {
            quantity = 1;
        }
        return new int[]{quantity, fraction};
    }

    public LiveData<IMovableData> getDocuments() { return documents; }
    public LiveData<MovableList> getDocLines() { return docLines; }
    public LiveData<IMovableData> getDifferences() { return differences; }
    public LiveData<DocModel> getSelectedDocument() { return doc; }
    public LiveData<DocProductModel> getCurrentProduct() { return currentProduct; }
    public LiveData<Long> getCurrentLine() { return currentLine; }
    private long get_CurrentLine() {
        // Address mode lists addresses, not products, so the position is always 0.
        if (mAddrMode != 0) return 0;
        return products.getIndex(this.currentProduct.getValue().getId());
    }
    public LiveData<UnitModel> getCurrentUnit() { return currentUnit; }
    public LiveData<StoreUnitModel> getCurrentAddress() { return currentAddress; }
    public LiveData<UiState> getUiState() { return uiState; }
    /**
     * setValue, so this must be called on the main thread.
     */
    public void clearUiState() { uiState.setValue(null); }
    public LiveData<NavigationEvent> getNavigation() { return navigation; }
    public LiveData<Integer> getAddition() { return addition; }
    public LiveData<ODoc.Operation> getOperation() { return operation; }

    public boolean getModified() { return modified.get(); }
}
