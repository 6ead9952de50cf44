/*
 * Defines an immutable proto2 message that bundles required SDK, UA, publisher and placement
 * sub-messages with an optional debug info. The companion ADAPTER does all the protobuf work.
 * encode writes tags 1 to 5 in order and then replays any unknown bytes. decode accepts fields in
 * any order and fails when a required one is absent. redact strips unknown bytes and redacts each
 * nested message. There is no builder, so values come from the constructor or copy, and CREATOR
 * builds Android Parcelable support on top of ADAPTER.
 */
package io.privonor.programmatic.api.ext.adapter.privonor.v1

import android.os.Parcelable

import com.squareup.wire.AndroidMessage
import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireField
import com.squareup.wire.internal.missingRequiredFields

import io.privonor.programmatic.api.shared.debug.v1.DebugInfo
import io.privonor.programmatic.api.shared.placement.v1.Placement
import io.privonor.programmatic.api.shared.publisher.v1.Publisher
import io.privonor.programmatic.api.shared.sdk.v1.SDK
import io.privonor.programmatic.api.shared.ua.v1.UA

import kotlin.DeprecationLevel
import kotlin.jvm.JvmField

import okio.ByteString

/**
 * The four REQUIRED fields are non-null parameters, so a value can never lack them, and only
 * debug_info may be null. unknownFields keeps the bytes of unrecognised tags so that they survive
 * a decode and re-encode.
 */
class PrivonorExt(
  @field:WireField(
    tag = 1,
    adapter = "io.privonor.programmatic.api.shared.sdk.v1.SDK#ADAPTER",
    label = WireField.Label.REQUIRED
  )
  val sdk: SDK,
  @field:WireField(
    tag = 2,
    adapter = "io.privonor.programmatic.api.shared.ua.v1.UA#ADAPTER",
    label = WireField.Label.REQUIRED
  )
  val ua: UA,
  @field:WireField(
    tag = 3,
    adapter = "io.privonor.programmatic.api.shared.publisher.v1.Publisher#ADAPTER",
    label = WireField.Label.REQUIRED
  )
  val publisher: Publisher,
  @field:WireField(
    tag = 4,
    adapter = "io.privonor.programmatic.api.shared.debug.v1.DebugInfo#ADAPTER"
  )
  val debug_info: DebugInfo? = null,
  @field:WireField(
    tag = 5,
    adapter = "io.privonor.programmatic.api.shared.placement.v1.Placement#ADAPTER",
    label = WireField.Label.REQUIRED
  )
  val placement: Placement,
  unknownFields: ByteString = ByteString.EMPTY,
) : AndroidMessage<@JvmSuppressWildcards PrivonorExt, @JvmSuppressWildcards Nothing>(ADAPTER,
    unknownFields) {
  /**
   * The Nothing builder type means no builder exists, so this is hidden from Kotlin and always
   * throws; use copy instead.
   */
  @Deprecated(level = DeprecationLevel.HIDDEN, message = "Shouldn't be used in Kotlin")
  override fun newBuilder(): Nothing = throw AssertionError()

  fun copy(
    sdk: SDK = this.sdk,
    ua: UA = this.ua,
    publisher: Publisher = this.publisher,
    debug_info: DebugInfo? = this.debug_info,
    placement: Placement = this.placement,
    unknownFields: ByteString = this.unknownFields
  ): PrivonorExt = PrivonorExt(sdk, ua, publisher, debug_info, placement, unknownFields)

  /**
   * Compares unknownFields first, so two values with equal known fields still differ if only one
   * was decoded with extra tags.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PrivonorExt) return false
    if (unknownFields != other.unknownFields) return false
    if (sdk != other.sdk) return false
    if (ua != other.ua) return false
    if (publisher != other.publisher) return false
    if (debug_info != other.debug_info) return false
    if (placement != other.placement) return false
    return true
  }

  /**
   * Caches the result in the inherited hashCode field and treats 0 as not yet computed, so a hash
   * that really is 0 is recomputed on every call. Each step multiplies by 37 and adds the next
   * field's hash, and a null debug_info adds 0.
   */
  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + sdk.hashCode()
      result = result * 37 + ua.hashCode()
      result = result * 37 + publisher.hashCode()
      result = result * 37 + (debug_info?.hashCode() ?: 0)
      result = result * 37 + placement.hashCode()
      hashCode = result
    }
    return result
  }

  /**
   * Leaves debug_info out when it is null, giving for example PrivonorExt{sdk=…, ua=…,
   * publisher=…, placement=…}.
   */
  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """sdk=$sdk"""
    result += """ua=$ua"""
    result += """publisher=$publisher"""
    if (debug_info != null) result += """debug_info=$debug_info"""
    result += """placement=$placement"""
    return result.joinToString(prefix = "PrivonorExt{", separator = ", ", postfix = "}")
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<PrivonorExt> = object : ProtoAdapter<PrivonorExt>(
      FieldEncoding.LENGTH_DELIMITED, 
      PrivonorExt::class, 
      "type.googleapis.com/ext.adapter.privonor.v1.PrivonorExt", 
      Syntax.PROTO_2, 
      null
    ) {
      // Counts the tag byte, the length prefix and the payload of each field. A 10-byte SDK
      // payload costs 1 + 1 + 10 = 12 bytes, and a null debug_info adds nothing.
      override fun encodedSize(value: PrivonorExt): Int {
        var size = value.unknownFields.size
        size += SDK.ADAPTER.encodedSizeWithTag(1, value.sdk)
        size += UA.ADAPTER.encodedSizeWithTag(2, value.ua)
        size += Publisher.ADAPTER.encodedSizeWithTag(3, value.publisher)
        size += DebugInfo.ADAPTER.encodedSizeWithTag(4, value.debug_info)
        size += Placement.ADAPTER.encodedSizeWithTag(5, value.placement)
        return size
      }

      // Must write exactly what encodedSize counted. A null debug_info writes nothing, and unknown
      // bytes go last.
      override fun encode(writer: ProtoWriter, value: PrivonorExt) {
        SDK.ADAPTER.encodeWithTag(writer, 1, value.sdk)
        UA.ADAPTER.encodeWithTag(writer, 2, value.ua)
        Publisher.ADAPTER.encodeWithTag(writer, 3, value.publisher)
        DebugInfo.ADAPTER.encodeWithTag(writer, 4, value.debug_info)
        Placement.ADAPTER.encodeWithTag(writer, 5, value.placement)
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): PrivonorExt {
        var sdk: SDK? = null
        var ua: UA? = null
        var publisher: Publisher? = null
        var debug_info: DebugInfo? = null
        var placement: Placement? = null
        // When a tag repeats, the later value replaces the earlier one. Unrecognised tags are
        // collected as raw bytes into the returned ByteString.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> sdk = SDK.ADAPTER.decode(reader)
            2 -> ua = UA.ADAPTER.decode(reader)
            3 -> publisher = Publisher.ADAPTER.decode(reader)
            4 -> debug_info = DebugInfo.ADAPTER.decode(reader)
            5 -> placement = Placement.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        // A missing required field throws rather than yielding a partial message; only debug_info
        // may stay null.
        return PrivonorExt(
          sdk = sdk ?: throw missingRequiredFields(sdk, "sdk"),
          ua = ua ?: throw missingRequiredFields(ua, "ua"),
          publisher = publisher ?: throw missingRequiredFields(publisher, "publisher"),
          debug_info = debug_info,
          placement = placement ?: throw missingRequiredFields(placement, "placement"),
          unknownFields = unknownFields
        )
      }

      // Redacts each nested message through its own adapter and empties unknownFields, so no
      // unrecognised bytes pass through.
      override fun redact(value: PrivonorExt): PrivonorExt = value.copy(
        sdk = SDK.ADAPTER.redact(value.sdk),
        ua = UA.ADAPTER.redact(value.ua),
        publisher = Publisher.ADAPTER.redact(value.publisher),
        debug_info = value.debug_info?.let(DebugInfo.ADAPTER::redact),
        placement = Placement.ADAPTER.redact(value.placement),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L

    /**
     * Lets Android rebuild this message from a Parcel by decoding its bytes with ADAPTER.
     */
    @JvmField
    val CREATOR: Parcelable.Creator<PrivonorExt> = AndroidMessage.newCreator(ADAPTER)}}
