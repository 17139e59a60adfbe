// Stand-in for Smart Engines' Image (com.smartengines.common): a photo, as encoded bytes, that the
// ID engine reads.
package com.smartengines.common

class Image(val data: ByteArray)
