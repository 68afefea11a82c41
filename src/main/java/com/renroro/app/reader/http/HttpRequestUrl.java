/*
 * Holds the server endpoint addresses and a few name constants the reader app uses, as string
 * constants with no behavior. Most addresses join one of the base URLs to a page path and end in
 * one of three forms: a bare path, a path ending in '?' that a caller extends with its own query
 * string, or a full query template whose %n$s positional placeholders are filled by String.format.
 * Every field is a static final String built only from literals, so the compiler inlines its value
 * into classes that read it, and changing a base URL needs those classes recompiled.
 */
package com.renroro.app.reader.http;

public class HttpRequestUrl {
    /**
     * Has no trailing slash, unlike the base URLs below, so any path joined to it needs its own
     * leading slash.
     */
    public static final String FONT_HOST = "http://api.example";
    /**
     * Base of most endpoints; because it ends in a slash, the paths appended to it start without
     * one.
     */
    public static final String POCKETREADING_BASE_URL = "http://api.example/android/";

    /**
     * Both test bases hold the same address, so endpoints built on either resolve to the same
     * path; FONT_LIST is the only field here built on TEST2.
     */
    public static final String POCKETREADING_TEST2_BASE_URL = "http://api.example/android2/";
    /**
     * Fields built on this base differ from those on POCKETREADING_BASE_URL only in the path
     * segment, android2/ instead of android/.
     */
    public static final String POCKETREADING_TEST_BASE_URL = "http://api.example/android2/";


    public static final String WEB_ZZ = "web_zz";

    public static final String WEBPAGE_VER = "2.0";

    public static final String PAY = "pay.do";

    /**
     * Endpoints ending in '?' carry no parameters themselves; the caller appends key=value pairs
     * joined by '&' right after it, with no extra separator.
     */
    public static final String INIT_USER_URL = POCKETREADING_BASE_URL
            + "registeredUser/defaultreg.jsp?";

    public static final String GET_USER_URL = POCKETREADING_BASE_URL
            + "registeredUser/queryuser.jsp?";

    public static final String EDITORLIST_URL = POCKETREADING_TEST_BASE_URL
            + "usercenter/editorlist.jsp?";
    public static final String REEDITORLIST_URL = POCKETREADING_TEST_BASE_URL
            + "usercenter/editordetaillist.jsp?";

    public static final String LOGIN_AGAIN_URL = POCKETREADING_BASE_URL
            + "login/login_again.jsp?";

    public static final String UPDATE_USER_URL = POCKETREADING_BASE_URL
            + "registeredUser/edituser.jsp?";

    public static final String REG_URL = POCKETREADING_BASE_URL
            + "registeredUser/registered.jsp?";

    public static final String CONNECTLOGIN_URL = POCKETREADING_BASE_URL
            + "login/connectlogin.jsp?";

    public static final String FORGOT_PASSWORD_URL = POCKETREADING_BASE_URL
            + "login/forgotPassword.jsp?";

    /**
     * Template form of the page in BOOK_CHEACK_CHAPTER_URL: %1$s is the mobile number and %2$s the
     * book id, so format(..., "abc", "7") ends in downloadupdate.jsp?mobilenumber=abc&bookId=7.
     */
    public static final String BOOK_CATALOGUE_CHEACK_CHAPTER_URL = POCKETREADING_BASE_URL
            + "book/downloadupdate.jsp?mobilenumber=%1$s&bookId=%2$s";

    public static final String MESSAGE_URL = POCKETREADING_BASE_URL
            + "feedback/feedmessage.jsp?";

    /**
     * No trailing '?', so a caller that adds parameters must supply the separator itself.
     */
    public static final String DISCOUNT_URL = POCKETREADING_BASE_URL
            + "book/discount.jsp";

    public static final String READER_RECORD_URL = POCKETREADING_BASE_URL
            + "book/readerrecord.jsp";

    public static final String FEEDBACK_URL = POCKETREADING_BASE_URL
            + "feedback/feedback.jsp?";

    public static final String CHECKUPDATE_URL = POCKETREADING_BASE_URL
            + "feedback/feedversion.jsp?";

    public static final String USER_LOGOUT_URL = POCKETREADING_BASE_URL
            + "login/logout.jsp?";

    public static final String RECOMMEND_URL = POCKETREADING_TEST_BASE_URL
            + "book/getRecommendBook.jsp?bookId=%1$s";

    public static final String VERIFICATIONCODE_URL = POCKETREADING_BASE_URL
            + "registeredUser/verificationCode.jsp?";

    public static final String BOOK_BUY_URL = POCKETREADING_BASE_URL
            + "new/mybuy.jsp?";

    public static final String BOOK_RECHARGE_URL = POCKETREADING_BASE_URL
            + "charge/recharge.jsp?";

    public static final String BOOK_RECHARGE_RECORD_URL = POCKETREADING_BASE_URL
            + "new/chargerecord.jsp?";

    public static final String ZFB_RECHARGE_RECORD_URL = POCKETREADING_BASE_URL
            + "chargenew/zfbfill-success.jsp?";

    public static final String SMS_RECHARGE_RECORD_URL = POCKETREADING_BASE_URL
            + "chargenew/smsfill-success.jsp?";

    public static final String BOOK_CONSUME_URL = POCKETREADING_BASE_URL
            + "new/orderflow.jsp?";

    public static final String BARGAIN_PRICE_URL = POCKETREADING_BASE_URL
            + "new/tj_list.jsp";


    public static final String MONTHLY_URL = POCKETREADING_BASE_URL
            + "new/baoyue.jsp";

    public static final String NOTIFICATIONCENTER_URL = POCKETREADING_TEST_BASE_URL
            + "usercenter/messagecenter.jsp";

    public static final String MYFEEDBACK_URL = POCKETREADING_TEST_BASE_URL
            + "feedback/addfeedback.jsp?";

    public static final String MYFEEDBACKANSWER_URL = POCKETREADING_TEST_BASE_URL
            + "feedback/feedbacklist.jsp?";

    public static final String SYNCLOUDBOOK_URL = POCKETREADING_TEST_BASE_URL
            + "bookshelf/bookshelf_sync.jsp?";

    public static final String SIGNIN_URL = POCKETREADING_BASE_URL
            + "new/signin.jsp";

    public static final String BOOK_COVER = POCKETREADING_BASE_URL
            + "book/bookcover.jsp?id=%1$s";

    /**
     * One page in two forms: this one for callers that build the query themselves, and the _PARAMS
     * form below, whose single %1$s takes the book id.
     */
    public static final String BOOK_CHAPTER_URL = POCKETREADING_BASE_URL + "book/downloadbookinfo.jsp?";

    public static final String BOOK_CHAPTER_URL_PARAMS = POCKETREADING_BASE_URL
            + "book/downloadbookinfo.jsp?bookId=%1$s";

    /**
     * The scheme value is fixed in the template, so only the book id varies.
     */
    public static final String BOOK_SHARE_URL = POCKETREADING_TEST_BASE_URL
            + "share/share.jsp?bookId=%1$s&scheme=huanqiubook";

    public static final String BOOK_DOWNLOAD_URL = POCKETREADING_BASE_URL
            + "charge/bookcharge.jsp?";

    /**
     * Takes nine positional arguments in the order user_key, bookId, chapId, type, downloadtype,
     * mobilenumber, userId, cver, gpid; passing fewer makes String.format throw
     * MissingFormatArgumentException, while extra arguments are ignored.
     */
    public static final String BOOK_DOWNLOAD_URL_PARAMS = POCKETREADING_BASE_URL
            + "charge/bookcharge.jsp?user_key=%1$s&bookId=%2$s&chapId=%3$s&type=%4$s&downloadtype=%5$s&mobilenumber=%6$s&userId=%7$s&cver=%8$s&gpid=%9$s";

    public static final String BOOK_CHEACK_CHAPTER_URL = POCKETREADING_BASE_URL
            + "book/downloadupdate.jsp?";
    public static final String BOOK_DOWNLOADFRREE_URL = POCKETREADING_BASE_URL
            + "book/downloadfeenew.jsp?";

    /**
     * Same keys as BOOK_DOWNLOAD_URL_PARAMS but in a different order, starting with bookId, type
     * and downloadtype before user_key; reusing one argument list for both templates would put
     * values under the wrong keys.
     */
    public static final String BOOK_DOWNLOADFRREE_URL_PARAMS = POCKETREADING_BASE_URL
            + "book/downloadfeenew.jsp?bookId=%1$s&type=%2$s&downloadtype=%3$s&user_key=%4$s&chapId=%5$s&mobilenumber=%6$s&userId=%7$s&cver=%8$s&gpid=%9$s";

    /**
     * Takes ten arguments; %10$s reads the tenth, gpid, because the index in a positional
     * specifier may have more than one digit.
     */
    public static final String BOOK_VIPPAY_URL_PARAMS = POCKETREADING_BASE_URL
            + "charge/vippay.jsp?user_key=%1$s&mobilenumber=%2$s&bookId=%3$s&chapId=%4$s&autoBuy=%5$s&downloadtype=%6$s&cc=%7$s&userId=%8$s&cver=%9$s&gpid=%10$s";

    public static final String BOOK_VIPPAY_URL = POCKETREADING_BASE_URL
            + "charge/vippay.jsp?";

    public static final String LOGIN_URL = POCKETREADING_BASE_URL
            + "login/login.jsp?";

    public static final String SEARCH_BOOK_KEY_URL = POCKETREADING_BASE_URL
            + "book/searchWord.jsp";

    public static final String SEARCH_BOOK_URL = POCKETREADING_BASE_URL
            + "book/search_list.jsp?";

    public static final String PUSHMESSAGE_URL = POCKETREADING_BASE_URL
            + "pushmessage/pushmessage.jsp?";

    public static final String PUSHREPORT_URL = POCKETREADING_BASE_URL
            + "pushmessage/pushreport.jsp?";

    public static final String BOOKSTORE_MAIN_URL = POCKETREADING_BASE_URL
            + "new/index.jsp";
    public static final String MAN_MAIN__URL = POCKETREADING_BASE_URL
            + "new/boy_index.jsp";

    public static final String BOOKSTOREHOME_URL = POCKETREADING_TEST_BASE_URL
            + "book/getBookStore.jsp";

    public static final String RANKING_URL = POCKETREADING_BASE_URL
            + "new/paihang.jsp";

    public static final String BOOKINFOHOME_URL = POCKETREADING_TEST_BASE_URL
            + "book/getBookDetail.jsp?";
    public static final String BOOKSPECIALLISTHOME_URL = POCKETREADING_TEST_BASE_URL
            + "book/getSpecialList.jsp";
    public static final String BOOKSPECIALINFO_URL = POCKETREADING_TEST_BASE_URL
            + "book/getSpecialBookList.jsp?";
    public static final String BOOKCATEGORYHOME_URL = POCKETREADING_TEST_BASE_URL
            + "book/getCategoryList.jsp";
    public static final String BOOKCATEGORYHOTLABEL_URL = POCKETREADING_TEST_BASE_URL
            + "book/getCategoryRotateLable.jsp";
    public static final String BOOKSPRICEHOME_URL = POCKETREADING_TEST_BASE_URL
            + "book/getSpecialPriceBook.jsp";
    public static final String SORT_URL = POCKETREADING_BASE_URL
            + "new/fenlei.jsp";
    public static final String SEARCH_URL = POCKETREADING_BASE_URL
            + "book/search.jsp";


    public static final String BOOKRECOMMEND_URL = POCKETREADING_TEST_BASE_URL
            + "book/getBookshelfRecommend.jsp?";

    public static final String BOOKBOUTIQUE_URL = POCKETREADING_TEST_BASE_URL
            + "book/getBookStoreBoutique.jsp";
    public static final String GET_SPLASHIMG_URL = POCKETREADING_TEST_BASE_URL
            + "book/getAppStartData.jsp";
    /**
     * The single placeholder holds the user id.
     */
    public static final String ACTIVITY_URL = POCKETREADING_TEST_BASE_URL
            + "task/userTask.jsp?userId=%1$s";

    public static final String BOOKCHANNELHOME_URL = POCKETREADING_TEST_BASE_URL
            + "book/getChannelData.jsp?";
    /**
     * Query keys differ in name and case, userid here and uid in UPLOAD_PHOTO_URL, so each
     * template's key is set by its own string.
     */
    public static final String PHOTO_URL_NEW = POCKETREADING_TEST_BASE_URL
            + "usercenter/getuserimg.jsp?userid=%1$s";
    public static final String UPLOAD_PHOTO_URL = POCKETREADING_TEST_BASE_URL
            + "usercenter/uploaduserheaderimg.jsp?uid=%1$s";

    /**
     * Six arguments, from userId to gpid; index and type are passed as text like the rest.
     */
    public static final String CHAPTER_FEED_BACK = POCKETREADING_TEST_BASE_URL
            + "book/AddChapFeedBack.jsp?userId=%1$s&bookId=%2$s&index=%3$s&type=%4$s&cver=%5$s&gpid=%6$s";

    /**
     * Plain file names with no host, unlike the fields above; neither is joined to a base URL
     * here.
     */
    public static final String download_archive = "ChapBatAuthWithPD.gz";
    public static final String download_chapter_archive = "ChapBatAuthPD.gz";

    // 更新字体
    public static final String FONT_LIST = POCKETREADING_TEST2_BASE_URL
            + "font/fontlist.jsp";
    // 多用户登录
    public static final String BIND_USER_URL = POCKETREADING_BASE_URL
            + "registeredUser/connectreg.jsp?";

    //书架日志
    public static final String RECORD_BOOKSHELF_LOG = POCKETREADING_TEST_BASE_URL
            + "book/recordBookshelfLog.jsp?bookId=%1$s&cc=%2$s&userId=%3$s&cver=%4$s&gpid=%5$s";


    //评论列表
    public static final String COMMENT_LIST = POCKETREADING_TEST_BASE_URL
            + "book/commentlist.jsp?userId=%1$s&bookId=%2$s&commentListNum=%3$s&commentStart=%4$s";

    // 发表评论

    public static final String PUBLISH_COMMENT_URL = POCKETREADING_TEST_BASE_URL
            + "book/sendcomment.jsp?userId=%1$s&bookId=%2$s&comment=%3$s&parentId=%4$s";


    //是否限免
    public static final String IS_PROMOTION = POCKETREADING_TEST_BASE_URL
            + "book/getIsLimitFree.jsp";
    //是否允许打赏
    public static final String IS_REWARD = POCKETREADING_TEST_BASE_URL
            + "book/getBookIsPermitReward.jsp";

    //分享

    public static final String ADD_BOOK_SHARE_URL = POCKETREADING_TEST_BASE_URL + "book/AddBookShare.jsp?userId=%1$s&cver=%2$s&gpid=%3$s&bookId=%4$s&sharetype=%5$s";


    /**
     * Positional order is bookId, rewardstId, rewardsNum, then the userId, cver and gpid trio that
     * also closes many of the later templates.
     */
    public static final String REWARD_COMMIT = POCKETREADING_TEST_BASE_URL + "book/AddRewardBook.jsp?bookId=%1$s&rewardstId=%2$s&rewardsNum=%3$s&userId=%4$s&cver=%5$s&gpid=%6$s";


    public static final String FLLOWERS_NUM_LIST = POCKETREADING_TEST_BASE_URL + "book/getRewardBeanList.jsp?bookId=%1$s&userId=%2$s&cver=%3$s&gpid=%4$s";


    /**
     * Takes bookId and a list count before the user fields, so userId is %3$s here.
     */
    public static final String FLLOWERS_COLUM_ALL_LIST = POCKETREADING_TEST_BASE_URL + "book/getRewardUserList.jsp?bookId=%1$s&rewardsListNum=%2$s&userId=%3$s&cver=%4$s&gpid=%5$s";


    /**
     * The child list adds a type and a start offset, so userId moves from %3$s in the full list to
     * %5$s here, and the count comes before the start.
     */
    public static final String FLLOWERS_COLUM_CHILD_LIST = POCKETREADING_TEST_BASE_URL + "book/getRewardChildUserList.jsp?bookId=%1$s&rewardsType=%2$s&rewardsListNum=%3$s&rewardsStart=%4$s&userId=%5$s&cver=%6$s&gpid=%7$s";


    public static final String LABEL_COLUM_ALL_LIST = POCKETREADING_TEST_BASE_URL + "book/getColumnData.jsp?labelId=%1$s&labelListNum=%2$s&userId=%3$s&cver=%4$s&gpid=%5$s";


    /**
     * Like the reward child list, the count (%3$s) precedes the start offset (%4$s) and userId is
     * %5$s.
     */
    public static final String LABEL_COLUM_CHILD_LIST = POCKETREADING_TEST_BASE_URL + "book/getChildColumnData.jsp?labelId=%1$s&columnChildId=%2$s&labelListNum=%3$s&labelStart=%4$s&userId=%5$s&cver=%6$s&gpid=%7$s";


    public static final String RANK_ALL_LIST = POCKETREADING_TEST_BASE_URL + "book/getRankAllDataList.jsp?rankDataId=%1$s&rankListNum=%2$s&userId=%3$s&cver=%4$s&gpid=%5$s";


    /**
     * Here the start offset comes before the count (%3$s then %4$s), as in SEARCH_RESULT_URL and
     * CATALOGUE_STORE_LIST, while the reward and label child lists put the count first; callers
     * must follow each template's own order.
     */
    public static final String RANK_CHILD_LIST = POCKETREADING_TEST_BASE_URL + "book/getRankDataList.jsp?rankDataId=%1$s&rankDateType=%2$s&rankDataStart=%3$s&rankDataNum=%4$s&userId=%5$s&cver=%6$s&gpid=%7$s";


    /**
     * keyWord is %1$s and goes into the query unchanged by String.format, so text with spaces or
     * '&' must be encoded before it is passed.
     */
    public static final String SEARCH_RESULT_URL = POCKETREADING_TEST_BASE_URL + "book/getSearchList.jsp?keyWord=%1$s&start=%2$s&num=%3$s&userId=%4$s&cver=%5$s&gpid=%6$s";


    public static final String SEARCH_PAGE_URL = POCKETREADING_TEST_BASE_URL + "book/getHotSearchList.jsp?type=%1$s&userId=%2$s&cver=%3$s&gpid=%4$s";

    /**
     * Has no user fields; its four arguments are the book id, the start, the count and the sort
     * value, in that order.
     */
    public static final String CATALOGUE_STORE_LIST = POCKETREADING_TEST_BASE_URL + "book/getItemlist.jsp?bookId=%1$s&catalogStart=%2$s&catalogNum=%3$s&sort=%4$s";

    //自动购买
    public static final String AUTO_BUY_BOOK_LIST = POCKETREADING_TEST_BASE_URL + "book/getAutoBuyBookList.jsp?userId=%1$s&sinceIndex=%2$s&count=%3$s&cver=%4$s&gpid=%5$s";

    /**
     * bookIds takes a single string for %2$s; any joining of several ids into it happens before
     * the call.
     */
    public static final String CANCEL_AUTO_BUY = POCKETREADING_TEST_BASE_URL + "book/cancelAutoBuyBook.jsp?userId=%1$s&bookIds=%2$s&cver=%3$s&gpid=%4$s";

    /**
     * Plain names, not URLs, and not joined to any base.
     */
    public static final String ITEMLIST = "itemlist";
    public static final String LIST = "list";
    public static final String PAIHANGLIST = "paihanglist";

    /**
     * An absolute address outside both base URLs; %1$s is the query text, while spellcheck.count
     * is fixed in the template rather than passed in.
     */
    public static final String SUGGEST = "http://api.example/solr/suggest2/?q=%1$s&wt=json&spellcheck.count=10";


}
