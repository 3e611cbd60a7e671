package com.cylevan.splitter.ui.page.separate

import android.content.Context

import androidx.compose.runtime.MutableState

import com.cylevan.splitter.R

/**
 * 统一的 progress 回调：更新进度条数值，并把 processStr 状态文案切换到对应 stem。
 */
// stemId=0..5 分别映射到 vocal/bass/piano/drums/other/beat_info，其它值清空文案
internal class ProgressUpdater(
  private val fakeThread: Thread,
  private val loadStr: MutableState<String>,
  private val process: MutableState<Float>,
  private val processStr: MutableState<String>,
  private val context: Context
) : Function2<Float, Int, Unit> {
  override operator fun invoke(progress: Float, stemId: Int) {
    // 收到真实进度回调时停掉模拟进度线程
    if (!fakeThread.isInterrupted) {
      // Only a callback arriving while the simulated thread is not flagged interrupted stops it
      // and clears loadStr; later callbacks skip both steps.
      fakeThread.interrupt()
      loadStr.value = ""
    }
    process.value = progress

    // Ids outside 0..5 blank the text, but progress above is still applied.
    processStr.value = when (stemId) {
      0 -> context.getString(R.string.downloading) + " " + context.getString(R.string.vocal)
      1 -> context.getString(R.string.downloading) + " " + context.getString(R.string.bass)
      2 -> context.getString(R.string.downloading) + " " + context.getString(R.string.piano)
      3 -> context.getString(R.string.downloading) + " " + context.getString(R.string.drums)
      4 -> context.getString(R.string.downloading) + " " + context.getString(R.string.other)
      5 -> context.getString(R.string.downloading) + " " + context.getString(R.string.beat_info)
      else -> ""
    }
  }
}
