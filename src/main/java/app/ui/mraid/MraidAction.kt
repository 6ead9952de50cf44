/*
 * Lists the MRAID actions, each tied to the protocol name string held in protocolName.
 */
package app.ui.mraid

/**
 * Actions with their protocol names.
 */
enum class MraidAction(val protocolName: String) {
    CLOSE("close"),
    EXPAND("expand"),
    OPEN("open"),
    RESIZE("resize"),
    PLAY_VIDEO("playVideo"),
    STORE_PICTURE("storePicture"),
    SET_ORIENTATION_PROPERTIES("setOrientationProperties"),
    UNKNOWN("");

    companion object
}
