/*
 * Draws the body of a bottom sheet where the user pastes a link and sends it on for recognition.
 * The class keeps everything it needs from its caller: a coroutine scope, the sheet state, the
 * shared text state, a focus requester and the submit callback. Calling it lays out a fixed header
 * with a collapse button, then a scrollable area with an image, a message, the text field and two
 * buttons. All three exits (collapse, submit and cancel) close the sheet by launching `hide()` on
 * the given scope, because `hide()` suspends and click handlers cannot call it directly.
 */
package com.cylevan.splitter.ui.page.downloadTT

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.cylevan.splitter.R
import com.cylevan.splitter.ui.components.CommonIconButton
import com.cylevan.splitter.ui.components.CommonText
import com.cylevan.splitter.ui.components.CommonTextField
import com.cylevan.splitter.ui.components.PrimaryButton
import com.cylevan.splitter.ui.components.SecondaryButton
import com.cylevan.splitter.ui.components.innerShadow
import com.cylevan.splitter.ui.components.fontawesome.FaIcon
import com.cylevan.splitter.ui.components.fontawesome.FaSolidIcon
import com.cylevan.splitter.ui.theme.CustomTheme

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The caller owns `textFieldValue`, and this class only reads it and writes edits back.
 * `focusRequester` is attached to the text field, so the caller can move focus there through it.
 */
class DownloadTTPageBoxContent(
    private val coroutineScope: CoroutineScope,
    private val modalBottomSheetState: ModalBottomSheetState,
    private val textFieldValue: MutableState<TextFieldValue>,
    private val focusRequester: FocusRequester,
    private val onSubmit: (String) -> Unit,
) {
    /**
     * Declared as an operator extension on `BoxScope`, so it can only be called from inside a
     * `Box` content lambda, written as `content()` with this object in scope.
     */
    @Composable
    operator fun BoxScope.invoke() {
        Column(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start){
            // `SpaceBetween` pushes the icon and title group to the start and the collapse button
            // to the end of this 60dp bar.
            Row(
                modifier = Modifier.fillMaxWidth().height(60.dp).innerShadow(color = CustomTheme.colors.sixth, offsetY = (-1).dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ){
                Row(
                    modifier = Modifier.padding(start = 20.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ){
                    FaIcon(icon = FaSolidIcon.film)
                    CommonText(text = stringResource(R.string.tt_download),
                        fontSize = 18.sp, fontWeight = FontWeight.Bold,
                        modifier = Modifier.padding(start = 10.dp))
                }
                // Collapsing only hides the sheet. It neither submits nor clears the typed text.
                CommonIconButton(icon = FaSolidIcon.angleDown,
                    iconSize = 18.sp,
                    onClick = { coroutineScope.launch { modalBottomSheetState.hide() } }
                )
            }
            // Only this inner column scrolls, so the header stays fixed above it. The padding
            // comes before `verticalScroll`, so it sits outside the scrolling area.
            Column(
                modifier = Modifier.padding(top = 20.dp).padding(horizontal = 20.dp).verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
              // A fixed 300dp width with `FillWidth` scales the image to that width, and its
              // height follows the image's aspect ratio.
              Image(
                  painter = painterResource(id = R.drawable.tt_download_img),
                  modifier = Modifier.padding(top = 30.dp, bottom = 10.dp).width(300.dp),
                  contentDescription = "an icon",
                  contentScale = ContentScale.FillWidth
              )
              CommonText(
                  text = stringResource(R.string.tt_download_msg),
                  modifier = Modifier.padding(horizontal = 20.dp),
                  color = CustomTheme.colors.secondary,
                  fontWeight = FontWeight.Bold,
                  multiline = true,
                  textAlign = TextAlign.Center,
                  lineHeight = 20.sp
              )

              // This box draws the rounded background and the 1dp border. The text field inside
              // uses transparent background and indicator colours, so only the box's styling
              // shows.
              Box(
                  contentAlignment = Alignment.TopStart,
                  modifier = Modifier.padding(horizontal = 20.dp, vertical = 40.dp).fillMaxWidth().height(60.dp).background(CustomTheme.colors.seventh, RoundedCornerShape(12.dp)).border(1.dp, CustomTheme.colors.sixth, RoundedCornerShape(12.dp))
              ) {
                  // `onValueChange` is remembered with the state object as its key, so the same
                  // lambda is reused across recompositions until the caller passes a different
                  // `MutableState`. Each edit, including cursor or selection changes, is written
                  // to the shared state. This triggers recomposition and re-runs the button's
                  // enabled check.
                  CommonTextField(
                    value = textFieldValue.value,
                    onValueChange = remember(textFieldValue){ { value: TextFieldValue -> textFieldValue.value = value } },
                    modifier =   Modifier
                    .fillMaxSize()
                    .focusRequester(focusRequester),
                      colors = TextFieldDefaults.textFieldColors(
                          textColor = CustomTheme.colors.primary,
                          disabledTextColor = Color.Transparent,
                          backgroundColor = Color.Transparent,
                          cursorColor = CustomTheme.colors.primary,
                          focusedIndicatorColor = Color.Transparent,
                          unfocusedIndicatorColor = Color.Transparent,
                          disabledIndicatorColor = Color.Transparent,
                      )
                )
              }
                PrimaryButton(
                    text = stringResource(R.string.recognize),
                    modifier =  Modifier.width(240.dp),
                    // Only TikTok links can be recognized
                    enabled = textFieldValue.value.text.contains("tiktok.com"),
                    shape = RoundedCornerShape(8.dp),
                    onClick = {
                        onSubmit(textFieldValue.value.text)
                        coroutineScope.launch { modalBottomSheetState.hide() }
                    }
                )
                // Cancel only hides the sheet. It leaves the typed text in the shared state and
                // never calls `onSubmit`.
                SecondaryButton(
                    text = stringResource(R.string.cancel),
                    onClick = { coroutineScope.launch { modalBottomSheetState.hide() } },
                    modifier = Modifier.padding(top = 10.dp).width(240.dp).border(3.dp, CustomTheme.colors.fifth, RoundedCornerShape(8.dp)),
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = Color.Transparent,
                        contentColor = CustomTheme.colors.primary,
                        disabledBackgroundColor = Color.Transparent,
                        disabledContentColor = CustomTheme.colors.primary.copy(alpha = 0.3f)
                    )
                )
            }
        }
    }
}
