/*
 * Checks that buildCompleteUri adds a bundle's entries after the query the uri already has and
 * leaves the uri as it is for an empty bundle.
 */
package com.sina.weibo.router.utils;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UriUtilsTest {
    @Test
    public void routeParamsAreAppendedAndKeptInOrder() {
        Bundle params = new Bundle();
        params.putString("containerid", "100808abc");
        // Example: from=feed stays first and containerid=100808abc follows it after an ampersand.
        assertEquals("wbchaohua://main/supertopic?from=feed&containerid=100808abc",
                UriUtils.buildCompleteUri("wbchaohua://main/supertopic?from=feed", params));
        assertEquals("wbchaohua://setting/about", UriUtils.buildCompleteUri("wbchaohua://setting/about", new Bundle()));
    }
}
