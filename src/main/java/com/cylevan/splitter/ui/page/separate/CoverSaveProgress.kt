/*
 * Maps cover-save progress into the 0.1 to 0.2 band of the shared progress bar and sets its status
 * text.
 */
package com.cylevan.splitter.ui.page.separate

import android.content.Context

import androidx.compose.runtime.MutableState

import com.cylevan.splitter.R

// 封面保存进度更新（映射到进度条的 10%~20%）
internal class CoverSaveProgress(
  private val process: MutableState<Float>,
  private val processStr: MutableState<String>,
  private val context: Context
) : Function2<Long, Long, Unit> {
  override operator fun invoke(current: Long, total: Long) {
    // For example, 50 of 100 gives 0.5 * 0.1 + 0.1 = 0.15; total must be above zero to stay in the
    // band.
    process.value = current.toFloat() / total.toFloat() * 0.1f + 0.1f
    processStr.value = context.getString(R.string.downloading) + " " + context.getString(R.string.origin)
  }
}
