package com.ralvetec.liveness.util;

import com.ralvetec.liveness.MXLivenessSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The motion sequence parsed, the result files, the root check. */
public class LivenessUtils {

    /** The motions of a space-separated sequence such as "BLINK MOUTH NOD YAW", in order. */
    public static String[] getDetectActionOrder(String sequence) {
        return sequence.trim().split("\\s+");
    }

    public static MXLivenessSDK.MXLivenessMotion[] getMotionOrder(String sequence) {
        String[] actions = getDetectActionOrder(sequence);
        MXLivenessSDK.MXLivenessMotion[] motions = new MXLivenessSDK.MXLivenessMotion[actions.length];
        for (int i = 0; i < actions.length; i++) {
            motions[i] = MXLivenessSDK.MXLivenessMotion.valueOf(actions[i].toUpperCase());
        }
        return motions;
    }

    /** Writes the bytes to dir/fileName and gives its path; null when there is nothing to write. */
    public static String saveFile(byte[] data, String dir, String fileName) {
        if (data == null) {
            return null;
        }
        File file = new File(dir, fileName);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return file.getAbsolutePath();
        } catch (IOException e) {
            MXSensorManager.MXLog.e("LivenessUtils", e.getMessage(), e);
            return null;
        }
    }

    /** Deletes the files in the folder. */
    public static void deleteFiles(String dir) {
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File file : files) {
                MXSensorManager.MXSDCardUtils.deleteFile(file);
            }
        }
    }

    public static boolean isRootSystem() {
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/"}) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }
}
