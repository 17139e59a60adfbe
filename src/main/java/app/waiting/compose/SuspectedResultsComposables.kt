/*
 * Draws a suspected-results screen in Jetpack Compose: a logo, a bold centred title, a description
 * followed by a support email, and an optional full-width button. Each piece is a composable
 * lambda stored on the object. The lambdas take their text and click actions from SDK resource
 * types, and their colours and image from app resource IDs. MainContainer reads these resources
 * from its view data and stacks the pieces in a column over a full-screen background. It hands
 * each lambda its own part of the data.
 */
package app.waiting.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.ids.ColorRes
import app.ids.DrawableRes
import com.gallaza.gallazaSdk.api.ui.IdentificationSuspectedResultsViewComposeViewData
import com.gallaza.gallazaSdk.api.ui.SuspectedResultsButton
import com.gallaza.gallazaSdk.api.ui.SuspectedResultsButtonResources
import com.gallaza.gallazaSdk.api.ui.SuspectedResultsDescriptionResources
import com.gallaza.gallazaSdk.uicomponents.core.GallazaFonts

object SuspectedResultsComposables {
    /**
     * The 32dp top padding separates the title from the logo above it. The bottom padding is zero
     * because MainContainer places its own 16dp spacer after the title.
     */
    val titleLambda: @Composable (String) -> Unit = { title ->
        Text(
            modifier = Modifier.padding(start = 16.dp, end = 16.dp, top = 32.dp, bottom = 0.dp),
            text = title,
            color = colorResource(id = ColorRes.titleText),
            textAlign = TextAlign.Center,
            fontWeight = FontWeight.Bold,
            fontFamily = GallazaFonts.hkGrotesk,
            fontSize = 20.sp,
        )
    }

    /**
     * The description and support email form one annotated string, so they wrap as a single
     * centred paragraph rather than as two text blocks. The remembered interaction source stays
     * the same across recompositions of this lambda.
     */
    val descriptionLambda: @Composable (SuspectedResultsDescriptionResources) -> Unit =
        { suspectedResultsDescriptionResources ->
            // The whole description is clickable, without a ripple indication
            val modifierText = Modifier.padding(start = 16.dp, end = 16.dp, top = 0.dp, bottom = 0.dp).clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = suspectedResultsDescriptionResources.onClickAction
            )

            val clickableText = buildAnnotatedString {
                // Both spans use 15sp and the same font family, so only colour and weight set the
                // description apart from the email.
                withStyle(
                    style = SpanStyle(
                        color = colorResource(id = ColorRes.descriptionText),
                        fontSize = 15.sp,
                        fontFamily = GallazaFonts.hkGrotesk,
                        fontWeight = FontWeight.Normal,
                    )
                ) {
                    append(suspectedResultsDescriptionResources.description)
                }

                // This single space keeps the last word of the description from running into the
                // email when the two strings are joined.
                append(" ")

                withStyle(
                    style = SpanStyle(
                        color = colorResource(id = ColorRes.supportEmailText),
                        fontSize = 15.sp,
                        fontFamily = GallazaFonts.hkGrotesk,
                        fontWeight = FontWeight.Bold,
                    )
                ) {
                    // The email is only styled text. Tapping it fires the same onClickAction as
                    // tapping anywhere else in the description.
                    append(suspectedResultsDescriptionResources.supportEmail)
                }
            }

            Text(
                modifier = modifierText,
                text = clickableText,
                textAlign = TextAlign.Center,
            )
        }

    /**
     * The logo is a fixed 130dp square, so it adds 130dp to the column's height whatever the
     * image's own size.
     */
    val logoLambda: @Composable () -> Unit = {
        Image(
            modifier = Modifier.size(130.dp),
            contentDescription = "",
            painter = painterResource(id = DrawableRes.suspectedResultsImage),
        )
    }

    /**
     * Only the visible variant draws anything. Its title and action come from that variant, not
     * from the outer resources object.
     */
    val buttonLambda: @Composable (SuspectedResultsButtonResources) -> Unit = { suspectedResultsButtonResources ->
        when (val suspectedResultsButton = suspectedResultsButtonResources.suspectedResultsButton) {
            is SuspectedResultsButton.SuspectedResultsButtonVisible -> {
                // The 42dp height is applied with requiredHeight, so it holds whatever the parent
                // offers. The side padding comes before clickable, so the surface and its tap area
                // are both inset 16dp from each side.
                Surface(
                    modifier = Modifier.requiredHeight(42.dp).padding(start = 16.dp, end = 16.dp).clickable(
                        onClick = suspectedResultsButton.buttonAction
                    ).fillMaxWidth(),
                    shape = RoundedCornerShape(4.dp),
                    color = colorResource(id = ColorRes.buttonBackground),
                ) {
                    Row(
                        verticalAlignment = Alignment.Top,
                        horizontalArrangement = Arrangement.Center,
                        modifier = Modifier.requiredHeight(42.dp)
                    ) {
                        // Aligning this Text to CenterVertically overrides the Row's Top
                        // alignment, which centres the 12sp title within the 42dp height.
                        Text(
                            modifier = Modifier.align(Alignment.CenterVertically),
                            text = suspectedResultsButton.buttonTitle,
                            color = colorResource(id = ColorRes.buttonText),
                            fontWeight = FontWeight.Bold,
                            fontFamily = GallazaFonts.hkGrotesk,
                            fontSize = 12.sp,
                        )
                    }
                }
            }

            // The hidden variant emits nothing, so the column goes straight from the flexible
            // spacer to the 32dp bottom spacer.
            SuspectedResultsButton.SuspectedResultsButtonHidden -> {
                //Do nothing
            }
        }
    }

    /**
     * The SDK's own suspected-results screen, shown when the host supplies none: logo, title and
     * description from the top, the button at the bottom.
     */
    @Composable
    fun MainContainer(viewData: IdentificationSuspectedResultsViewComposeViewData) {
        val resources = viewData.resources
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .background(colorResource(ColorRes.background))
        ) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Spacer(modifier = Modifier.height(32.dp))
                logoLambda()
                titleLambda(resources.titleDescription)
                Spacer(modifier = Modifier.height(16.dp))
                descriptionLambda(resources.descriptionResources)
                // This weighted spacer takes whatever height the fixed parts leave, which keeps
                // the button near the bottom. For example, on an 800dp screen where the title and
                // description measure 100dp together, the fixed parts total 32+130+100+16+42+32 =
                // 352dp, so the spacer gets 448dp.
                Spacer(modifier = Modifier.weight(1f))
                buttonLambda(resources.suspectedResultsButtonResources)
                Spacer(modifier = Modifier.height(32.dp))
            }
        }
    }
}
