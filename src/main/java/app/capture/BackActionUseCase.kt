/*
 * Declares the contract that picks where a back action from the camera session should lead.
 */
package app.capture

import com.gallaza.gallazaSdk.camerasession.commoncamerasession.domain.model.event.HandleBackActionFromCameraSessionEnum

interface BackActionUseCase {
    fun execute(): HandleBackActionFromCameraSessionEnum
}
