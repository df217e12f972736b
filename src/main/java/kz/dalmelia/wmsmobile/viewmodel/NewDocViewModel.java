/*
 * Collects the parameters for a new document and asks DocRepository to create it. The calls must
 * come in order: setDocType posts a fresh NewDocModel, setWarehouse then writes the selected
 * warehouse into that current model, and createDoc passes it to the repository and posts the
 * resulting document.
 */
package kz.dalmelia.wmsmobile.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kz.dalmelia.wmsmobile.model.DocModel;
import kz.dalmelia.wmsmobile.model.NewDocModel;
import kz.dalmelia.wmsmobile.model.WarehouseModel;
import kz.dalmelia.wmsmobile.repository.DocRepository;

public class NewDocViewModel extends ViewModel {    
    private final MutableLiveData<NewDocModel> newDocModel = new MutableLiveData<>();
    private final MutableLiveData<WarehouseModel> warehouse = new MutableLiveData<>();
    private final MutableLiveData<DocModel> newDoc = new MutableLiveData<>();
    private DocRepository repository;

    public NewDocViewModel(DocRepository rep) {
        this.repository = rep;
    }

    public void setDocType(int docType, String docTypeName) {
        newDocModel.postValue(new NewDocModel(docType, docTypeName));
    }

    public void setWarehouse(WarehouseModel selectedWarehouse) {
        warehouse.postValue(selectedWarehouse);
        // Requires a model from setDocType that is already current, because postValue delivers
        // later and getValue returns the value that is current now.
        newDocModel.getValue().setCustomer(selectedWarehouse);
    }

    public void createDoc() {
        // The repository call runs on the calling thread; only its result is posted.
        newDoc.postValue(repository.createNewDoc(newDocModel.getValue()));
    }

    public void clearNewDoc() {
        // Clears the created document so that observers do not act on it a second time.
        newDoc.postValue(null);
    }

    public LiveData<NewDocModel> getNewDocParams() { return newDocModel; }
    public LiveData<DocModel> getNewDoc() { return newDoc; }
}
