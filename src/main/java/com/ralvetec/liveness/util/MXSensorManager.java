/*
 * Registers one listener for every motion sensor the device has among accelerometer, rotation
 * vector, gravity and magnetic field. It also groups three static helper classes: a null-tolerant
 * log, an MD5 hex digest, and file copy, save and recursive delete. The helpers keep no state. The
 * sensor part holds only the system SensorManager, which both register and unregister use, so
 * unregister undoes all four registrations in one call.
 */
package com.ralvetec.liveness.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The motion sensors the detection reads (accelerometer, rotation, gravity, magnetic field),
 * and the SDK's small helpers: its log, MD5 and file utilities.
 */
public class MXSensorManager {
    /**
     * The order only sets the order of registration. A type missing on the device is skipped.
     */
    private static final int[] TYPES = {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_ROTATION_VECTOR,
            Sensor.TYPE_GRAVITY, Sensor.TYPE_MAGNETIC_FIELD};
    private final SensorManager mSensorManager;

    public MXSensorManager(Context context) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void registerListener(SensorEventListener listener) {
        for (int type : TYPES) {
            Sensor sensor = mSensorManager.getDefaultSensor(type);
            if (sensor != null) {
                // The same listener receives events from every sensor found, at game rate. It must
                // check each event's sensor type.
                mSensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_GAME);
            }
        }
    }

    public void unregisterListener(SensorEventListener listener) {
        // A single unregister call removes the listener from every sensor it was registered on.
        mSensorManager.unregisterListener(listener);
    }

    /** The SDK's log; messages may be null. */
    public static class MXLog {
        /**
         * Tag for the one-argument i. The other methods take the caller's tag.
         */
        private static final String TAG = "MXLiveness";

        public static void i(String msg) {
            // String.valueOf turns a null message into the text "null", so a null msg can be
            // logged.
            Log.i(TAG, String.valueOf(msg));
        }

        public static void i(String tag, String msg) {
            Log.i(tag, String.valueOf(msg));
        }

        public static void d(String tag, String msg) {
            Log.d(tag, String.valueOf(msg));
        }

        public static void e(String tag, String msg) {
            Log.e(tag, String.valueOf(msg));
        }

        public static void e(String tag, String msg, Throwable tr) {
            Log.e(tag, String.valueOf(msg), tr);
        }
    }

    /**
     * Hex MD5 of a string. It returns "" when hashing fails.
     */
    public static class MD5Util {
        /** The lower-case hex MD5 of the text's UTF-8 bytes. */
        public static String MD5(String text) {
            try {
                StringBuilder hex = new StringBuilder();
                // The text is encoded as UTF-8 first, so the same string gives the same digest on
                // every device.
                for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                    // %02x prints each byte as two lower-case hex digits, negative bytes included,
                    // so a 16-byte digest becomes 32 characters.
                    hex.append(String.format("%02x", b));
                }
                return hex.toString();
            } catch (NoSuchAlgorithmException | IOException e) {
                // UnsupportedEncodingException is an IOException, so an encoding failure also
                // lands here.
                return "";
            }
        }
    }

    public static class MXSDCardUtils {
        /** Copies a file, making the target's folder first. */
        public static boolean copyFile(String from, String to) {
            File target = new File(to);
            // The target's parent folders are created first so that opening the output stream does
            // not fail on a missing folder.
            target.getParentFile().mkdirs();
            try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[4096];
                // read returns -1 at the end of the stream, which ends the loop. Each pass writes
                // only the n bytes just read.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                // Both streams are closed by try-with-resources on success and on failure. Any
                // IOException makes the result false.
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        /**
         * Writes the text as UTF-8, replacing the file's contents. It returns false on any write
         * error.
         */
        public static boolean saveFile(File file, String text) {
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(text.getBytes("UTF-8"));
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        /** Deletes a file, or a folder with all it holds. */
        public static void deleteFile(File file) {
            // Children are deleted first because File.delete does not remove a folder that still
            // has contents. For a plain file, listFiles gives null and the loop is skipped.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
            // The result of delete is ignored, so a file that cannot be removed is skipped
            // silently.
            file.delete();
        }
    }
}
