/*
 * Base class for stream view models. It holds data, style, virtual-view info, animator info, a map
 * of children keyed by an int type, a parent link and lifecycle listeners. Final methods drive the
 * lifecycle: initData must come before init, because init passes mData to onInit. init then
 * resolves the style, creates virtual info only for splitable models, and creates and initializes
 * the children. bindView and unbindView call subclass hooks and notify listeners, and unbind
 * cascades to the children. insertChild, and setVisible on a child of a splitable parent, dispatch
 * a DataChangedAction through the StreamContext.
 */
package com.sina.weibo.streamservice.viewmodel;

import android.util.SparseArray;
import android.view.View;

import com.sina.weibo.streamservice.StreamContext;
import com.sina.weibo.streamservice.action.DataChangedAction;
import com.sina.weibo.streamservice.animator.AnimatorInfo;
import com.sina.weibo.streamservice.constract.ICommonStyle;
import com.sina.weibo.streamservice.constract.IStreamData;
import com.sina.weibo.streamservice.constract.IStreamEvent;
import com.sina.weibo.streamservice.constract.IViewModel;
import com.sina.weibo.streamservice.style.CommonStyle;
import com.sina.weibo.streamservice.util.StreamDebug;
import com.sina.weibo.streamservice.util.ThreadUtil;
import com.sina.weibo.streamservice.util.ViewModelUtil;
import com.sina.weibo.streamservice.virtualview.VirtualViewInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础类， 负责提供基础功能支持。
 *  构造器参数为StreamContext。
 *
 */
public abstract class BaseViewModel<T extends IStreamData> implements IViewModel<T> {

    protected StreamContext mContext;

    /**
     * Set by bindView and cleared by unbindView. isBound reads it only for models that are not
     * splitable.
     */
    private boolean mIsBound;

    private boolean mIsVisible = true;

    private boolean mIsInited;

    private boolean mModifiedFlag;

    private String mCategory;

    /**
     * Both types stay -1 until their setters are called.
     */
    private int mAdapterType = -1;

    private int mViewModelType = -1;

    private View mView;

    private AnimatorInfo mAnimateInfo;

    /**
     * Keyed by the type passed to createChild. It stays null until the first child is created.
     */
    private SparseArray<IViewModel> mChildren;

    protected T mData;

    private IViewModel mParent;

    private ICommonStyle mStyle;

    private VirtualViewInfo mVirtualViewInfo;

    private List<LifecycleListener> mLifecycleListeners;

    protected BaseViewModel(StreamContext context) {
        mContext = context;
    }

    @Override
    public final void init(){
        // onInit runs before style, virtual info and children exist, so a subclass cannot use
        // those inside onInit.
        onInit(mData);
        mStyle = onGetStyle();
        if(isSplitable()){
            // Virtual info is created before onCreateChildren, so each child made through
            // createChild receives this same object.
            mVirtualViewInfo = onCreateVirtualInfo();
        }

        mAnimateInfo = onCreateAnimateInfo();

        onCreateChildren();

        // Children are initialized only after onCreateChildren has created all of them.
        initChildren();

        // The flag is set last. insertChild asserts it, and setVisible dispatches only once it is
        // true.
        mIsInited = true;
    }

    // 当需要对画布进行分割的时候，才需要实现这个方法，默认没有。
    protected VirtualViewInfo onCreateVirtualInfo(){
        // Returning the current value by default keeps anything passed to setVirtualViewInfo
        // before init.
        return mVirtualViewInfo;
    }

    // 获取动画信息
    protected AnimatorInfo onCreateAnimateInfo(){
        // Returning the current value keeps an animator info set through setAnimatorInfo before
        // init.
        return mAnimateInfo;
    }

    @Override
    public final void unbindView(){

        // Listeners run first, then children unbind, then the hook. getView stays non-null until
        // all of them are done.
        if(mLifecycleListeners != null){
            for(LifecycleListener listener : mLifecycleListeners){
                listener.onUnbindView(this);
            }
        }

        unbindChildren();

        onUnbindView();
        mView = null;
        mIsBound = false;
    }

    protected void unbindChildren(){
        if(mChildren != null){
            for(int index = 0; index < mChildren.size() ; index ++){
                mChildren.valueAt(index).unbindView();
            }
        }
    }

    protected void onUnbindView(){

    }

    @Override
    public final void bindView(View view){
        // The view is stored before the hooks run, so getView already works inside onApplyStyle
        // and onBindView.
        mView = view;
        if(isVisible()){
            onApplyStyle(view);
            onBindView(mView);
        }else{
            if(mView.getVisibility() != View.GONE){
                mView.setVisibility(View.GONE);
            }
        }

        mIsBound = true;
        if(mLifecycleListeners != null){
            for(LifecycleListener listener : mLifecycleListeners){
                listener.onBindView(this,view);
            }
        }

        if(isVisible()){
            // A recycled view hidden by an earlier invisible bind is shown again only after
            // binding and listeners have run.
            if(mView.getVisibility() != View.VISIBLE){
                mView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public AnimatorInfo getAnimatorInfo() {
        return mAnimateInfo;
    }

    @Override
    public void setAnimatorInfo(AnimatorInfo animatorInfo) {
        mAnimateInfo = animatorInfo;
    }

    protected abstract void onBindView(View view);

    protected ICommonStyle onGetStyle(){
        // A style already set through setStyle wins; otherwise the shared CommonStyle comes from
        // the context.
        return mStyle != null ? mStyle : mContext.getStreamProp(CommonStyle.class);
    }

    protected void onApplyStyle(View view){
        if(mStyle != null){
            mStyle.apply(view);
        }
    }

    @Override
    public void initData(T data){
        StreamDebug.checkNull(mData);
        mData = data;
    }

    protected void initChildren(){
        if(mChildren != null){
            for(int index = 0; index < mChildren.size() ; index ++){
                mChildren.valueAt(index).init();
            }
        }
    }

    protected void onCreateChildren(){

    }

    protected abstract void onInit(T data);

    @Override
    public SparseArray<IViewModel> getChildren() {
        return mChildren;
    }

    protected IViewModel getChild(int type){
        // SparseArray.get returns null for a type that was never added.
        return mChildren == null ? null : mChildren.get(type);
    }

    protected IViewModel createChild(int type,String category,int viewType){
        // The two-argument-plus-type overloads give the child the parent's own data.
        return createChild(type,category,viewType,mData);
    }

    protected IViewModel insertChild(int type,String category,int viewType){
        return insertChild(type,category,viewType,mData);
    }

    @Override
    public String getCategory(){
        return mCategory;
    }

    @Override
    public void setCategory(String category) {
        mCategory = category;
    }

    protected IViewModel createChild(int type,String category,int viewModelType,IStreamData data){
        IViewModel viewModel = mContext.createViewModel(category,viewModelType,data);
        // When the context cannot create a model, nothing is stored and null is returned.
        if(viewModel != null){
            if(mChildren == null){
                mChildren = new SparseArray<IViewModel>();
            }

            viewModel.setParent(this);
            viewModel.setVirtualViewInfo(mVirtualViewInfo);
            // The listener records the type key the child is stored under, not a list position.
            viewModel.addLifecycleListener(new ChildLifecycleListener(type));

            // SparseArray.append replaces an earlier child with the same type, because it falls
            // back to put for keys that are not in increasing order.
            mChildren.append(type,viewModel);
        }

        return viewModel;
    }

    protected IViewModel insertChild(int type,String category,int viewModelType,IStreamData data){
        // This is the path for adding children after init. It must run on the main thread, and the
        // child is initialized here because initChildren has already run.
        StreamDebug.checkMainThread();
        StreamDebug.assertTrue(mIsInited);

        IViewModel viewModel = createChild(type, category, viewModelType, data);
        StreamDebug.assertNotNull(viewModel);

        if(viewModel != null){
            viewModel.init();
            if(ViewModelUtil.isSplitable(this)){
                // The dispatch applies only when ViewModelUtil reports this model as splitable.
                mContext.dispatch(DataChangedAction.create().build());
            }
        }

        return viewModel;
    }

    protected IViewModel createChild(int type,IStreamData data){
        // Category and view model type come from the child's own data rather than from arguments.
        return createChild(type,data.getCategory(),data.getViewModelType(),data);
    }

    protected IViewModel insertChild(int type,IStreamData data){
        return insertChild(type, data.getCategory(), data.getViewModelType(), data);
    }

    private class ChildLifecycleListener implements LifecycleListener{

        private int mIndex;

        private ChildLifecycleListener(int index) {
            mIndex = index;
        }

        @Override
        public void onBindView(IViewModel viewModel, View view) {
            // No need
        }

        @Override
        public void onUnbindView(IViewModel viewModel) {
        }
    }

    @Override
    public void setViewModelType(int type) {
        mViewModelType = type;
    }

    @Override
    public int getViewModelType() {
        return mViewModelType;
    }

    @Override
    public void setItemTypeForAdapter(int type) {
        mAdapterType = type;
    }

    @Override
    public int getItemTypeForAdapter() {
        return mAdapterType;
    }

    @Override
    public final void notifyEvent(IStreamEvent event){
        // The model handles the event itself before its children, so events travel parent-first
        // down the tree.
        onEvent(event);

        notifyChildren(event);
    }

    protected void notifyChildren(IStreamEvent event) {
        if(mChildren != null){
            for(int index = 0; index < mChildren.size() ; index ++){
                mChildren.valueAt(index).notifyEvent(event);
            }
        }
    }

    protected void onEvent(IStreamEvent event){

    }

    @Override
    public T getData() {
        return mData;
    }

    @Override
    public boolean hasData() {
        return mData != null;
    }

    @Override
    public View getView(){
        return mView;
    }

    @Override
    public boolean isSplitable(){
        return false;
    }

    @Override
    public boolean isVisible() {
        return mIsVisible;
    }

    @Override
    public void setVisible(boolean visible) {
        // Only a real change counts. A change made before init, or on a model whose parent is not
        // splitable, dispatches nothing.
        if(mIsVisible != visible){
            mIsVisible = visible;
            if(mIsInited && mParent != null && mParent.isSplitable()){
                mContext.dispatch(DataChangedAction.create().build());
            }
        }
    }

    @Override
    public boolean isBound() {
        if(!isSplitable()){
            return mIsBound;
        }

        // A splitable model with no children reports false, even after bindView was called on it
        // directly.
        if(mChildren != null){
            // 对于可分割的ViewModel，如果其只要有一个item 是bound状态的，就证明bind成功了。
            for(int index = 0; index < mChildren.size() ; index ++){
                if(mChildren.valueAt(index).isBound()){
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public ICommonStyle getStyle() {
        return mStyle;
    }

    @Override
    public void setStyle(ICommonStyle style) {
        mStyle = style;
    }

    @Override
    public VirtualViewInfo getVirtualViewInfo() {
        return mVirtualViewInfo;
    }

    @Override
    public void setVirtualViewInfo(VirtualViewInfo virtualViewInfo) {
        mVirtualViewInfo = virtualViewInfo;
    }

    @Override
    public IViewModel getParent() {
        return mParent;
    }

    @Override
    public void setParent(IViewModel parent) {
        mParent = parent;
    }

    @Override
    public void addLifecycleListener(final LifecycleListener listener) {
        // Off the main thread the add is posted, so the listener is not yet registered when this
        // returns.
        if(StreamDebug.isMainThread()){
            doAddLifecycleListener(listener);
        }else{
            ThreadUtil.postOnMainThread(new Runnable(){

                @Override
                public void run() {
                    doAddLifecycleListener(listener);
                }
            });
        }
    }

    protected void doAddLifecycleListener(LifecycleListener listener) {

        if(mLifecycleListeners == null){
            mLifecycleListeners = new ArrayList<LifecycleListener>();
        }

        mLifecycleListeners.add(listener);
    }

    @Override
    public void removeLifecycleListener(final LifecycleListener listener) {
        // Unlike adding, removal must already be on the main thread.
        StreamDebug.checkMainThread();

        if(mLifecycleListeners != null){
            mLifecycleListeners.remove(listener);
        }
    }

    @Override
    public boolean getModifiedFlag() {
        return mModifiedFlag;
    }

    @Override
    public void setModifiedFlag(boolean modifiedFlag) {
        mModifiedFlag = modifiedFlag;
    }

    public static class BasePrimaryData{

    }

    public static class BasePageData{

    }

    public StreamContext getStreamContext(){
        return mContext;
    }
}
