/*
 * Holds an optional extension message for each of three ad networks, at tags 1 to 3, plus any
 * bytes it could not read, as a proto2 message. The companion ADAPTER does all wire work: size,
 * encode, decode and redact each hand off to the nested messages' own adapters in tag order.
 * CREATOR turns the same adapter into a Parcel reader and writer.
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
import io.privonor.programmatic.api.ext.adapter.meta.v1.MetaRequestAdExt
import io.privonor.programmatic.api.ext.adapter.mintegral.v1.MintegralRequestAdExt
import io.privonor.programmatic.api.ext.adapter.vungle.v1.VungleRequestAdExt
import okio.ByteString

class RequestAdExt(
  @field:WireField(
    tag = 1,
    adapter = "io.privonor.programmatic.api.ext.adapter.mintegral.v1.MintegralRequestAdExt#ADAPTER"
  )
  val mintegral_ext: MintegralRequestAdExt? = null,
  @field:WireField(
    tag = 2,
    adapter = "io.privonor.programmatic.api.ext.adapter.vungle.v1.VungleRequestAdExt#ADAPTER"
  )
  val vungle_ext: VungleRequestAdExt? = null,
  @field:WireField(
    tag = 3,
    adapter = "io.privonor.programmatic.api.ext.adapter.meta.v1.MetaRequestAdExt#ADAPTER"
  )
  val meta_ext: MetaRequestAdExt? = null,
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<RequestAdExt, Nothing>(ADAPTER, unknownFields) {
  /**
   * Any argument left out keeps the current value, including the unknown bytes; redact below
   * relies on this and overrides only the fields it clears.
   */
  fun copy(
    mintegral_ext: MintegralRequestAdExt? = this.mintegral_ext,
    vungle_ext: VungleRequestAdExt? = this.vungle_ext,
    meta_ext: MetaRequestAdExt? = this.meta_ext,
    unknownFields: ByteString = this.unknownFields
  ): RequestAdExt = RequestAdExt(mintegral_ext, vungle_ext, meta_ext, unknownFields)

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is RequestAdExt) return false
    // Unknown bytes take part in equality, so two messages with equal known fields but different
    // unread data are not equal.
    if (unknownFields != other.unknownFields) return false
    if (mintegral_ext != other.mintegral_ext) return false
    if (vungle_ext != other.vungle_ext) return false
    if (meta_ext != other.meta_ext) return false
    return true
  }

  override fun hashCode(): Int {
    // The hash is cached in the inherited hashCode field, where 0 means not yet computed; a hash
    // that really comes out as 0 is recomputed on every call.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      // Each field is folded in with a factor of 37, and a null field adds 0, so swapping two
      // values between fields usually changes the hash.
      result = result * 37 + (mintegral_ext?.hashCode() ?: 0)
      result = result * 37 + (vungle_ext?.hashCode() ?: 0)
      result = result * 37 + (meta_ext?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Null fields are left out and unknown bytes are never shown, so a message with all three
    // fields null prints as RequestAdExt{}.
    if (mintegral_ext != null) result += """mintegral_ext=$mintegral_ext"""
    if (vungle_ext != null) result += """vungle_ext=$vungle_ext"""
    if (meta_ext != null) result += """meta_ext=$meta_ext"""
    return result.joinToString(prefix = "RequestAdExt{", separator = ", ", postfix = "}")
  }

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN
  )
  /**
   * Always throws; build changed instances with copy instead.
   */
  override fun newBuilder(): Nothing = throw
      AssertionError()

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<RequestAdExt> = object : ProtoAdapter<RequestAdExt>(
      FieldEncoding.LENGTH_DELIMITED,
      RequestAdExt::class,
      "type.googleapis.com/ssp.service.v1.RequestAdExt",
      Syntax.PROTO_2,
      null
    ) {
      override fun encodedSize(value: RequestAdExt): Int {
        var size = value.unknownFields.size
        // In Wire, a null value sizes to 0 and encodes as nothing, so absent fields cost no bytes.
        size += MintegralRequestAdExt.ADAPTER.encodedSizeWithTag(1, value.mintegral_ext)
        size += VungleRequestAdExt.ADAPTER.encodedSizeWithTag(2, value.vungle_ext)
        size += MetaRequestAdExt.ADAPTER.encodedSizeWithTag(3, value.meta_ext)
        return size
      }

      override fun encode(writer: ProtoWriter, value: RequestAdExt) {
        MintegralRequestAdExt.ADAPTER.encodeWithTag(writer, 1, value.mintegral_ext)
        VungleRequestAdExt.ADAPTER.encodeWithTag(writer, 2, value.vungle_ext)
        MetaRequestAdExt.ADAPTER.encodeWithTag(writer, 3, value.meta_ext)
        // Unread bytes are written after the known fields, so data from unknown tags survives a
        // decode followed by an encode.
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): RequestAdExt {
        var mintegral_ext: MintegralRequestAdExt? = null
        var vungle_ext: VungleRequestAdExt? = null
        var meta_ext: MetaRequestAdExt? = null
        // Tags not in 1 to 3 are kept as unknown fields. If a tag repeats, the later value
        // replaces the earlier one instead of being merged.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> mintegral_ext = MintegralRequestAdExt.ADAPTER.decode(reader)
            2 -> vungle_ext = VungleRequestAdExt.ADAPTER.decode(reader)
            3 -> meta_ext = MetaRequestAdExt.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return RequestAdExt(
          mintegral_ext = mintegral_ext,
          vungle_ext = vungle_ext,
          meta_ext = meta_ext,
          unknownFields = unknownFields
        )
      }

      // Unknown bytes are dropped because nothing is known about what they hold. Each present
      // field is passed to its own adapter's redact.
      override fun redact(value: RequestAdExt): RequestAdExt = value.copy(
        mintegral_ext = value.mintegral_ext?.let(MintegralRequestAdExt.ADAPTER::redact),
        vungle_ext = value.vungle_ext?.let(VungleRequestAdExt.ADAPTER::redact),
        meta_ext = value.meta_ext?.let(MetaRequestAdExt.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }

    @JvmField
    val CREATOR: Parcelable.Creator<RequestAdExt> = AndroidMessage.newCreator(ADAPTER)

    private const val serialVersionUID: Long = 0L
  }
}
