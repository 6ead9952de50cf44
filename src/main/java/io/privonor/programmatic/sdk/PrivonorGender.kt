/*
 * Four constants, each paired with the lowercase string held in gender, so the constant's name is
 * not the value used.
 */
package io.privonor.programmatic.sdk

/**
 * The user's gender; [gender] is the value stored and sent.
 */
enum class PrivonorGender(val gender: String) {
    UNKNOWN("unknown"),
    MALE("male"),
    FEMALE("female"),
    OTHER("other"),
}
