/*
 * Downloads media over HTTP and writes the body to a file in the app's private storage, returning
 * that file's absolute path. The network call blocks, so download must run off the main thread.
 * saveStream does the file work and can also be called directly with any stream.
 */
package sdk.network

import android.content.Context
import androidx.annotation.WorkerThread
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import okhttp3.OkHttpClient
import okhttp3.Request

class MediaDownloader(
    val context: Context,
    val _client: OkHttpClient
) {
    /**
     * The client is built once on first use from the injected client plus a NetworkInterceptor.
     * newBuilder keeps the original client's connection pool and settings.
     */
    val client: OkHttpClient by lazy {
        _client.newBuilder()
            .addInterceptor(NetworkInterceptor(false))
            .build()
    }

    @WorkerThread
    fun download(url: String, fileName: String): String {
        val request = Request.Builder().get().url(url).build()
        // execute() blocks until the response headers arrive, which is why the method is marked
        // for worker threads.
        val response = client.newCall(request).execute()

        // A non-2xx status yields an empty path instead of an exception, and the response is
        // closed so its connection is released.
        return if (response.isSuccessful) {
            // use closes the body stream after saving, whether or not the write succeeds.
            response.body?.byteStream().use { stream ->
                saveStream(fileName, stream)
            }
        } else {
            response.close()
            ""
        }
    }

    fun saveStream(fileName: String, stream: InputStream?): String {
        // Files go under filesDir/privonor/media, and an existing file with the same name is
        // overwritten.
        val folder = File(context.filesDir.absolutePath + "/privonor/media")
        if (!folder.exists()) {
            folder.mkdirs()
        }
        val file = File(folder, fileName)
        FileOutputStream(file).use { outputStream ->
            BufferedInputStream(stream).use { bis ->
                val buf = ByteArray(32768)
                var length: Int
                // Copies in 32 KB chunks until read returns -1 at end of stream, writing only the
                // bytes actually read.
                while ((bis.read(buf).also { len -> length = len }) != -1) {
                    outputStream.write(buf, 0, length)
                }
            }
            outputStream.flush()
            // The path is returned from inside use, so the output stream is closed before the
            // caller gets it.
            return file.absolutePath
        }
    }
}
