package images

/**
 * The image compressor GallazaDependencies hands out; nothing calls a member of it yet.
 */
interface ImageCompressor
