/*
 * Shows a dialog that cannot be cancelled and loops an instruction video on a TextureView, chosen
 * by the current step, with a repeating progress bar and a countdown text refreshed every second.
 * show() inflates the layout, starts observing positionData and registers this controller as the
 * surface listener. When the surface exists, onSurfaceTextureAvailable builds a MediaPlayer,
 * starts a one-second ticker that feeds positionData and prepares the player asynchronously.
 * onMediaPrepared then starts playback and the progress animation. release() stops the animator
 * and the ticker, and frees the player unless a liveness check is open.
 */
package app.ui.instruction

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.LayoutInflater
import android.view.Surface
import android.view.TextureView
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import app.ids.ExtraResourceIds
import app.ids.IdRes
import app.ids.LayoutRes
import app.ids.RawRes
import app.ids.ResourceIds
import app.gallaza.viewmodel.GallazaMainViewModel
import com.gallaza.gallazaSdk.api.logging.GallazaLoggingTypeEnum
import com.gallaza.gallazaSdk.idenfycore.models.documentTypeData.Step
import com.gallaza.gallazaSdk.logging.domain.GallazaInternalLoggingHandlerUseCase
import events.Event
import events.EventObserver
import instructions.InstructionTextBuilder
import java.io.IOException
import app.view.setClickListener

class InstructionVideoController internal constructor(
    private val context: Context,
    private val lifecycleOwner: LifecycleOwner,
    private val layoutInflater: LayoutInflater,
    private val gallazaMainViewModel: GallazaMainViewModel,
    private val internalLoggingHandlerUseCase: GallazaInternalLoggingHandlerUseCase?,
) : TextureView.SurfaceTextureListener {
    /**
     * Replaced on each surface callback, so isInitialized guards every release, since release()
     * may run before any surface appeared.
     */
    private lateinit var mMediaPlayer: MediaPlayer

    private var dialog: AlertDialog? = null

    private var textureView: TextureView? = null
    private var countdownText: TextView? = null
    private var progressBar: ProgressBar? = null

    private var progressAnimator: ObjectAnimator? = null
    /**
     * Runs the position ticker on the main thread; release() clears it by removing every callback
     * with a null token.
     */
    val handler = Handler(Looper.getMainLooper())

    /**
     * Carries the whole-second playback position, wrapped in Event, to the EventObserver
     * registered in observePosition.
     */
    val positionData = MutableLiveData<Event<Int>>()

    /**
     * Starts the player held in mMediaPlayer, then the bar animation only if show() found a
     * progress bar.
     */
    private fun onMediaPrepared(mediaPlayer: MediaPlayer) {
        this@InstructionVideoController.mMediaPlayer.start()
        progressBar?.let { startProgressAnimation(it) }
    }

    /**
     * Android's ValueAnimator multiplies durations by the system animator scale, so dividing by
     * that scale keeps the real time at the base value: at scale 0.5, 16_000 becomes 32_000, which
     * the animator scales back to 16 s.
     */
    private fun startProgressAnimation(progressbar: ProgressBar) {
        val animationDuration = Settings.Global.getFloat(
            context.contentResolver,
            Settings.Global.ANIMATOR_DURATION_SCALE,
            1f,
        )

        // Uses the same branch order as the video choice in onSurfaceTextureAvailable, so the face
        // step gets 8 s, a trusted-service step 12 s and any other step 16 s, matching the chosen
        // clip.
        val progressAnimationDuration: Long = when {
            gallazaMainViewModel.getCurrentStepName() == Step.FACE.jsonName -> 8_000
            // The !! only runs when flowDataStore is non-null, and then throws if
            // the current step name is null.
            gallazaMainViewModel.flowDataStore?.requiresTrustedService(gallazaMainViewModel.getCurrentStepName()!!) ?: false -> 12_000
            else -> 16_000
        }

        // Sweeps progress from 0 to 10_000 once per period and restarts forever, so the animation
        // ends only when cancelled.
        progressAnimator = ObjectAnimator.ofInt(progressbar, "progress", 0, 10_000).apply {
            duration = (progressAnimationDuration / animationDuration).toLong()
            interpolator = LinearInterpolator()
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.RESTART

            addListener(ProgressListener(progressbar))

            start()
        }
    }

    /**
     * ValueAnimator.cancel() reports cancel and then end, so cancelling from the button or from
     * release() animates the bar back to 0.
     */
    private class ProgressListener(private val progressBar: ProgressBar) : Animator.AnimatorListener {
        override fun onAnimationStart(p0: Animator) {}

        override fun onAnimationEnd(p0: Animator) {
            progressBar.setProgress(0, true)
        }

        override fun onAnimationCancel(p0: Animator) {}

        override fun onAnimationRepeat(p0: Animator) {}
    }

    /**
     * Each call registers another observer bound to lifecycleOwner. The text gets the ticker's
     * whole-second position and the same trusted-service flag used to pick the video.
     */
    private fun observePosition() = positionData.observe(
        lifecycleOwner,
        EventObserver {
            countdownText?.text = InstructionTextBuilder.build(
                context = context,
                currentStepType = gallazaMainViewModel.getCurrentStepName(),
                remainingSeconds = it,
                showPassportReminder = gallazaMainViewModel.flowDataStore?.requiresTrustedService(
                    gallazaMainViewModel.getCurrentStepName()!!,
                ) ?: false,
            )
        },
    )

    /**
     * Returns early while the dialog is showing. Because the dialog is made non-cancelable, only
     * the button dismisses it.
     */
    fun show() {
        if (dialog?.isShowing == true) return
        observePosition()

        AlertDialog.Builder(context, ExtraResourceIds.instructionDialogTheme).apply {
            val layout = layoutInflater.inflate(LayoutRes.instructionVideoDialog, null)

            // Registering the listener here is what later triggers onSurfaceTextureAvailable, once
            // the view's surface exists.
            textureView = layout.findViewById<TextureView>(IdRes.instructionTextureView)?.apply { surfaceTextureListener = this@InstructionVideoController }
            countdownText = layout.findViewById(IdRes.instructionCountdownText)

            val gotItButton: Button = layout.findViewById(IdRes.instructionButton)
            progressBar = layout.findViewById(IdRes.instructionProgressBar)

            gotItButton.text = this@InstructionVideoController.context.getString(ResourceIds.instructionButtonText)

            // Closes the dialog and resets the bar, but leaves the player and the ticker running
            // until release() is called.
            gotItButton.setClickListener {
                dialog?.dismiss()
                progressAnimator?.cancel()
            }

            setView(layout)
            dialog = create()
            dialog?.setCancelable(false)

            dialog?.show()
        }
    }

    /**
     * Frees any earlier player first, so only one player is held when the surface is created
     * again. Each listed exception from setup is logged as two events, and the dialog then stays
     * open without video.
     */
    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        try {
            if (::mMediaPlayer.isInitialized) mMediaPlayer.release()
            mMediaPlayer = MediaPlayer()
            mMediaPlayer.apply {
                val uri = when {
                    gallazaMainViewModel.getCurrentStepName() == Step.FACE.jsonName ->
                        Uri.parse("android.resource://${context.packageName}/${RawRes.faceInstructionVideo}")
                    gallazaMainViewModel.flowDataStore
                        ?.requiresTrustedService(gallazaMainViewModel.getCurrentStepName()!!) ?: false ->
                        Uri.parse("android.resource://${context.packageName}/${RawRes.trustedServiceInstructionVideo}")
                    else ->
                        Uri.parse("android.resource://${context.packageName}/${RawRes.defaultInstructionVideo}")
                }

                // Publishes the playback position in whole seconds, once per second.
                handler.post(
                    object : Runnable {
                        override fun run() {
                            positionData.value = Event(mMediaPlayer.currentPosition / 1000)
                            handler.postDelayed(this, 1_000)
                        }
                    },
                )

                // This is where the IOException, IllegalArgumentException, SecurityException and
                // IllegalStateException caught below can arise.
                setDataSource(context, uri)
                setSurface(Surface(surface))

                isLooping = true

                // The prepared callback comes later through the creating thread's looper, so
                // setting the listener right after prepareAsync still catches it on this
                // main-thread path.
                prepareAsync()
                setOnPreparedListener { onMediaPrepared(it) }
            }
        } catch (e: IllegalArgumentException) {
            internalLoggingHandlerUseCase?.logEvent(GallazaLoggingTypeEnum.CAMERASESSION.tag, "instructionError - ${e.message}")
            internalLoggingHandlerUseCase?.logEvent(GallazaLoggingTypeEnum.CAMERASESSION.tag, "instructionTrace - ${e.stackTrace}")
        } catch (e: SecurityException) {
            internalLoggingHandlerUseCase?.logEvent(GallazaLoggingTypeEnum.CAMERASESSION.tag, "instructionError - ${e.message}")
            internalLoggingHandlerUseCase?.logEvent(GallazaLoggingTypeEnum.CAMERASESSION.tag, "instructionTrace - ${e.stackTrace}")
        } catch (e: IllegalStateException) {
            internalLoggingHandlerUseCase?.logEvent(GallazaLoggingTypeEnum.CAMERASESSION.tag, "instructionError - ${e.message}")
            internalLoggingHandlerUseCase?.logEvent(GallazaLoggingTypeEnum.CAMERASESSION.tag, "instructionTrace - ${e.stackTrace}")
        } catch (e: IOException) {
            internalLoggingHandlerUseCase?.logEvent(GallazaLoggingTypeEnum.CAMERASESSION.tag, "instructionError - ${e.message}")
            internalLoggingHandlerUseCase?.logEvent(GallazaLoggingTypeEnum.CAMERASESSION.tag, "instructionTrace - ${e.stackTrace}")
        }
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) = Unit

    /**
     * Returning false tells TextureView not to release the SurfaceTexture itself, and the player
     * is not stopped here.
     */
    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean = false

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) = Unit

    /**
     * Cancels the animator first, which resets the bar, then stops the ticker; both happen even
     * when the player is kept.
     */
    fun release() {
        progressAnimator?.cancel()
        handler.removeCallbacksAndMessages(null)

        // The player is kept only when the liveness-check flag is exactly true; a null or false
        // value falls through to release it.
        if (gallazaMainViewModel.openLivenessCheck().value?.peekContent() == true) return

        if (::mMediaPlayer.isInitialized) mMediaPlayer.release()
    }
}
