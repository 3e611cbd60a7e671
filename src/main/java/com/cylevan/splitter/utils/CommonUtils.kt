/*
 * Groups stateless helpers in a companion object: clock formatting, chord transposition, a
 * file-extension check, MD5 hashing and FFmpeg-based audio building. For chords, changeChordName
 * finds each note name in a string and hands it to computedChord, which looks it up in a rotated
 * chromatic table. For beats, getBeatInfoFile runs getPcmFile, which stamps a click sample from
 * the asset beatWaveData.bin at each beat time into a mono 48000 Hz float buffer and writes it to
 * the cache directory; pcmToM4a then encodes that file to the output. mergeForExport builds an
 * FFmpeg filter graph that mixes the project's tracks and metronome into one mp3. Both FFmpeg
 * paths need AppViewModel.instance to supply the cache directory.
 */
package com.cylevan.splitter.utils

import android.content.res.AssetManager
import android.media.MediaExtractor
import android.media.MediaFormat
import android.util.Log
import com.arthenica.mobileffmpeg.Config
import com.arthenica.mobileffmpeg.FFmpeg
import com.cylevan.splitter.database.ProjectModel
import com.cylevan.splitter.viewModel.AppViewModel
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.math.BigInteger
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import java.security.MessageDigest
import java.util.regex.Pattern

class CommonUtils {
    companion object {
        /**
         * Takes milliseconds and drops the remainder by integer division, so 125999 gives minute 2
         * and second 5, "02:05"; minutes are not capped, so 6000000 gives "100:00".
         */
        fun formatTime(timeStamp: Int): String {
            val minute = timeStamp / 1000 / 60
            val second = (timeStamp / 1000) % 60
            val minuteString = if (minute < 10) {
                "0${minute}"
            } else {
                "$minute"
            }
            val secondString = if (second < 10) {
                "0${second}"
            } else {
                "$second"
            }
            return "${minuteString}:${secondString}"
        }

        /**
         * Each match of the first pattern alternative is a note letter with an optional "b" and
         * then an optional "#", so "C#m7/G" yields "C#" and "G" while the suffix letters stay
         * untouched.
         */
        fun changeChordName(chordName: String, pitchKey: Int): String {
            val builderChord = StringBuilder(chordName)
            val arrPattern = Pattern.compile("[ABCDEFG]b?#?|s(w+)")
            val arrMatcher = arrPattern.matcher(chordName)
            var flatChord: String
            var modifyFlatChord: String
            // Replacements can differ in length from the text they replace, so position keeps the
            // running difference that maps matcher indices from the original string onto the
            // builder.
            var position = 0
            while (arrMatcher.find()) {
                flatChord = arrMatcher.group()
                // The table in computedChord holds only sharp names, so these flats are rewritten
                // first; a flat without an entry here, such as "Cb", goes on unchanged.
                val flatToSharp = hashMapOf("Bb" to "A#", "Db" to "C#", "Eb" to "D#", "Gb" to "F#", "Ab" to "G#")
                if (flatToSharp.containsKey(flatChord)) {
                    flatChord = flatToSharp[flatChord].toString()
                }
                modifyFlatChord = CommonUtils.computedChord(flatChord, pitchKey)
                val start = arrMatcher.start() + position
                val end = arrMatcher.end() + position
                // Example: "C#m" with pitchKey 1 replaces "C#" (indices 0 to 2) with "D", so
                // position becomes -1 and every later match shifts one place left.
                position += (modifyFlatChord.length - (end - start))
                builderChord.replace(start, end, modifyFlatChord)
            }
            return builderChord.toString()
        }

        /**
         * Rotates a two-octave chromatic list until it starts at chordName, then reads the entry
         * pitchKey semitones further on; any two-character result is rewritten as "♯" followed by
         * its letter, so "C#" comes back as "♯C".
         */
        fun computedChord(chordName: String, pitchKey: Int): String {
            var modifiedChordName = chordName
            // With no shift the name is returned as given, except that any two-character name is
            // turned into "♯" plus its first character.
            if (pitchKey == 0) {
                if (chordName.length == 2) {
                    return "♯${chordName[0]}"
                } else {
                    return modifiedChordName
                }
            }
            val chordArr =
                mutableListOf(
                    "A", "A#", "B", "C", "C#", "D", "D#", "E", "F", "F#", "G", "G#",
                    "A", "A#", "B", "C", "C#", "D", "D#", "E", "F", "F#", "G", "G#",
                )
            var count = 0
            // Moves the front entry to the back until the list starts at chordName; after 24 moves
            // the list is back in its starting order, so a name not in the table is transposed as
            // if it were "A".
            for (i in chordArr.indices) {
                if (chordName == chordArr[0]) {
                    break
                }
                chordArr.add(chordArr.removeAt(0))
                count++
                if (count >= chordArr.size) {
                    break
                }
            }
            // Negative keys wrap by adding 12, so -1 to -12 select indices 11 down to 0; example:
            // "E" with -2 starts the list at E and index 10 is "D". Keys from 24 up or below -12
            // fall outside the list and throw IndexOutOfBoundsException.
            modifiedChordName = chordArr[if (pitchKey > 0) pitchKey else (pitchKey + 12)]
            if (modifiedChordName.length == 2) {
                modifiedChordName = "♯${modifiedChordName[0]}"
            }
            return modifiedChordName
        }

        fun checkIsVideo(path: String): Boolean {
            // The test is case-sensitive, so "clip.MOV" returns false, and it also matches these
            // letters anywhere else in the path, including directory names.
            val videoExtensions = listOf("mkv", "mov", "mp4", "m4a", "3gp", "3g2", "mj2")
            for (extension in videoExtensions) {
                // This is a substring test, so any path that contains one of these extensions
                // matches, including "m4a".
                if (path.contains(extension)) {
                    return true
                }
            }
            return false
        }

        /**
         * Streams the file through MD5 in 10 MiB chunks and returns 32 lowercase hex characters,
         * or an empty string when opening or reading throws.
         */
        fun getFileMD5(file: File): String {
            val defaultBufferSize = 1024 * 1024 * 10
            var fileInputStream: FileInputStream? = null
            return try {
                val messageDigest = MessageDigest.getInstance("MD5")
                fileInputStream = FileInputStream(file)
                val buffer = ByteArray(defaultBufferSize)
                var readCount = fileInputStream.read(buffer)
                while (readCount > 0) {
                    messageDigest.update(buffer, 0, readCount)
                    readCount = fileInputStream.read(buffer)
                }
                val md5Bytes = messageDigest.digest()
                // BigInteger drops leading zero digits, so a digest whose first byte is 0x0f
                // prints 31 characters and the loop pads it back to 32.
                var hexString = BigInteger(1, md5Bytes).toString(16)
                while (hexString.length < 32) {
                    hexString = "0$hexString"
                }
                hexString
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            } finally {
                try {
                    fileInputStream?.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        /**
         * Has FFmpeg read the source as raw mono 48000 Hz little-endian 32-bit float and write
         * dest in the format its extension implies; the FFmpeg return code is not checked, the
         * source is deleted either way, and success is judged only by dest existing.
         */
        private fun pcmToM4a(source: File, dest: File): Boolean {
            FFmpeg.execute(
                arrayOf(
                    "-y", "-f", "f32le", "-ac", "1", "-ar", "48000", "-acodec", "pcm_f32le",
                    "-i", source.absolutePath, "-y", dest.absolutePath
                )
            )
            source.delete()
            return dest.exists()
        }

        /**
         * Loads the whole asset into memory through a 1 KiB buffer, returning null when an
         * IOException is thrown.
         */
        private fun readAssetsAsBytes(assets: AssetManager, path: String): ByteArray? {
            try {
                val inputStream = assets.open(path)
                val byteArrayOutputStream = ByteArrayOutputStream()
                val buffer = ByteArray(1024)
                var len: Int
                while (inputStream.read(buffer).also { len = it } > 0) {
                    byteArrayOutputStream.write(buffer, 0, len)
                }
                inputStream.close()
                val result = byteArrayOutputStream.toByteArray()
                byteArrayOutputStream.close()
                return result
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return null
        }

        private fun byteToFloat32(byteArray: ByteArray): FloatArray {
            // Every four bytes become one little-endian float; a trailing one to three bytes are
            // dropped by the division, so 10 bytes give 2 floats.
            val floatArray = FloatArray(byteArray.size / 4)
            val floatBuffer = ByteBuffer.wrap(byteArray).order(ByteOrder.LITTLE_ENDIAN).asFloatBuffer()
            floatBuffer.get(floatArray)
            return floatArray
        }

        /**
         * 在 pcm 数据节拍点插入扒带的声音
         */
        private fun getPcmFile(assetManager: AssetManager, beatTimes: List<Double>, duration: Double): File? {
            // Returns null when the click asset cannot be read.
            val beatAudioBytes = readAssetsAsBytes(assetManager, "beatWaveData.bin") ?: return null
            val beatAudioData = byteToFloat32(beatAudioBytes)
            // Beat times and duration are in seconds; the buffer holds 48000 samples per second of
            // silence, so duration 2.5 gives 120000 zeros before clicks are copied in.
            val outputSampleCount = (48000 * duration).toInt()
            val outputData = FloatArray(outputSampleCount)
            val halfBeatLength = beatAudioData.size / 2
            for (beatTime in beatTimes) {
                // Centres the click on the beat: a 4800-sample click at 1.0 s occupies indices
                // 45600 to 50399.
                val beatStartIndex = (48000 * beatTime - halfBeatLength).toInt()
                val beatEndIndex = beatStartIndex + beatAudioData.size
                // A click that would start at index 0 or reach the end of the buffer is skipped
                // whole rather than clipped, and overlapping clicks overwrite earlier samples
                // instead of summing.
                if (beatStartIndex > 0 && beatEndIndex < outputSampleCount) {
                    var index = beatStartIndex
                    for (audioData in beatAudioData) {
                        outputData[index] = audioData
                        index++
                    }
                }
            }
            try {
                // The file name is fixed, so every call overwrites the same cache file.
                val cacheDir = AppViewModel.instance.cacheDir
                val pcmPath = File(cacheDir, "waveData.bin")
                if (pcmPath.exists()) {
                    pcmPath.delete()
                }
                FileOutputStream(pcmPath).use { fileOutputStream ->
                    var lastIndex = 0
                    // Writes in blocks of up to 1000000 floats as little-endian bytes, so 2500000
                    // samples go out as 1000000, 1000000 and 500000; an empty buffer writes
                    // nothing and breaks on the first pass.
                    while (true) {
                        var blockLength = 1000000
                        val nextIndex = lastIndex + blockLength
                        val floatBuffer: FloatBuffer
                        // Both branches copy the same way; this one only shortens blockLength for
                        // the final partial block.
                        if (nextIndex >= outputData.size) {
                            blockLength = outputData.size - lastIndex
                            floatBuffer = FloatBuffer.wrap(outputData.copyOfRange(lastIndex, (lastIndex + blockLength)))
                        } else {
                            floatBuffer = FloatBuffer.wrap(outputData.copyOfRange(lastIndex, (lastIndex + blockLength)))
                        }
                        val dstBuffer = ByteBuffer.allocate(4 * floatBuffer.capacity())
                        dstBuffer.order(ByteOrder.LITTLE_ENDIAN)
                        dstBuffer.asFloatBuffer().put(floatBuffer)
                        fileOutputStream.write(dstBuffer.array())
                        lastIndex += blockLength
                        if (lastIndex >= outputData.size) {
                            break
                        }
                    }
                }
                return pcmPath
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return null
        }

        /**
         * 在 pcm 数据节拍点插入扒带的声音，编码为 m4a 写入 output，返回是否成功
         */
        fun getBeatInfoFile(assets: AssetManager, beatTimes: List<Double>, duration: Double, output: File): Boolean {
            var pcmPath: File? = null
            // The PCM work runs on a new thread, but join blocks until it ends, and the FFmpeg
            // encoding then runs on the calling thread, so the whole call is blocking.
            val thread = Thread {
                pcmPath = getPcmFile(assets, beatTimes, duration)
            }
            thread.start()
            thread.join()
            if (pcmPath == null) {
                return false
            }
            return pcmToM4a(pcmPath!!, output)
        }

        /**
         * The project is exported and merged into one file
         */
        fun mergeForExport(project: ProjectModel): File? {
            // The project's trackList is used unless it is empty, in which case tracks is mixed
            // instead.
            val tracks = project.trackList.ifEmpty { project.tracks }
            val exportDir = File(AppViewModel.instance.cacheDir, "export")
            // The export directory is wiped on each call, so only the latest export remains in it.
            FileUtils.deleteRecursive(exportDir)
            exportDir.mkdirs()
            val outputFileName = "${project.name}.mp3"
            val outputFile = File(exportDir, outputFileName.replace(" ", "%20"))
            val arguments = mutableListOf<String>()
            val filter = StringBuilder()
            //split behavior
            var index = 0
            for (track in tracks) {
                // Only tracks with positive volume, an audio path and mute other than 1 are mixed;
                // volume is a percentage, so 80 becomes 0.8, and index numbers the inputs in the
                // order they are added, matching FFmpeg's [n:a] labels.
                if (track.volume > 0 && track.audioPath.isNotEmpty() && track.mute != 1) {
                    arguments.add("-i")
                    arguments.add(track.audioPath)
                    filter.append("[${index}:a]volume=${track.volume.toFloat() / 100}[a${index}];")
                    index++
                }
            }
            //beat music volume
            if (project.metronome == 1 && project.metronomeVolume > 0) {
                arguments.add("-i")
                arguments.add(project.beatMusicPath)
                filter.append("[${index}:a]volume=${project.metronomeVolume.toFloat() / 100}[a${index}];")
                index++
            }
            //merge
            for (i in 0 until index) {
                filter.append("[a${i}]")
            }
            // For two tracks and a metronome the graph ends
            // "[a0][a1][a2]amix=inputs=3:duration=longest,volume=3,atempo=..." and the volume
            // multiplier equals the input count; speed is passed straight to atempo.
            filter.append("amix=inputs=${index}:duration=longest,volume=${index},atempo=${project.speed}")
            filter.append("[a]")
            arguments.addAll(listOf("-y", "-filter_complex", filter.toString(), "-map", "[a]", "-f", "mp3", outputFile.path))
            // The joined string is only logged; FFmpeg receives the argument array itself.
            val executeStr = arguments.joinToString(" ")
            Log.d("executeStr", executeStr)
            // The statistics callback is set on the shared FFmpeg Config and only writes log
            // lines.
            Config.enableStatisticsCallback {
                Log.d("test", "Video Length: ${(it.time.toFloat() / project.duration) * 1000 * 100}")
                Log.d("mobile-ffmpeg", String.format("frame: %d, time: %d", it.videoFrameNumber, it.time))
                Log.d("mobile-ffmpeg", String.format("Quality: %f, time: %f", it.videoQuality, it.videoFps))
            }
            FFmpeg.execute(arguments.toTypedArray())
            // Success is judged by the file existing; the %20-named output is renamed to the plain
            // project name before it is returned.
            if (outputFile.exists()) {
                val file = File(exportDir, outputFileName)
                outputFile.renameTo(file)
                return file
            }
            return null
        }

        /**
         * Returns the sample rate of the first track whose MIME type starts with "audio/", or
         * 44100 when there is none or setDataSource throws an IOException; the extractor is
         * released in finally, even after the early return.
         */
        private fun getSampleRate(audioPath: String): Int {
            val sampleRate = 44100
            val extractor = MediaExtractor()
            try {
                extractor.setDataSource(audioPath)
                val trackCount = extractor.trackCount
                for (i in 0 until trackCount) {
                    val format = extractor.getTrackFormat(i)
                    val mime = format.getString(MediaFormat.KEY_MIME)
                    if (mime!!.startsWith("audio/")) {
                        extractor.selectTrack(i)
                        return format.getInteger(MediaFormat.KEY_SAMPLE_RATE)
                    }
                }
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                extractor.release()
            }
            return sampleRate
        }
    }
}
