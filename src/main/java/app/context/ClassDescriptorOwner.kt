package app.context

import descriptors.ClassDescriptor

interface ClassDescriptorOwner:Context2{
    /**
     * Non-null. ClassTypeRef implements this with its constructor descriptor.
     */
    val classDescriptor:ClassDescriptor
}
