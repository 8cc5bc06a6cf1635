/*
 * A local stand-in for the cloud speech service (speech recognition and speech synthesis), written
 * from the app's callers. No speech is understood or spoken: the output is computed from the input.
 * Audio on both sides is raw PCM, 16-bit little-endian, mono, 8000 Hz.
 * - synthesize: one tone per character, 0.25 s each (the last 0.05 s silent), pitch and loudness
 *   taken from the char code; whitespace gives silence.
 * - recognize: "语音<seconds>秒，音量<0-100>" from the audio's length and RMS loudness.
 */
package standin.speech;

import java.util.Locale;

public class SpeechEngine {

    private static final int SAMPLE_RATE = 8000;
    private static final int CHAR_SAMPLES = SAMPLE_RATE / 4;
    private static final int GAP_SAMPLES = SAMPLE_RATE / 20;

    public byte[] synthesize(String text) {
        if (text == null || text.trim().isEmpty()) {
            throw new IllegalArgumentException("empty text");
        }
        byte[] pcm = new byte[text.length() * CHAR_SAMPLES * 2];
        for (int c = 0; c < text.length(); c++) {
            char ch = text.charAt(c);
            if (Character.isWhitespace(ch)) {
                continue;
            }
            double freq = 200 + (ch % 40) * 20;
            int amplitude = 4000 + (ch % 16) * 1500;
            for (int i = 0; i < CHAR_SAMPLES - GAP_SAMPLES; i++) {
                int s = (int) (amplitude * Math.sin(2 * Math.PI * freq * i / SAMPLE_RATE));
                int pos = (c * CHAR_SAMPLES + i) * 2;
                pcm[pos] = (byte) s;
                pcm[pos + 1] = (byte) (s >> 8);
            }
        }
        return pcm;
    }

    public String recognize(byte[] pcm) {
        int samples = pcm == null ? 0 : pcm.length / 2;
        if (samples == 0) {
            throw new IllegalArgumentException("no audio");
        }
        double sum = 0;
        for (int i = 0; i < samples; i++) {
            short s = (short) ((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8));
            sum += (double) s * s;
        }
        int volume = (int) Math.min(100, Math.round(Math.sqrt(sum / samples) * 100 / 32768));
        return String.format(Locale.US, "语音%.1f秒，音量%d", (double) samples / SAMPLE_RATE, volume);
    }
}
