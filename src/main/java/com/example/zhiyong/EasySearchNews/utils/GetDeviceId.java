/*
 * Produces a persistent device identifier. A cached value is read from a hidden file. When there
 * is none, a new one is built from the phone's IMEI and a network interface's MAC address, or from
 * a random UUID if both are empty. It is then hashed to lowercase MD5 hex and written back.
 * readDeviceID and saveDeviceID both find the file through getDevicesDir, which picks external or
 * internal storage again on every call.
 */
package com.example.zhiyong.EasySearchNews.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.util.UUID;

/**
 * 获取DeviceId
 */

public class GetDeviceId {
    /**
     * Hidden name (leading dot) of the file holding the cached ID, created inside CACHE_IMAGE_DIR.
     */
    private static final String DEVICES_FILE_NAME = ".DEVICES";//设备缓存文件名
    /**
     * Relative directory for the cache file, resolved under external storage or under the app's
     * files directory by getDevicesDir.
     */
    private static final String CACHE_IMAGE_DIR = "aray/cache/devices";//设备文件存放在本地的路径

    /**
     * Returns the cached ID when the file has non-empty content; otherwise builds, hashes and
     * caches a new one. Each source is tried in its own try block, so a failure in one still lets
     * the other contribute.
     */
    public static String getDeviceId(Context context) {
        String deviceID = readDeviceID(context);
        StringBuffer sb = new StringBuffer();
        if (deviceID != null && !"".equals(deviceID)) {
            return deviceID;
        } else {
            try {
                sb.append(getIMEIStatus(context));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            try {
                sb.append(getLocalMac(context).replace(":", ""));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            // When both sources give nothing (no permission, no matching interface), fall back to
            // the 32 hex chars of a random UUID, which differs on every generation until it has
            // been saved.
            if (sb.length() <= 0) {
                String s = UUID.randomUUID().toString();
                sb.append(s.replace("-", ""));
            }
            // MD5 yields 16 bytes, so the ID is 32 lowercase hex chars whatever the length of the
            // combined input.
            String resultData = getMD5(sb.toString(), false);
            if (sb.length() > 0) {
                saveDeviceID(resultData, context);
            }
            return resultData;
        }
    }


    /**
     * Reads the whole cache file as UTF-8, one char at a time. A missing file throws
     * FileNotFoundException, an IOException, so the method returns null. An empty file returns an
     * empty string, which getDeviceId also treats as no ID.
     */
    public static String readDeviceID(Context context) {
        File file = getDevicesDir(context);
        FileInputStream inputStream = null;
        InputStreamReader reader = null;
        int temp;
        StringBuffer sBuffer = new StringBuffer();
        try {
            inputStream = new FileInputStream(file);
            reader = new InputStreamReader(inputStream, "UTF-8");
            BufferedReader bufferReader = new BufferedReader(reader);
            while ((temp = bufferReader.read()) > -1) {
                char ch = (char) temp;
                sBuffer.append(ch);
            }
            bufferReader.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closing the underlying stream here also covers the path where an exception skipped
            // the reader's own close.
            close(inputStream);
        }
        return sBuffer.toString();
    }

    /**
     * Returns the telephony device ID, or an empty string when READ_PHONE_STATE has not been
     * granted, so the caller then relies on the MAC alone.
     */
    private static String getIMEIStatus(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
           return "";
        }
        return tm.getDeviceId();
    }


    /**
     * Takes the hardware address of eth1, or of wlan0 if eth1 does not exist, as colon-separated
     * uppercase hex. An empty string means neither interface exists.
     */
    private static String getLocalMac(Context context) {
        StringBuffer sb = new StringBuffer();
        try {
            NetworkInterface echo = NetworkInterface.getByName("eth1");
            if (echo == null) {
                echo = NetworkInterface.getByName("wlan0");
            }
            if (echo == null) {
                return "";
            }
            byte[] bb = echo.getHardwareAddress();
            for (byte b : bb) {
                // %02X on a byte prints its unsigned value, e.g. -1 becomes FF and 10 becomes 0A,
                // each followed by a colon.
                sb.append(String.format("%02X:", b));
            }
            if (sb.length() > 0) {
                // Drops the trailing colon, so bytes 0A and FF give 0A:FF.
                sb.deleteCharAt(sb.length() - 1);
            }
        } catch (SocketException e) {
            e.printStackTrace();
            return "";
        }
        return sb.toString();
    }

    /**
     * Overwrites the cache file with the ID as UTF-8. Errors are only logged, so the next
     * getDeviceId call generates an ID again.
     */
    public static void saveDeviceID(String data, Context context) {
        File file = getDevicesDir(context);
        FileOutputStream fileOutputStream = null;
        OutputStreamWriter writer = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            writer = new OutputStreamWriter(fileOutputStream, "UTF-8");
            writer.write(data);
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(fileOutputStream);
        }
    }

    /**
     * Closes a stream that may be null, logging and swallowing any IOException, for use in finally
     * blocks.
     */
    private static void close(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Hashes the string's bytes in the platform default charset, and returns an empty string if
     * the digest cannot be created.
     */
    public static String getMD5(String data, boolean isUpper) {
        String result = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] resultByte = md.digest(data.getBytes());
            result = bytesToHex(resultByte, isUpper);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Renders each byte as two hex digits. Negative bytes get 256 added to fall in 0..255, and
     * values below 16 get a leading zero, so byte -1 gives ff and byte 10 gives 0a.
     */
    public static String bytesToHex(byte[] bytes, boolean isUpper) {
        StringBuffer md5str = new StringBuffer();
        int digital;
        for (int i = 0; i < bytes.length; i++) {
            digital = bytes[i];
            if (digital < 0) {
                digital += 256;
            }
            if (digital < 16) {
                md5str.append("0");
            }
            md5str.append(Integer.toHexString(digital));
        }
        if (isUpper) {
            return md5str.toString().toUpperCase();
        } else {
            return md5str.toString().toLowerCase();
        }
    }

    /**
     * Resolves the cache file under external storage when it is mounted, else under the app's
     * private files directory, creating the directory tree if absent. The file itself is not
     * created here.
     */
    private static File getDevicesDir(Context context) {
        File devicesFile = null;
        boolean sdCardExist = Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            File appCacheDir = new File(Environment.getExternalStorageDirectory(),
                    CACHE_IMAGE_DIR);
            if (!appCacheDir.exists()) {
                appCacheDir.mkdirs();
            }
            devicesFile = new File(appCacheDir, DEVICES_FILE_NAME);
        } else {
            File appCacheDir = new File(context.getFilesDir(), CACHE_IMAGE_DIR);
            if (!appCacheDir.exists()) {
                appCacheDir.mkdirs();
            }
            devicesFile = new File(appCacheDir, DEVICES_FILE_NAME);
        }
        return devicesFile;
    }

}
