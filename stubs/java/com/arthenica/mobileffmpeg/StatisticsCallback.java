// Stand-in for MobileFFmpeg's StatisticsCallback (the library is Android-native only).
package com.arthenica.mobileffmpeg;

public interface StatisticsCallback {
    void apply(Statistics statistics);
}
