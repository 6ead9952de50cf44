/*
 * Defines the protobuf message returned for an ad request, which holds a bid response, the request
 * id and a placement, all required, plus the ProtoAdapter that encodes and decodes it. Decoding
 * collects tags 1 to 3 into locals, keeps any other tag as raw unknown bytes, and throws if a
 * required field never arrived. Encoding writes the three fields in tag order and then the kept
 * unknown bytes. The adapter also drives Parcelable support, and redaction reuses the adapters of
 * the nested types.
 */
package io.privonor.programmatic.api.ssp.service.v1

import android.os.Parcelable
import com.squareup.wire.AndroidMessage
import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireField
import com.squareup.wire.internal.missingRequiredFields
import com.squareup.wire.internal.sanitize
import io.privonor.programmatic.api.shared.placement.v1.Placement
import kotlin.DeprecationLevel
import kotlin.jvm.JvmField
import okio.ByteString

/**
 * Every declared field is non-null, so a value built in code always has all three parts that the
 * wire format requires.
 */
class RequestAdResponse(
    @field:WireField(
        tag = 1,
        label = WireField.Label.REQUIRED,
        adapter = "io.privonor.programmatic.api.ssp.service.v1.BidResponse#ADAPTER",
    )
    val bid_response: BidResponse,
    @field:WireField(
        tag = 2,
        label = WireField.Label.REQUIRED,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
    )
    val request_id: String,
    @field:WireField(
        tag = 3,
        label = WireField.Label.REQUIRED,
        adapter = "io.privonor.programmatic.api.shared.placement.v1.Placement#ADAPTER",
    )
    val placement: Placement,
    unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<RequestAdResponse, Nothing>(ADAPTER, unknownFields) {
    @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN,
    )
    /**
     * This is hidden from Kotlin, and a Java caller that reaches it gets AssertionError, so use
     * copy instead.
     */
    override fun newBuilder(): Nothing = throw AssertionError()

    /**
     * The defaults keep the current values, unknownFields included, so copy(request_id = "r2")
     * changes only the id.
     */
    public fun copy(
        bid_response: BidResponse = this.bid_response,
        request_id: String = this.request_id,
        placement: Placement = this.placement,
        unknownFields: ByteString = this.unknownFields,
    ): RequestAdResponse = RequestAdResponse(bid_response, request_id, placement, unknownFields)

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is RequestAdResponse) return false
        // Extra unknown tags make two otherwise identical responses unequal.
        if (unknownFields != other.unknownFields) return false
        if (bid_response != other.bid_response) return false
        if (request_id != other.request_id) return false
        if (placement != other.placement) return false
        return true
    }

    override fun hashCode(): Int {
        // A cached super.hashCode of 0 means the hash has not been computed yet, so it is computed
        // once and then reused, unless the result itself is 0.
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            // Example: an unknownFields hash of 5 and a bid_response hash of 3 give 5*37+3 = 188
            // before request_id is folded in.
            result = result * 37 + bid_response.hashCode()
            result = result * 37 + request_id.hashCode()
            result = result * 37 + placement.hashCode()
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        result += """bid_response=$bid_response"""
        // request_id goes through sanitize, while the nested messages use their own toString.
        result += """request_id=${sanitize(request_id)}"""
        result += """placement=$placement"""
        return result.joinToString(prefix = "RequestAdResponse{", separator = ", ", postfix = "}")
    }

    public companion object {
        @JvmField
        public val ADAPTER: ProtoAdapter<RequestAdResponse> = object :
                ProtoAdapter<RequestAdResponse>(
            FieldEncoding.LENGTH_DELIMITED, 
            RequestAdResponse::class, 
            "type.googleapis.com/ssp.service.v1.RequestAdResponse", 
            Syntax.PROTO_2, 
            null
        ) {
            // This must equal the bytes that encode produces, since an enclosing message writes
            // this count as the length prefix.
            override fun encodedSize(value: RequestAdResponse): Int {
                var size = value.unknownFields.size
                size += BidResponse.ADAPTER.encodedSizeWithTag(1, value.bid_response)
                size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.request_id)
                size += Placement.ADAPTER.encodedSizeWithTag(3, value.placement)
                return size
            }

            override fun encode(writer: ProtoWriter, value: RequestAdResponse) {
                BidResponse.ADAPTER.encodeWithTag(writer, 1, value.bid_response)
                ProtoAdapter.STRING.encodeWithTag(writer, 2, value.request_id)
                Placement.ADAPTER.encodeWithTag(writer, 3, value.placement)
                // Unknown fields go after all declared fields, so they survive a decode-encode
                // round trip, though they may end up in a different position than in the input.
                writer.writeBytes(value.unknownFields)
            }

            override fun decode(reader: ProtoReader): RequestAdResponse {
                var bid_response: BidResponse? = null
                var request_id: String? = null
                var placement: Placement? = null
                // This returns the bytes that readUnknownField stored for tags other than 1 to 3;
                // a repeated tag overwrites its earlier value.
                val unknownFields = reader.forEachTag { tag ->
                  when (tag) {
                    1 -> bid_response = BidResponse.ADAPTER.decode(reader)
                    2 -> request_id = ProtoAdapter.STRING.decode(reader)
                    3 -> placement = Placement.ADAPTER.decode(reader)
                    else -> reader.readUnknownField(tag)
                  }
                }
                // A missing required field makes decoding throw with that field's name instead of
                // building the response.
                return RequestAdResponse(
                  bid_response = bid_response ?: throw missingRequiredFields(bid_response,
                      "bid_response"),
                  request_id = request_id ?: throw missingRequiredFields(request_id, "request_id"),
                  placement = placement ?: throw missingRequiredFields(placement,
                      "placement"),
                  unknownFields = unknownFields
                )
            }

            // request_id is kept unchanged, unknownFields are cleared, and the nested messages
            // pass through the redact of their own adapters.
            override fun redact(value: RequestAdResponse): RequestAdResponse = value.copy(
                bid_response = BidResponse.ADAPTER.redact(value.bid_response),
                placement = Placement.ADAPTER.redact(value.placement),
                unknownFields = ByteString.EMPTY
            )
        }

        /**
         * A parcel carries the protobuf encoding that ADAPTER produces.
         */
        @JvmField
        public val CREATOR: Parcelable.Creator<RequestAdResponse> = AndroidMessage.newCreator(ADAPTER)

        private const val serialVersionUID: Long = 0L
    }
}
