package com.cylevan.splitter.ui.page.separate

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.rememberAsyncImagePainter
import com.cylevan.splitter.R
import com.cylevan.splitter.ui.components.CommonText
import com.cylevan.splitter.ui.components.PrimaryButton
import com.cylevan.splitter.ui.components.noRippleClickable
import com.cylevan.splitter.ui.theme.CustomTheme
import com.cylevan.splitter.ui.theme.SplitterTheme
import java.io.File

/**
 * Shows the result for one item: a round cover, the title and artist lines, a fixed message, and
 * two actions. The screen keeps no state of its own, so everything it shows comes from the
 * parameters. onOpen is reached only through the primary button. onGoHome is reached through both
 * the system back gesture and the return-home text, so those two exits always behave the same.
 */
@Composable
fun SuccessScreen(
    file: File?,
    title: String,
    artist: String,
    onOpen: () -> Unit,
    onGoHome: () -> Unit
) {
    // Enabled with a constant true, so this handler always consumes the back press while the
    // screen is composed. Back never pops normally here; it calls onGoHome instead.
    BackHandler(true) { onGoHome() }

    // navigationBarsPadding keeps the lower actions clear of the system navigation bar. The
    // vertical scroll keeps every element reachable on short screens or when long text wraps onto
    // several lines.
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = Modifier
            .navigationBarsPadding()
            .fillMaxSize()
            .background(CustomTheme.colors.forth)
            .verticalScroll(rememberScrollState()),
    ) {
        // The corner radius of 80dp is half the 160dp size, which turns the box into a circle. It
        // paints a gradient ring that shows as a 5dp border around the 150dp image inside it.
        Box(
            modifier = Modifier
                .padding(top = 100.dp)
                .size(160.dp, 160.dp)
                .background(
                    brush = Brush.verticalGradient(
                        listOf(
                            CustomTheme.colors.third,
                            CustomTheme.colors.fifth,
                        )
                    ),
                    shape = RoundedCornerShape(80.dp)
                )
        ) {
            // A non-null file is loaded through Coil's async painter, while null falls back to the
            // bundled placeholder drawable. The 75dp clip is half the 150dp size, so the image is
            // also a circle. Crop fills that circle without leaving empty bands.
            Image(
                painter = file?.let { rememberAsyncImagePainter(it) } ?: painterResource(id = R.drawable.cover_placeholder),
                contentDescription = "media cover",
                modifier = Modifier
                    .align(Alignment.Center)
                    .size(150.dp, 150.dp)
                    .clip(RoundedCornerShape(75.dp)),
                contentScale = ContentScale.Crop
            )
        }

        // The title gets 20dp of horizontal padding so long wrapped titles stay off the screen
        // edges. The artist line below has no horizontal padding.
        CommonText(
            text = title,
            modifier = Modifier
                .padding(top = 20.dp)
                .padding(horizontal = 20.dp),
            color = CustomTheme.colors.primary,
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold,
            softWrap = true,
            textAlign = TextAlign.Center
        )

        CommonText(
            text = artist,
            modifier = Modifier.padding(top = 10.dp),
            color = CustomTheme.colors.seventh,
            fontSize = 13.sp,
            softWrap = true,
            textAlign = TextAlign.Center
        )

        CommonText(
            text = stringResource(R.string.success_screen_message),
            modifier = Modifier
                .padding(top = 20.dp),
            color = CustomTheme.colors.secondary,
            fontSize = 13.sp,
            softWrap = true,
            textAlign = TextAlign.Center
        )

        Spacer(modifier = Modifier.weight(1f))

        Column(
            modifier = Modifier
                .padding(start = 20.dp, end = 20.dp, top = 20.dp, bottom = 80.dp)
                .fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The label comes from the turn_on string resource, and the click is passed straight
            // to onOpen.
            PrimaryButton(
                text = stringResource(R.string.turn_on),
                onClick = onOpen
            )

            // noRippleClickable makes this plain text act as a button without a ripple. It calls
            // the same onGoHome as the back handler.
            CommonText(
                text = stringResource(R.string.return_home),
                modifier = Modifier
                    .padding(top = 20.dp)
                    .noRippleClickable { onGoHome() }
            )
        }
    }
}

@Preview
@Composable
fun PreviewSuccessScreen() {
    SplitterTheme {
        // The null file exercises the placeholder branch of the cover image. The long second
        // string goes to the artist parameter, so it previews how the artist line wraps. The empty
        // lambdas leave both actions inert.
        SuccessScreen(null, "Don Diablo", "This is a very long tittle song", {}, {})
    }
}
