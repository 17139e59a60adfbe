/*
 * Callback told the step name whenever the current step changes.
 */
package app.photos

interface CurrentStepListener {
    fun onStepChanged(currentStep: String)
}
