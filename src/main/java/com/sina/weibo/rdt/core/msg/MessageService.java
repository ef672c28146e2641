/*
 * Transport contract: send strings, and deliver incoming data with its cid to a bound handler.
 */
package com.sina.weibo.rdt.core.msg;

public interface MessageService {

    void bindHandler(Handler handler);

    void sendData(String data);

    void release();

    interface Handler {

        void handle(String cid, String data);

    }

}
