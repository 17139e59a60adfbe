package device

/**
 * The device information GallazaDependencies hands out; nothing calls a member of it yet.
 */
interface DeviceInfoProvider
