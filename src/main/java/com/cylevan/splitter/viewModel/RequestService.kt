/*
 * Declares the Retrofit calls for the splitter backend and Google Storage. Methods with fixed
 * paths resolve against the Retrofit base URL. Methods taking @Url use the caller's full address
 * and header map, so the headers and URL from getGoogleStorageInfo can be passed in.
 */
package com.cylevan.splitter.viewModel

import com.cylevan.splitter.utils.network.AiProcessBody
import com.cylevan.splitter.utils.network.AiQueryBody
import com.cylevan.splitter.utils.network.CommonBody
import com.cylevan.splitter.utils.network.GoogleStorageInfo
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url

interface RequestService {
    @GET("api/splitter/google-storage/access-token")
    fun getGoogleStorageInfo(): Call<CommonBody<GoogleStorageInfo>>

    @POST
    fun uploadGoogleStorage(@HeaderMap headers: Map<String, String>, @Url remoteUrl: String, @Body requestBody: RequestBody): Call<ResponseBody>

    @GET
    fun existGoogleStorage(@HeaderMap headers: Map<String, String>, @Url remoteUrl: String): Call<ResponseBody>

    @GET
    @Streaming
    fun downloadGoogleStorage(@HeaderMap headers: Map<String, String>, @Url remoteUrl: String): Call<ResponseBody>

    @GET
    fun downloadFileWithUrl(@Url remoteUrl: String): Call<ResponseBody>

    @POST("api/splitter/ai/process-async")
    fun getAiProcess(@Body requestBody: AiProcessBody): Call<CommonBody<String>>

    /**
     * Sends the id as an "id" query parameter.
     */
    @GET("api/splitter/ai/query")
    fun getAiQuery(@Query("id") id: String): Call<CommonBody<AiQueryBody>>
}
