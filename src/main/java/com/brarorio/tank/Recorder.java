package com.brarorio.tank;

import android.media.MediaRecorder;
import android.util.Log;

import java.io.IOException;

/**
 * Holds a single MediaRecorder that writes mono AMR-NB clips and measures their duration.
 */
public class Recorder {
    private MediaRecorder recorder;
    private long startTime;
    private long recordTime;
    private String errMsg;

    private static Recorder instance = new Recorder();

    public Recorder() {
        startTime = 0;
    }

    public static String testFunc() {
        Log.e("gcld", "\u95bf\u71b8\u67bb\u93b7\u70fd\u6553\u93c9\u62cc\ue1dc\u93b7\u70fd\u6553\u93c2\u3086\u5af9for voice");
        return "xxxxx";
    }
    public static Recorder getInstance() {
        return instance;
    }

    public boolean initAndStartRecord(String saveFilePath) {


        // Releases any recording still running before the microphone is claimed again. This also
        // updates recordTime.
        stopRecord();


        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        //设置录制的声道，单声道
        recorder.setAudioChannels(1);
        //设置音频的编码比特率
        recorder.setAudioEncodingBitRate(4000);
        //设置输出格式
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        //设置音频的编码为AMR_NB
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        //设置录制的音频的输出路径
        recorder.setOutputFile(saveFilePath);

        boolean ret = true;
        try {
            recorder.prepare();
            // Taken after prepare so the measured time starts close to the actual start.
            startTime = System.currentTimeMillis();
            recorder.start();
        } catch (IOException e) {
            errMsg = e.toString();
            ret = false;
            e.printStackTrace();
            // A recorder that never started is released here, so that stopRecord does not stop it.
            recorder.release();
            recorder = null;
        }
        return ret;
    }

    public boolean stopRecord() {
        // Example: start at 10000 ms and stop at 13500 ms gives 3500.
        recordTime = System.currentTimeMillis() - startTime;
        boolean ret = true;
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // stop() throws when no audio was received yet, as when the clip is stopped right
                // after it started. That clip is not valid, but the recorder is released.
                ret = false;
                e.printStackTrace();
            }
            recorder.release();
            recorder = null;
        }
        return ret;
    }

    public long getRecordTime() {
        // Integer division truncates, so 3999 ms reports 3.
        return recordTime / 1000;
    }

    public String getErrorMsg() {
        return errMsg;
    }

}
