/*
 * Shared constants for network requests: two base addresses, a success code of 200, and relative
 * endpoint paths. SERVICE ends with a slash and each path starts without one, so joining SERVICE
 * and a path gives a full address.
 */
package com.example.zhiyong.EasySearchNews.conn;

//所有的接口
public interface Conn {

    String SERVICE = "https://api.example/index.php/Api/";
    String PIC_URL = "https://api.example/";
    int CODE_SUCCESS = 200;

    //…………………………………………………………………………服务列表……………………………………………………………………
    String MYUSERLV = "My/MyUserLv"; //用户等级，用户权益
    String AGOFRIENDS = "My/agoFriends"; //我的四级盟友
    String ARTICLECON = "My/articleCon"; //文章详情
    String ARTICLELIST = "My/articleList"; //文章列表
    String ARTICLETYPE = "My/articleType"; //文章类型
    String MYUSERINFO = "My/MyUserInfo";  //我的用户信息
    String ADDQUESTIONS = "My/addQuestions"; //我要提问
    String ADDSERVES = "My/addServes"; //联系客服

}
