/*
 * A gRPC callback for calls with no response body, generic over the request type. It only logs
 * success or failure and never rethrows.
 */
package app.ads.runtime

import app.util.Logger
import com.squareup.wire.GrpcCall
import java.io.IOException

internal class ViewTriggerCallback<S : Any>() : GrpcCall.Callback<S, Unit> {
    override fun onFailure(call: GrpcCall<S, Unit>, exception: IOException) {
        Logger.error("onFailure: failed to trigger view", exception)
    }

    override fun onSuccess(call: GrpcCall<S, Unit>, response: Unit) {
        Logger.info("onSuccess: view is triggered successfully")
    }
}
