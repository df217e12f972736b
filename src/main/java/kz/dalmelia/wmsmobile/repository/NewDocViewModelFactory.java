/*
 * Lets ViewModelProvider build a NewDocViewModel that receives the DocRepository handed to this
 * factory.
 */
package kz.dalmelia.wmsmobile.repository;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import kz.dalmelia.wmsmobile.viewmodel.NewDocViewModel;

public class NewDocViewModelFactory implements ViewModelProvider.Factory {
    private final DocRepository repository;

    public NewDocViewModelFactory(DocRepository repository) {
        this.repository = repository;
    }
    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // Accepts NewDocViewModel or any supertype of it, such as ViewModel; any other requested
        // class throws IllegalArgumentException.
        if (modelClass.isAssignableFrom(NewDocViewModel.class)) {
            return (T) new NewDocViewModel(repository);
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
