/*
 * Wraps one LFLivenessSDK instance in a process-wide singleton, mirrors its enums, status and
 * result types, and copies model assets to disk when the singleton is built. getInstance creates
 * the object once with double-checked locking. The constructor fetches the wrapped SDK and copies
 * three model files from the app's assets to the external files directory, or to the internal
 * files directory if a probe write there fails. Each public instance method forwards to the
 * wrapped SDK, converting LF result objects into the MX types field by field. The methods that
 * drive detection are synchronized on the singleton.
 */
package com.ralvetec.liveness;

import android.annotation.SuppressLint;
import android.content.Context;

import com.linkface.liveness.LFLivenessSDK;
import com.ralvetec.liveness.util.MXSensorManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

public class MXLivenessSDK
{
    private static final String TAG = MXLivenessSDK.class.getSimpleName();

    /**
     * Init result codes for callers: success is zero and each failure code is negative.
     */
    public static final int MX_LIVENESS_INIT_SUCCESS = 0;
    public static final int MX_LIVENESS_INIT_FAIL_LICENCE_ILLEGALITY = -13;
    public static final int MX_LIVENESS_INIT_FAIL_BIND_APPLICATION_ID = -14;
    public static final int MX_LIVENESS_INIT_FAIL_MODEL_OUT_OF_DATA = -9;
    public static final int MX_LIVENESS_INIT_FAIL_LICENSE_OUT_OF_DATE = -15;

    /**
     * Used for asset access and directory lookup; getModelPath returns null while this is null.
     */
    private Context mContext = null;
    /**
     * Static and assigned only in the constructor, so every forwarding method needs getInstance to
     * have run first, or it dereferences null.
     */
    private static LFLivenessSDK mLFLivenessSdk;

    /**
     * detect converts these by constant name with valueOf, so every name here must also exist in
     * LFLivenessSDK.LFLivenessMotion, or the conversion throws IllegalArgumentException.
     */
    public enum MXLivenessMotion
    {
        NONE(-1),
        BLINK(0),
        MOUTH(1),
        YAW(2),
        NOD(3);

        private int mValue;

        MXLivenessMotion(int value)
        {
            mValue = value;
        }

        public final int getValue()
        {
            return mValue;
        }
    }
    public enum MXLivenessComplexity
    {
        WRAPPER_COMPLEXITY_EASY("easy", 0),
        WRAPPER_COMPLEXITY_NORMAL("normal", 256),
        WRAPPER_COMPLEXITY_HARD("hard", 512),
        WRAPPER_COMPLEXITY_HELL("hell", 768);

        private int mValue = -1;
        private String mString = null;

        MXLivenessComplexity(String string_, int value)
        {
            this.mValue = value;
            this.mString = string_;
        }

        public final int getValue() { return this.mValue; }

        /**
         * Matches the short name case-insensitively, so "HARD" returns WRAPPER_COMPLEXITY_HARD; an
         * unknown or null string matches nothing and falls back to NORMAL.
         */
        public static MXLivenessComplexity getComplexityByValue(String _complexityStr)
        {
            MXLivenessComplexity[] sComplexity = MXLivenessComplexity.values();
            for( MXLivenessComplexity com : sComplexity)
            {
                if (com.mString.equalsIgnoreCase(_complexityStr))
                {
                    return com;
                }
            }
            return MXLivenessComplexity.WRAPPER_COMPLEXITY_NORMAL;
        }

    };

    public enum MXLivenessOutputType
    {
        WRAPPER_OUTPUT_TYPE_SINGLE_IMAGE("singleImg", 0),
        WRAPPER_OUTPUT_TYPE_MULTI_IMAGE("multiImg", 1),
        WRAPPER_OUTPUT_TYPE_LOW_QUALITY_VIDEO("video", 2),
        WRAPPER_OUTPUT_TYPE_HIGH_QUALITY_VIDEO("fullVideo", 3);

        private int mValue = -1;
        private final String mString;

        MXLivenessOutputType(String string_, int value)
        {
            this.mValue = value;
            this.mString = string_;
        }

        public final int getValue() { return this.mValue; }

        /**
         * Matches the short name case-insensitively, so "FULLVIDEO" gives
         * WRAPPER_OUTPUT_TYPE_HIGH_QUALITY_VIDEO; an unknown or null string gives MULTI_IMAGE.
         */
        public static MXLivenessOutputType getOutputTypeByValue(String _outputTypeStr)
        {
            MXLivenessOutputType[] sOutputType = MXLivenessOutputType.values();
            for( MXLivenessOutputType type : sOutputType)
            {
                if (type.mString.equalsIgnoreCase(_outputTypeStr))
                {
                    return type;
                }
            }
            return MXLivenessOutputType.WRAPPER_OUTPUT_TYPE_MULTI_IMAGE;
        }
    };
    public enum MXWrapperSequentialInfo
    {
        ACCLERATION(0),
        ROTATION_RATE(1),
        GRAVITY(2),
        MAGNETIC_FIELD(3);

        private int mValue;

        MXWrapperSequentialInfo(int _value)
        {
            mValue = _value;
        }

        public final int getValue()
        {
            return mValue;
        }
    };

    /**
     * Built by detect from LFStatus; only the detect status code and the passed flag are copied.
     */
    public static class MXStatus
    {
        private int detectStatus;
        private boolean passed;

        public int getDetectStatus()
        {
            return detectStatus;
        }

        public boolean isPassed()
        {
            return passed;
        }

        public void setDetectStatus(int detectStatus)
        {
            this.detectStatus = detectStatus;
        }

        public void setPassed(boolean passed)
        {
            this.passed = passed;
        }

    }


    public enum MXTrackStatus
    {
        PASSED(0),
        FACE_OUTOF_BOUND(-10),
        FACE_TOO_FAR(-11),
        FACE_TOO_CLOSE(-12);

        private int mValue;

        MXTrackStatus(int _value)
        {
            mValue = _value;
        }

        public final int getValue()
        {
            return mValue;
        }
    };

    public enum MXDetectStatus
    {
        PASSED(0),
        DETECTING(-1),
        INTERNAL_ERROR(-2),
        TRACKING_MISSED(-8);
        private int mValue;

        MXDetectStatus(int _value)
        {
            mValue = _value;
        }

        public final int getValue()
        {
            return mValue;
        }
    };

    public enum MXWrapperStaticInfo
    {
        DEVICE(0),
        OS(1),
        SDK_VERSION(2),
        SYS_VERSION(3),
        ROOT(4),
        IDFA(5),
        CONTROL_SEQ(6),
        CUSTOMER(7);

        private int mValue;

        MXWrapperStaticInfo(int _value)
        {
            mValue = _value;
        }

        public final int getValue()
        {
            return mValue;
        }
    };


    /**
     * Serializable so it can be passed between components; getImageResult assigns the image array
     * by reference, so it shares the array with the wrapped SDK's result.
     */
    public static class MXLivenessImageResult implements Serializable
    {
        public byte[] image = null;
        public int length = 0;
        public int motion = 0;
    }

    /**
     * An inner, non-static class, so an instance can only be made through an enclosing
     * MXLivenessSDK; points_array has a fixed length of 42 floats.
     */
    public class MXLivenessResult
    {
        public float left = 0.0f;
        public float top = 0.0f;
        public float right = 0.0f;
        public float bottom = 0.0f;
        public float score = 0.0f;
        public float[] points_array = new float[42];
        public int points_count = 0;
        public int yaw = 0;
        public int pitch = 0;
        public int roll = 0;
        public int eye_dist = 0;
        public int ID = 0;
        public boolean passed = false;
        public int message = 0;
        public int trackStatus = 0;
    }

    /**
     * An inner class filled by getFaceRect with the four edges of the wrapped SDK's face
     * rectangle.
     */
    public class MXRect
    {
        public float left = 0.0f;
        public float top = 0.0f;
        public float right = 0.0f;
        public float bottom = 0.0f;
    }

    /**
     * The single constant is built with null, so getValue always returns null here.
     */
    public enum MXDetectInfo
    {
        DETECTINFO(null);

        private LFLivenessSDK.LFLivenessResult mValue;

        MXDetectInfo(LFLivenessSDK.LFLivenessResult _value)
        {
            mValue = _value;
        }

        public final LFLivenessSDK.LFLivenessResult getValue()
        {
            return mValue;
        }
    };


    /**
     * Synchronized on the singleton, like the other calls that change detection state, so calls
     * from different threads reach the wrapped SDK one at a time.
     */
    public synchronized void addSequentialInfo(int type, String json) throws Exception
    {
        mLFLivenessSdk.addSequentialInfo(type, json);
    }

    public boolean checkLicenseValid()
    {
        return mLFLivenessSdk.checkLicenseValid();
    }

    public int createHandle()
    {
        return mLFLivenessSdk.createHandle();
    }

    public synchronized void destroy()
    {
        mLFLivenessSdk.destroy();
    }

    /**
     * Converts the motion by name, calls the wrapped detect and copies its two status fields into
     * a new MXStatus; a null action throws NullPointerException on action.name().
     */
    public synchronized MXStatus detect(byte[] image, int w, int h, int channel, MXLivenessMotion action)
    {
        LFLivenessSDK.LFLivenessMotion lfAction = LFLivenessSDK.LFLivenessMotion.valueOf(action.name());
        LFLivenessSDK.LFStatus lfStatus = mLFLivenessSdk.detect(image, w, h, channel, lfAction);
        MXStatus mxStatus = new MXStatus();
        mxStatus.setDetectStatus(lfStatus.getDetectStatus());
        mxStatus.setPassed(lfStatus.isPassed());
        return mxStatus;
    }


    public synchronized void end()
    {
        mLFLivenessSdk.end();
    }


    public MXRect getFaceRect() throws Exception
    {
        LFLivenessSDK.LFRect faceRect = mLFLivenessSdk.getFaceRect();
        MXRect mxRect = new MXRect();
        mxRect.top = faceRect.top;
        mxRect.right = faceRect.right;
        mxRect.bottom = faceRect.bottom;
        mxRect.left = faceRect.left;

        return mxRect;
    }

    /**
     * Builds an output array of the same length, one MXLivenessImageResult per entry; an empty LF
     * array gives an empty result.
     */
    public MXLivenessImageResult[] getImageResult() throws Exception
    {
        synchronized (this)
        {
            LFLivenessSDK.LFLivenessImageResult[] lfResult = mLFLivenessSdk.getImageResult();
            MXLivenessImageResult[] mxResult = new MXLivenessImageResult[lfResult.length];
            for (int i = 0; i < lfResult.length; i++)
            {
                MXLivenessImageResult result = new MXLivenessImageResult();
                result.image = lfResult[i].image;
                result.motion = lfResult[i].motion;
                result.length = lfResult[i].length;
                mxResult[i] = result;
            }

            return mxResult;
        }
    }

    public String getLicPath()
    {
        return mLFLivenessSdk.getLicPath();
    }

    public String getLicenseTime()
    {
        return mLFLivenessSdk.getLicenseTime();
    }

    public synchronized byte[] getLivenessResult() throws Exception
    {
        return mLFLivenessSdk.getLivenessResult();
    }

    public int getRemainingDays()
    {
        return mLFLivenessSdk.getRemainingDays();
    }

    public synchronized byte[] getVideoResult() throws Exception
    {
        return mLFLivenessSdk.getVideoResult();
    }

    public void initLicName(String name)
    {
        mLFLivenessSdk.initLicName(name);
    }

    public void initLicPath(String path, String app_id)
    {
        mLFLivenessSdk.initLicPath(path, app_id);
    }

    public synchronized void setStaticInfo(int type, String json) throws Exception
    {
        mLFLivenessSdk.setStaticInfo(type, json);
    }

    public void setWrapperStaticInfo()
    {
        mLFLivenessSdk.setWrapperStaticInfo();
    }

    public synchronized boolean start(int complexity)
    {
        return mLFLivenessSdk.start(complexity);
    }

    /**
     * volatile makes double-checked locking in getInstance see a fully built instance; the lint
     * suppression is needed because the singleton holds a Context.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile MXLivenessSDK mInstance = null;

    public static String getSDKVersion()
    {
        return LFLivenessSDK.getSDKVersion();
    }

    public static boolean isRootSystem()
    {
        return LFLivenessSDK.isRootSystem();
    }

    // 构造函数设为private
    private MXLivenessSDK(Context context) {
        // Stored as given; the asset and directory calls go through getApplicationContext().
        mContext = context;
        mLFLivenessSdk = LFLivenessSDK.getInstance(context);

        // 抽取模型文件
        synchronized (this.getClass()) {
            // This is the same class lock that getInstance already holds, so the lock is
            // re-entered, and the three models are copied one after another in this order.
            String facemodel = "track_2.1.1.model";
            copyModelIfNeed(facemodel);

            facemodel = "liveness_2.0_half.model";
            copyModelIfNeed(facemodel);

            facemodel = "detect_5.1.1.model";
            copyModelIfNeed(facemodel);
        }
    }

    /**
     * Resolves the target path and does nothing if it is null. Otherwise it streams the asset into
     * the file in 4096-byte chunks. On an IOException it deletes the partial file, logs the error
     * and returns, so construction goes on without that model.
     */
    private void copyModelIfNeed(String modelName) {
        String path = getModelPath(modelName);
        if (path != null) {
            File file = new File(path);
            // 每次都覆盖
            if (file.exists()) {
                file.delete();
            }
            try (InputStream is = mContext.getApplicationContext().getAssets().open(modelName);
                 OutputStream os = new FileOutputStream(file)) {
                byte[] buffer = new byte[4096];
                int length = 0;
                // Stops when read returns -1 at end of stream; each pass writes only the bytes
                // actually read.
                while ((length = is.read(buffer)) > 0) {
                    os.write(buffer, 0, length);
                }

                is.close();
                os.close();
            } catch (IOException e) {
                // Removes a truncated copy so no partial model file stays at the path.
                file.delete();
                MXSensorManager.MXLog.e(TAG, e.getLocalizedMessage(), e);
                return;
            }
        }
    }

    /**
     * Only the first call uses its context; every later call returns the existing instance and
     * ignores the argument.
     */
    public static MXLivenessSDK getInstance(Context context) {
        if (null == mInstance) {
            synchronized(MXLivenessSDK.class) {
                if (null == mInstance) {
                    mInstance = new MXLivenessSDK(context);
                }
            }
        }

        return mInstance;
    }

    /**
     * Prefers the app's external files directory and falls back to the internal files directory
     * when a test write there fails; for example "detect_5.1.1.model" resolves to
     * <externalFilesDir>/detect_5.1.1.model.
     */
    protected String getModelPath(String modelName) {
        if (mContext == null) {
            return null;
        }

        File externalFilesDir = mContext.getApplicationContext().getExternalFilesDir(null);
        String path = null;
        boolean hasPermission = true;

        // If the external directory is null, path stays null and hasPermission stays true, so null
        // is returned and copyModelIfNeed skips that model.
        if (externalFilesDir != null) {
            path = externalFilesDir.getAbsolutePath() + File.separator + modelName;
            File tmpFile = null;
            try {
                // Creates and deletes a temporary file to test whether the directory can be
                // written; an IOException switches the path to internal storage.
                tmpFile = File.createTempFile("temp_", null, externalFilesDir);
                tmpFile.delete();
            } catch (IOException e) {
                e.printStackTrace();
                MXSensorManager.MXLog.e(TAG, "error msg: " + e.getMessage());
                hasPermission = false;
            }
        }

        if (!hasPermission) {
            // 没有权限，只能放到内部目录
            path = mContext.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + modelName;
        }

        return path;
    }
}
