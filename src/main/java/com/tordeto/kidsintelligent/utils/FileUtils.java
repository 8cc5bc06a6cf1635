package com.tordeto.kidsintelligent.utils;

import com.blankj.utilcode.util.LogUtils;

import org.xiph.speex.SpeexDecoder;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import standin.audio.AmrEncoder;

/**
 * Audio file conversions for chat voices: recorded or synthesised PCM to AMR-NB for upload, and
 * the robot's Speex recordings to PCM and WAV for playback.
 */
public class FileUtils {

    private static final byte[] AMR_HEADER = {'#', '!', 'A', 'M', 'R', '\n'};
    private static final int WIDEBAND_RATE = 16000;

    /** Sample rate of the PCM written by the last spx2Pcm call; pcm2Wav puts it in the header. */
    private static int sPcmSampleRate = WIDEBAND_RATE;

    /**
     * 8 kHz mono 16-bit PCM to an AMR-NB file: the "#!AMR\n" header, then one frame per 160
     * samples (20 ms); the last frame is padded with silence.
     */
    public static void opencorePcm2Amr(String pcmPath, String amrPath) throws Exception {
        byte[] pcm = readFile(new File(pcmPath));
        short[] frame = new short[AmrEncoder.FRAME_SAMPLES];
        byte[] encoded = new byte[AmrEncoder.FRAME_BYTES];
        OutputStream out = new FileOutputStream(amrPath);
        try {
            out.write(AMR_HEADER);
            int samples = pcm.length / 2;
            for (int start = 0; start < samples; start += frame.length) {
                for (int i = 0; i < frame.length; i++) {
                    int s = start + i;
                    frame[i] = s < samples ? (short) ((pcm[2 * s] & 0xff) | (pcm[2 * s + 1] << 8)) : 0;
                }
                out.write(encoded, 0, AmrEncoder.encode(frame, encoded));
            }
        } finally {
            out.close();
        }
    }

    /**
     * Decodes an Ogg Speex file (header packet, comment packet, then audio packets) to raw mono
     * 16-bit PCM at the stream's rate (16000 Hz for wideband). A file that is not Ogg is taken to
     * be raw 16 kHz mono 16-bit PCM already and copied as it is. On failure no PCM file is left.
     */
    public static void spx2Pcm(File spx, File pcm) {
        try {
            byte[] data = readFile(spx);
            OutputStream out = new FileOutputStream(pcm);
            try {
                if (data.length >= 4 && data[0] == 'O' && data[1] == 'g' && data[2] == 'g' && data[3] == 'S') {
                    sPcmSampleRate = decodeOggSpeex(data, out);
                } else {
                    sPcmSampleRate = WIDEBAND_RATE;
                    out.write(data);
                }
            } finally {
                out.close();
            }
        } catch (IOException e) {
            LogUtils.e("spx2Pcm failed: " + e);
            pcm.delete();
        }
    }

    /** Writes the PCM with a 44-byte RIFF header in front: mono, 16-bit, spx2Pcm's sample rate. */
    public static void pcm2Wav(File pcm, File wav) {
        try {
            byte[] data = readFile(pcm);
            int rate = sPcmSampleRate;
            byte[] header = new byte[44];
            putTag(header, 0, "RIFF");
            putInt(header, 4, 36 + data.length);
            putTag(header, 8, "WAVE");
            putTag(header, 12, "fmt ");
            putInt(header, 16, 16);
            putShort(header, 20, 1);
            putShort(header, 22, 1);
            putInt(header, 24, rate);
            putInt(header, 28, rate * 2);
            putShort(header, 32, 2);
            putShort(header, 34, 16);
            putTag(header, 36, "data");
            putInt(header, 40, data.length);
            OutputStream out = new FileOutputStream(wav);
            try {
                out.write(header);
                out.write(data);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            LogUtils.e("pcm2Wav failed: " + e);
            wav.delete();
        }
    }

    /** Reassembles Ogg packets from the pages' lacing values and decodes them; returns the rate. */
    private static int decodeOggSpeex(byte[] data, OutputStream out) throws IOException {
        SpeexDecoder decoder = new SpeexDecoder();
        ByteArrayOutputStream packet = new ByteArrayOutputStream();
        byte[] decoded = new byte[4096];
        int rate = WIDEBAND_RATE;
        int framesPerPacket = 1;
        int packetNo = 0;
        int pos = 0;
        while (pos + 27 <= data.length && data[pos] == 'O' && data[pos + 1] == 'g') {
            int segments = data[pos + 26] & 0xff;
            int body = pos + 27 + segments;
            for (int i = 0; i < segments && body <= data.length; i++) {
                int lacing = data[pos + 27 + i] & 0xff;
                packet.write(data, body, Math.min(lacing, data.length - body));
                body += lacing;
                if (lacing == 255) {
                    continue;
                }
                byte[] p = packet.toByteArray();
                packet.reset();
                if (packetNo == 0) {
                    if (p.length < 68 || !new String(p, 0, 5, "US-ASCII").equals("Speex")) {
                        throw new IOException("not a Speex stream");
                    }
                    rate = getInt(p, 36);
                    framesPerPacket = Math.max(1, getInt(p, 64));
                    decoder.init(getInt(p, 40), rate, 1, true);
                } else if (packetNo > 1 && p.length > 0) {
                    decoder.processData(p, 0, p.length);
                    for (int f = 0; f < framesPerPacket; f++) {
                        if (f > 0) {
                            decoder.processData(false);
                        }
                        out.write(decoded, 0, decoder.getProcessedData(decoded, 0));
                    }
                }
                packetNo++;
            }
            pos = body;
        }
        return rate;
    }

    private static byte[] readFile(File file) throws IOException {
        byte[] data = new byte[(int) file.length()];
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        try {
            in.readFully(data);
        } finally {
            in.close();
        }
        return data;
    }

    private static int getInt(byte[] b, int off) {
        return (b[off] & 0xff) | (b[off + 1] & 0xff) << 8 | (b[off + 2] & 0xff) << 16 | (b[off + 3] & 0xff) << 24;
    }

    private static void putInt(byte[] b, int off, int v) {
        putShort(b, off, v);
        putShort(b, off + 2, v >> 16);
    }

    private static void putShort(byte[] b, int off, int v) {
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >> 8);
    }

    private static void putTag(byte[] b, int off, String tag) {
        for (int i = 0; i < 4; i++) {
            b[off + i] = (byte) tag.charAt(i);
        }
    }
}
