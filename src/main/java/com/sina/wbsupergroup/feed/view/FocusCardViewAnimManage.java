/*
 * Cycles pairs of pictures through a left and a right container, sliding each new pair in on a
 * timer. setLayout must come first: it stores the containers and later records their sizes, which
 * loadGroup uses to size the bitmaps it loads off the main thread. Each loaded pair is sent to a
 * main-thread Handler, tagged with the load generation so results of an earlier load are dropped,
 * and becomes two ImageViews and a Group. Once a second group arrives, start posts AnimLoopTask,
 * which every two seconds slides in the next group's left image and then its right one.
 */
package com.sina.wbsupergroup.feed.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sina.wbsupergroup.pagecard.PicInfoGroup;
import com.sina.wbsupergroup.sdk.models.ImageSize;
import com.sina.weibo.wcfc.common.exttask.AsyncUtils;
import com.sina.weibo.wcfc.common.exttask.ConcurrentManager;
import com.sina.weibo.wcff.image.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片组切换动画管理，动画效果采用ObjectAnimator属性动画
 */

public class FocusCardViewAnimManage implements Animatable {
    private static final String TAG = "FocusCardViewAnimManage";
    private static final int RESULT_DOWNLOAD_SUC = 1;
    private static final int RESULT_DOWNLOAD_FAIL = -1;
    private static final int MAX_COUNT = 2;
    /**
     * Created on the main looper, so fillGroupPic and the animation loop run on the UI thread.
     */
    private Handler mHandler;
    /**
     * Every ImageView added, kept so release can clear their images.
     */
    private List<ImageView> mViewList;
    /**
     * Groups in arrival order; AnimLoopTask indexes into this list.
     */
    private List<Group> mViewGroupList;
    private Context mContext;
    private boolean isRunning = false;
    /**
     * Bumped by each reset; messages carry the value current when their load began, and the
     * handler ignores any other value.
     */
    private int mLoadGeneration = 0;

    private FrameLayout mLeftContainer;
    private FrameLayout mRightContainer;
    private FrameLayout.LayoutParams mLeftParam;
    private FrameLayout.LayoutParams mRightParam;


    /**
     * Container sizes captured by the runnable posted in setLayout; zero or null until it runs.
     */
    private int mLeftWidth;
    private int mRightHeight;
    private ImageSize mLeftSize;
    private ImageSize mRightSize;

    public FocusCardViewAnimManage(Context context) {
        mViewList = new ArrayList<>();
        mViewGroupList = new ArrayList<>();
        mAnimLoopTask = new AnimLoopTask(this);

        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg == null) {
                    return;
                }
                switch (msg.what) {
                    case RESULT_DOWNLOAD_SUC:
                        // A message from a load that a later loadGroup or release has superseded
                        // is dropped.
                        if (msg.arg1 != mLoadGeneration) {
                            break;
                        }
                        Bitmap[] bitmaps = (Bitmap[]) msg.obj;
                        fillGroupPic(bitmaps);
                        break;
                    // A pair with a missing bitmap sends this code and is not added, so that group
                    // never appears.
                    case RESULT_DOWNLOAD_FAIL:

                    default:
                        break;
                }
            }
        };

        mContext = context;

    }

    private AnimLoopTask mAnimLoopTask;

    /**
     * Repeating step of the slide show. It holds the manager weakly and stops rescheduling when
     * the manager is gone, not running or has no groups. mCurrent starts at 1 because group 0 is
     * the one already visible.
     */
    private static class AnimLoopTask implements Runnable {
        WeakReference<FocusCardViewAnimManage> mWeakReference;
        private int mCurrent = 1;

        @Override
        public void run() {
            FocusCardViewAnimManage manage = mWeakReference.get();
            if (manage == null) return;
            if (manage.mViewGroupList == null || manage.mViewGroupList.isEmpty()) {
                return;
            }
            if (!manage.isRunning) return;
            List<Group> groupList = manage.mViewGroupList;
            int maxSize = groupList.size() - 1;
            // Guards against an index left over from a longer list.
            if (mCurrent > maxSize) return;
            Group current = groupList.get(mCurrent);
            current.bringToFront();
            int before = mCurrent - 1;
            // Wraps so the group before index 0 is the last one; with three groups the steps show
            // 1 (hiding 0), 2 (hiding 1), 0 (hiding 2), then 1 again.
            before = before < 0 ? maxSize : before;
            Group beforeGroup = groupList.get(before);
            manage.animGroup(current, beforeGroup);
            if (mCurrent < maxSize) {
                mCurrent++;
            } else {
                mCurrent = 0;
            }

            // Reposts itself; stop removes this runnable from the handler to end the cycle.
            manage.mHandler.postDelayed(this, 2000);

        }

        private AnimLoopTask(FocusCardViewAnimManage manage) {
            mWeakReference = new WeakReference<>(manage);
        }

        void reset() {
            mCurrent = 1;
        }

    }


    /**
     * Slides the right image up from a third of the right container's height to y = 0 in 200 ms.
     * It becomes visible at the start, and the previous group's right image is hidden at the end.
     */
    private void animRight(final Group group, final Group beforeGroup) {
        float dst = mRightHeight * 0.333333333f;
        ObjectAnimator animator = ObjectAnimator.ofFloat(group.right, "y", dst, 0);
        animator.setDuration(200);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                group.right.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                beforeGroup.right.setVisibility(View.INVISIBLE);
            }
        });
        animator.start();
    }

    /**
     * Slides the new left image from a third of the left width to x = 0 in 200 ms. When that ends
     * it hides the previous left image and, 100 ms later, starts the right-hand slide, so the two
     * halves change one after the other.
     */
    private void animGroup(final Group group, final Group beforeGroup) {
        float dst = mLeftWidth * 0.333333333f;
        ObjectAnimator animator = ObjectAnimator.ofFloat(group.left, "x", dst, 0);
        animator.setDuration(200);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                group.left.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                beforeGroup.left.setVisibility(View.INVISIBLE);
                group.left.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animRight(group, beforeGroup);
                    }
                }, 100);
            }
        });
        animator.start();
    }


    /**
     * One left and right pair of images that change together.
     */
    private class Group {
        ImageView left;
        ImageView right;

        Group(ImageView left, ImageView right) {
            this.left = left;
            this.right = right;
        }

        /**
         * Raises both images above the other children in their containers, so the incoming pair
         * draws over the outgoing one.
         */
        void bringToFront() {
            this.left.bringToFront();
            this.right.bringToFront();
        }
    }


    /**
     * 填充图片
     *
     * @param bitmaps bitmaps
     */
    private void fillGroupPic(Bitmap[] bitmaps) {
        // Nothing is added before setLayout has supplied the containers.
        if (mLeftContainer == null) return;
        ImageView leftImage = new ImageView(mContext);
        ImageView rightImage = new ImageView(mContext);
        leftImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        rightImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (bitmaps.length != MAX_COUNT) return;
        leftImage.setImageBitmap(bitmaps[0]);
        rightImage.setImageBitmap(bitmaps[1]);
        mLeftContainer.addView(leftImage, mLeftParam);
        mRightContainer.addView(rightImage, mRightParam);
        mViewList.add(leftImage);
        mViewList.add(rightImage);
        mViewGroupList.add(new Group(leftImage, rightImage));
        int groupSize = mViewGroupList.size();
        // The first group stays visible as the initial picture. Later groups start hidden and are
        // revealed by the animation, and each one calls start, which ignores repeats while
        // running.
        if (groupSize >= 2) {
            leftImage.setVisibility(View.INVISIBLE);
            rightImage.setVisibility(View.INVISIBLE);
            start();
        }


    }


    /**
     * 重置动画播放状态
     */
    private void resetAnimStatus() {
        // Stops the loop, rewinds it to group 1, empties both containers and lists, and bumps the
        // generation so in-flight loads are discarded.
        stop();
        mAnimLoopTask.reset();
        if (mLeftContainer != null) {
            mLeftContainer.removeAllViews();
        }
        if (mRightContainer != null) {
            mRightContainer.removeAllViews();
        }
        mViewGroupList.clear();
        mViewList.clear();
        mLoadGeneration++;
    }

    /**
     * 加载多组图片，多组图片循环显示
     *
     * @param list
     */
    public void loadGroup(final List<PicInfoGroup> list) {
        resetAnimStatus();
        // The generation is read after the reset, so this load's messages pass the handler check
        // until the next reset.
        final int generation = mLoadGeneration;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Runs on a HIGH_IO worker. Each group's bitmaps load synchronously in list order,
                // with one message sent per group, so groups arrive in list order. The override
                // sizes require setLayout's posted runnable to have run already.
                for (PicInfoGroup picInfoGroup : list) {
                    Bitmap[] bitmapArr = new Bitmap[2];
                    Bitmap bitmapLeft = ImageLoader.with(mContext).url(picInfoGroup.getLeft())
                            .override(mLeftSize.getWidth(), mLeftSize.getHeight())
                            .loadBitmapSync();
                    Bitmap bitmapRight = ImageLoader.with(mContext).url(picInfoGroup.getRight())
                            .override(mRightSize.getWidth(), mRightSize.getHeight())
                            .loadBitmapSync();
                    bitmapArr[0] = bitmapLeft;
                    bitmapArr[1] = bitmapRight;
                    Message msg = new Message();
                    msg.arg1 = generation;
                    if (bitmapLeft == null || bitmapRight == null) {
                        msg.what = RESULT_DOWNLOAD_FAIL;
                    } else {
                        msg.obj = bitmapArr;
                        msg.what = RESULT_DOWNLOAD_SUC;
                    }
                    mHandler.sendMessage(msg);
                }
            }
        };
        ConcurrentManager.getInsance().execute(runnable, AsyncUtils.Business.HIGH_IO);
    }

    /**
     * 释放图片并重置动画状态
     */
    public void release() {
        // Image drawables are cleared before resetAnimStatus removes the views.
        for (ImageView item : mViewList) {
            item.setImageDrawable(null);
        }
        resetAnimStatus();
    }

    /**
     * 由于图片切换动画需要获取容器的宽高进行动画计算，因此外部需要传入进行ImageView的布局使用
     */
    public void setLayout(FrameLayout leftContainer, FrameLayout rightContainer) {
        mLeftContainer = leftContainer;
        mRightContainer = rightContainer;
        mLeftParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mRightParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The sizes are read later from the container's message queue rather than at call time;
        // until then the four size fields stay unset.
        mRightContainer.post(new Runnable() {
            @Override
            public void run() {
                mLeftWidth = mLeftContainer.getWidth();
                mRightHeight = mRightContainer.getHeight();
                mLeftSize = new ImageSize(mLeftWidth, mLeftContainer.getHeight());
                mRightSize = new ImageSize(mRightContainer.getWidth(), mRightHeight);
            }
        });
    }

    /**
     * Waits two seconds, then posts the loop task only if at least two groups exist and it is not
     * already running; isRunning is set there, on the main thread.
     */
    @Override
    public void start() {
        if (mLeftContainer == null) return;

        mLeftContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mViewGroupList.size() <= 1) {
                    return;
                }
                if (isRunning) {
                    return;
                }
                mHandler.post(mAnimLoopTask);
                isRunning = true;
            }
        }, 2000);

    }


    @Override
    public void stop() {
        // Clears the flag and removes any pending loop step; an animation that has already started
        // still finishes.
        isRunning = false;
        mHandler.removeCallbacks(mAnimLoopTask);
    }

    @Override
    public boolean isRunning() {
        return isRunning;
    }


}
