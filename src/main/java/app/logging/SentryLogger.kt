/*
 * Sends the app's logs to Sentry. Events become INFO-level Sentry events, exceptions are captured,
 * and the given token identifies the user. init configures the SDK through configureSentry, and
 * close shuts it down.
 */
package app.logging

import android.content.Context
import app.errors.LoggableException
import com.gallaza.gallazaSdk.api.logging.GallazaLoggingTypeEnum
import io.sentry.Sentry
import io.sentry.SentryEvent
import io.sentry.SentryLevel
import io.sentry.android.core.SentryAndroid
import io.sentry.android.core.SentryAndroidOptions
import io.sentry.protocol.Message
import io.sentry.protocol.User

internal class SentryLogger : AppLogger {

    override fun logEvent(event: String, message: String) {
        val sentryEvent =
            SentryEvent().apply {
                // The event name goes into the Sentry logger field, and the text becomes the
                // formatted message.
                logger = event
                this.message = Message().also { it.formatted = message }
                level = SentryLevel.INFO
            }
        Sentry.captureEvent(sentryEvent)
    }

    override fun logException(exception: Throwable) {
        // A LoggableException is reported twice: first as an INFO event tagged as an error event
        // carrying its message() text, then, like every other Throwable, as a captured exception.
        when (exception) {
            is LoggableException -> {
                logEvent(
                    event = GallazaLoggingTypeEnum.ERROREVENT.tag,
                    message = exception.message(),
                )
            }
        }
        Sentry.captureException(exception)
    }

    override fun setUser(token: String) {
        val user =
            User().apply {
                // The token itself serves as the user id.
                id = token
            }
        Sentry.setUser(user)
    }

    fun close() {
        Sentry.close()
    }

    fun init(context: Context) {
        SentryAndroid.init(context) { configureSentry(it) }
    }

    private fun configureSentry(options: SentryAndroidOptions) {
        // Stack frames from these package prefixes count as in-app, except those in the excluded
        // test package.
        options.addInAppInclude("com.gallaza")
        options.addInAppInclude("com.gallazaSdk")
        options.addInAppInclude("com.gallazaApp")
        // Turns off the SDK's own debug output; the DSN tells the SDK where to send events.
        options.isDebug = false
        options.addInAppExclude("com.gallazaSdk.test")
        options.dsn = "https://<public-key>@<org-id>.ingest.sentry.io/<project-id>"
    }
}
