/*
 * Reply data for the home page: a news list and a list of news classes. Each news entry implements
 * the adapter library's MultiItemEntity, so a multi-type list can pick a row layout from its type.
 * Each class entry carries a mutable check flag beside the server fields.
 */
package com.example.zhiyong.EasySearchNews.model;

import com.example.zhiyong.EasySearchNews.RegisterDtoOut;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

//首页返回的数据类：新闻列表和分类
public class HomeModel extends RegisterDtoOut {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Both lists can be null when the reply omits them, because nothing here sets a default.
         */
        private List<NewsListBean> news_list;
        private List<ClassListBean> class_list;

        public List<NewsListBean> getNews_list() {
            return news_list;
        }

        public List<ClassListBean> getClass_list() {
            return class_list;
        }

        //新闻条目，type为条目的样式：1大图，2右侧小图，3多图
        public static class NewsListBean implements MultiItemEntity {
            private String id;
            private String classid;
            private String type;
            private String title;
            private String eval;
            private String times;
            /**
             * Each string in the list is one picture for the entry, so the list can hold several.
             */
            private List<String> titlepic;

            @Override
            public int getItemType() {
                // The type string must hold an integer; null or other text makes parseInt throw.
                // Example: "3" gives item type 3, the layout registered for that number.
                return Integer.parseInt(type);
            }

            public String getId() {
                return id;
            }

            public String getClassid() {
                return classid;
            }

            public String getType() {
                return type;
            }

            public String getTitle() {
                return title;
            }

            public String getEval() {
                return eval;
            }

            public String getTimes() {
                return times;
            }

            public List<String> getTitlepic() {
                return titlepic;
            }
        }

        //新闻分类
        public static class ClassListBean {
            private String class_name;
            private String class_type;
            /**
             * check is the only field with a setter. Callers flip it through setCheck, and it is
             * not one of the text fields from the reply.
             */
            private boolean check;

            public String getClass_name() {
                return class_name;
            }

            public String getClass_type() {
                return class_type;
            }

            public boolean isCheck() {
                return check;
            }

            public void setCheck(boolean check) {
                this.check = check;
            }
        }
    }
}
