// Stand-in for MobileFFmpeg's Config (Android-native in the real library): return codes, the
// statistics callback that the FFmpeg stand-in feeds from Debian ffmpeg's progress lines.
package com.arthenica.mobileffmpeg;

public class Config {
    public static final int RETURN_CODE_SUCCESS = 0;

    static volatile StatisticsCallback statisticsCallback;

    public static void enableStatisticsCallback(StatisticsCallback callback) {
        statisticsCallback = callback;
    }
}
