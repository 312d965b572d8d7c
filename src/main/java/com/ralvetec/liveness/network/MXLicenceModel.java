/*
 * Holds the licence validity times, file URL and MD5 parsed from the config response.
 */
package com.ralvetec.liveness.network;

public class MXLicenceModel {
    //lic有效期开始时间
    public long start_time;
    // lic有效期结束时间
    public long expired_time;
    //lic授权文件的url
    public String lic_url;
    //lic文件MD5值
    public String md5;
}
