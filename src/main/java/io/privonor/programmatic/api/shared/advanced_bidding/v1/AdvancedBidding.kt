package io.privonor.programmatic.api.shared.advanced_bidding.v1

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum

/**
 * Enum defines supported advanced bidding partner
 *
 * @property [UNSUPPORTED] default value
 * @property [NONE] SDK adapter doesn't support advanced bidding
 * @property [PRIVONOR] our own Advanced Bidding Solution is used
 * @property [MINTEGRAL] Mintegral's implementation of Advanced Bidding Solution
 * @property [VUNGLE] Vungle's implementation of Advanced Bidding Solution
 * @property [META] Meta's implementation of Advanced Bidding Solution
 */
public enum class AdvancedBidding(
  override val `value`: Int,
) : WireEnum {
  /**
   * UNSUPPORTED, not NONE, holds number 0 and is the adapter's identity; NONE (1) is an explicit
   * statement that advanced bidding is not supported.
   */
  UNSUPPORTED(0),
  NONE(1),
  PRIVONOR(2),
  MINTEGRAL(3),
  VUNGLE(4),
  META(5),
  ;

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<AdvancedBidding> = object : EnumAdapter<AdvancedBidding>(
      AdvancedBidding::class,
      Syntax.PROTO_2,
      UNSUPPORTED
    ) {
      override fun fromValue(`value`: Int): AdvancedBidding? = AdvancedBidding.fromValue(value)
    }

    @JvmStatic
    public fun fromValue(`value`: Int): AdvancedBidding? = when (value) {
      0 -> UNSUPPORTED
      1 -> NONE
      2 -> PRIVONOR
      3 -> MINTEGRAL
      4 -> VUNGLE
      5 -> META
      else -> null
    }
  }
}
