/*
 * Stand-in for the LinkFace face-liveness engine (com.linkface.liveness.LFLivenessSDK), which
 * can't be had here. It holds no licence and makes none: the licence is never valid, no days
 * remain, and a handle is refused with the engine's licence code (-9), so detection never runs.
 * Only the members the SDK calls.
 */
package com.linkface.liveness;

import android.content.Context;

public class LFLivenessSDK {
    /** The engine's answer to a handle without a valid licence. */
    public static final int LICENSE_REFUSED = -9;
    private static LFLivenessSDK sInstance;
    private String mLicPath = "";

    public enum LFLivenessMotion {
        NONE, BLINK, MOUTH, YAW, NOD
    }

    public static class LFStatus {
        public int getDetectStatus() {
            return -2;
        }

        public boolean isPassed() {
            return false;
        }
    }

    public static class LFRect {
        public float left, top, right, bottom;
    }

    public static class LFLivenessImageResult {
        public byte[] image;
        public int motion;
        public int length;
    }

    public static class LFLivenessResult {
    }

    private LFLivenessSDK() {
    }

    public static synchronized LFLivenessSDK getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LFLivenessSDK();
        }
        return sInstance;
    }

    public static String getSDKVersion() {
        return "stand-in";
    }

    public static boolean isRootSystem() {
        return false;
    }

    public void initLicPath(String path, String appId) {
        mLicPath = path;
    }

    public void initLicName(String name) {
    }

    public String getLicPath() {
        return mLicPath;
    }

    public boolean checkLicenseValid() {
        return false;
    }

    public int getRemainingDays() {
        return 0;
    }

    public String getLicenseTime() {
        return "";
    }

    public int createHandle() {
        return LICENSE_REFUSED;
    }

    /** Without a handle nothing starts. */
    public boolean start(int flags) {
        return false;
    }

    /** Without a handle every frame is an internal error (-2). */
    public LFStatus detect(byte[] image, int width, int height, int orientation, LFLivenessMotion motion) {
        return new LFStatus();
    }

    public void end() {
    }

    public void destroy() {
    }

    public byte[] getLivenessResult() {
        return null;
    }

    public byte[] getVideoResult() {
        return null;
    }

    public LFLivenessImageResult[] getImageResult() {
        return new LFLivenessImageResult[0];
    }

    public LFRect getFaceRect() {
        return new LFRect();
    }

    public void addSequentialInfo(int type, String values) {
    }

    public void setStaticInfo(int type, String info) {
    }

    public void setWrapperStaticInfo() {
    }
}
