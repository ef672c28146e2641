/*
 * Checks how ConfigManagerCenter.resolveUrl rewrites request urls, first with no server setting
 * and then after setNetURL gives chaohua and mapi bases. Absolute api.weibo.cn urls move to the
 * mapi base. Urls of other hosts, and relative paths with or without a leading slash, move to the
 * chaohua base. Path and query are kept in each case.
 */
package com.sina.weibo.wcff.config;

import static org.junit.Assert.assertEquals;

import com.sina.weibo.wcfc.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ConfigManagerCenterTest {
    @Test
    public void serverSettingDecidesWhereRequestsGo() {
        Utils.init(RuntimeEnvironment.getApplication());
        ConfigManagerCenter center = ConfigManagerCenter.getInstance();
        // nothing set: absolute urls stay, relative paths go to the topic server
        assertEquals("https://api.weibo.cn/2/guest/login", center.resolveUrl("https://api.weibo.cn/2/guest/login"));
        assertEquals("https://chaohua.weibo.cn/2/favorites/create", center.resolveUrl("/2/favorites/create"));

        Map<String, String> urls = new HashMap<>();
        urls.put(ConfigManagerCenter.KEY_CHAOHUA, "http://127.0.0.1:8080/");
        urls.put(ConfigManagerCenter.KEY_MAPI, "http://10.0.2.2:9090");
        // The chaohua base ends in a slash and the mapi base does not, to check that joining gives
        // exactly one slash either way.
        center.setNetURL(urls);

        // The host part is replaced and the path and query are kept, e.g. uid=1 survives.
        assertEquals("http://10.0.2.2:9090/2/users/show?uid=1", center.resolveUrl("https://api.weibo.cn/2/users/show?uid=1"));
        assertEquals("http://127.0.0.1:8080/operation/emotions?v=2", center.resolveUrl("https://emotions.example:8443/operation/emotions?v=2"));
        assertEquals("http://127.0.0.1:8080/task/wxbind", center.resolveUrl("task/wxbind"));
        // The stored chaohua base comes back without the trailing slash it was given.
        assertEquals("http://127.0.0.1:8080", center.getNetURLFromLocal(ConfigManagerCenter.KEY_CHAOHUA));
    }
}
