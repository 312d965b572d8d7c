/*
 * A bound-and-started service that counts steps from the step-detector sensor. Each detector event
 * adds one to the running count. When a callback is registered, it receives the new total. The
 * starting count can be seeded through the "nowStep" extra on either start or bind. The listener
 * is registered in onCreate and removed in onDestroy.
 */
package com.example.zhiyong.EasySearchNews.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.IBinder;

import com.example.zhiyong.EasySearchNews.utils.StepCountListener;
import com.example.zhiyong.EasySearchNews.utils.UpdateUiCallBack;

//计步服务：从计步传感器数步数，每走一步通知界面
public class JiBuService extends Service implements SensorEventListener, StepCountListener {
    private final StepBinder binder = new StepBinder();
    private SensorManager sensorManager;
    private UpdateUiCallBack callBack;
    /**
     * Running total. It is only ever increased, or replaced by a seeded value.
     */
    private int nowStep;

    public class StepBinder extends Binder {
        public JiBuService getService() {
            return JiBuService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        Sensor detector = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
        // A device without a step detector gets no listener, so the count never changes.
        if (detector != null) {
            sensorManager.registerListener(this, detector, SensorManager.SENSOR_DELAY_FASTEST);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // With the current count as the default, a start without the extra keeps the running
            // total.
            nowStep = intent.getIntExtra("nowStep", nowStep);
        }
        // START_STICKY lets the system restart the service with a null intent, which the null
        // check above handles.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        nowStep = intent.getIntExtra("nowStep", nowStep);
        return binder;
    }

    public void registerCallback(UpdateUiCallBack callBack) {
        this.callBack = callBack;
    }

    //计步传感器每检测到一步，回调一次
    @Override
    public void onSensorChanged(SensorEvent event) {
        // A step detector reports one event per step, so every event adds exactly one.
        countStep();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void countStep() {
        nowStep++;
        // Steps counted before any callback is registered still add to the total; they just are
        // not reported.
        if (callBack != null) {
            callBack.updateUi(nowStep);
        }
    }

    @Override
    public void onDestroy() {
        sensorManager.unregisterListener(this);
        super.onDestroy();
    }
}
