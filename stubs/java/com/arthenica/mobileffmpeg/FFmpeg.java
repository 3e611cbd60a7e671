// Stand-in for MobileFFmpeg's FFmpeg, which ships only Android-native libraries: runs Debian's ffmpeg
// with the same arguments and reports its progress lines to Config's statistics callback.
package com.arthenica.mobileffmpeg;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FFmpeg {
    private static final Pattern STAT = Pattern.compile("frame=\\s*(\\d+).*?fps=\\s*([\\d.]+).*?q=\\s*(-?[\\d.]+)|time=\\s*(-?)(\\d+):(\\d+):([\\d.]+)");

    /** Runs ffmpeg with these arguments; returns its exit code (Config.RETURN_CODE_SUCCESS when it worked). */
    public static int execute(String[] arguments) {
        List<String> command = new ArrayList<>();
        command.add("ffmpeg");
        command.addAll(Arrays.asList(arguments));
        try {
            // Unlike MobileFFmpeg, which runs its bundled ffmpeg inside the app process, this stub
            // starts the ffmpeg found on the PATH as a child process. If that process cannot
            // start, the call returns 1.
            Process process = new ProcessBuilder(command).redirectErrorStream(true)
                    .redirectInput(new File("/dev/null")).start();
            StringBuilder output = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            StringBuilder line = new StringBuilder();
            int c;
            while ((c = reader.read()) != -1) {
                if (c != '\r' && c != '\n') { line.append((char) c); continue; }
                statistics(line.toString());
                output.append(line).append('\n');
                line.setLength(0);
            }
            int rc = process.waitFor();
            // like the library's log output: what ffmpeg said, shown when it failed
            if (rc != Config.RETURN_CODE_SUCCESS) System.err.print(output.append(line));
            return rc;
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
    }

    private static void statistics(String line) {
        StatisticsCallback callback = Config.statisticsCallback;
        if (callback == null || !line.contains("time=")) return;
        // Only frame, fps, quality and time are filled in. The library's statistics also carry
        // size, bitrate and speed.
        Statistics statistics = new Statistics();
        Matcher m = STAT.matcher(line);
        while (m.find()) {
            if (m.group(1) != null) {
                statistics.videoFrameNumber = Integer.parseInt(m.group(1));
                statistics.videoFps = Float.parseFloat(m.group(2));
                statistics.videoQuality = Float.parseFloat(m.group(3));
            } else if (m.group(4).isEmpty()) {
                statistics.time = (int) Math.round((Integer.parseInt(m.group(5)) * 3600 + Integer.parseInt(m.group(6)) * 60
                        + Double.parseDouble(m.group(7))) * 1000);
            }
        }
        callback.apply(statistics);
    }
}
