package com.tordeto.kidsintelligent.utils;

import android.content.Context;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The app's own static helpers: save paths, audio buffers, baby age and robot name rules.
 */
public class AppUtils {
    private static final String SAVE_DIR_NAME = "kids";
    private static final int ROBOT_NAME_MAX_LENGTH = 6;
    private static final String[] AGE_LEVEL_NAMES = {"", "3岁以下", "3-4岁", "5-6岁", "7岁以上"};

    /**
     * App save directory under the external files dir (or the internal files dir), created.
     */
    public static String getSaveFileDir(Context context) {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = new File(root, SAVE_DIR_NAME);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * {@code <saveDir>/<prefix><timeMillis>.<ext>}
     */
    public static String getSaveFilePath(Context context, long timeMillis, String prefix, String ext) {
        return getSaveFileDir(context) + File.separator + prefix + timeMillis + "." + ext;
    }

    /**
     * The same path with its extension replaced by ext.
     */
    public static String getSaveFilePath(String path, String ext) {
        int dot = path.lastIndexOf('.');
        if (dot <= path.lastIndexOf(File.separatorChar)) {
            dot = path.length();
        }
        return path.substring(0, dot) + "." + ext;
    }

    /**
     * Base64 (no wrap) of the file's bytes; "" when the file cannot be read.
     */
    public static String fileToBase64(String filePath) {
        File file = new File(filePath);
        byte[] data = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int off = 0;
            int n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                off += n;
            }
            return Base64.encodeToString(data, 0, off, Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Little-endian 16-bit samples.
     */
    public static short[] toShortArray(byte[] buf) {
        short[] samples = new short[buf.length / 2];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = (short) ((buf[2 * i] & 0xff) | (buf[2 * i + 1] << 8));
        }
        return samples;
    }

    /**
     * Age in whole months since a "yyyy-MM-dd" birthday; -1 for null, bad or future dates.
     */
    private static int getAgeMonths(String birthday) {
        if (birthday == null || birthday.trim().isEmpty()) {
            return -1;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        format.setLenient(false);
        Calendar birth = Calendar.getInstance();
        try {
            birth.setTime(format.parse(birthday.trim()));
        } catch (ParseException e) {
            return -1;
        }
        Calendar now = Calendar.getInstance();
        int months = (now.get(Calendar.YEAR) - birth.get(Calendar.YEAR)) * 12
                + now.get(Calendar.MONTH) - birth.get(Calendar.MONTH);
        if (now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH)) {
            months--;
        }
        return months < 0 ? -1 : months;
    }

    /**
     * e.g. "2岁3个月", "2岁", "5个月"; "" for bad input.
     */
    public static String getBabyAgeString(String birthday) {
        int months = getAgeMonths(birthday);
        if (months < 0) {
            return "";
        }
        int years = months / 12;
        int rest = months % 12;
        if (years == 0) {
            return rest + "个月";
        }
        return rest == 0 ? years + "岁" : years + "岁" + rest + "个月";
    }

    /**
     * Age band: 1 under 3 years, 2 for 3-4, 3 for 5-6, 4 from 7; 0 for bad input.
     */
    public static int getBabyAgeLevelInt(String birthday) {
        int months = getAgeMonths(birthday);
        if (months < 0) {
            return 0;
        }
        int years = months / 12;
        if (years < 3) {
            return 1;
        } else if (years < 5) {
            return 2;
        } else if (years < 7) {
            return 3;
        }
        return 4;
    }

    /**
     * Label of the age band, "" for bad input.
     */
    public static String getBabyAgeLevelString(String birthday) {
        return AGE_LEVEL_NAMES[getBabyAgeLevelInt(birthday)];
    }

    /**
     * A robot name may hold at most 6 characters.
     */
    public static boolean checkRobotName(String name) {
        return name != null && name.length() <= ROBOT_NAME_MAX_LENGTH;
    }
}
