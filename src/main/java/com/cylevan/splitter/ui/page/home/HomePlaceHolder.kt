/*
 * Shows the empty home screen: an illustration, a no-projects message, and two underlined links
 * that call the caller's create and createFromDemo callbacks. It holds no state; each click only
 * invokes the matching lambda, so the caller decides what happens next.
 */
package com.cylevan.splitter.ui.page.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp

import com.cylevan.splitter.R
import com.cylevan.splitter.ui.components.CommonClickableText
import com.cylevan.splitter.ui.components.CommonText
import com.cylevan.splitter.ui.theme.CustomTheme

@Composable
fun HomePlaceHolder(
    create: () -> Unit,
    createFromDemo: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 15.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Image, message and links stack from the top of a full-size Column, and the image's 60dp
        // top padding sets where the content starts.
        Image(
            painter = painterResource(id = R.drawable.home_placeholder),
            modifier = Modifier
                .padding(top = 60.dp)
                .fillMaxWidth(),
            contentDescription = stringResource(R.string.no_project_here),
            contentScale = ContentScale.FillWidth
        )
        // Negative y offsets on this text and the create link pull them up toward the image;
        // offset moves only the drawing, so the Column still reserves their unshifted slots.
        CommonText(text = stringResource(R.string.no_project_here), modifier = Modifier.offset(y = (-30).dp), color = CustomTheme.colors.seventh)
        CommonClickableText(text = buildAnnotatedString {
            append(stringResource(R.string.create))
            // The span must end at the appended text's length, which holds here because both the
            // append and the end read R.string.create, so the whole link is colored and
            // underlined.
            addStyle(
                style = SpanStyle(color = CustomTheme.colors.eighth, textDecoration = TextDecoration.Underline),
                start = 0,
                end = stringResource(id = R.string.create).length
            )
        }, modifier = Modifier.offset(y = (-20).dp), onClick = { create() })
        // Styled like the create link but with no offset; a click runs createFromDemo.
        CommonClickableText(text = buildAnnotatedString {
            append(stringResource(R.string.demo_project))
            addStyle(
                style = SpanStyle(color = CustomTheme.colors.eighth, textDecoration = TextDecoration.Underline),
                start = 0,
                end = stringResource(id = R.string.demo_project).length
            )
        }, onClick = { createFromDemo() })
    }
}
