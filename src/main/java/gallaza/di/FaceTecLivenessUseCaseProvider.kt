/*
 * Implementers supply the StartLivenessCommand; the interface fixes only the getter's shape.
 */
package gallaza.di

import app.flow.StartLivenessCommand

/**
 * Gives the command that starts a liveness session on the activity.
 */
interface FaceTecLivenessUseCaseProvider {
    fun getFaceTecLivenessUseCase(): StartLivenessCommand
}
