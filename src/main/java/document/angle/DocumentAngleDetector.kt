/*
 * Checks camera frames of a document against a queue of expected positions (four corners or
 * center) taken from the session's partner settings, advancing one model at a time. Each frame
 * goes to the HMS skew-detection analyzer, and dispatchFor routes its four corner points to the
 * check for the current model. A match cancels the model timer and reports that model; a miss
 * reports NONE. Two main-looper timers only raise flags, and the next detectDocumentAngle call
 * turns a raised flag into MODEL_TIME_OUT or SESSION_TIME_OUT.
 */
package document.angle

import android.graphics.Bitmap
import android.graphics.Point
import android.os.Handler
import android.os.Looper
import app.session.SdkSessionState
import com.huawei.hms.mlsdk.common.MLFrame
import com.huawei.hms.mlsdk.dsc.MLDocumentSkewCorrectionAnalyzer
import com.huawei.hms.mlsdk.dsc.MLDocumentSkewCorrectionAnalyzerFactory
import com.huawei.hms.mlsdk.dsc.MLDocumentSkewCorrectionAnalyzerSetting
import com.huawei.hms.mlsdk.dsc.MLDocumentSkewDetectResult
import com.gallaza.gallazaSdk.api.logging.GallazaLoggingTypeEnum
import com.gallaza.gallazaSdk.camerasession.documentscamerasession.documentangledetection.domain.models.DocumentAngleDetectionModelEnum
import com.gallaza.gallazaSdk.logging.domain.GallazaInternalLoggingHandlerUseCase
import results.TabDocumentAngleDetectorResult
import timeouts.ModelTimeOutSettings
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.hypot

/**
 * The session state supplies the model queue, and the logging use case receives analyzer link and
 * analysis errors.
 */
internal class DocumentAngleDetector(
    private val identificationUserDetailsService: SdkSessionState,
    private val gallazaInternalLoggingHandlerUseCase: GallazaInternalLoggingHandlerUseCase
) {
    
    // Список моделей определения угла
    private var documentAngleDetectionModels: MutableList<DocumentAngleDetectionModelEnum> = mutableListOf()
    // Текущая модель определения угла
    var currentDocumentAngleDetectionModel: DocumentAngleDetectionModelEnum? =
        DocumentAngleDetectionModelEnum.CAPTURE
        /**
         * Written only by initDocumentAngleDetectionModels and nextDocumentAngleModelAndSession.
         * The CAPTURE default is replaced during construction by the first configured model, or by
         * null when none is configured.
         */
        private set
    // Флаг, указывающий, включен ли анализ
    private val isAnalysisEnabled = AtomicBoolean(true)
    // Флаг, указывающий, истекло ли время модели
    private val isModelTimedOut = AtomicBoolean(false)
    // Флаг, указывающий, истекло ли время сессии
    private val isSessionTimedOut = AtomicBoolean(false)
    // Настройки для анализа с использованием MLDocumentSkewCorrectionAnalyzerSetting
    private val analyzerSetting: MLDocumentSkewCorrectionAnalyzerSetting =
        MLDocumentSkewCorrectionAnalyzerSetting.Factory().create()
    // Обработчик таймаута для модели
    private val modelTimeoutHandler = Handler(
        Looper.getMainLooper()
    )
    // Обработчик таймаута для сессии
    private val sessionTimeoutHandler =
        Handler(Looper.getMainLooper())
    // Анализатор для коррекции перекоса документа
    private var analyzer: MLDocumentSkewCorrectionAnalyzer? = null

    /**
     * Models are loaded before the analyzer is created. With no configured model there is no
     * current model, and detection passes frames over.
     */
    init {
        // Инициализация моделей определения угла документа
        initDocumentAngleDetectionModels()
        // If the native library cannot be linked, analyzer stays null and the model timeout
        // becomes 4000 ms. Later detect calls then reach no analyzer and deliver no per-frame
        // result, so once a model timer is running only its flag ends the wait, with
        // MODEL_TIME_OUT.
        try {
            // Получение анализатора с настройками
            analyzer = MLDocumentSkewCorrectionAnalyzerFactory.getInstance()
                .getDocumentSkewCorrectionAnalyzer(analyzerSetting)
        } catch (error: UnsatisfiedLinkError) {
            // Логирование ошибки
            gallazaInternalLoggingHandlerUseCase.logEvent(
                GallazaLoggingTypeEnum.ANGLEDETECTION.tag,
                error.message.orEmpty(),
                error
            )
            // Устанавливаем таймаут модели 4000 мс
            ModelTimeOutSettings.setModelTimeOutMs(4000L)
        }
    }

    /**
     * Метод для определения угла документа.
     */
    fun detectDocumentAngle(
        documentImage: Bitmap?,
        documentAngleDetectorResult: Function1<TabDocumentAngleDetectorResult, Unit>
    ) {
        // Проверяем, включен ли анализ
        if (!isAnalysisEnabled.get()) {
            // With analysis paused the frame is freed and dropped at once. Raised timeout flags
            // stay set and are reported on the first call after analysis is re-enabled.
            documentImage?.recycle()
            return
        }
        // Проверяем, истекло ли время модели
        if (isModelTimedOut.get()) {
            // Timeout flags are checked before the current model, so they are reported even with
            // no model configured. If both flags are up, the model timeout is reported first and
            // the session timeout on the following call.
            documentAngleDetectorResult(
                TabDocumentAngleDetectorResult.ModelResult(DocumentAngleDetectionModelEnum.MODEL_TIME_OUT)
            )
            // Clearing pending callbacks and then the flag makes the timeout report once; nothing
            // reposts the timer here.
            removeModelTimeoutCallback()
            isModelTimedOut.set(false)
            return
        }
        // Проверяем, истекло ли время сессии
        if (isSessionTimedOut.get()) {
            documentAngleDetectorResult(
                TabDocumentAngleDetectorResult.ModelResult(DocumentAngleDetectionModelEnum.SESSION_TIME_OUT)
            )
            // Same one-shot handling for the session timer: its pending runnable is dropped and
            // its flag cleared after reporting.
            sessionTimeoutHandler.removeCallbacksAndMessages(null)
            isSessionTimedOut.set(false)
            return
        }
        // An empty model list leaves no current model, so the frame is freed without any callback.
        if (currentDocumentAngleDetectionModel == null) {
            documentImage?.recycle()
            return
        }
        // Создание кадра для анализа
        val frame = MLFrame.Creator().setBitmap(documentImage).create()
        // Асинхронное определение угла документа
        analyzer?.asyncDocumentSkewDetect(frame)
            ?.addOnSuccessListener { documentSkewDetectResult: MLDocumentSkewDetectResult? ->
                documentSkewDetectResult?.let { result ->
                    if (result.resultCode == 0) {
                        // Only result code 0 reaches the corner checks. A null result skips the
                        // callback entirely, and any other code reports NONE.
                        val leftTopPoint = result.leftTopPosition
                        val rightTopPoint = result.rightTopPosition
                        val leftBottomPoint = result.leftBottomPosition
                        val rightBottomPoint = result.rightBottomPosition

                        // currentDocumentAngleDetectionModel is read when the result arrives, not
                        // when the frame was sent. If the model is switched in between, the
                        // corners are checked against the new model.
                        dispatchFor(
                            leftTopPoint,
                            rightTopPoint,
                            leftBottomPoint,
                            rightBottomPoint,
                            currentDocumentAngleDetectionModel,
                            documentAngleDetectorResult
                        )
                    } else {
                        documentAngleDetectorResult(TabDocumentAngleDetectorResult.NONE)
                    }
                }
            }
            ?.addOnFailureListener { e: Exception ->
                // Логируем ошибку, если анализ не удался
                gallazaInternalLoggingHandlerUseCase.logEvent(
                    GallazaLoggingTypeEnum.ANGLEDETECTION.tag, e.toString()
                )
                // A failed analysis is logged and reported as NONE, the same as a non-zero result
                // code. The complete listener frees the bitmap after either outcome.
                documentAngleDetectorResult(TabDocumentAngleDetectorResult.NONE)
            }
            ?.addOnCompleteListener {
                // Вызовите recycle() для освобождения памяти
                documentImage?.recycle()
            }
    }

    /**
     * Останавливаем анализ
     * @param stopSessionTimeOut - Если false - то стопает только таймаут модели, если true, то стопает и таймаут модели и сессии
     */
    fun pauseDocumentAngleDetection(stopSessionTimeOut: Boolean = false) {
        // Устанавливаем флаг анализа в false
        isAnalysisEnabled.set(false)
        // Останавливаем таймаут модели
        removeModelTimeoutCallback()
        // По умолчанию анализ останавливается только по модели
        // Если есть необходимость, то анализ так же останавливается и по сессии
        if (stopSessionTimeOut) {
            // Останавливаем таймаут сессии
            sessionTimeoutHandler.removeCallbacksAndMessages(null)
        }
    }

    /**
     * Удаляем таймаут модели
     */
    private fun removeModelTimeoutCallback() {
        // Drops every pending runnable on the model handler, meaning the one that would raise
        // isModelTimedOut. A flag that is already raised stays as it is.
        modelTimeoutHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Предлагаем следующую модель и перезапускаем таймаут модели
     */
    fun nextDocumentAngleModelAndSession(): DocumentAngleDetectionModelEnum {
        // Удаляем первую модель из списка моделей определения угла
        documentAngleDetectionModels.removeFirst()
        // Получаем новую текущую модель определения угла
        currentDocumentAngleDetectionModel = documentAngleDetectionModels.first()

        // Перезапускаем таймаут модели
        startDocumentAngleDetectionSession()

        // Returns the new current model. The list must hold at least two models when this is
        // called: removeFirst on an empty list, or first() on a list left empty, throws
        // NoSuchElementException. The restart above posts only the model timer and leaves analysis
        // enabled or paused as it was.
        return documentAngleDetectionModels.first()
    }

    /**
     * Запускаем таймаут модели и, при новой сессии, таймаут сессии
     * @param newSession - включаем анализ и запускаем таймаут сессии
     */
    fun startDocumentAngleDetectionSession(newSession: Boolean = false) {
        // The delay is read from ModelTimeOutSettings on each call, so the 4000 ms set when
        // linking fails applies here. The runnable only raises a flag, which detectDocumentAngle
        // reports on its next call.
        modelTimeoutHandler.postDelayed(
            { isModelTimedOut.set(true) },
            ModelTimeOutSettings.getModelTimeOutMs()
        )

        if (newSession) {
            // Включение анализа для модели
            enableDocumentAngleDetection()
            // A new session re-enables analysis and arms the 40000 ms session timer. Like the
            // model timer, it only raises a flag.
            sessionTimeoutHandler.postDelayed({ isSessionTimedOut.set(true) }, 40000L)
        }
    }

    /**
     * Метод для включения анализа модели
     */
    fun enableDocumentAngleDetection() {
        // Only reopens frame intake; no timer is started here.
        isAnalysisEnabled.set(true)
    }

    /**
     * Метод, который инициализирует модели определения угла документа.
     */
    fun initDocumentAngleDetectionModels() {
        // Заполняем список моделей определения угла документа из конфигурационных данных
        documentAngleDetectionModels = identificationUserDetailsService.partnerInfo.documentAngleModels.toMutableList()

        // Устанавливаем текущую модель как первую модель из списка
        currentDocumentAngleDetectionModel = documentAngleDetectionModels.firstOrNull()
    }

    /**
     * Allowed deviation for the center check, in the same units as the corner points. The ranges
     * built from it are inclusive, so a difference of exactly 20 still passes.
     */
    private val tolerance = 20

    /**
     * Picks the check for the given model. Both timeout values, null, and any other value such as
     * CAPTURE return without calling the callback, so such a frame gets no result at all.
     */
    private fun dispatchFor(
        leftTopPoint: Point,
        rightTopPoint: Point,
        leftBottomPoint: Point,
        rightBottomPoint: Point,
        currentModel: DocumentAngleDetectionModelEnum?,
        documentAngleDetectorResult: Function1<TabDocumentAngleDetectorResult, Unit>
    ) {
        when (currentModel) {
            DocumentAngleDetectionModelEnum.MODEL_TIME_OUT -> {
            }
            DocumentAngleDetectionModelEnum.SESSION_TIME_OUT -> {
            }
            DocumentAngleDetectionModelEnum.BOTTOM_LEFT -> checkBottomLeftCorner(
                leftTopPoint, rightTopPoint, leftBottomPoint, rightBottomPoint, documentAngleDetectorResult
            )
            DocumentAngleDetectionModelEnum.BOTTOM_RIGHT -> checkBottomRight(
                leftTopPoint, rightTopPoint, leftBottomPoint, rightBottomPoint, documentAngleDetectorResult
            )
            DocumentAngleDetectionModelEnum.TOP_RIGHT -> checkTopRight(
                leftTopPoint, rightTopPoint, leftBottomPoint, rightBottomPoint, documentAngleDetectorResult
            )
            DocumentAngleDetectionModelEnum.TOP_LEFT -> checkTopLeft(
                leftTopPoint, rightTopPoint, leftBottomPoint, rightBottomPoint, documentAngleDetectorResult
            )
            DocumentAngleDetectionModelEnum.CENTER -> checkCenter(
                leftTopPoint, rightTopPoint, leftBottomPoint, rightBottomPoint, documentAngleDetectorResult
            )
            else  -> return
        }
    }

    /**
     * Matches when the leftTop–rightBottom diagonal is the longer one, leftTop.x < leftBottom.x,
     * rightTop.x < rightBottom.x and leftBottom.y > rightBottom.y, where y grows downward.
     * Example: leftTop (10,10), rightTop (100,20), leftBottom (20,110), rightBottom (110,100) give
     * diagonals of about 134.5 and 120.4 and pass. Equal diagonals fail every corner check, since
     * all four compare strictly.
     */
    private fun checkBottomLeftCorner(
        leftTopPoint: Point,
        rightTopPoint: Point,
        leftBottomPoint: Point,
        rightBottomPoint: Point,
        documentAngleDetectorResult: Function1<in TabDocumentAngleDetectorResult, Unit>
    ) {

        // hypot gives the straight-line length between opposite corners, so (0,0) to (30,40)
        // yields 50.
        val firstAxes = hypot(
            (rightBottomPoint.x - leftTopPoint.x).toDouble(),
            (rightBottomPoint.y - leftTopPoint.y).toDouble()
        )

        val secondAxes = hypot(
            (leftBottomPoint.x - rightTopPoint.x).toDouble(),
            (leftBottomPoint.y - rightTopPoint.y).toDouble()
        )

        val isLeftTopCornerInTheLeft = leftTopPoint.x < leftBottomPoint.x
        val isRightTopCornerInTheLeft = rightTopPoint.x < rightBottomPoint.x
        val isRightBottomCornerBellow = leftBottomPoint.y > rightBottomPoint.y

        if(firstAxes > secondAxes
            && isLeftTopCornerInTheLeft
            && isRightBottomCornerBellow
            && isRightTopCornerInTheLeft)
        {
            // A match cancels the pending model timer so this model cannot time out later. A miss
            // leaves the timer running.
            removeModelTimeoutCallback()
            documentAngleDetectorResult.invoke(
                TabDocumentAngleDetectorResult.ModelResult(DocumentAngleDetectionModelEnum.BOTTOM_LEFT)
            )
        } else {
            documentAngleDetectorResult.invoke(TabDocumentAngleDetectorResult.NONE)
        }
    }

    /**
     * Matches when the leftTop–rightBottom diagonal is the shorter one, leftTop.x > leftBottom.x,
     * leftTop.y < rightTop.y and rightTop.x > rightBottom.x.
     */
    private fun checkTopLeft(
        leftTopPoint: Point,
        rightTopPoint: Point,
        leftBottomPoint: Point,
        rightBottomPoint: Point,
        documentAngleDetectorResult: Function1<in TabDocumentAngleDetectorResult, Unit>
    ) {

        val firstAxes = hypot(
            (rightBottomPoint.x - leftTopPoint.x).toDouble(),
            (rightBottomPoint.y - leftTopPoint.y).toDouble()
        )

        val secondAxes = hypot(
            (leftBottomPoint.x - rightTopPoint.x).toDouble(),
            (leftBottomPoint.y - rightTopPoint.y).toDouble()
        )

        val isLeftTopCornerInTheLeft = leftTopPoint.x > leftBottomPoint.x
        val isRightTopCornerInTheUp = leftTopPoint.y < rightTopPoint.y
        val isRightBottomCornerInTheRight = rightTopPoint.x > rightBottomPoint.x

        if(firstAxes < secondAxes
            && isLeftTopCornerInTheLeft
            && isRightTopCornerInTheUp
            && isRightBottomCornerInTheRight)
        {
            removeModelTimeoutCallback()
            documentAngleDetectorResult.invoke(
                TabDocumentAngleDetectorResult.ModelResult(DocumentAngleDetectionModelEnum.TOP_LEFT)
            )
        } else {
            documentAngleDetectorResult.invoke(TabDocumentAngleDetectorResult.NONE)
        }
    }

    /**
     * Matches when the leftTop–rightBottom diagonal is the longer one, leftTop.x < leftBottom.x,
     * leftTop.y > rightTop.y and rightTop.x < rightBottom.x.
     */
    private fun checkTopRight(
        leftTopPoint: Point,
        rightTopPoint: Point,
        leftBottomPoint: Point,
        rightBottomPoint: Point,
        documentAngleDetectorResult: Function1<in TabDocumentAngleDetectorResult, Unit>
    ) {

        val firstAxes = hypot(
            (rightBottomPoint.x - leftTopPoint.x).toDouble(),
            (rightBottomPoint.y - leftTopPoint.y).toDouble()
        )

        val secondAxes = hypot(
            (leftBottomPoint.x - rightTopPoint.x).toDouble(),
            (leftBottomPoint.y - rightTopPoint.y).toDouble()
        )

        val isLeftTopCornerInTheLeft = leftTopPoint.x < leftBottomPoint.x
        val isRightTopCornerInTheUp = leftTopPoint.y > rightTopPoint.y
        val isRightBottomCornerInTheRight = rightTopPoint.x < rightBottomPoint.x

        if(firstAxes > secondAxes
            && isLeftTopCornerInTheLeft
            && isRightTopCornerInTheUp
            && isRightBottomCornerInTheRight)
        {
            removeModelTimeoutCallback()
            documentAngleDetectorResult.invoke(
                TabDocumentAngleDetectorResult.ModelResult(DocumentAngleDetectionModelEnum.TOP_RIGHT)
            )
        } else {
            documentAngleDetectorResult.invoke(TabDocumentAngleDetectorResult.NONE)
        }
    }

    /**
     * Matches when the leftTop–rightBottom diagonal is the shorter one, leftTop.x > leftBottom.x,
     * leftTop.y > rightTop.y and rightTop.x > rightBottom.x. It differs from checkTopLeft only in
     * the direction of the leftTop/rightTop height test.
     */
    private fun checkBottomRight(
        leftTopPoint: Point,
        rightTopPoint: Point,
        leftBottomPoint: Point,
        rightBottomPoint: Point,
        documentAngleDetectorResult: Function1<in TabDocumentAngleDetectorResult, Unit>
    ) {

        val firstAxes = hypot(
            (rightBottomPoint.x - leftTopPoint.x).toDouble(),
            (rightBottomPoint.y - leftTopPoint.y).toDouble()
        )

        val secondAxes = hypot(
            (leftBottomPoint.x - rightTopPoint.x).toDouble(),
            (leftBottomPoint.y - rightTopPoint.y).toDouble()
        )

        val isLeftTopCornerInTheLeft = leftTopPoint.x > leftBottomPoint.x
        val isRightTopCornerInTheUp = leftTopPoint.y > rightTopPoint.y
        val isRightBottomCornerInTheRight = rightTopPoint.x > rightBottomPoint.x

        if(firstAxes < secondAxes
            && isLeftTopCornerInTheLeft
            && isRightTopCornerInTheUp
            && isRightBottomCornerInTheRight)
        {
            removeModelTimeoutCallback()
            documentAngleDetectorResult.invoke(
                TabDocumentAngleDetectorResult.ModelResult(DocumentAngleDetectionModelEnum.BOTTOM_RIGHT)
            )
        } else {
            documentAngleDetectorResult.invoke(TabDocumentAngleDetectorResult.NONE)
        }
    }

    /**
     * Unlike the corner checks, this one uses no ordering. It needs the two diagonals within
     * tolerance of each other, and the two end points of each side within tolerance on the axis
     * that side shares.
     */
    private fun checkCenter(
        leftTopPoint: Point,
        rightTopPoint: Point,
        leftBottomPoint: Point,
        rightBottomPoint: Point,
        documentAngleDetectorResult: Function1<in TabDocumentAngleDetectorResult, Unit>
    ) {

        val firstAxes = hypot(
            (rightBottomPoint.x - leftTopPoint.x).toDouble(),
            (rightBottomPoint.y - leftTopPoint.y).toDouble()
        )

        val secondAxes = hypot(
            (leftBottomPoint.x - rightTopPoint.x).toDouble(),
            (leftBottomPoint.y - rightTopPoint.y).toDouble()
        )

        // Example: diagonals of 150.0 and 131.0 differ by 19.0 and pass, while leftTop.x of 100
        // with leftBottom.x of 121 gives -21 and fails the left test.
        val axesDifferenceEqual20px =
            (firstAxes - secondAxes) in -tolerance.toDouble()..tolerance.toDouble()

        val isLeftEqual20px =
            (leftTopPoint.x - leftBottomPoint.x) in -tolerance..tolerance

        val isTopEqual20px =
            (leftTopPoint.y - rightTopPoint.y) in -tolerance..tolerance

        val isRightEqual20px =
            (rightTopPoint.x - rightBottomPoint.x) in -tolerance..tolerance

        val isBottomEqual20px =
            (leftBottomPoint.y - rightBottomPoint.y) in -tolerance..tolerance

        if (axesDifferenceEqual20px
                && isLeftEqual20px
                && isTopEqual20px
                && isRightEqual20px
                && isBottomEqual20px)
        {
            // As in the corner checks, only a match cancels the model timer; a miss reports NONE
            // and leaves it running.
            removeModelTimeoutCallback()
            documentAngleDetectorResult.invoke(
                TabDocumentAngleDetectorResult.ModelResult(DocumentAngleDetectionModelEnum.CENTER)
            )
        } else {
            documentAngleDetectorResult.invoke(TabDocumentAngleDetectorResult.NONE)
        }

    }

}
