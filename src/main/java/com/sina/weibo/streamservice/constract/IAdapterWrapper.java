/*
 * Declares a wrapper over a list adapter bound to a view, holding view models plus separate header
 * and footer entries. Reads and edits of the data go through visitor objects (query, replace,
 * insert, remove), and getDataIndexByAdapterIndex converts an adapter position into a data
 * position.
 */
package com.sina.weibo.streamservice.constract;

import android.view.View;

import com.sina.weibo.streamservice.constract.visitor.IInsertVisitor;
import com.sina.weibo.streamservice.constract.visitor.IQueryVisitor;
import com.sina.weibo.streamservice.constract.visitor.IRemoveVisitor;
import com.sina.weibo.streamservice.constract.visitor.IReplaceVisitor;

import java.util.List;

/**
 *
 * Descroption: adapter结构封装接口，简化数据绑定
 */
public interface IAdapterWrapper {

    /**
     * bindView pairs with unbindView; the parameter is a plain View, so the wrapper is not tied to
     * one list widget class.
     */
    void bindView(View view);

    void unbindView();

    /**
     * 设置初始化数据
     */
    void setData(List<IViewModel> viewModels);

    /**
     * 获取长度
     *
     * @return 长度
     */
    int size();

    /**
     * 根据索引获取viewModel
     *
     * @param index 索引
     * @return viewModel
     */
    IViewModel get(int index);

    /**
     * 添加专门查询对象
     */
    void query(IQueryVisitor visitor);

    /**
     * 替换视图模型
     */
    void replace(IReplaceVisitor visitor);

    /**
     * 插入视图模型，结合adapter只提供begin end两种索引，end即在尾部添加，begin即在头部添加（可以看成header）
     */
    void insert(IInsertVisitor visitor);

    /**
     * 移除视图模型
     */
    void remove(IRemoveVisitor visitor);

    /**
     * 适配器索引与数据索引的对应关系
     *
     * @param adapterIndex 适配器索引
     * @return 数据索引
     */
    int getDataIndexByAdapterIndex(int adapterIndex);

    void notifyDataChanged();

    void queryHeader(IQueryVisitor visitor);

    void queryFooter(IQueryVisitor visitor);

    void addHeader(int index, IViewModel viewModel);

    void addFooter(int index, IViewModel viewModel);
}
