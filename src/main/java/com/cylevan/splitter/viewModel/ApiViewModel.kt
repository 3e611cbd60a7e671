package com.cylevan.splitter.viewModel

import android.util.Base64
import android.util.Log

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

// Builds the request signature: the current timestamp, AES/CBC encrypted and Base64 encoded.
fun getApiSign():String{
    val appViewModel = AppViewModel.instance
    val secretKeySpec = SecretKeySpec(appViewModel.secretKeySpec.toByteArray(), "AES")
    val cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING")
    // Key and IV are raw UTF-8 string bytes; the IV must be 16 bytes and the key 16, 24 or 32, or
    // init throws.
    cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, IvParameterSpec(appViewModel.ivParameterSpec.toByteArray()))
    val timeStamp = System.currentTimeMillis().toString()
    // A 13-digit millisecond stamp pads to one 16-byte block, giving 24 Base64 characters without
    // line breaks.
    val result = cipher.doFinal(timeStamp.toByteArray())
    Log.d("API-Sign", timeStamp)
    return Base64.encodeToString(result, Base64.NO_WRAP)
}
