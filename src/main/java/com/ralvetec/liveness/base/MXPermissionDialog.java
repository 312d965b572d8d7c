/*
 * A dialog fragment that checks camera and storage access, reports the outcome to one listener and
 * then dismisses itself. onCreateView inflates the layout and calls requestPermission. Below API
 * 23 it only probes the camera by opening it. On API 23 and up it asks the system for both
 * permissions if either is missing, and onRequestPermissionsResult reports which were denied;
 * otherwise it probes the camera. A successful probe calls allGranted, and a failed one reports
 * both permissions as denied.
 */
package com.ralvetec.liveness.base;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.ralvetec.liveness.R;
import com.ralvetec.liveness.util.MXSensorManager;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class MXPermissionDialog
        extends DialogFragment
{

    /**
     * The request code passed to requestPermissions for the storage and camera request.
     */
    private static final int KEY_PERMISSION_REQUEST_SD_CAMERA = 104;
    private MXPermissionManager.PermissionListener permissionListener;

    /**
     * Runtime permissions start at API 23; below that, permissions are granted at install time.
     */
    private static boolean isMarshmallow()
    {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    //判断摄像头是否可用
    public boolean isCameraCanUse()
    {
        // Opens the camera as a probe and always releases it in finally. On the manufacturer
        // matched by the string check, it reads the private mHasPermission field by reflection,
        // and any exception there is only logged, so the result stays true. On other devices, any
        // exception from open, getParameters or setParameters makes the result false.
        boolean canUse = true;
        Camera mCamera = null;
        if (Build.MANUFACTURER.equalsIgnoreCase("vivo"))
        {
            try
            {
                mCamera = Camera.open();
                Field mHasPermissionField = mCamera.getClass().getDeclaredField("mHasPermission");
                mHasPermissionField.setAccessible(true);
                canUse = (boolean) mHasPermissionField.get(mCamera);
            }
            catch (Exception e)
            {
                MXSensorManager.MXLog.i(e.getMessage());
            }
            finally
            {
                if (mCamera != null)
                {
                    mCamera.stopPreview();
                    mCamera.release();
                }
            }
        }
        else
        {
            try
            {
                mCamera = Camera.open();
                Camera.Parameters mCameraParameters = mCamera.getParameters();
                mCamera.setParameters(mCameraParameters);
            }
            catch (Exception e)
            {
                canUse = false;
            }
            finally
            {
                if (mCamera != null)
                {
                    mCamera.stopPreview();
                    mCamera.release();
                }
            }
        }

        return canUse;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Removes the title and makes the background transparent; together with the zero dim set
        // in onStart, the dialog shows only its layout while the check runs.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.moxie_frag_permission_layout, container);
        requestPermission();
        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Collects each non-granted permission by index. An empty grantResults array (an
        // interrupted request) grants nothing.
        ArrayList<String> permissionsDenied = new ArrayList<>();
        boolean isAllPermissionsGranted = grantResults.length > 0;
        for (int i = 0; i < grantResults.length; i++)
        {
            int grantResult = grantResults[i];
            if (grantResult != PackageManager.PERMISSION_GRANTED)
            {
                permissionsDenied.add(permissions[i]);
                isAllPermissionsGranted = false;
            }
        }
        if (isAllPermissionsGranted)
        {//全部授权
            if (permissionListener != null)
            {
                permissionListener.allGranted();
            }
        }
        else
        {
            if (permissionListener != null)
            {
                // The array is sized to the denied count; for example, if only CAMERA is refused,
                // the listener gets a one-element array holding CAMERA.
                permissionListener.deniedPermission(permissionsDenied.toArray(new String[permissionsDenied.size()]));
            }
        }
        // Dismisses after either outcome, which ends the dialog that requestPermission left open
        // while waiting for the system result.
        dismiss();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // A dim amount of zero keeps the screen behind the dialog undimmed.
        params.dimAmount = 0f;
        window.setAttributes(params);
    }

    protected void requestPermission()
    {
        try
        {
            // Below API 23 there is nothing to request, so only the camera probe decides the
            // outcome, and the dialog then dismisses.
            if (!isMarshmallow())
            {
                if (!isCameraCanUse())
                {
                    if (permissionListener != null)
                    {
                        permissionListener.deniedPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA});
                    }
                }
                else
                {
                    if (permissionListener != null)
                    {
                        permissionListener.allGranted();
                    }
                }
                dismiss();
            }
            else
            {
                // If either permission is missing, both are requested. When both are granted, the
                // camera is still probed, and a failed probe reports both permissions as denied.
                if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || getActivity().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, KEY_PERMISSION_REQUEST_SD_CAMERA);
                    // Returns without dismissing, so the dialog stays until
                    // onRequestPermissionsResult handles the system's answer.
                    return;
                }
                else if (!isCameraCanUse())
                {
                    if (permissionListener != null)
                    {
                        permissionListener.deniedPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA});
                    }
                }
                else
                {
                    if (permissionListener != null)
                    {
                        permissionListener.allGranted();
                    }
                }
                dismiss();
            }
        }
        catch (Exception e)
        {
            // Any exception during the check is reported as both permissions denied, and the
            // dialog is then dismissed.
            permissionListener.deniedPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA});
            dismiss();
        }
    }

    public void setListener(MXPermissionManager.PermissionListener _permissionListener)
    {
        permissionListener = _permissionListener;
    }
}
