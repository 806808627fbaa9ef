/*
 * Shifts the pitch of 16-bit mono PCM in place. It writes each sample into a 2048-sample ring
 * buffer and reads it back through two delay taps, half a buffer apart, that drift by 1 - scale
 * per sample. The two taps are crossfaded with triangular weights. The delay state carries over
 * between calls, so consecutive buffers form one continuous stream.
 */
package call.signaling

import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.abs

/**
 * Mikrofon sesine uygulanan perde (pitch) kaydırma efekti.
 *
 * Halka tampon üzerinde kayan iki gecikme okuması üçgen pencereyle karıştırılır. Ses 16-bit mono PCM'de.
 */
class ChorusEffect {
    private val delayBuffer = FloatArray(2048)
    private var writeIndex = 0
    private var phase = 0f

    @Synchronized
    fun process(audioBuffer: ByteBuffer, channelCount: Int, scale: Float) {
        // A scale of exactly 1, or any buffer that is not mono, passes through untouched.
        if (scale == 1f || channelCount != 1) return
        val originalOrder = audioBuffer.order()
        val bb = audioBuffer.order(ByteOrder.LITTLE_ENDIAN)
        val ar = bb.asShortBuffer()
        val length = ar.remaining()
        // With scale 0.82, each tap's delay grows by 0.18 per sample, so the read point advances
        // 0.82 samples per output sample and the pitch drops.
        val invScale = 1f - scale
        for (i in 0 until length) {
            val s = ar.get(i).toFloat()
            // ring buffer'a yaz
            delayBuffer[writeIndex] = s
            // okuma gecikmesini her örnekte (1 - scale) kadar kaydır
            phase += invScale
            if (phase >= delayBuffer.size) phase -= delayBuffer.size
            if (phase < 0) phase += delayBuffer.size
            // yarım tampon aralıklı 2 gecikme tap
            val d1 = phase.toFloat()
            val d2 = ((phase + delayBuffer.size / 2f) % delayBuffer.size).toFloat()
            // The weights always add up to 1. At phase 512, d1 gets 0.5 and d2 (1536) gets 0.5.
            // Whichever tap sits at the wrap point has weight 0, which hides the jump.
            val out = readInterpolated(d1) * (1f - abs(phase / delayBuffer.size * 2f - 1f)) +
                      readInterpolated(d2) * (1f - abs(d2 / delayBuffer.size * 2f - 1f))
            writeIndex = (writeIndex + 1) % delayBuffer.size
            ar.put(i, when {
                out > Short.MAX_VALUE -> Short.MAX_VALUE
                out < Short.MIN_VALUE -> Short.MIN_VALUE
                else -> out.toInt().toShort()
            })
        }
        audioBuffer.order(originalOrder)
    }

    /**
     * Reads the sample idx positions behind writeIndex, wrapped into the buffer and linearly
     * interpolated. For example, writeIndex 10 and idx 12.25 give pos 2045.75, which returns 0.25
     * of slot 2045 plus 0.75 of slot 2046.
     */
    private fun readInterpolated(idx: Float): Float {
        var pos = writeIndex - idx
        while (pos < 0f) pos += delayBuffer.size
        while (pos >= delayBuffer.size) pos -= delayBuffer.size
        val floor = pos.toInt()
        val frac = pos - floor
        val next = (floor + 1) % delayBuffer.size
        return delayBuffer[floor] * (1f - frac) + delayBuffer[next] * frac
    }
}
