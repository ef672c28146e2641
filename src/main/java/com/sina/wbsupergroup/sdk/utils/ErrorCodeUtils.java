/*
 * Pairs each local or interface error with a string code and an int code, so callers can log or
 * compare errors by constant. In every constant the string is "C" followed by the int in decimal,
 * as in "C7001" for 7001. code() gives the int and toString() gives the string, so printing or
 * concatenating a constant shows the string code rather than the constant name. isReservationCode
 * works on raw server ints instead and does not use the constants.
 */
package com.sina.wbsupergroup.sdk.utils;

/**
 * 定义接口或本地错误,后续接口或本地错误，都在这里定义，便于查看
 */
public enum ErrorCodeUtils {
    /**
     * 文件上传参数不合法
     */
    ERROR_CODE_FILE_UPLOAD_PARAM_ILLEGAL("C7001",7001),
    /**
     * 初始化出错
     */
    ERROR_CODE_FILE_UPLOAD_INIT("C8996",8996),
    /**
     * 发送出错
     */
    ERROR_CODE_FILE_UPLOAD_SEND("C8995",8995),
    /**
     *
     * 文件未找到
     */
    ERROR_CODE_FILE_UPLOAD_FILE_NOT_FOUND("C8998",8998),



    /**
     * 数据解析出错
     */
    ERROR_CODE_DATA_PASER_ERROR("C9102",9102),

    /**
     * 定位出错
     */
    ERROR_CODE_LOCATION_ERROR("C9103",9103),
    /**
     * 连接服务器超时
     */
    ERROR_CODE_CONNECTTIMEOUTEXCEPTION("C-1000",-1000),

    /**
     * Socket连接服务器超时
     */
    ERROR_CODE_SOCKETTIMEOUTEXCEPTION("C-1001",-1001),

    /**
     * 其他的情况
     */
    ERROR_CODE_DEFAULT("C-1002",-1002),


    /**
     * 网络不可到达
     */
    ERROR_CODE_NOROUTETOHOSTEXCEPTION("C-1003",-1003),

    /**
     * ssl 验证问题
     */
    ERROR_CODE_SSLEXCEPTION("C-1004",-1004),

    /**
     * 不明原因产生的socket异常
     */
    ERROR_CODE_SOCKETEXCEPTION("C-1005",-1005),

    /**
     * host 解析异常
     */
    ERROR_CODE_UNKNOWNHOSTEXCEPTION("C-1006",-1006),

    ERROR_CODE_SERVER_UNKNOW_ERROR("C-72002",-72002),

    /**
     * 用于上层内部处理,标识数据(json)解析出错,此错误码不返回给上层
     */
    ERROR_CODE_INTERNAL_ERROR("C7002",7002),
    /**
     * 用于上层内部处理,网络读写出错
     */
    ERROR_CODE_NETIO_ERROR("C7003",7003),
    /**
     * 用于上层内部处理,代表这是一个非法的状况
     */
    ERROR_CODE_NOSIGNALEXCEPTION("C7004",7004),
    /**
     * 用于上层内部处理,通讯HttpService非法
     */
    ERROR_CODE_SEND_SERVICE_DESTORY("C7005",7005),
    /**
     * 下载时，发生未知的错误
     */
    ERROR_CODE_PICDOWNLOAD_UNKNOWNEXCEPTION("C8000",8000),
    /**
     *
     * Connect to 备用host ... timed out
     */
    ERROR_CODE_PICDOWNLOAD_HTTPHOSTCONNECTEXCEPTION("C8001",8001),

    /**
     * 连接服务器超时 The operation timed out
     */
    ERROR_CODE_PICDOWNLOAD_CONNECTIONTIMEOUTEXCEPTION("C8002",8002),

    /**
     * 请求http出错
     */
    ERROR_CODE_PICDOWNLOAD_CLIENTPROTOCOLEXCEPTION("C8003",8003),


    /**
     * host 解析异常
     */
    ERROR_CODE_PICDOWNLOAD_UNKNOWNHOSTEXCEPTION("C8004",8004),

    /**
     * ssl 验证问题
     */
    ERROR_CODE_PICDOWNLOAD_SSLEXCEPTION("C8005",8005),

    /**
     * 连接服务器 Socket连接超时
     */
    ERROR_CODE_PICDOWNLOAD_SOCKETTIMEOUTEXCEPTION("C8006",8006),

    /**
     * 不明原因产生的socket异常
     */
    ERROR_CODE_PICDOWNLOAD_SOCKETEXCEPTION("C8007",8007),

    /**
     * 文件未找到异常
     */
    ERROR_CODE_PICDOWNLOAD_FILENOTFOUNDEXCEPTION("C8008",8008),

    /**
     * IO异常
     */
    ERROR_CODE_PICDOWNLOAD_IOEXCEPTION("C8009",8009),

    /**
     * 当operation在IO操作的时候被打断(比如停止下载)
     */
    ERROR_CODE_INTERRUPTED_IO_EXCEPTION("C8010",8010),

    /**
     * 抛出这个异常，说明由于cancel方法的调用导致operation对线程的打断
     */
    ERROR_CODE_INTERRUPTED_EXCEPTION("C8011",8011),

    /**
     * 用于忽略错误码
     */
    ERROR_CODE_IGNORE("C-9001", -9001),

    /**
     * The lone semicolon ends the constant list; it is required because fields and methods follow.
     */
    ;

    /**
     * 错误码的字符串形式
     */
    private String codeStr;
    /**
     * 错误码代码对照表，定义int型的code码
     */
    private int code;

    /**
     * Enum constructors are implicitly private, so these pairs can only come from the constants
     * above.
     */
    ErrorCodeUtils(String codeStr, int code) {
        this.codeStr = codeStr;
        this.code = code;
    }

    /**
     * 获取错误代码
     *
     * @return 错误代码
     */
    public int code() {
        return code;
    }

    /**
     * 获取错误代码的字符串形式
     *
     * @return 错误代码字符串
     */
    @Override
    public String toString() {
        // Because toString is overridden, name() is the way to get a constant's identifier; for
        // example ERROR_CODE_IGNORE prints as C-9001.
        return codeStr;
    }

    /**
     * Returns false for the 27 listed codes and true for every other int, including 0 and
     * negatives. Example: 20005 gives false and 7001 gives true. None of this enum's own code()
     * values is in the list, so each of them gives true.
     */
    public static boolean isReservationCode(int code) {
        boolean useReservation;
        switch (code) {
            case 1040002:
            case 20005:
            case 20006:
            case 20015:
            case 20022:
            case 24525:
            case 21296:
            case 21297:
            case 20603:
            case 20801:
            case 20511:
            case 10014:
            case 10016:
            case 10017:
            case 10003:
            case 10013:
            case 20018:
            case 24522:
            case 24515:
            case 20044:
            case 21203:
            case 20506:
            case 21299:
            case 20705:
            case 20704:
            case 21211:
            case 21212:
                useReservation = false;
                break;

            default:
                useReservation = true;
        }

        return useReservation;
    }
}
