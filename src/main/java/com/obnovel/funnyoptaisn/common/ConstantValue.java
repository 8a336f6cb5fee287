package com.obnovel.funnyoptaisn.common;

public class ConstantValue {
    /**
     * HOST ends in "/", so paths built as HOST + "/" contain a double slash.
     */
    public static final String HOST = "http://pic.site.example/";
    public static final String JS_TITLE = HOST+"/com.js";
    /**
     * The news page that the "资讯" tab shows.
     */
    public static final String NEWS_URL = HOST + "/news.html";
}
