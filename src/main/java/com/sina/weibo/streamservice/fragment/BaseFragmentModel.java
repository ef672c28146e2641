/*
 * Base fragment model that assembles a stream screen. The constructor derives a StreamContext from
 * the Android context, and init builds the data service and adapter wrapper and passes both to the
 * presenter hook. The view hooks create the native view and the stream view. The StreamContext
 * created at construction is the one passed to every later hook.
 */
package com.sina.weibo.streamservice.fragment;

import android.content.Context;
import android.view.View;

import com.sina.weibo.streamservice.StreamContext;
import com.sina.weibo.streamservice.constract.IAdapterWrapper;
import com.sina.weibo.streamservice.constract.IDataService;
import com.sina.weibo.streamservice.constract.IStreamPresenter;
import com.sina.weibo.streamservice.constract.IStreamView;
import com.sina.weibo.streamservice.constract.fragment.IFragmentModel;

public abstract class BaseFragmentModel implements IFragmentModel {

    private StreamContext mContext;
    private IStreamPresenter mPresenter;

    /**
     * onCreateContext can be overridden and runs during this constructor, before subclass fields
     * are set.
     */
    protected BaseFragmentModel(Context context) {
        this.mContext = onCreateContext(context);
    }

    protected StreamContext onCreateContext(Context context) {
        return StreamContext.fromActivity(context);
    }

    /**
     * Creates the data service before the adapter wrapper, then the presenter. getStreamPresenter
     * returns null until this runs.
     */
    @Override
    public void init(Object bundle) {
        IDataService dataService = onCreateDataService(mContext);
        IAdapterWrapper adapterWrapper = onCreateAdapterWrapper(mContext);
        mPresenter = onCreatePresenter(mContext, dataService , adapterWrapper );
    }

    /**
     * Uses the Context passed in rather than the stored StreamContext.
     */
    @Override
    public View createNativeView(Context context) {
        return onCreateNativeView(context);
    }

    @Override
    public IStreamView createStreamView(View parent) {
        return onCreateStreamView(mContext, parent);
    }

    @Override
    public IStreamPresenter getStreamPresenter() {
        return mPresenter;
    }

    protected abstract IDataService onCreateDataService(StreamContext context);

    protected abstract IAdapterWrapper onCreateAdapterWrapper(StreamContext context);

    /**
     * 创建原生的View
     * @param context context
     * @return view
     */
    protected abstract View onCreateNativeView(Context context);

    /**
     * 创建自定义的StreamView
     * @param context context
     * @param parent 父View
     * @return StreamView
     */
    protected abstract IStreamView onCreateStreamView(StreamContext context, View parent);

    /**
     * 创建Presenter
     * @param context context
     * @param dataService dataService
     * @param adapterWrapper adapterWrapper
     * @return presenter
     */
    protected abstract IStreamPresenter onCreatePresenter(StreamContext context, IDataService dataService, IAdapterWrapper adapterWrapper);

}
