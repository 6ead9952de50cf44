/*
 * Enumerates four adapter kinds: DEFAULT plus three named networks.
 */
package io.privonor.programmatic.sdk.adapter

enum class PrivonorAdaptersType { DEFAULT, MINTEGRAL, VUNGLE, META }
