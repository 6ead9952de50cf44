/*
 * Declares an empty MraidBridge class; the view model factory gives each MraidViewModel a fresh
 * one.
 */
package app.ui.mraid

class MraidBridge {

}
