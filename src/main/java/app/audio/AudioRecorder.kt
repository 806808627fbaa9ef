/*
 * Records microphone audio to a file as AAC in an MPEG-4 container at 128 kbps and 44.1 kHz,
 * writing through the descriptor of a FileOutputStream it keeps open. start is ignored while
 * recording and stop is ignored otherwise. Every path out of a recording, including a failed
 * start, goes through closeResources, which closes the stream, releases the recorder and clears
 * the flag.
 */
package app.audio

import android.content.Context
import android.media.MediaRecorder
import android.os.Build
import java.io.File
import java.io.FileOutputStream

class AudioRecorder(private val context: Context) {

    private var recorder: MediaRecorder? = null
    private var outputStream: FileOutputStream? = null
    private var isRecording = false

    /**
     * Swallows close and release errors so cleanup always finishes and both fields end up null.
     */
    private fun closeResources() {
        isRecording = false
        outputStream?.let {
            try { it.close() } catch (_: Exception) {}
        }
        outputStream = null
        recorder?.let {
            try { it.release() } catch (_: Exception) {}
        }
        recorder = null
    }

    fun start(file: File) {
        if (isRecording) return

        closeResources()

        try {
            val stream = FileOutputStream(file)
            outputStream = stream

            // The context-taking constructor exists from API 31; older versions use the deprecated
            // no-argument one.
            val mr = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                MediaRecorder(context)
            } else {
                @Suppress("DEPRECATION")
                MediaRecorder()
            }

            // MediaRecorder requires this order: source, format, encoder and output settings, then
            // prepare, then start.
            mr.apply {
                setAudioSource(MediaRecorder.AudioSource.MIC)
                setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                setAudioEncodingBitRate(128000)
                setAudioSamplingRate(44100)
                setOutputFile(stream.fd)
                prepare()
                start()
            }
            recorder = mr
            isRecording = true
        } catch (e: Exception) {
            // Frees the stream and recorder before rethrowing, so a failed start leaves nothing
            // open.
            closeResources()
            throw e
        }
    }

    fun stop() {
        if (!isRecording) return
        // Exceptions from stop are swallowed; the finally block still releases everything.
        try {
            recorder?.apply {
                stop()
            }
        } catch (_: Exception) {
        } finally {
            closeResources()
        }
    }
}
