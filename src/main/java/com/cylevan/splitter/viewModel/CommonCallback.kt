/*
 * Turns a Retrofit callback for CommonBody responses into one CommonResponse, which it passes to
 * the given lambda. The message and code come from the parsed body, and an error body that parses
 * as ErrorBody overrides them. Success means HTTP 200 alone, not the code inside the body. A
 * transport failure yields a CommonResponse built with false.
 */
package com.cylevan.splitter.viewModel

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.cylevan.splitter.utils.network.CommonBody
import com.cylevan.splitter.utils.network.CommonResponse
import com.cylevan.splitter.utils.network.ErrorBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CommonCallback<T>(callback: (result: CommonResponse<T>) -> Unit) : Callback<CommonBody<T>> {
    val then = callback

    override fun onResponse(call: Call<CommonBody<T>>, response: Response<CommonBody<T>>) {
        val body = response.body()
        val errorBody = response.errorBody()
        var msg = ""
        // These stay at -1 and an empty message when neither body supplies values.
        var code = -1

        body?.let {
            msg = it.msg ?: ""
            code = it.code
        }

        errorBody?.let {
            val gson = Gson()
            try {
                // an empty error body parses to null and keeps the response body's values too
                val error = gson.fromJson(it.string(), ErrorBody::class.java) ?: return@let
                code = error.code
                msg = error.msg
            } catch (e: JsonSyntaxException) {
                // a malformed error body keeps the values taken from the response body
            }
        }

        // data is null whenever Retrofit produced no parsed body, as on non-2xx statuses.
        then(CommonResponse(response.code() == 200, body?.data, msg, code))
    }

    override fun onFailure(call: Call<CommonBody<T>>, t: Throwable) {
        t.printStackTrace()
        then(CommonResponse(false))
    }
}
