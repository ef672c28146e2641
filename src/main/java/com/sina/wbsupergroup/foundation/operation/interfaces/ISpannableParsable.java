/*
 * Implemented by models that build spannable text from a context, with the needIconUrl and
 * needLang flags passed through.
 */
package com.sina.wbsupergroup.foundation.operation.interfaces;

import com.sina.weibo.wcff.WeiboContext;

public interface ISpannableParsable {

    void parseSpannable(WeiboContext weiboContext, boolean needIconUrl, boolean needLang);
}
