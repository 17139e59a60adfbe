package images

/**
 * The image compressor GallazaDependencies builds.
 */
class ImageCompressorImpl : ImageCompressor
