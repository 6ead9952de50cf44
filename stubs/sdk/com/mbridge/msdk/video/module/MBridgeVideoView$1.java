// Stand-in of the Mintegral SDK (an ad service that is not rebuilt here): only the members the SDK calls.
package com.mbridge.msdk.video.module;

/** The view's click handler holder, which its click listener reaches the view through. */
final class MBridgeVideoView$1 {
    final MBridgeVideoView this$0;

    MBridgeVideoView$1(MBridgeVideoView this$0) {
        this.this$0 = this$0;
    }
}
