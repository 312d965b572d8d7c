/*
 * Robolectric tests of the liveness SDK's LivenessActivity, started with the extras the app
 * passes, checking the result code it finishes with. The preview surface and camera are driven by
 * hand. The tests call the surface holder's callbacks and feed frames through the shadow camera,
 * which they reach through a private field of the overlay fragment's superclass. The @Before
 * registers one front camera, and one test clears it so that opening fails.
 */
package com.example.zhiyong.EasySearchNews;

import static com.example.zhiyong.EasySearchNews.App.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.ralvetec.liveness.ui.LivenessActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

import java.lang.reflect.Field;

/** The liveness SDK, started as the "me" tab and the make-up card screen start it. */
@RunWith(RobolectricTestRunner.class)
public class LivenessTest {
    @Rule
    public final App.BackendRule server = new App.BackendRule();

    /** The device's front camera. */
    @Before
    public void frontCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // The camera info is registered at id 0 so the activity can find a front camera when it
        // opens one.
        info.orientation = 270;
        ShadowCamera.addCameraInfo(0, info);
    }

    private static LivenessActivity start() {
        Intent intent = new Intent()
                .putExtra(LivenessActivity.KEY_PRODUCTION_MODE, false)
                .putExtra(LivenessActivity.OUTTYPE, "video")
                .putExtra(LivenessActivity.EXTRA_MOTION_SEQUENCE, "BLINK MOUTH NOD YAW")
                .putExtra(LivenessActivity.SOUND_NOTICE, true)
                .putExtra(LivenessActivity.COMPLEXITY, "hard")
                .putExtra(LivenessActivity.KEY_DETECT_PROTO_BUF_RESULT, true);
        return App.open(LivenessActivity.class, intent);
    }

    @Test
    public void refusedLicenceEndsTheCheckWithItsResultCode() throws Exception {
        LivenessActivity liveness = start();
        assertEquals(View.VISIBLE, liveness.findViewById(com.ralvetec.liveness.R.id.wait_time_notice).getVisibility());

        // the system: the preview surface comes up, the camera opens and sends frames
        SurfaceView preview = liveness.findViewById(com.ralvetec.liveness.R.id.surfaceViewCamera);
        SurfaceHolder holder = preview.getHolder();
        // Calls every callback registered on the fake holder, which is what lets the fragment open
        // the camera and start its preview.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // The camera is held in a private field named mCamera on the fragment's superclass and is
        // read by reflection, so renaming that field breaks this test.
        Field field = liveness.getFragmentManager().findFragmentById(com.ralvetec.liveness.R.id.overlapFragment)
                .getClass().getSuperclass().getDeclaredField("mCamera");
        field.setAccessible(true);
        ShadowCamera camera = shadowOf((Camera) field.get(
                liveness.getFragmentManager().findFragmentById(com.ralvetec.liveness.R.id.overlapFragment)));
        // One NV21-sized 640x480 frame: 640*480 luma bytes plus half that again for chroma, giving
        // 460800 bytes.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        camera.invokePreviewCallback(frame);
        shadowOf(Looper.getMainLooper()).idle();
        // The looper is idled and 300 ms pass, and one frame alone does not end the check.
        Thread.sleep(300);
        assertFalse(liveness.isFinishing());

        // after the first second of frames the engine is asked for a handle, and has no licence
        Thread.sleep(900);
        camera.invokePreviewCallback(frame);
        waitFor(liveness::isFinishing);
        // The check ends with result code 3, and the backend records the HTTPS CONNECT it refused.
        assertEquals(3, shadowOf(liveness).getResultCode());
        waitFor(() -> server.backend.refusedTunnels.contains("CONNECT res.vendor.example:443 HTTP/1.1"));
    }

    @Test
    public void cameraThatCannotOpenEndsTheCheck() {
        // With no camera info, the camera cannot open, and surface creation alone finishes the
        // activity with result code 2.
        ShadowCamera.clearCameraInfo();
        LivenessActivity liveness = start();
        SurfaceView preview = liveness.findViewById(com.ralvetec.liveness.R.id.surfaceViewCamera);
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        assertTrue(liveness.isFinishing());
        assertEquals(2, shadowOf(liveness).getResultCode());
    }

    @Test
    public void returnButtonCancels() throws Exception {
        LivenessActivity liveness = start();
        // The return button finishes at once with RESULT_CANCELED, with no surface or frames
        // needed.
        liveness.findViewById(com.ralvetec.liveness.R.id.linkface_return_btn).performClick();
        assertTrue(liveness.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(liveness).getResultCode());
    }
}
