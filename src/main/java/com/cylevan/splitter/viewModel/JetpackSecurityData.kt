/*
 * Gson maps the decrypted jsData JSON onto this pair of strings.
 */
package com.cylevan.splitter.viewModel

class JetpackSecurityData(
    val secretKeySpec: String = "",
    val ivParameterSpec: String = ""
)
