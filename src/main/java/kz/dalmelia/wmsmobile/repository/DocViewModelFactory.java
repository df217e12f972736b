/*
 * Lets ViewModelProvider build a DocViewModel that receives the DocRepository handed to this
 * factory.
 */
package kz.dalmelia.wmsmobile.repository;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import kz.dalmelia.wmsmobile.viewmodel.DocViewModel;

// Factory for ViewModels
public class DocViewModelFactory implements ViewModelProvider.Factory {
    private final DocRepository repository;

    public DocViewModelFactory(DocRepository repository) {
        this.repository = repository;
    }
    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // Accepts DocViewModel or any supertype of it, such as ViewModel; any other requested
        // class throws IllegalArgumentException.
        if (modelClass.isAssignableFrom(DocViewModel.class)) {
            return (T) new DocViewModel(repository);
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
