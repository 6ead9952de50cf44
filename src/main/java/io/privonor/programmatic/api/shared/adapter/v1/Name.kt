package io.privonor.programmatic.api.shared.adapter.v1

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum

/**
 * Enum defines the name of an SDK adapter
 *
 * @property [UNKNOWN] default value
 * @property [PRIVONOR] SDK adapter implementation of our SDK
 * @property [MINTEGRAL] SDK adapter implementation of Mintegral SDK
 * @property [KAYZEN] SDK adapter implementation of Kayzen SDK
 * @property [VUNGLE] SDK adapter implementation of Vungle SDK
 * @property [META] SDK adapter implementation of Meta SDK
 */
public enum class Name(
  override val `value`: Int,
) : WireEnum {
  /**
   * Number 0 is the identity passed to the EnumAdapter, so it stands for a value that was never
   * set.
   */
  UNKNOWN(0),
  PRIVONOR(1),
  MINTEGRAL(2),
  KAYZEN(3),
  VUNGLE(4),
  META(5),
  ;

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<Name> = object : EnumAdapter<Name>(
      Name::class,
      Syntax.PROTO_2,
      UNKNOWN
    ) {
      override fun fromValue(`value`: Int): Name? = Name.fromValue(value)
    }

    @JvmStatic
    public fun fromValue(`value`: Int): Name? = when (value) {
      0 -> UNKNOWN
      1 -> PRIVONOR
      2 -> MINTEGRAL
      3 -> KAYZEN
      4 -> VUNGLE
      5 -> META
      else -> null
    }
  }
}
