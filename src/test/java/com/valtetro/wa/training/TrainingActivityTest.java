/*
 * Tests the training screen opened by scanning a YouTube watch link. A known video id makes its
 * WebView load that video's URL from the local test server. An unknown id, or a link with no id,
 * shows "Video not found." and closes the screen once OK is pressed.
 */
package com.valtetro.wa.training;

import static com.valtetro.wa.TestSupport.dialogMessage;
import static com.valtetro.wa.TestSupport.pressDialogOk;
import static com.valtetro.wa.TestSupport.scan;
import static com.valtetro.wa.TestSupport.signInNewMember;
import static com.valtetro.wa.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.valtetro.wa.R;
import com.valtetro.wa.controller.training.TrainingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrainingActivityTest {

    @Test
    public void scannedVideoCodeLoadsItsVideo() throws Exception {
        signInNewMember("0.00");
        TrainingActivity activity = scan("https://www.youtube.com/watch?v=TRN001", TrainingActivity.class);
        WebView video = activity.findViewById(R.id.wv_main);
        // Loading happens after a lookup, so the test waits for a URL before checking it.
        waitFor(() -> shadowOf(video).getLastLoadedUrl() != null);
        // The expected URL holds the video id in lower case.
        assertEquals("http://localhost:18080/img/training-trn001.png", shadowOf(video).getLastLoadedUrl());
    }

    @Test
    public void unknownOrMissingVideoClosesTheScreen() throws Exception {
        signInNewMember("0.00");
        TrainingActivity activity = scan("https://youtube.com/watch?v=NOPE", TrainingActivity.class);
        assertEquals("Video not found.", dialogMessage());
        pressDialogOk();
        assertTrue(activity.isFinishing());

        // A link with no v parameter is handled the same way as an unknown id.
        TrainingActivity noId = scan("https://www.youtube.com/", TrainingActivity.class);
        assertEquals("Video not found.", dialogMessage());
        pressDialogOk();
        assertTrue(noId.isFinishing());
    }
}
