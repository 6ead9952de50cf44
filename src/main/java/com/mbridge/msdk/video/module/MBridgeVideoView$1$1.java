/*
 * Handles a click on the outer video view: when that view has a notify listener, it wraps the
 * view's event data for index 0 under the payload key, sends it to the listener, then reports the
 * click using the application context.
 */
package com.mbridge.msdk.video.module;

import android.view.View;

import com.mbridge.msdk.foundation.tools.LogUtil;
import com.mbridge.msdk.widget.BaseClickListener;

import org.json.JSONException;
import org.json.JSONObject;

final class MBridgeVideoView$1$1 extends BaseClickListener {
    final MBridgeVideoView$1 this$1;

    MBridgeVideoView$1$1(MBridgeVideoView$1 this$1) {
        this.this$1 = this$1;
    }

    @Override
    protected final void handleClick(View v) {
        // With no listener set, the click does nothing at all, including the click report.
        if (this.this$1.this$0.notifyListener != null) {
            JSONObject obj = null;
            try {
                obj = new JSONObject();
                // If put throws, the empty object is still sent.
                obj.put(com.mbridge.msdk.foundation.same.CommonConstants.KEY_PAYLOAD, this.this$1.this$0.getEventData(0));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Event 105 is sent to the listener together with the event data
            this.this$1.this$0.notifyListener.onEvent(105, obj);
            // The report is skipped when the controller has no context, and any exception it
            // throws is only logged, so handleClick never fails on reporting.
            if (com.mbridge.msdk.foundation.controller.SdkController.getInstance().getContext() != null) {
                try {
                    com.mbridge.msdk.video.module.report.VideoReporter.reportClick(com.mbridge.msdk.foundation.controller.SdkController.getInstance().getContext().getApplicationContext(), this.this$1.this$0.adInfo);
                } catch (Exception e2) {
                    LogUtil.d("MBridgeBaseView", e2.getMessage());
                }
            }
        }
    }
}
