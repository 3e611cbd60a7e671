package com.cylevan.splitter.viewModel

/**
 * Bytes of a file sent so far, out of its length.
 */
class UploadProgress(val uploaded: Long, val length: Long)
