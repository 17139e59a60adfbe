package device

import android.app.Application

/**
 * The device information GallazaDependencies builds from the application.
 */
class DeviceInfoProviderImpl(private val application: Application) : DeviceInfoProvider
