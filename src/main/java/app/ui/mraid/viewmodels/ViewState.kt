/*
 * Lists ad view states; DEFAULT is sent lowercased to the bridge.
 */
package app.ui.mraid.viewmodels

enum class ViewState {
    LOADING,
    DEFAULT,
    RESIZED,
    EXPANDED,
    HIDDEN
}
