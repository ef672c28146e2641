/*
 * Base presenter that wires categories into the stream context and passes lifecycle and visibility
 * events on to listeners. The constructor registers each category's factories, action executor and
 * lifecycle listener. init, initView, pause, resume, releaseView and release then call the
 * subclass hook and each lifecycle listener, and initView and releaseView also start and stop the
 * attached stream view. setView must supply the view before initView, and releaseView clears it.
 */
package com.sina.weibo.streamservice.presenter;

import com.sina.weibo.streamservice.StreamContext;
import com.sina.weibo.streamservice.ViewModelFactoryGroup;
import com.sina.weibo.streamservice.constract.IActionExecutor;
import com.sina.weibo.streamservice.constract.IAdapterWrapper;
import com.sina.weibo.streamservice.constract.ICategory;
import com.sina.weibo.streamservice.constract.IDataService;
import com.sina.weibo.streamservice.constract.IStreamPresenter;
import com.sina.weibo.streamservice.constract.IStreamView;
import com.sina.weibo.streamservice.constract.IViewFactory;
import com.sina.weibo.streamservice.constract.IViewModelFactory;
import com.sina.weibo.streamservice.util.StreamDebug;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseStreamPresenter implements IStreamPresenter {

    protected StreamContext mContext;
    protected IDataService mDataService;
    protected IAdapterWrapper mAdapterWrapper;
    protected IStreamView mStreamView;
    /**
     * Starts false, so a first setVisible(false) notifies no one.
     */
    private boolean mIsVisible;

    /**
     * Both lists are iterated with for-each, so adding or removing a listener from inside a
     * callback can throw ConcurrentModificationException.
     */
    private List<VisibleChangeListener> mVisibleChangeListeners = new ArrayList<>();
    private List<LifecycleListener> mLifecycleListeners = new ArrayList<>();

    protected BaseStreamPresenter(StreamContext context, IDataService dataService, IAdapterWrapper adapterWrapper) {
        mContext = context;
        mDataService = dataService;
        mAdapterWrapper = adapterWrapper;
        mContext.setAdapterWrapper(mAdapterWrapper);

        List<ICategory> categories = mContext.getCategoryList();
        // With a null or empty category list, no factory group is set on the context.
        if(categories != null && !categories.isEmpty()) {
            ViewModelFactoryGroup.Builder groupBuilder = ViewModelFactoryGroup.create();
            for(ICategory category : categories) {
                IViewModelFactory viewModelFactory = category.getViewModelFactory();
                IViewFactory viewFactory = category.getViewFactory();
                // A category with neither factory is left out of the group, but its action
                // executor and lifecycle listener are still registered.
                if(viewModelFactory != null || viewFactory != null) {
                    groupBuilder.addFactory(category.getType(), viewModelFactory, viewFactory);
                }

                IActionExecutor actionExecutor = category.getActionExecutor();
                if(actionExecutor != null) {
                    mContext.registerActionExecutor(actionExecutor);
                }

                LifecycleListener lifecycleListener = category.getLifecycleListener();
                if(lifecycleListener != null) {
                    // This goes through addLifecycleListener, so the constructor also runs its
                    // checkMainThread call.
                    addLifecycleListener(lifecycleListener);
                }
            }

            mContext.setFactoryGroup(groupBuilder.build());
        }
    }

    /**
     * The subclass onInit runs before the listeners, so listeners see the presenter after its own
     * setup.
     */
    @Override
    public void init() {
        onInit();
        for(LifecycleListener listener : mLifecycleListeners) {
            listener.onInit(this);
        }
    }

    /**
     * mStreamView must already be set through setView. It is initialized with the adapter wrapper
     * only after the subclass and listeners have run.
     */
    @Override
    public void initView() {
        onInitView();
        for(LifecycleListener listener : mLifecycleListeners) {
            listener.onInitView(this);
        }
        mStreamView.init(mAdapterWrapper);
    }

    @Override
    public void setView(IStreamView streamView) {
        mStreamView = streamView;
    }

    @Override
    public IStreamView getView() {
        return mStreamView;
    }

    @Override
    public void release() {
        // Listeners are told before onRelease, and then both lists are emptied, so later lifecycle
        // or visibility calls reach no listener.
        StreamDebug.checkMainThread();
        for(LifecycleListener listener : mLifecycleListeners) {
            listener.onRelease(this);
        }
        onRelease();
        mVisibleChangeListeners.clear();
        mLifecycleListeners.clear();
    }

    @Override
    public void releaseView() {
        // Listeners and onReleaseView run while the stream view is still attached. Afterwards the
        // view is released and set to null, so initView needs a new setView.
        for(LifecycleListener listener : mLifecycleListeners) {
            listener.onReleaseView(this);
        }
        onReleaseView();
        mStreamView.release();
        mStreamView = null;
    }

    /**
     * Listeners are notified before the subclass hook here, the reverse of the order in init.
     */
    @Override
    public void pause() {
        for(LifecycleListener listener : mLifecycleListeners) {
            listener.onPause(this);
        }
        onPause();
    }

    @Override
    public void resume() {
        for(LifecycleListener listener : mLifecycleListeners) {
            listener.onResume(this);
        }
        onResume();
    }

    @Override
    public void setVisible(boolean visible) {
        StreamDebug.checkMainThread();
        // Repeated calls with the current value return early, so listeners fire only on an actual
        // change.
        if(mIsVisible == visible) {
            return;
        }
        mIsVisible = visible;
        onVisibleChanged(visible);
        for(VisibleChangeListener l : mVisibleChangeListeners) {
            l.onVisibleChanged(visible);
        }
    }

    @Override
    public boolean isVisible() {
        return mIsVisible;
    }

    @Override
    public void addVisibleChangeListener(VisibleChangeListener listener) {
        StreamDebug.checkMainThread();
        // Null listeners are skipped after the debug assertion. The same listener added twice is
        // stored twice and notified twice.
        StreamDebug.assertNotNull(listener);
        if(listener != null) {
            mVisibleChangeListeners.add(listener);
        }
    }

    @Override
    public void removeVisibleChangeListener(VisibleChangeListener listener) {
        StreamDebug.checkMainThread();
        mVisibleChangeListeners.remove(listener);
    }

    @Override
    public void addLifecycleListener(LifecycleListener listener) {
        StreamDebug.checkMainThread();
        StreamDebug.assertNotNull(listener);
        if(listener != null) {
            mLifecycleListeners.add(listener);
        }
    }

    @Override
    public void removeLifecycleListener(LifecycleListener listener) {
        mLifecycleListeners.remove(listener);
    }

    @Override
    public StreamContext getContext() {
        return mContext;
    }

    protected void onInit() {

    }

    protected void onInitView() {

    }

    protected void onVisibleChanged(boolean visible) {

    }

    protected void onPause() {

    }

    protected void onResume() {

    }

    protected void onReleaseView() {

    }

    protected void onRelease() {

    }
}
