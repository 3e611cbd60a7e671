// Stand-in for MobileFFmpeg's Statistics (the library is Android-native only): one progress line of
// ffmpeg; time is in milliseconds.
package com.arthenica.mobileffmpeg;

public class Statistics {
    int videoFrameNumber;
    float videoFps;
    float videoQuality;
    int time;

    public int getVideoFrameNumber() { return videoFrameNumber; }
    public float getVideoFps() { return videoFps; }
    public float getVideoQuality() { return videoQuality; }
    public int getTime() { return time; }
}
