package com.cylevan.splitter.viewModel

import android.util.Base64
import android.util.Log
import androidx.lifecycle.ViewModel
import java.io.IOException
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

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

/**
 * The app's HTTP client: Retrofit with Gson over OkHttp. API requests carry the getApiSign()
 * header. When the JVM property splitter.server is set (e.g. http://127.0.0.1:8080), every request
 * goes to that server instead, keeping its path and query.
 */
class ApiViewModel : ViewModel() {
    private val client = OkHttpClient.Builder()
        .addInterceptor { chain ->
            val request = chain.request()
            // only the app's own API is signed; storage and demo files are not
            val signed = request.url.host == BASE_URL.toHttpUrl().host
            chain.proceed(if (signed) request.newBuilder().header("sign", getApiSign()).build() else request)
        }
        .addInterceptor { chain ->
            val request = chain.request()
            val server = System.getProperty("splitter.server")?.toHttpUrl()
                ?: return@addInterceptor chain.proceed(request)
            val url = request.url.newBuilder().scheme(server.scheme).host(server.host).port(server.port).build()
            chain.proceed(request.newBuilder().url(url).build())
        }
        .build()

    val service: RequestService = Retrofit.Builder()
        .baseUrl(BASE_URL)
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(RequestService::class.java)

    /** Fetches url on the calling thread; completion gets the body, or null on any failure. */
    fun downloadFileWithUrl(url: String, completion: (ResponseBody?) -> Unit) {
        val body = try {
            val response = service.downloadFileWithUrl(url).execute()
            if (response.isSuccessful) response.body() else null
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
        completion(body)
    }

    companion object {
        const val BASE_URL = "https://api.splitter.example/"
        private var instanceTemp: ApiViewModel? = null

        @Synchronized
        fun getInstance(): ApiViewModel {
            if (instanceTemp == null) {
                instanceTemp = ApiViewModel()
            }
            return instanceTemp!!
        }
    }
}
