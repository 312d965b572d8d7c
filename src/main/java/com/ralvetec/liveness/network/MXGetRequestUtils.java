/*
 * Performs HTTP GET requests with HttpURLConnection and reports the outcome to an
 * MXNetRequestCallback. getRequest starts a new thread that runs getSynTest, so the callback
 * methods run on that worker thread and not on the caller's. On a 200 response getSynTest reads
 * the whole body through streamToString and passes it to completed. A null or empty URL, or any
 * other status, goes to failed, while exceptions are only logged.
 */
package com.ralvetec.liveness.network;

import com.ralvetec.liveness.util.MXSensorManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络请求相关工具类
 */
public class MXGetRequestUtils {
    public static final String TAG = MXGetRequestUtils.class.getSimpleName();

    /**
     * GET请求数据
     *
     * @param requestUrl 请求的url
     */
    public static void getRequest(final String requestUrl, final MXNetRequestCallback callback) {
        //需要在子线程中发起网络请求
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on the new thread, and each call to getRequest creates its own thread.
                getSynTest(requestUrl, callback);
            }
        }).start();
    }

    /*********************************************HttpUrlConnection********************************************/

    /**
     * 同步Get请求
     */
    public static void getSynTest(String requestUrl, MXNetRequestCallback callback) {

        InputStream is = null; //输入流

        try {
            //步骤0：判断传入的URL是否有效
            if (requestUrl == null || "".equals(requestUrl)) {
                // A null or empty URL is reported as code 404 without any network access, so only
                // the message tells it apart from a real 404.
                sendFailResult(callback, 404, "URL无效");
                return;
            }

            //步骤1:创建一个URL对象
            URL url = new URL(requestUrl);
            // 创建一个HTTP请求
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();

            //步骤2:设置请求方式为Get和超时
            connection.setRequestMethod("GET");
            // Both timeouts are 20 seconds; when one expires, the exception is caught below and
            // only logged, so neither callback method runs.
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            connection.setUseCaches(true);

            //步骤3:连接
            connection.connect();

            //步骤4:获取返回值
            if (connection.getResponseCode() == 200) {

                is = connection.getInputStream();
                // streamToString closes the stream and returns null when reading fails, so
                // completed can receive null.
                String result = streamToString(is); //将流转换为字符串
                sendSuccessResult(callback, result);
                MXSensorManager.MXLog.d("moxieNetwork", "请求接口=====" + result);
                return;
            } else {
                sendFailResult(callback, connection.getResponseCode(), "请求失败");
            }
        } catch (Exception e) {
            MXSensorManager.MXLog.i(e.getMessage());
        }
    }

    public static <T> void sendFailResult(MXNetRequestCallback callback, int responseCode, String message) {
        // A null callback is allowed, and the result is then dropped.
        if (null != callback) {
            callback.failed(responseCode, message);
        }
    }

    public static void sendSuccessResult(MXNetRequestCallback callback, String result) {
        if (null != callback) {
            callback.completed(result);
        }
    }

    /*********************************************************************************************************/


    /**
     * 将输入流转化为String型
     */
    public static String streamToString(InputStream is) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            //将流中的数据全部拷贝到内存中
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = is.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            //释放资源
            baos.close();
            is.close();
            //将内存中的数据转换为String
            byte[] result = baos.toByteArray();
            // The bytes are decoded with the platform default charset.
            return new String(result);
        } catch (Exception e) {
            MXSensorManager.MXLog.e(TAG, e.toString());
            return null; //出现错误返回空
        }
    }
}
