/*
 * Backs ViewModelProvider with an injected map from ViewModel class to Provider, so each ViewModel
 * is built with its own dependencies.
 */
package queq.hospital.boardroom.core.base.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import javax.inject.Inject
import javax.inject.Provider

/**
 * Creates each ViewModel through the Provider bound to its class.
 */
class BaseViewModelFactory @Inject constructor(
    private val creators: Map<Class<out ViewModel>, @JvmSuppressWildcards Provider<ViewModel>>
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val creator = creators[modelClass] ?: throw IllegalArgumentException("Unknown ViewModel $modelClass")
        // The unchecked cast holds only if each key's Provider yields an instance of that key's
        // class.
        return creator.get() as T
    }
}
