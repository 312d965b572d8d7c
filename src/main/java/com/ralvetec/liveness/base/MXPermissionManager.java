/*
 * Gives callers one entry point: the constructor puts the listener on a new MXPermissionDialog,
 * and startRequestPermission shows that dialog through the activity's support fragment manager.
 */
package com.ralvetec.liveness.base;

import android.support.v7.app.AppCompatActivity;

public class MXPermissionManager
{
    MXPermissionDialog mxPermissionDialog = new MXPermissionDialog();
    public MXPermissionManager( PermissionListener _permissionListener)
    {
        mxPermissionDialog.setListener(_permissionListener);
    }
    public void startRequestPermission(AppCompatActivity _context)
    {
        mxPermissionDialog.show(_context.getSupportFragmentManager(), "permissionFragmentDialog");
    }

    public interface PermissionListener
    {
        void allGranted();

        void deniedPermission(String[] deniedPermission);
    }
}
