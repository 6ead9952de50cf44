/*
 * Defines an immutable proto2 message for reporting a tracked event, with a nested optional Extras
 * message, a Click message inside it and two enums. Each message type has a companion ProtoAdapter
 * that computes sizes, writes, reads and redacts it, and a Parcelable CREATOR built from that
 * adapter. Encoding walks the tags in order and hands nested values to their own adapters
 * (TrackRequest to Extras to Click to Location). Decoding goes the other way: it gathers fields
 * into local variables, then builds the instance and throws if a required field never arrived.
 * Tags this code does not model, and enum numbers it does not recognise, are kept as unknownFields
 * bytes and written back after the known fields.
 */
package io.privonor.programmatic.api.event_tracker.service.v1

import android.os.Parcelable
import com.squareup.wire.AndroidMessage
import com.squareup.wire.EnumAdapter
import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.Syntax.PROTO_2
import com.squareup.wire.WireEnum
import com.squareup.wire.WireField
import com.squareup.wire.internal.immutableCopyOf
import com.squareup.wire.internal.missingRequiredFields
import com.squareup.wire.internal.sanitize
import io.privonor.programmatic.api.shared.coordinate.v1.Coordinate
import io.privonor.programmatic.api.shared.orientation.v1.Orientation
import io.privonor.programmatic.api.shared.timestamp.v1.Timestamp
import io.privonor.programmatic.api.shared.tracking_parameters.v1.TrackingParameters
import okio.ByteString

/**
 * event_name, timestamp and tracking have no default and must be supplied; dsp_urls defaults to an
 * empty list and the other fields to null. unknownFields holds raw bytes for tags this class does
 * not model, so they survive a decode followed by an encode.
 */
class TrackRequest(
  event_name: TrackRequest.EventName,
  dsp_urls: List<String> = listOf(),
  timestamp: Timestamp,
  tracking: TrackingParameters,
  event_value: String? = null,
  extras: TrackRequest.Extras? = null,
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<TrackRequest, Nothing>(ADAPTER, unknownFields) {
  /**
   * The tag numbers in these annotations must stay in step with the literal numbers in ADAPTER's
   * encodedSize, encode and decode below, because those methods hard-code the numbers rather than
   * reading the annotations.
   */
  @field:WireField(
    tag = 1,
    adapter = "io.privonor.programmatic.api.event_tracker.service.v1.TrackRequest${'$'}EventName#ADAPTER",
    label = WireField.Label.REQUIRED
  )
  val event_name: TrackRequest.EventName = event_name

  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.REPEATED
  )
  /**
   * immutableCopyOf keeps its own unmodifiable copy, so later changes to the list the caller
   * passed in do not show up in this message.
   */
  val dsp_urls: List<String> = immutableCopyOf("dsp_urls", dsp_urls)

  @field:WireField(
    tag = 3,
    adapter = "io.privonor.programmatic.api.shared.timestamp.v1.Timestamp#ADAPTER",
    label = WireField.Label.REQUIRED
  )
  val timestamp: Timestamp = timestamp

  @field:WireField(
    tag = 4,
    adapter = "io.privonor.programmatic.api.shared.tracking_parameters.v1.TrackingParameters#ADAPTER",
    label = WireField.Label.REQUIRED
  )
  val tracking: TrackingParameters = tracking

  @field:WireField(
    tag = 5,
    adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  /**
   * A null value means tag 5 is absent: encodeWithTag writes nothing for null and
   * encodedSizeWithTag counts it as zero bytes.
   */
  val event_value: String? = event_value

  @field:WireField(
    tag = 6,
    adapter = "io.privonor.programmatic.api.event_tracker.service.v1.TrackRequest${'$'}Extras#ADAPTER"
  )
  val extras: TrackRequest.Extras? = extras

  /**
   * With newBuilder hidden, copy is the way to derive a changed message. The dsp_urls list passes
   * through the constructor again, so it is copied again.
   */
  fun copy(
    event_name: TrackRequest.EventName = this.event_name,
    dsp_urls: List<String> = this.dsp_urls,
    timestamp: Timestamp = this.timestamp,
    tracking: TrackingParameters = this.tracking,
    event_value: String? = this.event_value,
    extras: TrackRequest.Extras? = this.extras,
    unknownFields: ByteString = this.unknownFields
  ): TrackRequest = TrackRequest(event_name, dsp_urls, timestamp, tracking, event_value, extras,
      unknownFields)

  /**
   * unknownFields is compared first, so two requests with identical known fields but different
   * preserved unknown bytes are not equal. dsp_urls is compared element by element in order.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is TrackRequest) return false
    if (unknownFields != other.unknownFields) return false
    if (event_name != other.event_name) return false
    if (dsp_urls != other.dsp_urls) return false
    if (timestamp != other.timestamp) return false
    if (tracking != other.tracking) return false
    if (event_value != other.event_value) return false
    if (extras != other.extras) return false
    return true
  }

  /**
   * The inherited hashCode property caches the result, and 0 means "not computed yet". If the
   * combined value happens to be 0, it is recomputed on every call. Each step multiplies by 37 and
   * lets Int overflow wrap. Null optional fields contribute 0.
   */
  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + event_name.hashCode()
      result = result * 37 + dsp_urls.hashCode()
      result = result * 37 + timestamp.hashCode()
      result = result * 37 + tracking.hashCode()
      result = result * 37 + (event_value?.hashCode() ?: 0)
      result = result * 37 + (extras?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  /**
   * Required fields are always printed. An empty dsp_urls list and null optional fields are left
   * out, and string values go through sanitize. For example, a CLICK request with no URLs, value
   * or extras prints as TrackRequest{event_name=CLICK, timestamp=…, tracking=…}.
   */
  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """event_name=$event_name"""
    if (dsp_urls.isNotEmpty()) result += """dsp_urls=${sanitize(dsp_urls)}"""
    result += """timestamp=$timestamp"""
    result += """tracking=$tracking"""
    if (event_value != null) result += """event_value=${sanitize(event_value)}"""
    if (extras != null) result += """extras=$extras"""
    return result.joinToString(prefix = "TrackRequest{", separator = ", ", postfix = "}")
  }

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN
  )
  /**
   * Hidden from Kotlin callers, and it always throws AssertionError. The Nothing type argument
   * means these classes have no builder, so use copy instead.
   */
  override fun newBuilder(): Nothing = throw AssertionError()

  /**
   * Each value is the number written on the wire. The numbers are not contiguous: 0 to 15, then
   * 200 to 203.
   */
  enum class EventName(
    override val value: Int
  ) : WireEnum {
    CREATE_VIEW(0),
    START(1),
    MIDPOINT(2),
    FIRST_QUARTILE(3),
    THIRD_QUARTILE(4),
    COMPLETE(5),
    MUTE(6),
    UNMUTE(7),
    PAUSE(8),
    REWIND(9),
    RESUME(10),
    FULLSCREEN(11),
    EXPAND(12),
    COLLAPSE(13),
    ACCEPT_INVITATION(14),
    CLOSE(15),
    IMPRESSION(200),
    CLICK(201),
    SKIP(202),
    REWARD_DELIVERED(203);

    companion object {
      @JvmField
      val ADAPTER: ProtoAdapter<EventName> = object : EnumAdapter<EventName>(
          EventName::class,
          Syntax.PROTO_2,
          CREATE_VIEW
      ) {
        override fun fromValue(value: Int): EventName? = EventName.fromValue(value)
      }

      @JvmStatic
      fun fromValue(value: Int): EventName? = when (value) {
        0 -> CREATE_VIEW
        1 -> START
        2 -> MIDPOINT
        3 -> FIRST_QUARTILE
        4 -> THIRD_QUARTILE
        5 -> COMPLETE
        6 -> MUTE
        7 -> UNMUTE
        8 -> PAUSE
        9 -> REWIND
        10 -> RESUME
        11 -> FULLSCREEN
        12 -> EXPAND
        13 -> COLLAPSE
        14 -> ACCEPT_INVITATION
        15 -> CLOSE
        200 -> IMPRESSION
        201 -> CLICK
        202 -> SKIP
        203 -> REWARD_DELIVERED
        else -> null
      }
    }
  }

  /**
   * Optional wrapper that holds at most one Click. A null click is allowed, and such an Extras
   * prints as Extras{}.
   */
  class Extras(
    click: TrackRequest.Extras.Click? = null,
    unknownFields: ByteString = ByteString.EMPTY
  ) : AndroidMessage<TrackRequest.Extras, Nothing>(ADAPTER, unknownFields) {
    @field:WireField(
      tag = 1,
      adapter = "io.privonor.programmatic.api.event_tracker.service.v1.TrackRequest${'$'}Extras${'$'}Click#ADAPTER"
    )
    val click: TrackRequest.Extras.Click? = click

    fun copy(click: TrackRequest.Extras.Click? = this.click, unknownFields: ByteString =
        this.unknownFields): TrackRequest.Extras = Extras(click, unknownFields)

    override fun equals(other: Any?): Boolean {
      if (other === this) return true
      if (other !is Extras) return false
      if (unknownFields != other.unknownFields) return false
      if (click != other.click) return false
      return true
    }

    override fun hashCode(): Int {
      var result = hashCode
      if (result == 0) {
        result = unknownFields.hashCode()
        result = result * 37 + (click?.hashCode() ?: 0)
        hashCode = result
      }
      return result
    }

    override fun toString(): String {
      val result = mutableListOf<String>()
      if (click != null) result += """click=$click"""
      return result.joinToString(prefix = "Extras{", separator = ", ", postfix = "}")
    }

    @Deprecated(
      message = "Shouldn't be used in Kotlin",
      level = DeprecationLevel.HIDDEN
    )
    override fun newBuilder(): Nothing = throw AssertionError()

    /**
     * All four fields are required. Decoding a Click that lacks any of them throws instead of
     * returning a partial object.
     */
    class Click(
      touch: Coordinate,
      close: Coordinate,
      location: TrackRequest.Extras.Click.Location,
      orientation: Orientation,
      unknownFields: ByteString = ByteString.EMPTY
    ) : AndroidMessage<TrackRequest.Extras.Click, Nothing>(ADAPTER, unknownFields) {
      @field:WireField(
        tag = 1,
        adapter = "io.privonor.programmatic.api.shared.coordinate.v1.Coordinate#ADAPTER",
        label = WireField.Label.REQUIRED
      )
      val touch: Coordinate = touch

      @field:WireField(
        tag = 2,
        adapter = "io.privonor.programmatic.api.shared.coordinate.v1.Coordinate#ADAPTER",
        label = WireField.Label.REQUIRED
      )
      val close: Coordinate = close

      @field:WireField(
        tag = 3,
        adapter = "io.privonor.programmatic.api.event_tracker.service.v1.TrackRequest${'$'}Extras${'$'}Click${'$'}Location#ADAPTER",
        label = WireField.Label.REQUIRED
      )
      val location: TrackRequest.Extras.Click.Location = location

      @field:WireField(
        tag = 4,
        adapter = "io.privonor.programmatic.api.shared.orientation.v1.Orientation#ADAPTER",
        label = WireField.Label.REQUIRED
      )
      val orientation: Orientation = orientation

      fun copy(
        touch: Coordinate = this.touch,
        close: Coordinate = this.close,
        location: TrackRequest.Extras.Click.Location = this.location,
        orientation: Orientation = this.orientation,
        unknownFields: ByteString = this.unknownFields
      ): TrackRequest.Extras.Click = Click(touch, close, location, orientation, unknownFields)

      override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is Click) return false
        if (unknownFields != other.unknownFields) return false
        if (touch != other.touch) return false
        if (close != other.close) return false
        if (location != other.location) return false
        if (orientation != other.orientation) return false
        return true
      }

      override fun hashCode(): Int {
        var result = hashCode
        if (result == 0) {
          result = unknownFields.hashCode()
          result = result * 37 + touch.hashCode()
          result = result * 37 + close.hashCode()
          result = result * 37 + location.hashCode()
          result = result * 37 + orientation.hashCode()
          hashCode = result
        }
        return result
      }

      override fun toString(): String {
        val result = mutableListOf<String>()
        result += """touch=$touch"""
        result += """close=$close"""
        result += """location=$location"""
        result += """orientation=$orientation"""
        return result.joinToString(prefix = "Click{", separator = ", ", postfix = "}")
      }

      @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN
      )
      override fun newBuilder(): Nothing = throw AssertionError()

      // No constant has the number 0, and the adapter's identity value is null, unlike
      // EventName's.
      enum class Location(
        override val value: Int
      ) : WireEnum {
        VIDEO(1),
        ENDCARD(2);

        companion object {
          @JvmField
          val ADAPTER: ProtoAdapter<Location> = object : EnumAdapter<Location>(
              Location::class,
              Syntax.PROTO_2,
              null
          ) {
            override fun fromValue(value: Int): Location? = Location.fromValue(value)
          }

          @JvmStatic
          fun fromValue(value: Int): Location? = when (value) {
            1 -> VIDEO
            2 -> ENDCARD
            else -> null
          }
        }
      }

      companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<Click> = object : ProtoAdapter<Click>(
          FieldEncoding.LENGTH_DELIMITED, 
          Click::class, 
          "type.googleapis.com/event_tracker.service.v1.TrackRequest.Extras.Click",
          PROTO_2, 
          null
        ) {
          // Must equal the number of bytes encode writes, because an enclosing message uses this
          // size as Click's length prefix. The unknown bytes are counted since encode appends
          // them.
          override fun encodedSize(value: Click): Int {
            var size = value.unknownFields.size
            size += Coordinate.ADAPTER.encodedSizeWithTag(1, value.touch)
            size += Coordinate.ADAPTER.encodedSizeWithTag(2, value.close)
            size += Location.ADAPTER.encodedSizeWithTag(3, value.location)
            size += Orientation.ADAPTER.encodedSizeWithTag(4, value.orientation)
            return size
          }

          // Writes tags 1 to 4 in ascending order, then copies the preserved unknown bytes
          // verbatim.
          override fun encode(writer: ProtoWriter, value: Click) {
            Coordinate.ADAPTER.encodeWithTag(writer, 1, value.touch)
            Coordinate.ADAPTER.encodeWithTag(writer, 2, value.close)
            Location.ADAPTER.encodeWithTag(writer, 3, value.location)
            Orientation.ADAPTER.encodeWithTag(writer, 4, value.orientation)
            writer.writeBytes(value.unknownFields)
          }

          // forEachTag runs the block once per field in the input and returns the unknown bytes
          // collected along the way. If a tag appears twice, the later value replaces the earlier
          // one.
          override fun decode(reader: ProtoReader): Click {
            var touch: Coordinate? = null
            var close: Coordinate? = null
            var location: TrackRequest.Extras.Click.Location? = null
            var orientation: Orientation? = null
            val unknownFields = reader.forEachTag { tag ->
              when (tag) {
                1 -> touch = Coordinate.ADAPTER.decode(reader)
                2 -> close = Coordinate.ADAPTER.decode(reader)
                // For an unrecognised number, say 5, the adapter throws. The number is then kept
                // as a VARINT unknown field under tag 3 and location stays null. The Click is
                // therefore rejected as missing location unless a later tag 3 carries 1 or 2.
                3 -> try {
                  location = TrackRequest.Extras.Click.Location.ADAPTER.decode(reader)
                } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
                  reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
                }
                4 -> try {
                  orientation = Orientation.ADAPTER.decode(reader)
                } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
                  reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
                }
                else -> reader.readUnknownField(tag)
              }
            }
            // `?: throw` raises the exception that missingRequiredFields builds, naming the first
            // field found missing in this order.
            return Click(
              touch = touch ?: throw missingRequiredFields(touch, "touch"),
              close = close ?: throw missingRequiredFields(close, "close"),
              location = location ?: throw missingRequiredFields(location, "location"),
              orientation = orientation ?: throw missingRequiredFields(orientation, "orientation"),
              unknownFields = unknownFields
            )
          }

          // Only touch and close pass through Coordinate redaction; location and orientation are
          // kept as they are. Unknown bytes are dropped because their content cannot be inspected.
          override fun redact(value: Click): Click = value.copy(
            touch = Coordinate.ADAPTER.redact(value.touch),
            close = Coordinate.ADAPTER.redact(value.close),
            unknownFields = ByteString.EMPTY
          )
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Click> = AndroidMessage.newCreator(ADAPTER)
      }
    }

    companion object {
      @JvmField
      val ADAPTER: ProtoAdapter<Extras> = object : ProtoAdapter<Extras>(
        FieldEncoding.LENGTH_DELIMITED, 
        Extras::class, 
        "type.googleapis.com/event_tracker.service.v1.TrackRequest.Extras",
        PROTO_2, 
        null
      ) {
        // A null click contributes zero bytes, so an Extras with no click and no unknown bytes
        // encodes to an empty message.
        override fun encodedSize(value: Extras): Int {
          var size = value.unknownFields.size
          size += Click.ADAPTER.encodedSizeWithTag(1, value.click)
          return size
        }

        override fun encode(writer: ProtoWriter, value: Extras) {
          Click.ADAPTER.encodeWithTag(writer, 1, value.click)
          writer.writeBytes(value.unknownFields)
        }

        // Extras has no required field, so nothing is checked here. A failure inside a nested
        // Click still propagates out of Click.ADAPTER.decode.
        override fun decode(reader: ProtoReader): Extras {
          var click: TrackRequest.Extras.Click? = null
          val unknownFields = reader.forEachTag { tag ->
            when (tag) {
              1 -> click = Click.ADAPTER.decode(reader)
              else -> reader.readUnknownField(tag)
            }
          }
          return Extras(
            click = click,
            unknownFields = unknownFields
          )
        }

        // Redacts the click when there is one, keeps null otherwise, and drops unknown bytes.
        override fun redact(value: Extras): Extras = value.copy(
          click = value.click?.let(Click.ADAPTER::redact),
          unknownFields = ByteString.EMPTY
        )
      }

      @JvmField
      val CREATOR: Parcelable.Creator<Extras> = AndroidMessage.newCreator(ADAPTER)
    }
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<TrackRequest> = object : ProtoAdapter<TrackRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      TrackRequest::class, 
      "type.googleapis.com/event_tracker.service.v1.TrackRequest",
      PROTO_2, 
      null
    ) {
      override fun encodedSize(value: TrackRequest): Int {
        var size = value.unknownFields.size
        size += TrackRequest.EventName.ADAPTER.encodedSizeWithTag(1, value.event_name)
        // asRepeated writes one tag-2 record per string. For two ASCII URLs of 10 and 20
        // characters, each record costs one key byte plus one length byte plus its content: 12 +
        // 22 = 34 bytes.
        size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(2, value.dsp_urls)
        size += Timestamp.ADAPTER.encodedSizeWithTag(3, value.timestamp)
        size += TrackingParameters.ADAPTER.encodedSizeWithTag(4, value.tracking)
        size += ProtoAdapter.STRING.encodedSizeWithTag(5, value.event_value)
        size += Extras.ADAPTER.encodedSizeWithTag(6, value.extras)
        return size
      }

      // Fields go out in tag order, with null optional fields skipped and unknown bytes last. This
      // must stay consistent with encodedSize above.
      override fun encode(writer: ProtoWriter, value: TrackRequest) {
        TrackRequest.EventName.ADAPTER.encodeWithTag(writer, 1, value.event_name)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 2, value.dsp_urls)
        Timestamp.ADAPTER.encodeWithTag(writer, 3, value.timestamp)
        TrackingParameters.ADAPTER.encodeWithTag(writer, 4, value.tracking)
        ProtoAdapter.STRING.encodeWithTag(writer, 5, value.event_value)
        Extras.ADAPTER.encodeWithTag(writer, 6, value.extras)
        writer.writeBytes(value.unknownFields)
      }

      // Required fields start as null and are checked after the loop. dsp_urls starts empty and is
      // never null.
      override fun decode(reader: ProtoReader): TrackRequest {
        var event_name: TrackRequest.EventName? = null
        val dsp_urls = mutableListOf<String>()
        var timestamp: Timestamp? = null
        var tracking: TrackingParameters? = null
        var event_value: String? = null
        var extras: TrackRequest.Extras? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // An unknown event number, such as 16, is kept as a VARINT unknown field under tag 1
            // and event_name stays null. Decoding then fails with a missing event_name error
            // unless another tag 1 holds a known value.
            1 -> try {
              event_name = TrackRequest.EventName.ADAPTER.decode(reader)
            } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            // Each tag-2 occurrence appends one string, so wire order is kept and duplicates are
            // kept.
            2 -> dsp_urls.add(ProtoAdapter.STRING.decode(reader))
            3 -> timestamp = Timestamp.ADAPTER.decode(reader)
            4 -> tracking = TrackingParameters.ADAPTER.decode(reader)
            5 -> event_value = ProtoAdapter.STRING.decode(reader)
            6 -> extras = Extras.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        // Throws for a missing event_name, timestamp or tracking. If no tag 2 arrived, dsp_urls is
        // empty, and the constructor copies it into an unmodifiable list.
        return TrackRequest(
          event_name = event_name ?: throw missingRequiredFields(event_name, "event_name"),
          dsp_urls = dsp_urls,
          timestamp = timestamp ?: throw missingRequiredFields(timestamp, "timestamp"),
          tracking = tracking ?: throw missingRequiredFields(tracking, "tracking"),
          event_value = event_value,
          extras = extras,
          unknownFields = unknownFields
        )
      }

      // timestamp, tracking and extras go through their own adapters' redaction and unknown bytes
      // are dropped. event_name, dsp_urls and event_value are returned unchanged.
      override fun redact(value: TrackRequest): TrackRequest = value.copy(
        timestamp = Timestamp.ADAPTER.redact(value.timestamp),
        tracking = TrackingParameters.ADAPTER.redact(value.tracking),
        extras = value.extras?.let(TrackRequest.Extras.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }

    @JvmField
    val CREATOR: Parcelable.Creator<TrackRequest> = AndroidMessage.newCreator(ADAPTER)
  }
}
