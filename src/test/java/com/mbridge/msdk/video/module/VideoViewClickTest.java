/*
 * Tests the video view's click listener. Without a notify listener, a click reports nothing. With
 * one, a click sends event 105 with the view's first event data as its payload and records the
 * campaign in VideoReporter.
 */
package com.mbridge.msdk.video.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import com.mbridge.msdk.foundation.controller.SdkController;
import com.mbridge.msdk.video.module.report.VideoReporter;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoViewClickTest {
    @Test
    public void clickSendsEvent105WithThePayloadAndReportsIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Gives the SDK controller a context before the view is created.
        SdkController.getInstance().setContext(context);
        MBridgeVideoView view = new MBridgeVideoView(context);
        view.adInfo = "campaign-1";
        // The listener is built from its classes directly around the view, so a click can be fired
        // without any layout.
        MBridgeVideoView$1$1 click = new MBridgeVideoView$1$1(new MBridgeVideoView$1(view));

        click.onClick(view);
        // With notifyListener still unset, the click leaves REPORTED_CLICKS empty.
        assertTrue(VideoReporter.REPORTED_CLICKS.isEmpty());

        List<Object[]> events = new ArrayList<>();
        // Records each event id and data pair for the checks below.
        view.notifyListener = (event, data) -> events.add(new Object[] {event, data});
        click.onClick(view);
        assertEquals(1, events.size());
        assertEquals(105, events.get(0)[0]);
        // The payload must be the string getEventData(0) returns for this view.
        assertEquals(view.getEventData(0), ((JSONObject) events.get(0)[1]).getString("payload"));
        assertEquals("campaign-1", VideoReporter.REPORTED_CLICKS.get(0));
    }
}
