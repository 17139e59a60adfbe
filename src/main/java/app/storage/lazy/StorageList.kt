/*
 * Wraps compute in the storage manager's lazy value; isEmpty invokes that value, so the first
 * isEmpty call computes the list.
 */
package app.storage.lazy

import kotlin.reflect.jvm.internal.impl.descriptors.annotations.AnnotationDescriptor
import storage.StorageManager

/**
 * Annotations computed once, on first use, through the storage manager's lazy value.
 */
open class StorageList(storageManager: StorageManager, compute: () -> List<AnnotationDescriptor>) {
    private val annotations = storageManager.createLazyValue(compute)

    open fun isEmpty(): Boolean = annotations().isEmpty()
}
