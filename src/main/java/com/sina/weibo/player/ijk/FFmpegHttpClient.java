package com.sina.weibo.player.ijk;

import com.sina.weibo.player.http.PlayerHttpClient;
import com.sina.weibo.player.http.action.AntileechAction;
import com.sina.weibo.player.http.action.CommonHttpHeaderAction;
import com.sina.weibo.player.http.action.HttpDnsAction;

import java.util.Arrays;

/**
 * The plainer HTTP hooks used when the full client is switched off: expired addresses are
 * refreshed, the common headers added and HTTP DNS applied, without logging or strategies.
 */
public class FFmpegHttpClient extends PlayerHttpClient {
    public FFmpegHttpClient() {
        this(new HttpDnsAction(false));
    }

    private FFmpegHttpClient(HttpDnsAction dns) {
        super(Arrays.asList(new AntileechAction(), new CommonHttpHeaderAction(), dns), dns);
    }
}
