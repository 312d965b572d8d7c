/*
 * Holds the article-detail reply after JSON mapping: the state and message inherited from
 * RegisterDtoOut, plus a data object with the article, its recommended list and its comments.
 * Fields are private and have only getters, so values can only be set by mapping by field name, as
 * Gson does for the sibling LogonDtoOut. JSON keys must therefore match the field names exactly.
 * Scalar values, including counts and flags, are Strings, so callers compare text such as "2"
 * rather than numbers.
 */
package com.example.zhiyong.EasySearchNews;

import java.util.List;

//文章详情返回的数据类：文章、推荐列表和热门评论
public class ArticleDetailDtoOut extends RegisterDtoOut {
    /**
     * Stays null if the reply has no data key.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String weburl;
        private String linkurl;
        /**
         * List of picture addresses; Gson leaves it null, not empty, when the key is absent.
         */
        private List<String> titlepic;
        /**
         * Feeds ArticleRecommendedListAdapter, which shows the title and times of each entry.
         */
        private List<RecomBean> recom;
        /**
         * Comment entries; the flags inside them are compared as text.
         */
        private List<CommentBean> comment;
        //是否收藏：2已收藏，1未收藏
        private String is_favou;
        //评论数
        private String eval;

        public String getTitle() {
            return title;
        }

        public String getWeburl() {
            return weburl;
        }

        public String getLinkurl() {
            return linkurl;
        }

        public List<String> getTitlepic() {
            return titlepic;
        }

        public List<RecomBean> getRecom() {
            return recom;
        }

        public List<CommentBean> getComment() {
            return comment;
        }

        public String getIs_favou() {
            return is_favou;
        }

        public String getEval() {
            return eval;
        }

        /**
         * One recommended article entry as sent by the server; all four values are Strings.
         */
        public static class RecomBean {
            private String id;
            private String classid;
            private String title;
            private String times;

            public String getId() {
                return id;
            }

            public String getClassid() {
                return classid;
            }

            public String getTitle() {
                return title;
            }

            public String getTimes() {
                return times;
            }
        }

        /**
         * One comment with its author, its text in con, its counts and its flags, all kept as
         * Strings.
         */
        public static class CommentBean {
            private String userid;
            private String comment_id;
            private String nickname;
            //是否点过赞：2已赞
            private String is_comment;
            //回复数
            private String comment_recount;
            private String times;
            //点赞数
            private String comment_count;
            private String con;
            private String alipay_voucher;
            //是否显示查看回复：2显示
            private String is_more;

            public String getUserid() {
                return userid;
            }

            public String getComment_id() {
                return comment_id;
            }

            public String getNickname() {
                return nickname;
            }

            public String getIs_comment() {
                return is_comment;
            }

            public String getComment_recount() {
                return comment_recount;
            }

            public String getTimes() {
                return times;
            }

            public String getComment_count() {
                return comment_count;
            }

            public String getCon() {
                return con;
            }

            public String getAlipay_voucher() {
                return alipay_voucher;
            }

            public String getIs_more() {
                return is_more;
            }
        }
    }
}
