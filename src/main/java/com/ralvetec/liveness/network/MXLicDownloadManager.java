/*
 * Downloads a licence file in two GET steps and writes it to the path reported by LFLivenessSDK.
 * downLoadLic picks the prod or test config URL from the production flag and parses data.lic_url
 * and data.md5 into licResult. downLoadLicContent then fetches the file body, and saveLicFile
 * stores it only when the body's MD5 equals the configured value. All callbacks run on the worker
 * threads started by MXGetRequestUtils. Call initWithProductionMode before downLoadLic, because
 * the flag is read when the request starts.
 */
package com.ralvetec.liveness.network;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.linkface.liveness.LFLivenessSDK;
import com.ralvetec.liveness.util.MXSensorManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

public class MXLicDownloadManager {

    private static MXLicDownloadManager instance;
    private final Context mContext;
    static String TAG=MXLicDownloadManager.class.getSimpleName();
    private boolean isProduction = false;

    private MXLicDownloadManager(Context context) {
        this.mContext = context;
    }

    /**
     * Lazily creates one shared instance; the Context from the first call is kept, and contexts
     * passed later are ignored.
     */
    public static MXLicDownloadManager getInstance(Context context){
        if(instance == null){
            synchronized (MXLicDownloadManager.class) {
                if (instance == null) {
                    instance = new MXLicDownloadManager(context);
                }
            }
        }
        return instance;

    }


    MXLicenceModel licResult;

    /**
     * 根据环境获取lic配置
     * */
    public void downLoadLic(){
        // Uses the test URL unless initWithProductionMode(true) was called, because isProduction
        // starts false.
        String url = isProduction
                ? "https://res.vendor.example/resource/api/v1/license-config/prod"
                : "https://res.vendor.example/resource/api/v1/license-config/test";

        MXGetRequestUtils.getRequest(url, new MXNetRequestCallback() {
            @Override
            public void completed(String response) {
                // A null or empty body stops here, and no licence is downloaded.
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject data = jsonObject.optJSONObject("data");
                        licResult=new MXLicenceModel();
                        // optLong returns 0 and optString returns an empty string when a key is
                        // absent, so a missing lic_url or md5 is passed on as an empty value.
                        licResult.expired_time = data.optLong("expired_time");
                        licResult.start_time = data.optLong("start_time");
                        licResult.lic_url = data.optString("lic_url");
                        licResult.md5 = data.optString("md5");
                    } catch (JSONException e) {
                        MXSensorManager.MXLog.i(e.getMessage());
                    }
                   if(licResult!=null)
                    downLoadLicContent(licResult.lic_url,licResult.md5);
                }
            }

            @Override
            public void failed(int code, String error) {
                super.failed(code, error);
                MXSensorManager.MXLog.i(TAG+"code:"+code+";error:"+error);
            }
        });
    }

    public MXLicDownloadManager initWithProductionMode(boolean isProduction) {
        this.isProduction = isProduction;
        return this;
    }

    public boolean isProductionMode() {
        return this.isProduction;
    }
    final void downLoadLicContent(String url, final String md5){
        MXGetRequestUtils.getRequest(url, new MXNetRequestCallback() {
            @Override
            public void completed(String response) {
                MXSensorManager.MXLog.i(TAG+"response:"+response);
                // The hash of the body string is compared with TextUtils.equals, so it must match
                // the configured md5 exactly; on a mismatch nothing is written.
                String str = MXSensorManager.MD5Util.MD5(response);
                if (TextUtils.equals(md5, str)) {
                    saveLicFile(response);
                    Log.d(TAG,response);
                }else {
                    MXSensorManager.MXLog.i(TAG+"md5校验失败");
                }
            }

            @Override
            public void failed(int code, String error) {
                super.failed(code, error);
            }
        });
    }

    final void saveLicFile(String str){
        // Without a configured licence path nothing is written.
        String licPath = LFLivenessSDK.getInstance(mContext).getLicPath();
        if(TextUtils.isEmpty(licPath)) {
            return;
        }
        // The last segment after the separator is the file name, e.g. a/b/x.lic gives x.lic.
        String[] split = licPath.split(File.separator);
        //获取文件名称
        String licName = split[split.length - 1];
        //需要保存文件的文件
        File file=new File(licPath);
        if(file.exists()){
            // An existing licence is first copied into a temp folder beside it, e.g. a/b/x.lic to
            // a/b/temp/x.lic, so it can be restored if writing the new file fails; if the copy
            // fails, the old file is left untouched.
            String dirPath = file.getParent() + File.separator + "temp";
            String tempPath = dirPath + File.separator + licName;
            if(!MXSensorManager.MXSDCardUtils.copyFile(licPath, tempPath)){
                return;
            }
            if(file.delete()){
                if(!MXSensorManager.MXSDCardUtils.saveFile(file,str)){
                MXSensorManager.MXSDCardUtils.copyFile(tempPath,licPath);
                }
                // The temp folder is removed whether or not the new file was saved.
                MXSensorManager.MXSDCardUtils.deleteFile(new File(dirPath));
            }
        }else {
            MXSensorManager.MXSDCardUtils.saveFile(file,str);
        }
    }
}
