/*
 * Holds three optional Compose content lambdas, each run with a view-data object as its receiver,
 * that let callers supply their own screen content, and makes the holder Parcelable. writeToParcel
 * casts each lambda to Serializable and writes it with writeSerializable. createFromParcel reads
 * the three values back in the same order and casts each to its function type. A null lambda is
 * written and read back as null.
 */
package com.gallaza.gallazaSdk.api.ui

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.runtime.Composable
import java.io.Serializable

/**
 * Compose views used by Composable Activities.
 *
 * @property identificationSuspectedResultsComposable - Callback where user would be able to set IdentificationSuspectedResultsViewComposeViewData composable view content.
 * @property manualReviewingGarveLioStatusWaitingComposable - Callback where user would be able to set GallazaManualReviewingGarveLioStatusWaitingComposeViewData composable view content.
 */
public data class GallazaComposableViews(
    var manualReviewingGarveLioStatusWaitingComposable: (@Composable
                                                                      GallazaManualReviewingGarveLioStatusWaitingComposeViewData.() -> Unit)? = null,

    var identificationSuspectedResultsComposable: (@Composable
                                                   IdentificationSuspectedResultsViewComposeViewData.() -> Unit)? = null,

    var staticCameraOnBoardingComposable: (@Composable GallazaStaticCameraOnBoardingComposeViewData.() -> Unit)? = null
) : Parcelable {
    override fun describeContents(): Int = 0

    /**
     * The write order must match the positional reads in createFromParcel: manual-reviewing
     * waiting, then suspected results, then static camera on-boarding.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeSerializable(manualReviewingGarveLioStatusWaitingComposable as Serializable?)
            writeSerializable(identificationSuspectedResultsComposable as Serializable?)
            writeSerializable(staticCameraOnBoardingComposable as Serializable?)
        }
    }

    public companion object CREATOR : Parcelable.Creator<GallazaComposableViews> {
        override fun createFromParcel(parcel: Parcel): GallazaComposableViews? {
            return with(parcel) {
                // The arguments are positional, so each readSerializable result goes to the
                // constructor parameter in the same slot it was written from.
                GallazaComposableViews(
                    readSerializable() as (@Composable
                    GallazaManualReviewingGarveLioStatusWaitingComposeViewData.() -> Unit)?,
                    readSerializable() as (@Composable
                    IdentificationSuspectedResultsViewComposeViewData.() -> Unit)?,
                    readSerializable() as (@Composable
                    GallazaStaticCameraOnBoardingComposeViewData.() -> Unit)?,
                )
            }
        }

        override fun newArray(size: Int): Array<GallazaComposableViews?> = arrayOfNulls(size)
    }
}
