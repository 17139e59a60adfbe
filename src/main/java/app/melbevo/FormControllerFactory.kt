/*
 * Builds a FormController for a merchant from initial and shipping field values, wiring a
 * repository factory to the application context. It passes Eligibility.Ineligible and
 * ThrowingViewStateHandler, so any inline signup view-state update fails at once.
 */
package app.melbevo

import android.content.Context
import com.stripe.android.model.StripeIntent
import com.stripe.android.model.n_2
import com.stripe.android.paymentsheet.x
import eligibility.Eligibility
import formargs.FormElementsFactory
import forms.FormController
import identifiers.FieldIdentifier
import money.Amount
import repository.ContextRepositoryFactory

internal object FormControllerFactory {

    fun createFormController(
        context: Context,
        merchantName: String,
        stripeIntent: StripeIntent?,
        initialValues: Map<FieldIdentifier, String>,
        shippingValues: Map<FieldIdentifier, String>?,
    ): FormController {
        // Only an intent of type n_2 is inspected; any other intent, including null, goes straight
        // to building the controller.
        if (stripeIntent is n_2) {
            val amount = stripeIntent.c()
            val currency = stripeIntent.Y1()

            if (amount != null && currency != null) {
                // The amount is built but not used further.
                Amount(amount, currency)
            }
        }
        // Arguments are positional, so their order must match FormElementsFactory.Arguments. The
        // repository factory gets applicationContext rather than the given context.
        return FormController(
            FormElementsFactory.Arguments(
                ContextRepositoryFactory(context.applicationContext),
                null,
                initialValues,
                shippingValues,
                null,
                false,
                merchantName,
                Eligibility.Ineligible,
                x.d_2(),
                false,
                ThrowingViewStateHandler,
            ),
        )
    }
}
