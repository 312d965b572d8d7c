/*
 * Reply to an avatar upload, carrying the uploaded image's address inside a nested data object.
 */
package com.example.zhiyong.EasySearchNews;

//上传头像返回的数据类：头像图片的地址
public class UploadImageDtoOut extends RegisterDtoOut {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
