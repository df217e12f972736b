/*
 * Lets ViewModelProvider build a SelectViewModel that receives the ListsRepository handed to this
 * factory.
 */
package kz.dalmelia.wmsmobile.repository;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import kz.dalmelia.wmsmobile.viewmodel.SelectViewModel;

public class SelectViewModelFactory implements ViewModelProvider.Factory {
    private final ListsRepository repository;

    public SelectViewModelFactory(ListsRepository repository) {
        this.repository = repository;
    }
    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // Accepts SelectViewModel or any supertype of it, such as ViewModel; any other requested
        // class throws IllegalArgumentException.
        if (modelClass.isAssignableFrom(SelectViewModel.class)) {
            return (T) new SelectViewModel(repository);
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
