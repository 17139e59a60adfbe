/*
 * A StorageList whose isEmpty answers false straight away without calling compute, even if compute
 * would return an empty list.
 */
package app.storage.lazy

import kotlin.reflect.jvm.internal.impl.descriptors.annotations.AnnotationDescriptor
import storage.StorageManager

class NonEmptyStorageList(storageManager: StorageManager, compute: () -> List<AnnotationDescriptor>) :
    StorageList(storageManager, compute) {
    override fun isEmpty(): Boolean = false
}
