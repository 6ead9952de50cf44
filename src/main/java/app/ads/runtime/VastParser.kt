/*
 * Parses VAST XML on the shared executor's IO dispatcher and hands the result to ParseCallback
 * wrapping the caller's callback. Each call builds a new VastXmlParser with the shared
 * MediaPicker.
 */
package app.ads.runtime

import app.vast.callback.VastCallback
import app.vast.picker.MediaPicker
import app.vast.parser.VastXmlParser
import sdk.concurrent.Dispatcher
import sdk.concurrent.Executor

class VastParser(private val mediaPicker: MediaPicker) {
    fun parseAsync(
        vastXml: String,
        callback: VastCallback?
    ) {
        Executor.instance.execute(
            dispatcher = Dispatcher.IO,
            task = { VastXmlParser(mediaPicker).parse(vastXml) },
            callback = ParseCallback(callback)
        )
    }
}
