package app.storage.lazy

import elements.Element
import storage.StorageManager

class NonEmptyStorageList(storageManager: StorageManager, compute: () -> List<Element>) :
    StorageList(storageManager, compute) {
    /**
     * Answers false without invoking compute, so it is only correct where the computed list always
     * has elements.
     */
    override fun isEmpty(): Boolean = false
}
