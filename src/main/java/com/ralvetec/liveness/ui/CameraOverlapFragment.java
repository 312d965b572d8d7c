/*
 * Shows a live camera preview with a transparent overlay surface on top and forwards each preview
 * frame to a callback set by the host. The camera follows the preview surface: surfaceCreated
 * opens it, surfaceChanged reapplies parameters and sets a scale matrix, and surfaceDestroyed
 * releases it. onPause also releases it, and onResume reopens it only while mIsCameraInit is set.
 * Frames are 640x480 NV21 and arrive through one preallocated buffer. The host activity must be a
 * LivenessActivity, which receives camera errors.
 */
package com.ralvetec.liveness.ui;

import android.app.Fragment;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.ralvetec.liveness.R;
import com.ralvetec.liveness.util.MXSensorManager;

import java.util.List;

public class CameraOverlapFragment extends Fragment {
    public static final boolean DEBUG = true;
    private static final boolean DEBUG_PREVIEW_SIZE = false;
    private static final String TAG = "CameraOverlapFragment";

    protected Camera mCamera = null;
    protected Camera.CameraInfo mCameraInfo = null;
    protected boolean mIsCameraInit = false;

    protected SurfaceView mSurfaceview = null;
    protected SurfaceView mOverlap = null;
    protected SurfaceHolder mSurfaceHolder = null;
    /**
     * Maps 480x640 frame coordinates to the preview view size; it is rebuilt in surfaceChanged and
     * returned by getMatrix.
     */
    Matrix mMatrix = new Matrix();
    protected int mCameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT; // 如果不存在前脸, 选择后脸

    private boolean mHasFrontCamera;

    private byte[] mPreviewCallbackData;

    Camera.PreviewCallback mChildPreviewCallback;

    private void debugPreviewSize() {
        if (mCamera == null) {
            MXSensorManager.MXLog.e(TAG, "debugPreviewSize mCamera == null");
            return;
        }
        int i = 0;
        Camera.Parameters params = mCamera.getParameters();
        List<Camera.Size> sizes = params.getSupportedPreviewSizes();
        for (i = 0; i < sizes.size(); i++) {
            sizes.get(i);
        }
    }

    private void debugPreviewSizeAfterSetParameter() {
        if (mCamera == null || mCamera.getParameters() == null) {
            MXSensorManager.MXLog.e(TAG, "debugPreviewSizeAfterSetParameter mCamera == null or getParameters = null");
            return;
        }
        Camera.Size csize = mCamera.getParameters().getPreviewSize();
        if (csize == null) {
            MXSensorManager.MXLog.e(TAG, "debugPreviewSizeAfterSetParameter csize == null");
            return;
        }
        MXSensorManager.MXLog.d(TAG, "initCamera after setting, previewSize:width: " + csize.width + " height: " + csize.height);
    }
    private void initPreviewCallbackData(){
        if (mPreviewCallbackData == null) {
            // Sized for one NV21 frame at the fixed 640x480 preview: 640*480 luma bytes plus half
            // that for chroma gives 460800 bytes. It is allocated once and kept until onDestroy.
            mPreviewCallbackData = new byte[640 * 480 * 3 / 2];
        }
    }

    private void initView(View v) {
        mSurfaceview = v.findViewById(R.id.surfaceViewCamera);
        mOverlap = v.findViewById(R.id.surfaceViewOverlap);
        // The overlay draws above the camera surface, and its translucent format lets the preview
        // show through wherever nothing is drawn.
        mOverlap.setZOrderOnTop(true);
        mOverlap.getHolder().setFormat(PixelFormat.TRANSLUCENT);

        mSurfaceHolder = mSurfaceview.getHolder();
        mSurfaceHolder.addCallback(mSurfaceViewCallBack); // setSurfaceViewCallBack
    }

    private void onOpenCameraError(boolean isCameraOpen) {
        // A camera that could not be set up ends the check with RESULT_CAMERA_NOT_AVAILABLE.
        onErrorHappen(LivenessActivity.RESULT_CAMERA_NOT_AVAILABLE);
    }


    final void openCamera() {
        // Releasing first ensures no earlier camera stays open when a new one is assigned.
        releaseCamera();
        mHasFrontCamera = false;
        openCameraFront();

        // If no camera with mCameraFacing could be opened, fall back to the first camera, in index
        // order, that opens.
        if (!mHasFrontCamera) {
            openCamera(true);
        }

        // When nothing opened, mCamera is still null and setPreviewDisplay throws, so the catch
        // releases and reports RESULT_CAMERA_NOT_AVAILABLE; initCameraParameters catches its own
        // errors, so those are only logged.
        try {
            mCamera.setPreviewDisplay(mSurfaceHolder);
            // startPreview runs inside initCameraParameters before the buffer is queued, so frames
            // arrive only after addPreviewCallbackBuffer has run.
            initCameraParameters();
            initPreviewCallbackData();
            addPreviewCallbackBuffer();
        } catch (Exception e) {
            releaseCamera();
            onOpenCameraError(false);
        }
    }

    private void openCamera(boolean withoutCheckFacing) {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        // With withoutCheckFacing false, only cameras matching mCameraFacing are tried; with true,
        // every camera is tried in order and the first one that opens wins.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, cameraInfo);
            boolean thisIsFront = cameraInfo.facing == mCameraFacing;
            if (withoutCheckFacing || thisIsFront) {
                if (thisIsFront) {
                    mHasFrontCamera = true;
                }
                try {
                    mCamera = Camera.open(i);
                    mCameraInfo = cameraInfo;
                    return;
                } catch (RuntimeException e) {
                    // Camera.open throws when a camera is in use or unavailable, so the flag is
                    // reset and the loop moves on to the next index.
                    MXSensorManager.MXLog.i(e.getMessage());
                    mHasFrontCamera = false;
                    if (mCamera != null) {
                        mCamera.release();

                        mCamera = null;
                    }
                }
            }
        }

    }


    private void openCameraFront() {
        openCamera(false);
    }

    final void releaseCamera() {
        if (mCamera == null) {
            return;
        }
        try {
            // The preview callback is cleared before stopping, and the field is set to null in
            // finally even if one of these calls throws.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
        } catch (Exception e) {
            // ignore
        } finally {
            mCamera = null;
        }
    }

    protected void addPreviewCallbackBuffer() {
        if (mCamera != null) {
            // Under setPreviewCallbackWithBuffer only this one buffer is queued, so after each
            // frame it must be queued again here before the next frame can arrive.
            mCamera.addCallbackBuffer(mPreviewCallbackData);
        }
    }

    public Matrix getMatrix(){
        return mMatrix;
    }

    protected void initCameraParameters() {
        // Set before the null check, so onResume may later try to reopen the camera even when this
        // call had no camera.
        mIsCameraInit = true;
        if (mCamera == null) {
            MXSensorManager.MXLog.e(TAG, "initCameraParameters mCamera == null");
            return;
        }
        try {
            Camera.Parameters params = mCamera.getParameters();
            params.setPreviewFormat(ImageFormat.NV21);
            int cameraPreviewWidth = 640;
            int cameraPreviewHeight = 480;
            // This 640x480 size matches the buffer length in initPreviewCallbackData and the
            // 480x640 scale in surfaceChanged.
            params.setPreviewSize(cameraPreviewWidth, cameraPreviewHeight);

            if (DEBUG) {
                MXSensorManager.MXLog.d(TAG, "min:" + params.getMinExposureCompensation() + "max:" + params.getMaxExposureCompensation());
            }

            if (params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }

            params.setSceneMode(Camera.Parameters.SCENE_MODE_AUTO);

            boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

            if (isLandscape) {
                params.set("orientation", "landscape");
                mCamera.setDisplayOrientation(0);
                MXSensorManager.MXLog.d(TAG, "orientation: landscape");

            } else {
                params.set("orientation", "portrait");
                params.set("rotation", 90);

                // In portrait, a front camera whose sensor orientation is 90 gets a display
                // rotation of 270 and any other camera gets 90; landscape uses 0.
                if (mCameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT && mCameraInfo.orientation == 90) {
                    mCamera.setDisplayOrientation(270);
                } else {
                    mCamera.setDisplayOrientation(90);
                }
                MXSensorManager.MXLog.d(TAG, "orientation: portrait");
            }

            mCamera.setParameters(params);

            mCamera.setPreviewCallbackWithBuffer(mPreviewCallback);
            mCamera.startPreview();
        } catch (Exception e) {
            MXSensorManager.MXLog.i(e.getMessage());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.moxie_fragment_camera_overlap, container, false);
        initView(fragmentView);
        return fragmentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPreviewCallbackData != null) {
            mPreviewCallbackData = null;
        }
    }

    protected void onErrorHappen(int errorCode) {
        // A detached fragment has no activity, so the error is only logged.
        if (getActivity() == null) {
            MXSensorManager.MXLog.e(TAG, "onOpenCameraError getActivity() = null");
            return;
        }

        ((LivenessActivity) getActivity()).onErrorHappen(errorCode);
    }

    @Override
    public void onPause() {
        if (DEBUG) {
            MXSensorManager.MXLog.i(TAG, "onPause");
        }
        releaseCamera();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mIsCameraInit && mCamera == null) {
            openCamera();
        }
    }

    Camera.PreviewCallback mPreviewCallback =  new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            MXSensorManager.MXLog.i(TAG,"camera****onPreviewFrame***");
            // When no host callback is set, frames still arrive but are dropped.
            if(mChildPreviewCallback != null){
                mChildPreviewCallback.onPreviewFrame(data, camera);
            }
        }
    };

    public void setPreviewCallback(Camera.PreviewCallback previewCallback){
        mChildPreviewCallback = previewCallback;
    }

    private SurfaceHolder.Callback mSurfaceViewCallBack = new SurfaceHolder.Callback() {

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int w, int h) {
            MXSensorManager.MXLog.i(TAG, "SurfaceHolder.Callback?Surface Changed " + w + "x" + h);
            mMatrix.reset();
            // Scales 480x640 frame coordinates to the view; for example, a 1080x1440 surface gives
            // 2.25 on both axes.
            mMatrix.setScale(w/480.0f,h/640.0f);
            // Every size change reapplies the parameters and restarts the preview.
            initCameraParameters();
        }

        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            mCamera = null;
            openCamera();

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            if (DEBUG) {
                MXSensorManager.MXLog.d(TAG, "SurfaceHolder.Callback surfaceDestroyed");
            }
            releaseCamera();
            // Cleared so that onResume does not reopen the camera while no surface exists;
            // surfaceCreated opens it again.
            mIsCameraInit = false;
        }
    };
}
