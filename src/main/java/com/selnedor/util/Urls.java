/*
 * String constants grouped by use. api holds server endpoint pieces, including query fragments
 * ending in "?". err holds user-facing Chinese error messages for network, message and
 * message-format failures. task holds nothing.
 */
package com.selnedor.util;

public class Urls {

    public static final class api{

        public static final String base = "http://203.0.113.10/app/parse/";
        public static final String tixing = "tixing?";
        public static final String jizhang = "jizhang?";
        public static final String version = "http://203.0.113.20/tixing/version";
    }
    public static final class task{

    }

    public static final class err{
        public static final String network = "网络错误";
        public static final String message = "消息错误";
        public static final String jsonFormat = "消息格式错误";
    }
}
