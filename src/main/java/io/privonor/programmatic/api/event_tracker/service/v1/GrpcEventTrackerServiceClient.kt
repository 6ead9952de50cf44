/*
 * Implements the tracker client over a GrpcClient. Every Notify() call creates a new GrpcCall
 * bound to the EventTrackerService/Notify path, which encodes the request with
 * TrackRequest.ADAPTER and reads an empty reply through ProtoAdapter.EMPTY.
 */
package io.privonor.programmatic.api.event_tracker.service.v1

import com.squareup.wire.GrpcCall
import com.squareup.wire.GrpcClient
import com.squareup.wire.GrpcMethod
import com.squareup.wire.ProtoAdapter

class GrpcEventTrackerServiceClient(
  private val client: GrpcClient
) : EventTrackerServiceClient {
  override fun Notify(): GrpcCall<TrackRequest, Unit> =
      client.newCall(GrpcMethod(
    path = "/event_tracker.service.v1.EventTrackerService/Notify",
    requestAdapter = TrackRequest.ADAPTER,
    responseAdapter = ProtoAdapter.EMPTY
  ))}
