/*
 * Composable lambdas that draw one piece of screen content each: a title, a description, a card
 * with a trailing icon, a duration label, a live timer bar and an optional button. Each lambda
 * takes a single input, which is a string, a StateFlow of strings or a button state. Every piece
 * uses the same font family and takes its colors and drawables from resource ids. The lambdas
 * share no state and need no call order. They must be invoked from inside composition, and the
 * timer lambda keeps its own subscription to the flow it is given.
 */
package app.waiting.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ids.ColorRes
import app.ids.DrawableRes
import com.gallaza.gallazaSdk.garvelio.presentation.state.BackToAccountButtonResources
import com.gallaza.gallazaSdk.uicomponents.core.GallazaFonts
import kotlinx.coroutines.flow.StateFlow

/**
 * The object holds each lambda in a val. Every read returns the same lambda instance, built once
 * on first access of the object, not a new lambda at each call site.
 */
object ComposableSingletons {

    /**
     * Large bold centered heading with 32dp above and 16dp at each side. It has no bottom padding,
     * so any gap below it must come from whatever the caller places next.
     */
    val titleLambda: @Composable (String) -> Unit = { title ->
        Text(text = title,
            modifier = Modifier.padding(start = 16.dp, top = 32.dp, end = 16.dp, bottom = 0.dp),
            color = colorResource(id = ColorRes.titleText),
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = GallazaFonts.hkGrotesk,
            textAlign = TextAlign.Center
        )
    }

    /**
     * Centered body text with zero top padding, so it sits directly under the text placed above
     * it. The caller must add spacing if a gap is needed.
     */
    val descriptionLambda: @Composable (String) -> Unit = { description ->
        Text(text = description,
            modifier = Modifier.padding(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 0.dp),
            color = colorResource(id = ColorRes.descriptionText),
            fontSize = 15.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = GallazaFonts.hkGrotesk,
            textAlign = TextAlign.Center
        )
    }

    /**
     * The inner Row has a required height of 60dp, so the card's intrinsic-min height always
     * resolves to 60dp whatever the text length. Long titles wrap or clip inside that height
     * rather than growing the card. The text has weight 1F, so it takes all width left over after
     * the 20dp icon and its 16dp end padding. Both children are centered vertically within the
     * 60dp row, which overrides the row's top alignment.
     */
    val firstCardLambda: @Composable (String) -> Unit = { firstCardTitle ->
        Surface(modifier = Modifier
            .height(IntrinsicSize.Min)
            .padding(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 0.dp)
            .fillMaxWidth(),
            shape = RoundedCornerShape(4.dp),
            color = colorResource(id = ColorRes.firstCardBackground),
            elevation = 4.dp,
            content = {
                Box(content = {
                    Row(modifier = Modifier.requiredHeight(60.dp),
                        horizontalArrangement = Arrangement.End,
                        verticalAlignment = Alignment.Top,
                        content = {
                            Text(text = firstCardTitle,
                                modifier = Modifier
                                    .weight(1F)
                                    .padding(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 0.dp)
                                    .align(Alignment.CenterVertically),
                                color = colorResource(id = ColorRes.firstCardText),
                                fontSize = 13.sp,
                                fontWeight = FontWeight.SemiBold,
                                fontFamily = GallazaFonts.hkGrotesk,
                                textAlign = TextAlign.Start
                            )
                            Image(painter = painterResource(id = DrawableRes.firstCardIcon),
                                contentDescription = "",
                                modifier = Modifier
                                    .padding(start = 0.dp, top = 0.dp, end = 16.dp, bottom = 0.dp)
                                    .align(Alignment.CenterVertically)
                                    .wrapContentWidth(Alignment.End)
                                    .requiredSize(20.dp),
                                colorFilter = ColorFilter.tint(color = colorResource(id = ColorRes.firstCardIconTint))
                            )
                        }
                    )
                })
            }
        )
    }

    /**
     * The label has 8dp padding below it and no side padding. If it gets a wider width constraint,
     * wrapContentWidth(Start) pins the text to the left edge. Center alignment then only affects
     * how wrapped lines sit relative to each other.
     */
    val waitingDurationLambda: @Composable (String) -> Unit = { waitingDurationTitle ->
        Text(text = waitingDurationTitle,
            modifier = Modifier
                .padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 8.dp)
                .wrapContentWidth(Alignment.Start),
            color = colorResource(id = ColorRes.waitingDurationText),
            fontSize = 13.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = GallazaFonts.hkGrotesk,
            textAlign = TextAlign.Center
        )
    }

    /**
     * collectAsState subscribes to the flow while this lambda is in composition and starts from
     * the flow's current value. Each new string emitted recomposes the Text, so a ticking timer
     * updates the bar without the caller passing new values. The bar has a fixed height of 42dp.
     * The 25dp icon and the text, with 8dp between them, are centered as a group.
     */
    val timeStateLambda: @Composable (StateFlow<String>) -> Unit = { timeState ->
        val state = timeState.collectAsState()
        Surface(modifier = Modifier
            .height(42.dp)
            .padding(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 0.dp)
            .fillMaxWidth(),
            shape = RoundedCornerShape(4.dp),
            color = colorResource(id = ColorRes.timerBackground),
            elevation = 0.dp,
            content = {
                Row(horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top,
                    content = {
                        Image(painter = painterResource(id = DrawableRes.timerIcon),
                            contentDescription ="",
                            modifier = Modifier
                                .size(25.dp)
                                .align(Alignment.CenterVertically),
                            colorFilter = ColorFilter.tint(color =colorResource(id = ColorRes.timerIconTint))
                        )
                        Text(text = state.value,
                            modifier = Modifier
                                .align(Alignment.CenterVertically)
                                .padding(start = 8.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                            color = colorResource(id = ColorRes.timerText),
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = GallazaFonts.hkGrotesk
                        )
                    }
                )
            }
        )
    }

    /**
     * Visible draws a full-width tappable bar with the given title. Hidden draws nothing and takes
     * no space in the layout.
     */
    val backToAccountButtonLambda: @Composable (BackToAccountButtonResources) -> Unit = { buttonResources ->
        when (buttonResources) {
            is BackToAccountButtonResources.Visible -> {
                // clickable comes after padding in the modifier chain, so the 16dp side margins
                // are outside the tap area and only the inner bar calls buttonAction. The 42dp
                // height is set before the padding. Because vertical padding is zero, the bar
                // stays exactly 42dp tall.
                Surface(modifier = Modifier
                    .height(42.dp)
                    .padding(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 0.dp)
                    .clickable(onClick = buttonResources.buttonAction)
                    .fillMaxWidth(),
                    shape = RoundedCornerShape(4.dp),
                    color = colorResource(id = ColorRes.backToAccountBackground),
                    elevation = 0.dp,
                    content = {
                        Row(horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.Top,
                            content = {
                                Text(text = buttonResources.title,
                                    modifier = Modifier.align(Alignment.CenterVertically),
                                    color = colorResource(id = ColorRes.backToAccountText),
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight.Bold,
                                    fontFamily = GallazaFonts.hkGrotesk
                                )
                            }
                        )
                    }
                )
            }

            // A hidden button draws nothing.
            is BackToAccountButtonResources.Hidden -> {}
        }
    }

}
