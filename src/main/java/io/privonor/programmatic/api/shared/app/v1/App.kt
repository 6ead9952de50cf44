/*
 * App describes an application with four optional fields and preserves any unrecognised protobuf
 * fields in unknownFields. ADAPTER converts between the object and protobuf wire bytes, and
 * CREATOR reuses it for Android parcelling. Decoding keeps each unknown tag's bytes, and encoding
 * writes them back after the known fields, so a decode and encode round trip keeps them. Equality
 * and the cached hash both take unknownFields into account.
 */
package io.privonor.programmatic.api.shared.app.v1

import android.os.Parcelable
import com.squareup.wire.AndroidMessage
import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireField
import com.squareup.wire.internal.sanitize
import kotlin.DeprecationLevel
import okio.ByteString

/**
 * App object describes the application.
 *
 * @property [ver] application version
 * @property [bundle] application bundle id
 * @property [id] application id
 * @property [version_code] application version code
 */
public class App(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
  )
  public val ver: String? = null,
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
  )
  public val bundle: String? = null,
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
  )
  public val id: String? = null,
  @field:WireField(
    tag = 4,
    adapter = "com.squareup.wire.ProtoAdapter#INT64",
  )
  public val version_code: Long? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : AndroidMessage<App, Nothing>(ADAPTER, unknownFields) {
  /**
   * Parameters default to this instance's values, including unknownFields, so only the named
   * arguments change; redact relies on this to clear unknown fields alone.
   */
  public fun copy(
    ver: String? = this.ver,
    bundle: String? = this.bundle,
    id: String? = this.id,
    version_code: Long? = this.version_code,
    unknownFields: ByteString = this.unknownFields,
  ): App = App(ver, bundle, id, version_code, unknownFields)

  @Deprecated(message = "Shouldn't be used in Kotlin", level = DeprecationLevel.HIDDEN)
  override fun newBuilder(): Nothing {
    throw AssertionError()
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is App) return false
    // Unknown fields are compared first, so two Apps with equal known fields but different
    // unrecognised tags are not equal.
    if (unknownFields != other.unknownFields) return false
    if (ver != other.ver) return false
    if (bundle != other.bundle) return false
    if (id != other.id) return false
    if (version_code != other.version_code) return false
    return true
  }

  override fun hashCode(): Int {
    // The result is cached in the inherited hashCode field, with 0 meaning not yet computed; a
    // hash that really is 0 is recomputed on every call.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (ver?.hashCode() ?: 0)
      result = result * 37 + (bundle?.hashCode() ?: 0)
      result = result * 37 + (id?.hashCode() ?: 0)
      result = result * 37 + (version_code?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    // Null fields are left out and strings go through sanitize; an App with only version_code=7
    // prints as App{version_code=7}.
    val result = mutableListOf<String>()
    if (ver != null) result += """ver=${sanitize(ver)}"""
    if (bundle != null) result += """bundle=${sanitize(bundle)}"""
    if (id != null) result += """id=${sanitize(id)}"""
    if (version_code != null) result += """version_code=$version_code"""
    return result.joinToString(prefix = "App{", separator = ", ", postfix = "}")
  }

  public companion object {
    private const val serialVersionUID: Long = 0L

    @JvmField
    public val ADAPTER: ProtoAdapter<App> = object : ProtoAdapter<App>(
      FieldEncoding.LENGTH_DELIMITED,
      App::class,
      "type.googleapis.com/shared.app.v1.App",
      Syntax.PROTO_2,
      null
    ) {
      override fun encodedSize(`value`: App): Int {
        // This must count exactly the bytes encode writes: each tagged field, which adds nothing
        // when null, plus the raw unknown bytes.
        var size = value.unknownFields.size
        size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.ver)
        size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.bundle)
        size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.id)
        size += ProtoAdapter.INT64.encodedSizeWithTag(4, value.version_code)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: App) {
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.ver)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.bundle)
        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.id)
        ProtoAdapter.INT64.encodeWithTag(writer, 4, value.version_code)
        // Unknown bytes go last, after the known fields written in tag order.
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): App {
        var ver: String? = null
        var bundle: String? = null
        var id: String? = null
        var version_code: Long? = null
        // Each known tag overwrites its variable, so a tag repeated in the input keeps its last
        // value; other tags are collected into the returned unknownFields.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> ver = ProtoAdapter.STRING.decode(reader)
            2 -> bundle = ProtoAdapter.STRING.decode(reader)
            3 -> id = ProtoAdapter.STRING.decode(reader)
            4 -> version_code = ProtoAdapter.INT64.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return App(
          ver = ver,
          bundle = bundle,
          id = id,
          version_code = version_code,
          unknownFields = unknownFields
        )
      }

      // Only unknown fields are dropped; all four known fields are kept as they are.
      override fun redact(`value`: App): App = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    /**
     * Parcelling goes through ADAPTER, so the Parcel holds the same protobuf bytes.
     */
    @JvmField
    public val CREATOR: Parcelable.Creator<App> = AndroidMessage.newCreator(ADAPTER)
  }
}
