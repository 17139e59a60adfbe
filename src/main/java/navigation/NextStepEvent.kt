/*
 * Sealed events: the two document-list choices are singletons, while StartZoomIdCheck carries the
 * parent that the ID check is started with.
 */
package navigation

import com.gallaza.gallazaSdk.liveness.idcheck.presentation.models.ZoomIdCheckInitializationParentVC

/**
 * Where the flow goes once the country is settled: the document list, straight to the one
 * document, or the ID check that scans the document itself.
 */
sealed class NextStepEvent {
    data object ShowDocumentSelection : NextStepEvent()
    data object SkipDocumentSelection : NextStepEvent()
    class StartZoomIdCheck(val parent: ZoomIdCheckInitializationParentVC) : NextStepEvent()
}
