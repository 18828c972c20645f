/*
 * Records clips through the Recorder singleton, with ShadowDeviceMediaRecorder in place so that
 * start and stop keep MediaRecorder's state rules. Files go under the build's target folder. The
 * tests check that getRecordTime counts whole seconds and lies between the slept time and the
 * measured time. They also check that starting again ends the running clip and that a failed
 * prepare leaves getErrorMsg set while the next clip can still start.
 */
package com.brarorio.tank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDeviceMediaRecorder.class)
public class RecorderTest {
    private final Recorder recorder = Recorder.getInstance();
    private final String dir = new File("target").getAbsolutePath();

    @Test
    public void clipLengthIsInWholeSeconds() throws Exception {
        long start = System.currentTimeMillis();
        assertTrue(recorder.initAndStartRecord(dir + "/clip.amr"));
        // Sleeping 1100 ms makes at least one whole second pass, so a truncated record time of 1
        // or more is expected.
        Thread.sleep(1100);
        recorder.stopRecord();
        // The measured time is truncated to whole seconds and is an upper bound, because it starts
        // before initAndStartRecord.
        long measured = (System.currentTimeMillis() - start) / 1000;

        assertTrue(recorder.getRecordTime() >= 1 && recorder.getRecordTime() <= measured);
        assertEquals("xxxxx", Recorder.testFunc());
    }

    @Test
    public void secondClipStopsTheFirst() throws Exception {
        long start = System.currentTimeMillis();
        assertTrue(recorder.initAndStartRecord(dir + "/first.amr"));
        // After 2100 ms, starting a second clip is expected to stop the first. getRecordTime then
        // reports the first clip's length, at least 2.
        Thread.sleep(2100);
        assertTrue(recorder.initAndStartRecord(dir + "/second.amr"));
        long measured = (System.currentTimeMillis() - start) / 1000;

        assertTrue(recorder.getRecordTime() >= 2 && recorder.getRecordTime() <= measured);
        recorder.stopRecord();
    }

    @Test
    public void failedPrepareGivesItsErrorAndTheNextClipStarts() throws Exception {
        // The missing folder makes prepare fail with FileNotFoundException, so the call returns
        // false and keeps that exception's text as the error.
        assertFalse(recorder.initAndStartRecord(dir + "/missing/clip.amr"));
        assertTrue(recorder.getErrorMsg().startsWith("java.io.FileNotFoundException"));

        assertTrue(recorder.initAndStartRecord(dir + "/clip.amr"));
        recorder.stopRecord();
    }
}
