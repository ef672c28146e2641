/*
 * Lets the stream view hand a list adapter its full view-model list.
 */
package com.sina.weibo.streamservice.constract;

import java.util.List;

/**
 * 列表适配器接口
 *
 * 提供给流视图层调用的接口，方便流视图更换不同的列表视图
 */
public interface IListAdapter {

    void setData(List<IViewModel> list);

}
