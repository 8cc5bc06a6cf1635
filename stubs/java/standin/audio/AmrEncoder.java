/*
 * A local stand-in for the native opencore AMR-NB encoder, written from the app's caller
 * (FileUtils.opencorePcm2Amr). It frames like AMR-NB 12.2 kbit/s (mode 7): 160 samples of 8 kHz
 * 16-bit PCM (20 ms) in, one 32-byte frame out, first byte 0x3C (frame header: mode 7, quality
 * bit set). The 31 payload bytes are not real AMR speech bits: byte i is the mean absolute level
 * of the i-th of 31 equal slices of the frame's samples, divided by 128 (capped at 255).
 */
package standin.audio;

public class AmrEncoder {

    public static final int FRAME_SAMPLES = 160;
    public static final int FRAME_BYTES = 32;
    private static final int MODE_122_HEADER = 0x3C;

    /** Encodes one frame of FRAME_SAMPLES samples into out; returns the bytes written. */
    public static int encode(short[] in, byte[] out) {
        out[0] = (byte) MODE_122_HEADER;
        int slices = FRAME_BYTES - 1;
        for (int i = 0; i < slices; i++) {
            int from = i * FRAME_SAMPLES / slices;
            int to = (i + 1) * FRAME_SAMPLES / slices;
            long sum = 0;
            for (int j = from; j < to; j++) {
                sum += Math.abs(in[j]);
            }
            out[i + 1] = (byte) Math.min(255, sum / (to - from) / 128);
        }
        return FRAME_BYTES;
    }
}
