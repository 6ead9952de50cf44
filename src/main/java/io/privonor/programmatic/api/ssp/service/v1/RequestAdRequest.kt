/*
 * Defines the protobuf message for an ad request, with five required fields and an optional
 * extension, plus the ProtoAdapter that converts it to and from the wire format. Decoding gathers
 * each known tag into a local, keeps unrecognised tags as raw bytes, and then builds the object,
 * failing if any required field never appeared. Encoding writes the known fields in tag order
 * followed by those kept bytes, so unknown data survives a decode-encode round trip. The same
 * adapter also drives Parcelable support and redaction.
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
import io.privonor.programmatic.api.shared.sdk.v1.SDK
import io.privonor.programmatic.api.shared.sdk.v1.Session
import kotlin.DeprecationLevel
import kotlin.jvm.JvmField
import okio.ByteString

/**
 * Tag 3 is not declared, so a tag-3 field in the input ends up in unknownFields rather than being
 * lost.
 */
class RequestAdRequest(
    @field:WireField(
        tag = 1,
        label = WireField.Label.REQUIRED,
        adapter = "io.privonor.programmatic.api.ssp.service.v1.BidRequest#ADAPTER",
    )
    val bid_request: BidRequest,
    @field:WireField(
        tag = 2,
        label = WireField.Label.REQUIRED,
        adapter = "io.privonor.programmatic.api.shared.sdk.v1.SDK#ADAPTER",
    )
    val sdk: SDK,
    @field:WireField(
        tag = 4,
        label = WireField.Label.REQUIRED,
        adapter = "io.privonor.programmatic.api.shared.sdk.v1.Session#ADAPTER",
    )
    val session: Session,
    @field:WireField(
        tag = 5,
        label = WireField.Label.REQUIRED,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
    )
    val placement_config_id: String,
    @field:WireField(
        tag = 6,
        label = WireField.Label.REQUIRED,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
    )
    val request_id: String,
    @field:WireField(
        tag = 7,
        adapter = "io.privonor.programmatic.api.ssp.service.v1.RequestAdExt#ADAPTER",
    )
    val ext: RequestAdExt? = null,
    unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<RequestAdRequest, Nothing>(ADAPTER, unknownFields) {
    @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN,
    )
    /**
     * The builder type is Nothing, so this is hidden from Kotlin, and a Java caller that reaches
     * it gets AssertionError; make changes through copy instead.
     */
    override fun newBuilder(): Nothing = throw AssertionError()

    /**
     * Each parameter defaults to the current value, so copy(request_id = "x") changes only that
     * field and keeps unknownFields, returning a new instance while this one stays as it was.
     */
    public fun copy(
        bid_request: BidRequest = this.bid_request,
        sdk: SDK = this.sdk,
        session: Session = this.session,
        placement_config_id: String = this.placement_config_id,
        request_id: String = this.request_id,
        ext: RequestAdExt? = this.ext,
        unknownFields: ByteString = this.unknownFields,
    ): RequestAdRequest = RequestAdRequest(bid_request, sdk, session, placement_config_id, request_id,
        ext, unknownFields)

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is RequestAdRequest) return false
        // Because unknownFields are compared, two requests that match in every declared field are
        // still unequal if one carries extra tags.
        if (unknownFields != other.unknownFields) return false
        if (bid_request != other.bid_request) return false
        if (sdk != other.sdk) return false
        if (session != other.session) return false
        if (placement_config_id != other.placement_config_id) return false
        if (request_id != other.request_id) return false
        if (ext != other.ext) return false
        return true
    }

    override fun hashCode(): Int {
        // super.hashCode caches the result, and 0 means not yet computed, so a hash that really
        // works out to 0 is recomputed on every call.
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            // Example: an unknownFields hash of 1 and a bid_request hash of 2 give 1*37+2 = 39
            // before sdk is folded in.
            result = result * 37 + bid_request.hashCode()
            result = result * 37 + sdk.hashCode()
            result = result * 37 + session.hashCode()
            result = result * 37 + placement_config_id.hashCode()
            result = result * 37 + request_id.hashCode()
            // A null ext adds 0, which agrees with equals, where two null ext values count as
            // equal.
            result = result * 37 + (ext?.hashCode() ?: 0)
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        result += """bid_request=$bid_request"""
        result += """sdk=$sdk"""
        result += """session=$session"""
        // Only the two string fields pass through sanitize; nested messages print with their own
        // toString, and a null ext leaves no entry at all.
        result += """placement_config_id=${sanitize(placement_config_id)}"""
        result += """request_id=${sanitize(request_id)}"""
        if (ext != null) result += """ext=$ext"""
        return result.joinToString(prefix = "RequestAdRequest{", separator = ", ", postfix = "}")
    }

    public companion object {
        /**
         * JvmField makes ADAPTER a plain static field on the class, the form that the "#ADAPTER"
         * references in WireField annotations name.
         */
        @JvmField
        public val ADAPTER: ProtoAdapter<RequestAdRequest> = object :
                ProtoAdapter<RequestAdRequest>(
            FieldEncoding.LENGTH_DELIMITED, 
            RequestAdRequest::class, 
            "type.googleapis.com/ssp.service.v1.RequestAdRequest", 
            Syntax.PROTO_2, 
            null
        ) {
            // This must add up to exactly the bytes that encode writes, because an enclosing
            // message uses it as this message's length prefix; a null ext adds 0.
            override fun encodedSize(value: RequestAdRequest): Int {
                var size = value.unknownFields.size
                size += BidRequest.ADAPTER.encodedSizeWithTag(1, value.bid_request)
                size += SDK.ADAPTER.encodedSizeWithTag(2, value.sdk)
                size += Session.ADAPTER.encodedSizeWithTag(4, value.session)
                size += ProtoAdapter.STRING.encodedSizeWithTag(5, value.placement_config_id)
                size += ProtoAdapter.STRING.encodedSizeWithTag(6, value.request_id)
                size += RequestAdExt.ADAPTER.encodedSizeWithTag(7, value.ext)
                return size
            }

            override fun encode(writer: ProtoWriter, value: RequestAdRequest) {
                // Fields are written in ascending tag order, and a null ext writes nothing.
                BidRequest.ADAPTER.encodeWithTag(writer, 1, value.bid_request)
                SDK.ADAPTER.encodeWithTag(writer, 2, value.sdk)
                Session.ADAPTER.encodeWithTag(writer, 4, value.session)
                ProtoAdapter.STRING.encodeWithTag(writer, 5, value.placement_config_id)
                ProtoAdapter.STRING.encodeWithTag(writer, 6, value.request_id)
                RequestAdExt.ADAPTER.encodeWithTag(writer, 7, value.ext)
                // Unknown fields are written last, after every declared field.
                writer.writeBytes(value.unknownFields)
            }

            override fun decode(reader: ProtoReader): RequestAdRequest {
                var bid_request: BidRequest? = null
                var sdk: SDK? = null
                var session: Session? = null
                var placement_config_id: String? = null
                var request_id: String? = null
                var ext: RequestAdExt? = null
                // forEachTag walks every field in the input and returns the bytes that
                // readUnknownField collected for unrecognised tags.
                val unknownFields = reader.forEachTag { tag ->
                  when (tag) {
                    // A tag that appears twice overwrites the earlier value, so the last
                    // occurrence wins.
                    1 -> bid_request = BidRequest.ADAPTER.decode(reader)
                    2 -> sdk = SDK.ADAPTER.decode(reader)
                    4 -> session = Session.ADAPTER.decode(reader)
                    5 -> placement_config_id = ProtoAdapter.STRING.decode(reader)
                    6 -> request_id = ProtoAdapter.STRING.decode(reader)
                    7 -> ext = RequestAdExt.ADAPTER.decode(reader)
                    else -> reader.readUnknownField(tag)
                  }
                }
                // Any required field still null after the loop makes decoding throw, with the
                // exception naming that field; ext may stay null.
                return RequestAdRequest(
                  bid_request = bid_request ?: throw missingRequiredFields(bid_request,
                      "bid_request"),
                  sdk = sdk ?: throw missingRequiredFields(sdk, "sdk"),
                  session = session ?: throw missingRequiredFields(session, "session"),
                  placement_config_id = placement_config_id ?: 
                  throw missingRequiredFields(placement_config_id,
                      "placement_config_id"),
                  request_id = request_id ?: throw missingRequiredFields(request_id, "request_id"),
                  ext = ext,
                  unknownFields = unknownFields
                )
            }

            // Nested messages go through their own redact, the two strings are kept as they are,
            // and unknownFields are dropped.
            override fun redact(value: RequestAdRequest): RequestAdRequest = value.copy(
                bid_request = BidRequest.ADAPTER.redact(value.bid_request),
                sdk = SDK.ADAPTER.redact(value.sdk),
                session = Session.ADAPTER.redact(value.session),
                ext = value.ext?.let(RequestAdExt.ADAPTER::redact),
                unknownFields = ByteString.EMPTY
            )
        }

        /**
         * Parcelable support is built on ADAPTER, so a parcel holds the protobuf encoding of the
         * message.
         */
        @JvmField
        public val CREATOR: Parcelable.Creator<RequestAdRequest> = AndroidMessage.newCreator(ADAPTER)

        private const val serialVersionUID: Long = 0L
    }
}
