/*
 * Runs a face-liveness check over camera preview frames. onPreviewFrame copies each frame into a
 * shared 640x480 NV21 buffer and raises a ready flag. A single background thread started in
 * onResume polls that flag, creates and starts the detector when needed, and checks the frame
 * against the current entry of the motion list. Each passed motion advances mCurrentMotion; after
 * the last one, on tracking loss or on timeout, finishDetect pauses detection, reports results to
 * the registered OnLivenessCallBack and releases the detector. The fragment's own lock guards
 * creating, using and releasing the detector across threads, and mNv21's lock guards the frame
 * buffer.
 */
package com.ralvetec.liveness.ui;

import android.hardware.Camera;
import android.hardware.Sensor;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ralvetec.liveness.MXLivenessSDK;
import com.ralvetec.liveness.util.LivenessUtils;
import com.ralvetec.liveness.util.MXSensorManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Face Overlap Fragment
 * 人脸叠加的Fragment
 *
 */

public class FaceOverlapFragment extends CameraOverlapFragment implements Camera.PreviewCallback {

    private static final String TAG = "FaceOverlapFragment";

    private static final boolean DEBUG_PREVIEW = false;
    
    /**
     * Milliseconds after the first preview frame during which frames are skipped and the wait UI
     * is shown; startLiveness is called only once this has passed.
     */
    private static final int DETECT_WAIT_TIME = 1000;
    
    //绑定的activity 监听实体
    private OnLivenessCallBack mListener;

    //添加标记位，防止未能杀死子线程
    volatile boolean mIsKilled = false;

    //是否已经检测完成，检测完成就不能接收回调
    public boolean mPaused = true;

    //标记nv21数据是否准备好了
    volatile boolean mNV21DataIsReady = false;

    /**
     * Index into mMotionList of the motion being checked; it equals the list length once every
     * motion has passed.
     */
    private int mCurrentMotion = 0;

    MXLivenessSDK mDetector = null;
    
    private long mStartTime;
    
    private long mFirstFrameTime;
    
    private int mFrameCount = 0;
    
    private boolean mIsFirstPreviewFrame = true;
    
    private boolean mBeginShowWaitUIBoolean = true;
    
    boolean mEndShowWaitUIBoolean = false;
    
    /**
     * Motion order parsed from the intent extra in onCreateView.
     */
    private MXLivenessSDK.MXLivenessMotion[] mMotionList;
    
    /**
     * One pass flag per motion, sized to mMotionList; stays empty when the parsed list is empty.
     */
    private boolean[] mLiveResult = new boolean[0];
    
    /**
     * Holds the detector's start result; doDetect skips detection while it is false.
     */
    private boolean mIsDetectorStartSuccess = false;
    
    /**
     * True only after createHandle returned 0; addSequentialInfo drops sensor readings until then.
     */
    public boolean mIsCreateHandleSuccess = false;
    
    /**
     * One NV21 frame of 640*480*3/2 = 460800 bytes, written on the preview thread and read by
     * detect, each side under this array's lock.
     */
    private byte[] mNv21;

    /**
     * Runs the polling loop; created in onResume and shut down and cleared in stopDetectThread.
     */
    private ExecutorService mDetectorExecutor;
    
    
    //活体检测回调接口
    public interface OnLivenessCallBack {
        /**
         * The wait-UI calls pass null for all three result arguments.
         */
        void onLivenessDetect(int state, int index, byte[] livenessResult, byte[] videoResult,
                MXLivenessSDK.MXLivenessImageResult[] imageInfo);
    }
    
    
    /**
     * Formats the first three sensor values as space-separated text and hands them to the detector
     * under the matching kind, e.g. {0.1, 9.8, 0.2} becomes "0.1 9.8 0.2 " with a trailing space.
     * Readings are dropped while paused, before the detector exists or before its handle was
     * created; values needs at least three elements, and other sensor types are ignored.
     */
    public void addSequentialInfo(int type, float[] values) {
        
        if (mPaused) {
            return;
        }
        
        if(mDetector == null){
            return;
        }
        if(!mIsCreateHandleSuccess){
            return;
        }

        // 传递sensor到so
        StringBuilder sb = new StringBuilder();
        sb.append(values[0]).append(" ");
        sb.append(values[1]).append(" ");
        sb.append(values[2]).append(" ");

        MXLivenessSDK.MXWrapperSequentialInfo wrapperSequentialInfo = null;
        switch (type) {

            case Sensor.TYPE_ACCELEROMETER:// 重力加速度，视为动加速度
                wrapperSequentialInfo = MXLivenessSDK.MXWrapperSequentialInfo.ACCLERATION;
                break;

            case Sensor.TYPE_ROTATION_VECTOR:// 旋转矢量，视为旋转角速度

                wrapperSequentialInfo = MXLivenessSDK.MXWrapperSequentialInfo.ROTATION_RATE;
                break;

            
            case Sensor.TYPE_GRAVITY: // 模拟重力，视为静加速度

                wrapperSequentialInfo = MXLivenessSDK.MXWrapperSequentialInfo.GRAVITY;
                break;

            case Sensor.TYPE_MAGNETIC_FIELD:// 获取磁场强度
                
                wrapperSequentialInfo = MXLivenessSDK.MXWrapperSequentialInfo.MAGNETIC_FIELD;
                break;

            default:
                break;
        }
        
        if (wrapperSequentialInfo != null) {
            try {
                // Detector exceptions are only logged, so a failing call never propagates into the
                // sensor callback.
                mDetector.addSequentialInfo(wrapperSequentialInfo.getValue(), sb.toString());
            } catch (Exception e) {
                MXSensorManager.MXLog.i(e.getMessage());
            }
        }
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        
        // The motion sequence comes from the hosting activity's intent, so the activity must be
        // attached here.
        String sequence = getActivity().getIntent().getStringExtra("com.ralvetec.liveness.motionSequence");
        mMotionList = LivenessUtils.getMotionOrder(sequence);
        
        if (mMotionList.length > 0) {
            
            mLiveResult = new boolean[mMotionList.length];
            for (int i = 0; i < mMotionList.length; ++i) {
                mLiveResult[i] = false;
            }
        }

        // The frame buffer must exist before preview callbacks arrive, because onPreviewFrame
        // locks on mNv21.
        initStateAndPreviewCallBack();

        // Clears the kill flag so the loop started in onResume runs again after the view is
        // recreated.
        mIsKilled = false;
        
        return view;
    }
    
    /*
     * @see com.ralvetec.liveness.ui.CameraOverlapFragment#onDestroy()
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Ends the worker loop; the loop releases the detector itself when it exits.
        stopDetectThread();

        if (null != mNv21) {
            mNv21 = null;
        }
    }
    
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        
        // The first frame's time anchors the wait window.
        if (mIsFirstPreviewFrame) {
            mFirstFrameTime = System.currentTimeMillis();
            mIsFirstPreviewFrame = false;
        }
        
        // Within DETECT_WAIT_TIME of the first frame, 5000 is reported once and the frame is
        // skipped; the first frame after it reports 5001 once and calls startLiveness, which
        // resets results and unpauses. For example, a frame 1200 ms after the first takes the else
        // branch.
        if (System.currentTimeMillis() - mFirstFrameTime <= DETECT_WAIT_TIME) {
            if(mBeginShowWaitUIBoolean && null != mListener){
                mListener.onLivenessDetect(5000, 1, null, null, null);
                mBeginShowWaitUIBoolean = false;
            }
            // Handing the buffer back to the camera keeps buffered preview frames coming while
            // this frame is skipped.
            addPreviewCallbackBuffer();
            return;
        }else{
            if(mEndShowWaitUIBoolean == false && null != mListener){
                mListener.onLivenessDetect(5001, 1, null, null, null);
                mEndShowWaitUIBoolean = true;
                startLiveness();
            }
        }
        
        // Frames arriving while paused or before the worker consumed the previous copy are
        // dropped.
        if (mPaused || mNV21DataIsReady) {
            return;
        }

        synchronized (mNv21) {
            if (data != null  && null != mNv21) {
                // A frame larger than the buffer is not copied and the ready flag stays false.
                if(mNv21.length >= data.length){
                    System.arraycopy(data, 0, mNv21, 0, data.length);
                    mNV21DataIsReady = true;
                }
            }
        }
        
    }

    @Override
    public void onResume() {
        super.onResume();

        if (null == mDetectorExecutor) {
            mDetectorExecutor = Executors.newSingleThreadExecutor();
        }

        // Polls every 2 ms until killed: while paused it ends the detector each turn; once
        // unpaused, past the wait window and with a frame ready, it creates the detector if needed
        // and detects, then clears the ready flag. When the loop exits it releases the detector.
        mDetectorExecutor.execute(new Runnable() {
            @Override
            public void run() {
                while (!mIsKilled) {
                    try {
                        Thread.sleep(2);
                    } catch (InterruptedException e) {
                        MXSensorManager.MXLog.i(e.getMessage());
                    }

                    if (mPaused) {
                        if (null != mDetector) {
                            mDetector.end();
                        }
                        continue;
                    }

                    if (!mPaused && mEndShowWaitUIBoolean && mNV21DataIsReady) {

                        // The fragment's lock keeps releaseDetector() from ending the detector
                        // while it is created or detecting.
                        synchronized (FaceOverlapFragment.this) {
                            startLivenessIfNeed();
                            doDetect();
                        }

                        // Clearing the flag lets onPreviewFrame copy the next frame.
                        mNV21DataIsReady = false;

                    }
                }
                
                if (null != mDetector) {
                    releaseDetector();
                }
            }
        });

    }

    @Override
    public void onStop() {
        super.onStop();
        // mDetector becomes null, so startLivenessIfNeed creates a new detector on the next ready
        // frame.
        releaseDetector();
    }

    /**
     * 时间到了以后，直接进行返回操作
     */
    public void onTimeEnd() {
        // Reports the timeout code with the index reached so far, then pauses and releases the
        // detector through finishDetect.
        finishDetect(-2044447949, mCurrentMotion);
    }


    public void registerLivenessDetectCallback(OnLivenessCallBack callback) {
        this.mListener = callback;
    }

    /**
     * 如果检测运动错误 重新检测
     *
     * @param isError
     */
    public void resetStatus(boolean isError) {
        // Any progress past the first motion counts as an error, so the listener is told to prompt
        // motion 0 again.
        if (mCurrentMotion > 0) {
            isError = true;
        }
        resetLivenessResult();

        mCurrentMotion = 0;
        restartDetect(isError);
    }

    /**
     * When bError is set, reports the value of the motion at mCurrentMotion so the UI can prompt
     * it; mCurrentMotion must index into mMotionList then. Nothing is sent without a listener.
     */
    void restartDetect(boolean bError) {

        if (null == mListener) {
            return;
        }

        if (bError) {
            mListener.onLivenessDetect(mMotionList[mCurrentMotion].getValue(), mCurrentMotion, null, null, null);
        }
    }
    

    public void startLiveness() {
        // Resetting before unpausing keeps the worker from detecting against stale pass flags.
        resetStatus(false);
        mPaused = false;
    }

    public void stopLiveness() {
        mPaused = true;
    }
    
    /**
     * Counts frames in one-second windows; a zero count opens a window, and each window's count is
     * logged and toasted, then reset.
     */
    private void debugFps(){
        
        if (mFrameCount == 0) {
            mStartTime = System.currentTimeMillis();
        }
        
        mFrameCount ++;
        
        if ((System.currentTimeMillis() - mStartTime) > 1000) {
            
            MXSensorManager.MXLog.i(TAG, "onPreviewFrame FPS = " + mFrameCount);
            
            Toast.makeText(getActivity(), "FPS: " + mFrameCount, Toast.LENGTH_SHORT).show();
            mFrameCount = 0;
            
        }
        
    }
    
    /**
     * Runs on the worker thread with the fragment lock held. A detector exception becomes an
     * INTERNAL_ERROR status, and without a detector or a status nothing further happens, including
     * requeuing the buffer.
     */
    final void doDetect() {
        MXLivenessSDK.MXStatus status = null;
        
        // 检测，获取最终返回结果
        if (null !=  mDetector) {

            try {
                // Skipped once every motion passed or the detector failed to start, leaving status
                // null.
                if (mCurrentMotion < mMotionList.length && mIsDetectorStartSuccess) {

                    synchronized (mNv21) {


                        /**
                         * 检测，获取最终返回结果
                         */

                        status = mDetector.detect(mNv21,
                                                 640,
                                                 480,
                                                 mCameraInfo.orientation,
                                                 mMotionList[mCurrentMotion]);

                    }

                }
                
            }catch (Exception e) {
                status = new MXLivenessSDK.MXStatus();
                status.setDetectStatus(MXLivenessSDK.MXDetectStatus.INTERNAL_ERROR.getValue());
                MXSensorManager.MXLog.i(e.getMessage());
            }
            
            
        } else {
            return;
        }

        if (null == status) {
            return;
        }

            /* 跟踪异常 */
        if ((mCurrentMotion < mMotionList.length) && status.getDetectStatus() == MXLivenessSDK.MXDetectStatus.TRACKING_MISSED.getValue()) {
            // A lost face ends the whole check with its own status code and the index reached.
            finishDetect(-2044447950,
                         mCurrentMotion);
        }

          /* 算法检测结束 判断结果 */
        if (status.getDetectStatus() == MXLivenessSDK.MXDetectStatus.PASSED.getValue() && status.isPassed()) {

                /*
                当前索引小于总数，并且检测结果为true
                 */
            if (mCurrentMotion < mMotionList.length) {
                // Marks the current motion passed before advancing.
                mLiveResult[mCurrentMotion] = true;
                    
                /* 如果当前返回的检测结果为true，开始重置后检测下一个动作 */
                if (mLiveResult[mCurrentMotion]) {

                    // After advancing, a detect call with NONE resets the detector between
                    // motions.
                    mCurrentMotion++;


                    /**
                     * 重置后检测下一个动作
                     */

                    mDetector.detect(mNv21,
                                     640,
                                     480,
                                     mCameraInfo.orientation,
                                     MXLivenessSDK.MXLivenessMotion.NONE);

                    // With three motions, passing the third makes mCurrentMotion 3, equal to the
                    // length, so the check finishes with the success code; otherwise restartDetect
                    // prompts the next motion.
                    if (mCurrentMotion == mMotionList.length) {
                        finishDetect(-2044447951, mCurrentMotion);
                    } else {
                        restartDetect(true);
                    }
                        
                    }
                
            }
        }
        
        // Returns the preview buffer so the camera can deliver the next frame.
        addPreviewCallbackBuffer();

    }
    
    
    /**
     * Pauses first so the worker stops detecting, then reports with the collected results (each
     * getter ends the detector before reading) and releases the detector.
     */
    private void finishDetect(int status, int currentMotion) {
        stopLiveness();
        if (mListener != null) {
            mListener.onLivenessDetect(status,
                                       currentMotion,
                                       getLivenessResult(),
                                       getVideoResult(),
                                       getImageResult());
        }
        releaseDetector();
    }

    /**
     * Under the fragment lock, ends the detector and reads its video result; returns null without
     * a detector or on an exception.
     */
    private byte[] getVideoResult() {
        try {
            synchronized (this) {
                if (null != mDetector ) {
                    mDetector.end();
                    return mDetector.getVideoResult();
                }
            }
        } catch (Exception e) {
            MXSensorManager.MXLog.i(e.getMessage());
        }
        return null;
    }

    /**
     * Same pattern as getVideoResult, for the per-image results.
     */
    private MXLivenessSDK.MXLivenessImageResult[] getImageResult() {
        try {
            synchronized (this) {
                if (null !=  mDetector) {
                    mDetector.end();
                    return mDetector.getImageResult();
                }
            }
        } catch (Exception e) {
            MXSensorManager.MXLog.i(e.getMessage());
        }
        
        return null;
    }

    /**
     * Same pattern as getVideoResult, for the liveness result bytes.
     */
    private byte[] getLivenessResult() {
        try {
            synchronized (this) {
                if (null != mDetector ) {
                    mDetector.end();
                    return mDetector.getLivenessResult();
                }
            }
        } catch (Exception e) {
            MXSensorManager.MXLog.i(e.getMessage());
        }
        return null;
    }

    private void initStateAndPreviewCallBack() {
        mCurrentMotion = 0;
        // 640x480 NV21 帧大小
        mNv21 = new byte[640 * 480 * 3 / 2];

        setPreviewCallback(this);
        addPreviewCallbackBuffer();
    }

    /**
     * Ends then destroys under the fragment lock; the null check makes repeated calls do nothing.
     */
    final void releaseDetector() {
        synchronized (this) {
            if (null != mDetector) {
                mDetector.end();
                mDetector.destroy();
                mDetector = null;
            }
        }
    }

    private void resetLivenessResult() {
        int length = mLiveResult.length;
        for (int i = 0; i < length; i++) {
            mLiveResult[i] = false;
        }
    }

    /**
     * Creates the detector once and maps createHandle's return to an error status: 0 succeeds, -15
     * gives 6, -14 gives 8, and -9 or any other code gives 3. After a failed handle mDetector
     * stays assigned, so no new attempt is made until releaseDetector clears it. Any Throwable
     * reports 7.
     */
    final void startLivenessIfNeed() {
        
        if (null == mDetector) {
            try {
                mDetector = MXLivenessSDK.getInstance(getActivity());

                // 创建句柄
                int nRet = mDetector.createHandle();
                int status;
                switch (nRet) {

                    case -9:
                        mIsCreateHandleSuccess = false;
                        status = 3;
                        break;

                    // 句柄创建成功
                    case 0:
                        mIsCreateHandleSuccess = true;
                        status = 7;
                        break;

                    case -15:
                        mIsCreateHandleSuccess = false;
                        status = 6;
                        break;

                    case -14:
                        mIsCreateHandleSuccess = false;
                        status = 8;
                        break;

                    default:
                        mIsCreateHandleSuccess = false;
                        status = 3;
                        break;
                }
                
                if (!mIsCreateHandleSuccess) {
                    onErrorHappen(status);
                    return;
                }

                //开始活体检测
                int infoType = getLivenessConfig();
                // The start options are the bitwise OR built by getLivenessConfig.
                mIsDetectorStartSuccess = mDetector.start(infoType);


            } catch (Throwable e) {
                onErrorHappen(7);
            }
        }
    }

    /**
     * 获取活体配置信息
     */
    private int getLivenessConfig(){

        // Reads the outType and complexity extras and ORs their values; for example, values 1 and
        // 4 would give 5. The intent must carry extras.
        Bundle bundle = getActivity().getIntent().getExtras();
        MXLivenessSDK.MXLivenessOutputType outType = MXLivenessSDK.MXLivenessOutputType.getOutputTypeByValue(bundle.getString("outType"));
        MXLivenessSDK.MXLivenessComplexity complexity = MXLivenessSDK.MXLivenessComplexity.getComplexityByValue(bundle.getString("complexity"));

        return  (outType.getValue()| complexity.getValue());
    }


    /**
     * Sets the kill flag, clears the handle flag so sensor input stops reaching the detector, then
     * shuts down the executor and waits at most 100 ms for the loop to end.
     */
    private void stopDetectThread() {
        mIsKilled = true;
        mIsCreateHandleSuccess = false;

        if (null !=  mDetectorExecutor) {

            mDetectorExecutor.shutdown();

            try {
                mDetectorExecutor.awaitTermination(100, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                MXSensorManager.MXLog.i(e.getMessage());
            }

            mDetectorExecutor = null;
        }
    }


    /**
     * Each field is set in its own try so one failure does not skip the rest; with no detector
     * every call throws and is only logged, so nothing is set.
     */
    public void setWrapperStaticInfo() {
        /*
         *  检测器static信息,如设备型号、系统版本、应用包名
         */
        try {
            mDetector.setStaticInfo(MXLivenessSDK.MXWrapperStaticInfo.DEVICE.getValue(), Build.MODEL);
        } catch (Exception e) {
            MXSensorManager.MXLog.i(e.getMessage());
        }

        try {
            mDetector.setStaticInfo(MXLivenessSDK.MXWrapperStaticInfo.OS.getValue(), "Android");
        } catch (Exception e) {
            MXSensorManager.MXLog.i(e.getMessage());
        }

        try {
            mDetector.setStaticInfo(MXLivenessSDK.MXWrapperStaticInfo.SDK_VERSION.getValue(), MXLivenessSDK.getSDKVersion());
        } catch (Exception e) {
            MXSensorManager.MXLog.i(e.getMessage());
        }

        try {
            mDetector.setStaticInfo(MXLivenessSDK.MXWrapperStaticInfo.SYS_VERSION.getValue(), Build.VERSION.RELEASE);
        } catch (Exception e) {
            MXSensorManager.MXLog.i(e.getMessage());
        }

        try {
            mDetector.setStaticInfo(MXLivenessSDK.MXWrapperStaticInfo.ROOT.getValue(), String.valueOf(LivenessUtils.isRootSystem()));
        } catch (Exception e) {
            MXSensorManager.MXLog.i(e.getMessage());
        }

        try {
            mDetector.setStaticInfo(MXLivenessSDK.MXWrapperStaticInfo.CUSTOMER.getValue(), this.getActivity().getApplicationContext().getPackageName());
        } catch (Exception e) {
            MXSensorManager.MXLog.i(e.getMessage());
        }

    }
    
}
