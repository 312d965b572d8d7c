/*
 * Runs a face-liveness capture screen. It reads the motion sequence, output options and result
 * directory from the launching intent, builds one indicator dot per motion, and hosts a
 * FaceOverlapFragment that does the detection. The fragment reports events through
 * mLivenessListener, and onLivenessDetectCallBack maps each event code on the UI thread to a
 * prompt update, a retry dialog, a wait overlay or final result delivery. Sensor readings are
 * forwarded to the fragment between onResume and onPause. Success returns RESULT_LIVENESS_OK with
 * an MXReturnResult extra; cancel and error paths return other codes through onBackPressed or
 * onErrorHappen.
 */
package com.ralvetec.liveness.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvetec.liveness.MXLivenessSDK;
import com.ralvetec.liveness.R;
import com.ralvetec.liveness.network.MXLicDownloadManager;
import com.ralvetec.liveness.util.LivenessUtils;
import com.ralvetec.liveness.util.MXMediaPlayer;
import com.ralvetec.liveness.util.MXProtoBufUtil;
import com.ralvetec.liveness.util.MXReturnResult;
import com.ralvetec.liveness.util.MXSensorManager;
import com.ralvetec.liveness.view.CircleTimeView;
import com.ralvetec.liveness.view.MXAlertDialog;
import com.ralvetec.liveness.view.MXGifView;
import com.ralvetec.liveness.view.TimeViewContoller;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

@SuppressLint("NewApi")
public class LivenessActivity extends Activity {

    private static final String TAG = "LivenessActivity";
    public static String EXTRA_RESULT_PATH = "com.ralvetec.liveness.resultPath";
    public static final String EXTRA_INFO = "com.ralvetec.liveness.info";
    public static final String EXTRA_MOTION_SEQUENCE = "com.ralvetec.liveness.motionSequence";
    public static final String LIVENESS_FILE_NAME = "livenessResult";
    public static final String LIVENESS_VIDEO_NAME = "livenessVideoResult.mp4";
    public static final String KEY_DETECT_RESULT = "key_detect_result";
    public static final String KEY_PRODUCTION_MODE = "key_production_mode";
    public static final String KEY_DETECT_IMAGE_RESULT = "key_detect_image_result";
    public static final String KEY_DETECT_PROTO_BUF_RESULT = "key_detect_proto_buf_result";
    public static final String KEY_DETECT_VIDEO_RESULT = "key_detect_video_result";
    public static final String SOUND_NOTICE = "soundNotice";
    public static final String OUTTYPE = "outType";
    public static final String COMPLEXITY = "complexity";
    /**
     * Filled from the OUTTYPE extra in onCreate; this class does not read it afterwards.
     */
    public static String OUTPUT_TYPE = "";
    public static String SEQUENCE_JSON = "sequence_json";
    /**
     * Sentinel passed to startAnimation meaning keep the current gif and only restart the timer.
     */
    private static final int CURRENT_ANIMATION = -1;

    public static final int RESULT_LIVENESS_OK = 1;
    public static final int RESULT_LIVENESS_CANCEL = 0;
    public static final int RESULT_CAMERA_NOT_AVAILABLE = 2;
    /**
     * Alias of RESULT_CAMERA_NOT_AVAILABLE, so both names carry the code 2.
     */
    public static final int RESULT_CAMERA_ERROR_NOPRERMISSION_OR_USED = RESULT_CAMERA_NOT_AVAILABLE;
    public static final int RESULT_RECOGNIZER_INIT_FAILED = 3;
    public static final int RESULT_INTERNAL_ERROR = 5;
    public static final int RESULT_SDK_INIT_FAIL_LICENSE_OUT_OF_DATE = 6;
    /**
     * Alias of RESULT_RECOGNIZER_INIT_FAILED, so in onErrorHappen code 3 is also treated as a
     * license failure.
     */
    public static final int RESULT_SDK_INIT_FAIL_OUT_OF_DATE = RESULT_RECOGNIZER_INIT_FAILED;
    public static final int RESULT_SDK_INIT_FAIL_APPLICATION_ID_ERROR = 8;
    public static final int RESULT_CREATE_HANDLE_ERROR = 7;
    public static String SDK_VERSION = "1.4.0";

    private RelativeLayout mWaitDetectView;
    private Context mContext;
    private LinearLayout mLlytTitle;
    private View mAnimFrame;
    private MXGifView mGvView;
    private TextView mNoteTextView;
    private CircleTimeView mTimeView;
    private TimeViewContoller mTimeViewContoller;
    private MXSensorManager mSensorManager;
    /**
     * The default true is overwritten in onCreate by the intent extra, whose own default is false,
     * before any license download runs.
     */
    private boolean isProductionMode = true;
    /**
     * Only ever set to true in this class, by onStop and showDetectWaitUI; once set, every later
     * onResume replaces the screen with the retry dialog.
     */
    private boolean mIsStart = false;
    private boolean mSoundNoticeOrNot = true;
    private MXMediaPlayer mMediaPlayer = new MXMediaPlayer();
    /**
     * Motion names parsed from the sequence extra; their count sets the number of dots, and
     * playSoundNotice compares them with localized strings.
     */
    private String[] mDetectList = null;
    /**
     * Motion values parsed from the same extra; only element 0 is read here, to start the first
     * prompt.
     */
    private MXLivenessSDK.MXLivenessMotion[] mMotionList = null;
    private MXAlertDialog mDialog;
    ViewGroup mVGBottomDots;

    /**
     * One-based number of the step from the latest event, replayed by restartAnimationAndLiveness
     * to repeat that step's sound.
     */
    int mCurrentDetectStep = 0;
    FaceOverlapFragment mFragment;

    /**
     * Registered in initView, re-registered when the user retries, and cleared in onDestroy.
     */
    FaceOverlapFragment.OnLivenessCallBack mLivenessListener = new FaceOverlapFragment.OnLivenessCallBack() {

        @Override
        public void onLivenessDetect(int event, int index, byte[] livenessResult, byte[] videoResult, MXLivenessSDK.MXLivenessImageResult[] imageResult) {
            MXSensorManager.MXLog.i(TAG, "onLivenessDetect***value***" + event);
            onLivenessDetectCallBack(event, index, livenessResult, videoResult, imageResult);
        }
    };

    /**
     * Points the SDK at a license file under the app's external files directory, then downloads a
     * new one when the check fails or fewer than 5 days remain; 4 days triggers a download, 5 does
     * not.
     */
    private void initLivenessSDK() {
        String licPath = getExternalFilesDir("MXLicense").getPath() +
                File.separator + "SenseID.lic";
        MXLivenessSDK.getInstance(LivenessActivity.this)
                .initLicPath(licPath, "SenseID.lic");
        int days = MXLivenessSDK.getInstance(LivenessActivity.this).getRemainingDays();
        // download a new license when it is invalid or about to expire
        if (!MXLivenessSDK.getInstance(LivenessActivity.this).checkLicenseValid()
                || days < 5) {
            // Re-reads the caller's flag so the download uses the same mode as onCreate.
            isProductionMode = getIntent().getBooleanExtra(KEY_PRODUCTION_MODE, false);
            MXLicDownloadManager.getInstance(LivenessActivity.this)
                    .initWithProductionMode(isProductionMode)
                    .downLoadLic();
        }
    }

    /**
     * Scales by densityDpi/160 and truncates; at 480 dpi the factor is 3.0, so 8 dp gives 24 px.
     */
    private int dp2px(float dp){
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        float density = displayMetrics.densityDpi / 160f;
        return (int) (dp * density);
    }

    private void initView() {
        mGvView = findViewById(R.id.id_gv_play_action);
        mNoteTextView = findViewById(R.id.noteText);
        mTimeView = findViewById(R.id.time_view);
        mTimeViewContoller = new TimeViewContoller(mTimeView);
        mFragment = (FaceOverlapFragment) getFragmentManager().findFragmentById(R.id.overlapFragment);
        mFragment.registerLivenessDetectCallback(mLivenessListener);
        ImageView imageMask = findViewById(R.id.image_mask);
        Bitmap bitmap = readBitMap(this, R.drawable.moxie_mask_background);
        imageMask.setImageBitmap(bitmap);
    }

    /**
     * RGB_565 uses 2 bytes per pixel and drops alpha, which halves memory compared with ARGB_8888.
     * The finally block closes the stream even if decoding throws, and a failure to close is only
     * logged.
     */
    public static Bitmap readBitMap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        //获取资源图片
        InputStream is = context.getResources().openRawResource(resId);
        try {
            return BitmapFactory.decodeStream(is, null, opt);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                MXSensorManager.MXLog.i(e.getMessage());
            }
        }
    }

    /**
     * The cancel result and its "result" message are set before super.onBackPressed so they reach
     * the caller.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("result", "活体检测被取消!");
        intent.putExtras(bundle);
        LivenessActivity.this.setResult(RESULT_LIVENESS_CANCEL, intent);
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, which is why it comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.moxie_activity_liveness);

        isProductionMode = getIntent().getBooleanExtra(KEY_PRODUCTION_MODE, false);
        initLivenessSDK();

        mContext = LivenessActivity.this;

        mSensorManager = new MXSensorManager(this);

        Bundle info = getIntent().getExtras();
        // Both arrays come from the same sequence string, and the code relies on their indexes
        // matching.
        mDetectList = LivenessUtils.getDetectActionOrder(info.getString(EXTRA_MOTION_SEQUENCE));
        mMotionList = LivenessUtils.getMotionOrder(info.getString(EXTRA_MOTION_SEQUENCE));

        EXTRA_RESULT_PATH = info.getString(EXTRA_RESULT_PATH);
        // Falls back to a "liveness" subfolder of the external cache directory; the mkdirs result
        // is not checked.
        if (EXTRA_RESULT_PATH == null) {
            EXTRA_RESULT_PATH = getExternalCacheDir().getPath() + File.separator + "liveness";
        }
        File resultDir = new File(EXTRA_RESULT_PATH);
        if (!resultDir.exists()) {
            resultDir.mkdirs();
        }
        OUTPUT_TYPE = info.getString(OUTTYPE);
        // getBoolean yields false when the extra is absent, so sound is off unless the caller
        // enables it.
        mSoundNoticeOrNot = info.getBoolean(SOUND_NOTICE);
        ImageButton returnButton = findViewById(R.id.linkface_return_btn);
        returnButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Finishes without setting a result, so the caller gets Activity.RESULT_CANCELED,
                // which has the same value 0 as RESULT_LIVENESS_CANCEL but no message.
                finish();
            }
        });

        mVGBottomDots = findViewById(R.id.viewGroup);
        // Adds one 8x8 dp dot per motion with an 8 dp left margin, all enabled; updateUi disables
        // them as steps pass.
        if (mDetectList.length > 0) {
            for (int i = 0; i < mDetectList.length; i++) {
                TextView textView = new TextView(this);
                textView.setBackgroundResource(R.drawable.drawable_liveness_detect_bottom_cicle_bg_selector);
                textView.setEnabled(true);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp2px(8), dp2px(8));
                params.leftMargin = dp2px(8);
                mVGBottomDots.addView(textView,params);
            }
        }

        mAnimFrame = findViewById(R.id.anim_frame);
        // Stays hidden until removeDetectWaitUI shows it when detection begins.
        mAnimFrame.setVisibility(View.INVISIBLE);

        initView();

            // Starts in the waiting state, with the overlay shown and the title hidden, until the
            // fragment sends the event that calls removeDetectWaitUI.
            mWaitDetectView= findViewById(R.id.wait_time_notice);
            mWaitDetectView.setVisibility(View.VISIBLE);
                mLlytTitle= findViewById(R.id.noticeLinearLayout);
            mLlytTitle.setVisibility(View.INVISIBLE);
    }

    SensorEventListener mSensorEventListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {
            // Passes the raw sensor type and values to the fragment.
            mFragment.addSequentialInfo(event.sensor.getType(), event.values);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches both callbacks so that neither the fragment nor the timer calls back into a
        // destroyed activity.
        if (mFragment != null) {
            mFragment.registerLivenessDetectCallback(null);
            mFragment = null;
        }
        if (mTimeViewContoller != null) {
            mTimeViewContoller.setCallBack(null);
            mTimeViewContoller = null;
        }
    }

    private boolean isDialogShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    private String getStringWithID(int id) {
        return getResources().getString(id);
    }

    /**
     * A real resource id loads a new gif, and if a dialog is showing it returns before the timer
     * starts. The sentinel skips the gif load and always restarts the timer.
     */
    private void startAnimation(int resId) {
        if (CURRENT_ANIMATION != resId) {
            mGvView.setMovieResource(resId);
            if (isDialogShowing()) {
                return;
            }
        }
        mTimeViewContoller.start();
        mTimeViewContoller.setCallBack(new TimeViewContoller.CallBack() {

            @Override
            public void onTimeEnd() {
                // mFragment is nulled in onDestroy, so a timer that ends late must not dereference
                // it.
                if (mFragment == null) {
                    return;
                }
                mFragment.onTimeEnd();
            }
        });
    }

    /**
     * Starts detection, reveals the prompt area, then feeds the first motion back in with index 0
     * so step 1's text, gif and sound appear.
     */
    final void removeDetectWaitUI() {
        mWaitDetectView.setVisibility(View.GONE);
        setLivenessState(false);
        mLlytTitle.setVisibility(View.VISIBLE);
        mAnimFrame.setVisibility(View.VISIBLE);
        onLivenessDetectCallBack(mMotionList[0].getValue(), 0, null, null, null);
    }

    final void showDetectWaitUI(){
        mWaitDetectView.setVisibility(View.VISIBLE);
        // Marks the session as interrupted so the next onResume shows the retry dialog.
        mIsStart = true;
        if (mTimeViewContoller != null) {
            // Drops the timer callback so a timeout during the wait is not forwarded to the
            // fragment.
            mTimeViewContoller.setCallBack(null);
        }
        mLlytTitle.setVisibility(View.INVISIBLE);
    }

    final void onLivenessDetectCallBack(final int event, final int index, final byte[] livenessResult,
                                        final byte[] videoResult, final MXLivenessSDK.MXLivenessImageResult[] imageResult) {
        // The fragment may call from a worker thread, so all view work is posted to the UI thread.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Set for every event, including failure and wait codes. For example, BLINK with
                // index 1 gives step 2: updateUi disables dot 0 and plays the sound for
                // mDetectList[1].
                mCurrentDetectStep = index + 1;
                if (event == MXLivenessSDK.MXLivenessMotion.BLINK.getValue()) {
                    updateUi(R.string.note_blink, R.raw.raw_liveness_detect_blink, index+1);
                } else if (event == MXLivenessSDK.MXLivenessMotion.MOUTH.getValue()) {
                    updateUi(R.string.note_mouth, R.raw.raw_liveness_detect_mouth, index+1);
                } else if (event == MXLivenessSDK.MXLivenessMotion.NOD.getValue()) {
                    updateUi(R.string.note_nod, R.raw.raw_liveness_detect_nod, index+1);
                } else if (event == MXLivenessSDK.MXLivenessMotion.YAW.getValue()) {
                    updateUi(R.string.note_yaw, R.raw.raw_liveness_detect_yaw, index+1);
                } else if (event == -2044447951) {
                    // all motions completed
                    updateTheLastStepUI(mVGBottomDots);
                    saveFinalEncryptFile(livenessResult, videoResult, imageResult);
                } else if (event == -2044447950) {
                    // detection failed
                    showDialog("采集失败，再试一次吧");
                    // Writes the partial liveness bytes to LIVENESS_FILE_NAME while the dialog
                    // waits; a retry later clears the directory.
                    LivenessUtils.saveFile(livenessResult, EXTRA_RESULT_PATH, LIVENESS_FILE_NAME);
                } else if (event == -2044447949) {
                    // motion timed out
                    showDialog("动作超时");
                    LivenessUtils.saveFile(livenessResult, EXTRA_RESULT_PATH, LIVENESS_FILE_NAME);
                }else if (event == 5000) {
                    // This event and the next one switch between the wait overlay and active
                    // detection.
                    showDetectWaitUI();
                }else if (event == 5001) {
                    removeDetectWaitUI();
                }

            }
        });
    }

    final void updateTheLastStepUI(final ViewGroup dotButtons){
        // Releases the player so no prompt keeps playing after the final step.
        mMediaPlayer.release();
    }

    /**
     * index is one-based; a res of 0 skips the animation. Dot index-2 belongs to the previous
     * step, so index 3 disables dot 1 and index 1 disables none.
     */
    final void updateUi(final int resId, final int res, final int index){
        mNoteTextView.setText(getStringWithID(resId));
        if (res != 0){
            startAnimation(res);
        }
        // mark the previous step's dot as done
        if (index - 2 >= 0){
            mVGBottomDots.getChildAt(index - 2).setEnabled(false);
        }
        playSoundNotice(index);
    }

    private void hideIndicateView() {
        if (mGvView != null) {
            mGvView.setVisibility(View.GONE);
        }
        if (mVGBottomDots != null) {
            mVGBottomDots.setVisibility(View.GONE);
        }
        if (mNoteTextView != null) {
            mNoteTextView.setVisibility(View.GONE);
        }
    }

    private void hideTimeContoller() {
        if (mTimeViewContoller != null) {
            mTimeViewContoller.hide();
        }
    }

    final void showIndicateView() {
        if (mGvView != null) {
            mGvView.setVisibility(View.VISIBLE);
        }
        if (mVGBottomDots != null) {
            mVGBottomDots.setVisibility(View.VISIBLE);
        }
        if (mNoteTextView != null) {
            mNoteTextView.setVisibility(View.VISIBLE);
        }
    }

    private void hideDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }

    }

    /**
     * i is one-based, and 0 plays nothing. The name is matched case-insensitively against the
     * localized motion strings, and disabled sound returns before any source is set.
     */
    private void playSoundNotice(int i) {
        if (i > 0) {
            if (mDetectList[i - 1].equalsIgnoreCase(getString(R.string.blink))) {
                if (!mSoundNoticeOrNot) {
                    return;
                }
                mMediaPlayer.setMediaSource(mContext,
                        "linkface_notice_blink.mp3", true);
            } else if (mDetectList[i - 1].equalsIgnoreCase(getString(R.string.nod))) {
                if (!mSoundNoticeOrNot) {
                    return;
                }
                mMediaPlayer.setMediaSource(mContext,
                        "linkface_notice_nod.mp3", true);
            } else if (mDetectList[i - 1].equalsIgnoreCase(getString(R.string.mouth))) {
                if (!mSoundNoticeOrNot) {
                    return;
                }
                mMediaPlayer.setMediaSource(mContext,
                        "linkface_notice_mouth.mp3", true);
            } else if (mDetectList[i - 1].equalsIgnoreCase(getString(R.string.yaw))) {
                if (!mSoundNoticeOrNot) {
                    return;
                }
                mMediaPlayer.setMediaSource(mContext,
                        "linkface_notice_yaw.mp3", true);
            }
        }
    }

    /**
     * Restarts detection and clears the result directory through LivenessUtils.deleteFiles. It
     * then restarts the timer on the current gif and replays the sound for the step that was
     * active.
     */
    final void restartAnimationAndLiveness(){
        setLivenessState(false);
        LivenessUtils.deleteFiles(EXTRA_RESULT_PATH);
        if (mDetectList.length > 0){
            mVGBottomDots.getChildAt(0).setEnabled(false);
        }
        startAnimation(CURRENT_ANIMATION);
        mMediaPlayer.release();
        playSoundNotice(mCurrentDetectStep);
    }

    private void setLivenessState(boolean stop){
        // Becomes a no-op after onDestroy has cleared the fragment.
        if (mFragment == null){
            return;
        }
        if (stop){
            mFragment.stopLiveness();
        }else {
            mFragment.startLiveness();
        }
    }

    /**
     * Does nothing if a dialog is already up. Otherwise it re-enables every dot, hides the timer
     * and prompts, and builds a non-cancelable dialog. Cancel returns RESULT_LIVENESS_CANCEL
     * through onErrorHappen; retry shows the prompts, re-registers the listener and restarts.
     */
    private void showDialog(String title) {
        if (isDialogShowing()) {
            return;
        }
        if (mDetectList.length > 0) {
            for (int i = 0; i < mDetectList.length; i++) {
                View view = mVGBottomDots.getChildAt(i);
                if (view != null){
                    view.setEnabled(true);
                }
            }
        }
        hideTimeContoller();
        hideIndicateView();
        mDialog = new MXAlertDialog(mContext).builder()
                .setCancelable(false)
                .setTitle(title)
                .setNegativeButton(getStringWithID(R.string.cancel),
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                onErrorHappen(RESULT_LIVENESS_CANCEL);
                            }
                        })
                .setPositiveButton(getStringWithID(R.string.restart_preview),
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                showIndicateView();
                                if (mFragment != null) {
                                    mFragment.registerLivenessDetectCallback(mLivenessListener);
                                }
                                restartAnimationAndLiveness();
                            }
                        });
        // The dialog is built but not shown when the activity is finishing, so no window is
        // attached to a closing activity.
        if (((Activity) mContext).isFinishing()) {
            return;
        }
        mDialog.show();
        // Releases audio so a step prompt does not play over the dialog.
        mMediaPlayer.release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MXSensorManager.MXLog.i(TAG, "onPause");
        // Paired with the registration in onResume, so sensor events reach the fragment only while
        // the activity is in the foreground.
        mSensorManager.unregisterListener(mSensorEventListener);
        mMediaPlayer.stop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        MXSensorManager.MXLog.i(TAG, "onRestart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MXSensorManager.MXLog.i(TAG, "onResume");
        // Silences audio when returning while a failure dialog is open.
        if (isDialogShowing()) {
            mMediaPlayer.stop();
        }
        mSensorManager.registerListener(mSensorEventListener);
        // Skipped on the first resume, because mIsStart becomes true only after onStop or a wait
        // event. After that, any failed session is replaced with a dialog asking the user to stay
        // in the foreground and retry.
        if (mIsStart) {
            hideDialog();
            String detectResult = "活体检测失败, 请保持前台运行,点击确定重试";
            showDialog(detectResult);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Flags the session as interrupted by leaving the foreground.
        mIsStart = true;
        MXSensorManager.MXLog.i(TAG, "onStop");
    }

    public void saveFinalEncryptFile(final byte[] encryptedRet, final byte[] videoData,
                                    final MXLivenessSDK.MXLivenessImageResult[] imageResults) {
        Intent intent = new Intent();
        MXReturnResult resultMX = new MXReturnResult();
        // Both flags default to true when the caller does not set them.
        boolean isDetectImageResult = getIntent().getBooleanExtra(LivenessActivity.KEY_DETECT_IMAGE_RESULT, true);
        boolean isDetectProtoBufResult = getIntent().getBooleanExtra(LivenessActivity.KEY_DETECT_PROTO_BUF_RESULT, true);
        if (isDetectImageResult) {
            resultMX.setImageResults(imageResults);
        }
        if (isDetectProtoBufResult && encryptedRet != null && encryptedRet.length > 0) {
            // The protobuf bytes go to static MXProtoBufUtil storage, not into the intent.
            MXProtoBufUtil.setProtoBuf(encryptedRet);
        }
        if (videoData != null) {
            // The video is always written as LIVENESS_VIDEO_NAME when present; its path is
            // attached only if KEY_DETECT_VIDEO_RESULT allows it.
            String videoPath = LivenessUtils.saveFile(videoData, EXTRA_RESULT_PATH, LIVENESS_VIDEO_NAME);
            boolean isDetectVideoResult = getIntent().getBooleanExtra(KEY_DETECT_VIDEO_RESULT, true);
            if (isDetectVideoResult) {
                resultMX.setVideoResultPath(videoPath);
            }
        }
        intent.putExtra(KEY_DETECT_RESULT, resultMX);
        // The activity finishes with RESULT_LIVENESS_OK only when encryptedRet is non-null.
        // Otherwise it stays open and no result is set.
        if (encryptedRet != null) {
            setResult(RESULT_LIVENESS_OK, intent);
            finish();
        }
    }

    /**
     * Codes 3, 6 and 8 start a fresh license download, with code 3 covering both of its alias
     * names. The code is then set as the result with no data intent, and the activity finishes.
     */
    public void onErrorHappen(int errorNo) {
        // license-related errors trigger a new license download
        if (errorNo == RESULT_SDK_INIT_FAIL_OUT_OF_DATE
                || errorNo == RESULT_SDK_INIT_FAIL_LICENSE_OUT_OF_DATE
                || errorNo == RESULT_SDK_INIT_FAIL_APPLICATION_ID_ERROR) {
            MXLicDownloadManager.getInstance(LivenessActivity.this)
                    .initWithProductionMode(isProductionMode)
                    .downLoadLic();
        }
        setResult(errorNo);
        finish();
    }

}
