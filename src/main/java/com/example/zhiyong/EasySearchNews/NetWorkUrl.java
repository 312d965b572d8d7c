/*
 * Central table of response status codes and server endpoint URLs. Each endpoint except LOGO is
 * BASEURL followed by an index.php/Api/<Controller>/<action> path, grouped here under the User,
 * My, Index, Task and Wallet controllers; LOGO points to a static image file under public. Callers
 * in this code read the constants through a NetWorkUrl instance, for example netWorkUrl.TEAMNUMS
 * or netWorkUrl.COMMENTLIST, which Java resolves to the static field.
 */
package com.example.zhiyong.EasySearchNews;

/**
 * Holds only static final String constants and no state. Each value is a compile-time constant, so
 * Java copies it into the classes that use it, and those classes must be recompiled to pick up a
 * changed value. TASK_TASKDETAIL and TASKDETAIL name the same Task/taskDetail path, and
 * TASK_ADDTASK and TASKADDTASK the same Task/addTask path, so editing one of a pair leaves the
 * other unchanged.
 */
public class NetWorkUrl {

    // 请求响应结束状态

    public static final String THEREQUESTISSUCCESSFUL = "200";
    /**
     * Status codes are kept as text. NewsCommentListActivity compares the parsed state with
     * String.equals, so only the exact text "200" reaches its success branch, and only "400"
     * matches this one.
     */
    public static final String THEREQUESTFAILED = "400";
    /**
     * In NewsCommentListActivity any state other than 200 and 400, including this one, falls into
     * the final else and shows the server's message.
     */
    public static final String UNEXPECTEDERROR = "500";

    //服务器基础地址
     public static final String BASEURL = "https://newsapp.example";
    //用户接口
    //------------------------------------
    //用户登陆
    public static final String USERLOGIN = BASEURL+"/index.php/Api/User/login";
    //用户注册
    public static final String USERREG = BASEURL+"/index.php/Api/User/reg";
    //用户发送验证码
    public static final String USERVERIFYCODE = BASEURL+"/index.php/Api/User/verifyCode";
    //忘记登录密码
    public static final String USERFORGETPWD = BASEURL+"/index.php/Api/User/forgetPwd";
    //修改登录密码
    public static final String USEREDITPWD = BASEURL+"/index.php/Api/User/editPwd";
    //资讯点赞
    public static final String USERADDFAVOU = BASEURL+"/index.php/Api/User/addFavou";
    //我的评论
    public static final String USERMYCOMMENT = BASEURL+"/index.php/Api/User/myComment";
    //用户发表资讯评论
    public static final String USERHUIFU = BASEURL+"/index.php/Api/User/recomment";
    //用户添加阅读奖励标记
    public static final String READGETMONEY = BASEURL+"/index.php/Api/User/readGetMoney";
    //用户评论列表
    public static final String COMMENTLIST = BASEURL+"/index.php/Api/User/commentList";
    //用户点赞列表
    public static final String PRAISELIST = BASEURL+"/index.php/Api/User/praiseList";
    //用户添加阅读奖励
    public static final String ADDREADGETMONEY = BASEURL+"/index.php/Api/User/addReadGetMoney";
    //用户提交微圈服务
    public static final String ADDSERVES = BASEURL+"/index.php/Api/My/addServes";
    //--修改昵称
    public static final String EDITNICK = BASEURL+"/index.php/Api/My/editNick";
    //--验证条件
    public static final String ISMOBILEID = BASEURL+"/index.php/Api/My/isMobileid";
    //--提交身份验证
    public static final String CHECKNAME = BASEURL+"/index.php/Api/My/checkName";
    //--我的签到
    public static final String MYSIGNDATE = BASEURL+"/index.php/Api/My/mySignDate";
    //--我的签到记录添加
    public static final String MYSIGNDATEADD = BASEURL+"/index.php/Api/My/mySignDateAdd";
    //--微圈热点文章类别
    public static final String ARTICLETYPE = BASEURL+"/index.php/Api/My/articleType";
    //--微圈热点文章列表
    public static final String ARTICLELIST = BASEURL+"/index.php/Api/My/articleList";
    //--微圈热点文章内容
    public static final String ARTICLECON = BASEURL+"/index.php/Api/My/articleCon";
    //--金额明细
    public static final String PAYDETAIL = BASEURL+"/index.php/Api/My/payDetail";
    //--金额明细提交
    public static final String PAYDETAILADD = BASEURL+"/index.php/Api/My/payDetailAdd";
    //--递补排数列表
    public static final String REPCARDLIST = BASEURL+"/index.php/Api/My/repCardList";
    //--递补排数
    public static final String REPCARD = BASEURL+"/index.php/Api/My/repCard";
    //--递补排数购买
    public static final String BUYREPCARD = BASEURL+"/index.php/Api/My/buyRepCard";
    //--推荐排数购买
    public static final String BUYREFCARD = BASEURL+"/index.php/Api/My/buyRefCard";

    //--团队板块数量
    public static final String TEAMNUMS = BASEURL+"/index.php/Api/My/teamNums";
    //--七日好友
    public static final String QQLIST = BASEURL+"/index.php/Api/My/qqList";
    //--我的好友
    public static final String MYFRIENDS = BASEURL+"/index.php/Api/My/myFriends";
    //--团队好友
    public static final String TEAMFRIENDS = BASEURL+"/index.php/Api/My/teamFriends";
    //--历史好友
    public static final String AGOFRIENDS = BASEURL+"/index.php/Api/My/agoFriends";
    //接受点赞，评论，文章热点
//--------------------------------------------------------------------------------------
    //---点赞
    public static final String SUBMITATHUMBUP = BASEURL+"/index.php/Api/Index/addPraise";
    //---评论
    public static final String SUBMITCOMMENTS = BASEURL+"/index.php/Api/Index/addComment";
    //---消息
    public static final String USERMESSAGE = BASEURL+"/index.php/Api/Index/message";
    //---搜索
    public static final String USERSEARCH = BASEURL+"/index.php/Api/Index/search";

//-------------------------------------------------------------------------
    //我的用户信息
    public static final String MYUSERINFO = BASEURL+"/index.php/Api/My/MyUserInfo";
    //我的图片修改
    public static final String myInfoImg = BASEURL+"/index.php/Api/User/myInfoImg";
    //我的等级说明
    public static final String MYUSERLV = BASEURL+"/index.php/Api/My/MyUserLv";
    //我的服务
    public static final String myServes = BASEURL+"/index.php/Api/User/myServes";

    //相关网页路径
   // 1首页-搜索
    public static final String MAINPAGEVIEW = BASEURL+"/index.php/Api/Index/index";
    //2首页-新闻详情
    public static final String NEWSDETAIL = BASEURL+"/index.php/Api/Index/newsDetail";
    //3任务-通用任务任务
    public static final String TASKURL = BASEURL+"/index.php/Api/Task/task";
    //4我的-任务详情
    public static final String TASK_TASKDETAIL = BASEURL+"/index.php/Api/Task/taskDetail";
    //5钱包-通用任务
    public static final String WALLET = BASEURL+"/index.php/Api/Wallet/wallet";
    //6微店-我的第一排
    public static final String MY = BASEURL+"/index.php/Api/My/my";
    //7我的-汇款-转让审核
    public static final String PAYMENT = BASEURL+"/index.php/Api/My/payment";
    //8我的-我的活动数值
    public static final String ACTIVEDETAIL = BASEURL+"/index.php/Api/My/activeDetail";
    //9钱包-钱包博饭任务码
    public static final String TUIGUANGMA = BASEURL+"/index.php/Api/Wallet/tuiguangma";
    //3任务列表
    public static final String TASKLIST =  BASEURL+"/index.php/Api/Task/taskList";
    //调任务接口
    public static final String TASK_ADDTASK =  BASEURL+"/index.php/Api/Task/addTask";
    //官方logo
    public static final String LOGO = BASEURL+"/public/logo.png";
    //1我的-活动金额转增-冻结口袋列表详情
    public static final String CANDYDETAIL = BASEURL+"/index.php/Api/My/candyDetail";
    //2我的-提供客户服务
    public static final String ADDQUESTIONS = BASEURL+"/index.php/Api/My/addQuestions";
    //4我的-我的订单
    public static final String MY_ORDER = BASEURL+"/index.php/Api/My/order";
    //5我的-微店详情
    public static final String COMPANYDETAIL = BASEURL+"/index.php/Api/My/companyDetail";
    //6我的-公司列表
    public static final String COMPANYLIST = BASEURL+"/index.php/Api/My/companyList";
    //7我的-是否绑定微信
    public static final String PAYSTATE = BASEURL+"/index.php/Api/My/payState";
    //8我的-贡献金额明细
    public static final String CONTRIBUTIONDETAIL = BASEURL+"/index.php/Api/My/contributionDetail";
    //9我的-汇款记录
    public static final String PAYLIST = BASEURL+"/index.php/Api/My/payList";
    //1我的-活动金额转增
    public static final String SALEFREECANDY = BASEURL+"/index.php/Api/My/saleFreeCandy";
    //2我的-补单
    public static final String MYORDERNOW = BASEURL+"/index.php/Api/My/myOrderNow";
    //3我的-常购
    public static final String MYORDERBUY = BASEURL+"/index.php/Api/My/myOrderBuy";
    //4我的-交易
    public static final String MYORDERSALE = BASEURL+"/index.php/Api/My/myOrderSale";
    //5我的-交易-挂单
    public static final String MYORDERSALEUP = BASEURL+"/index.php/Api/My/myOrderSaleUp";
    //6我的-结单
    public static final String MYORDEREND = BASEURL+"/index.php/Api/My/myOrderEnd";

    //1钱包-钱包明细
    public static final String WALLETLOG = BASEURL+"/index.php/Api/Wallet/walletLog";
    //2钱包-冻结口袋
    public static final String COMMUNITYONE = BASEURL+"/index.php/Api/Wallet/communityOne";
    //3钱包-动态升级游乐园
    public static final String COMMUNITYTWO = BASEURL+"/index.php/Api/Wallet/communityTwo";
    //4钱包-余额提现
    public static final String GETMONEYCARD = BASEURL+"/index.php/Api/Wallet/getMoneyCard";

    // 1任务-签到规则
    public static final String SIGNDETAIL = BASEURL+"/index.php/Api/Task/signDetail";
    //2任务-签到列表
    public static final String SIGNLIST = BASEURL+"/index.php/Api/Task/signList";
    //3任务-日常分享
    public static final String CYCLELIST = BASEURL+"/index.php/Api/Task/cycleList";
    //4部分购买任务详情
    public static final String BUYORDERDETAIL = BASEURL+"/index.php/Api/Task/buyOrderDetail";
    //5部分购买任务确认提交
    public static final String BUYORDERADD = BASEURL+"/index.php/Api/Task/buyOrderAdd";
    //6引导确认付款不能返回
    public static final String CONFIRMPAYMENT = BASEURL+"/index.php/Api/Task/confirmPayment";
    //7已经打款
    public static final String PAYMENTRECORDED = BASEURL+"/index.php/Api/Task/paymentRecorded";
    //8任务详情
    public static final String TASKDETAIL = BASEURL+"/index.php/Api/Task/taskDetail";
    //9倒计时规则
    public static final String TARGETLIST = BASEURL+"/index.php/Api/Task/targetList";
    //10提醒记录
    public static final String TASKSENDLOG = BASEURL+"/index.php/Api/Task/taskSendLog";
    //1订单-发布卖单 接口
    public static final String SALECANDYSHOW = BASEURL+"/index.php/Api/Task/saleCandyShow";
    //2订单-金额转让展示
    public static final String SALECANDY = BASEURL+"/index.php/Api/Task/saleCandy";
    //3任务卖单列表 接口
    public static final String SALEORDERDETAIL = BASEURL+"/index.php/Api/Task/saleOrderDetail";
    //4自提互助订单详情
    public static final String ASKADD = BASEURL+"/index.php/Api/Task/askAdd";
    //5签到
    public static final String ADDSIGN = BASEURL+"/index.php/Api/Task/addSign";
    //6递补排列-确认
    public static final String ADDSIGNSTEP = BASEURL+"/index.php/Api/Task/addSignStep";
    //7递补排列-阅读成功
    public static final String ADDSIGNREAD = BASEURL+"/index.php/Api/Task/addSignRead";
    //8添加任务
    public static final String TASKADDTASK = BASEURL+"/index.php/Api/Task/addTask";
    //9自提-线上收取金额
    public static final String GETMONEY = BASEURL+"/index.php/Api/Task/getMoney";
    //10修改卖单金额接口
    public static final String ADDMONEY = BASEURL+"/index.php/Api/Task/addMoney";


    //获取微情
    public static final String getCoint = BASEURL+"/index.php/Api/User/getCoint";
    //获取微赠
    public static final String giveCoint = BASEURL+"/index.php/Api/User/giveCoint";
    //提交微赠
    public static final String giveCointAdd= BASEURL+"/index.php/Api/User/giveCointAdd";



}
