// Stand-in of the SDK's back end (a server that is not here): a gRPC server on 127.0.0.1 (HTTP/2
// cleartext, prior knowledge) serving SSPService/RequestAd, EventTrackerService/Notify,
// BillingTrackerService/Notify and S2SWrapperService/Click and /View, and a plain HTTP listener
// that serves the creatives' media and records the tracking pings. It decodes every request with
// the SDK's own Wire adapters, answers from what it received and records it.
package backend

import com.squareup.wire.ProtoAdapter
import io.privonor.programmatic.api.billing_tracker.service.v1.NotifyRequest
import io.privonor.programmatic.api.event_tracker.service.v1.TrackRequest
import io.privonor.programmatic.api.s2s_wrapper.service.v1.ClickRequest
import io.privonor.programmatic.api.s2s_wrapper.service.v1.ClickResponse
import io.privonor.programmatic.api.s2s_wrapper.service.v1.ViewRequest
import io.privonor.programmatic.api.shared.advanced_bidding.v1.AdvancedBidding
import io.privonor.programmatic.api.shared.bidding.v1.BidderInfo
import io.privonor.programmatic.api.shared.billing.v1.AuctionBillingEncrypted
import io.privonor.programmatic.api.shared.placement.v1.Placement
import io.privonor.programmatic.api.shared.placement.v1.PlacementType
import io.privonor.programmatic.api.shared.reward.v1.Reward
import io.privonor.programmatic.api.ssp.service.v1.BidResponse
import io.privonor.programmatic.api.ssp.service.v1.RequestAdRequest
import io.privonor.programmatic.api.ssp.service.v1.RequestAdResponse
import io.privonor.programmatic.api.third_party.iab.openrtb.v2.APIFramework
import mockwebserver3.Dispatcher
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import mockwebserver3.RecordedRequest
import okhttp3.Headers
import okhttp3.Protocol
import okio.Buffer
import okio.ByteString.Companion.encodeUtf8
import okio.GzipSource
import okio.buffer
import java.io.Closeable
import java.net.InetAddress
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

class Backend : Closeable {
    /** A placement of the table: its type, the bidder, and the creative file (or "-" for a partner bid). */
    data class PlacementEntry(
        val id: String,
        val type: PlacementType,
        val bidder: String,
        val advancedBidding: AdvancedBidding,
        val creative: String,
    )

    /** What a gRPC call carried: its path, its sdk hash header and the decoded request. */
    data class Call(val path: String, val sdkHash: String?, val message: Any)

    val calls = CopyOnWriteArrayList<Call>()
    val httpRequests = CopyOnWriteArrayList<String>()
    private val auctions = AtomicInteger()

    private val placements: Map<String, PlacementEntry> = resource("placements.tsv").lines()
        .filter { it.isNotBlank() && !it.startsWith("#") }
        .map { it.split('\t') }
        .associate { (id, type, bidder, bidding, creative) ->
            id to PlacementEntry(id, PlacementType.valueOf(type), bidder, AdvancedBidding.valueOf(bidding), creative)
        }

    private val http = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val path = request.url.encodedPath
                httpRequests += request.url.toString()
                val file = path.removePrefix("/media/")
                return if (path.startsWith("/media/")) {
                    MockResponse.Builder().body(Buffer().write(resourceBytes(file))).build()
                } else {
                    MockResponse.Builder().code(200).build()
                }
            }
        }
        start(InetAddress.getByName("127.0.0.1"), 0)
    }

    private val grpc = MockWebServer().apply {
        protocols = listOf(Protocol.H2_PRIOR_KNOWLEDGE)
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = serve(request)
        }
        start(InetAddress.getByName("127.0.0.1"), 0)
    }

    /** The base URL the SDK's setting points at. */
    val grpcUrl: String = grpc.url("/").toString().removeSuffix("/")

    /** The base URL of the creatives' media and tracking pings. */
    val httpUrl: String = http.url("/").toString().removeSuffix("/")

    inline fun <reified T> received(): List<T> = calls.map { it.message }.filterIsInstance<T>()

    private fun serve(request: RecordedRequest): MockResponse {
        val path = request.url.encodedPath
        val sdkHash = request.headers["x-privonor-sdk-hash"]
        val body = request.body ?: okio.ByteString.EMPTY
        return when (path) {
            "/ssp.service.v1.SSPService/RequestAd" -> {
                val adRequest = decode(body, RequestAdRequest.ADAPTER)
                calls += Call(path, sdkHash, adRequest)
                val entry = placements[adRequest.placement_config_id]
                    ?: return error(5, "unknown placement ${adRequest.placement_config_id}")
                answer(RequestAdResponse.ADAPTER, respond(adRequest, entry))
            }
            "/event_tracker.service.v1.EventTrackerService/Notify" -> {
                calls += Call(path, sdkHash, decode(body, TrackRequest.ADAPTER))
                answer(ProtoAdapter.EMPTY, Unit)
            }
            "/billing_tracker.service.v1.BillingTrackerService/Notify" -> {
                calls += Call(path, sdkHash, decode(body, NotifyRequest.ADAPTER))
                answer(ProtoAdapter.EMPTY, Unit)
            }
            "/s2s_wrapper.service.v1.S2SWrapperService/Click" -> {
                val click = decode(body, ClickRequest.ADAPTER)
                calls += Call(path, sdkHash, click)
                answer(ClickResponse.ADAPTER, ClickResponse("$httpUrl/click?to=${java.net.URLEncoder.encode(click.click_url, "UTF-8")}"))
            }
            "/s2s_wrapper.service.v1.S2SWrapperService/View" -> {
                calls += Call(path, sdkHash, decode(body, ViewRequest.ADAPTER))
                answer(ProtoAdapter.EMPTY, Unit)
            }
            else -> error(12, "unimplemented $path")
        }
    }

    private fun respond(request: RequestAdRequest, entry: PlacementEntry): RequestAdResponse {
        val auction = auctions.incrementAndGet()
        val markup = if (entry.creative == "-") {
            "bid-${entry.id}-$auction"
        } else {
            resource(entry.creative).replace("{{http}}", httpUrl)
        }
        val bid = BidResponse(
            id = "auction-$auction",
            adm = markup,
            exp = 3600,
            bid_id = "bid-$auction",
            imp_id = "imp-$auction",
            bidder = BidderInfo(entry.bidder, entry.advancedBidding),
            billing = AuctionBillingEncrypted(
                "price-$auction".encodeUtf8(),
                "$httpUrl/win/$auction".encodeUtf8(),
                "$httpUrl/loss/$auction".encodeUtf8(),
            ),
            cid = "campaign-${entry.id}",
            crid = "creative-${entry.creative}",
            api = if (entry.creative.endsWith(".html")) APIFramework.MRAID_2 else null,
            ext = BidResponse.Ext(imptrackers = listOf("$httpUrl/imp/$auction")),
        )
        val reward = if (entry.type == PlacementType.VIDEO_REWARDED) Reward(10f, "coins") else null
        return RequestAdResponse(bid, request.request_id, Placement(entry.id, entry.type, reward))
    }

    /** gRPC framing: a compressed flag, a 4-byte length, the message. */
    private fun <T : Any> decode(body: okio.ByteString, adapter: ProtoAdapter<T>): T {
        val frame = Buffer().write(body)
        val compressed = frame.readByte().toInt() == 1
        val message = Buffer().also { it.write(frame, frame.readInt().toLong()) }
        // This stub reads any frame flagged as compressed as gzip and never looks at the request's
        // grpc-encoding header. A gRPC server instead uses the codec that header names.
        val bytes = if (compressed) GzipSource(message).buffer().readByteString() else message.readByteString()
        return adapter.decode(bytes)
    }

    private fun <T> answer(adapter: ProtoAdapter<T>, message: T): MockResponse {
        val encoded = adapter.encode(message)
        val frame = Buffer().writeByte(0).writeInt(encoded.size).write(encoded)
        return MockResponse.Builder()
            .addHeader("content-type", "application/grpc")
            .body(frame)
            .trailers(Headers.headersOf("grpc-status", "0"))
            .build()
    }

    private fun error(status: Int, message: String): MockResponse = MockResponse.Builder()
        .addHeader("content-type", "application/grpc")
        .addHeader("grpc-status", status.toString())
        .addHeader("grpc-message", message)
        .build()

    override fun close() {
        grpc.close()
        http.close()
    }

    private companion object {
        fun resourceBytes(name: String): ByteArray =
            requireNotNull(Backend::class.java.getResourceAsStream("/backend/$name")) { "no $name" }.use { it.readBytes() }

        fun resource(name: String): String = String(resourceBytes(name), Charsets.UTF_8)
    }
}
