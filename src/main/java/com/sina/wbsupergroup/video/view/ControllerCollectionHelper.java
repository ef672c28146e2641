/*
 * Keeps the ordered list of VideoController overlays for one VideoPlayerView, attaching each one
 * when it is added and detaching it when it is removed or cleared. The list is kept in insertion
 * order, and that order also sets how the views stack: addControllerView puts a controller's view
 * just above the nearest earlier controller that is still shown. Lookups go by non-empty tag, by
 * class or by instance identity. The list is created on first add, so before that
 * getAllControllers returns null and the other methods treat it as empty. bindPlayer passes a
 * player to each non-null controller in list order.
 */
package com.sina.wbsupergroup.video.view;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;

import com.sina.wbsupergroup.sdk.utils.CollectionUtil;
import com.sina.wbsupergroup.video.player.core.WBMediaPlayer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @hide
 */
public final class ControllerCollectionHelper {
	/**
	 * Registered controllers in insertion order. This order decides which controller views draw
	 * above which.
	 */
	private List<VideoController> mControllers;
	/**
	 * The view that owns this helper. Controllers are attached to it, and their views are inserted
	 * into it as children.
	 */
	private VideoPlayerView mHostView;

	public ControllerCollectionHelper(VideoPlayerView hostView) {
		mHostView = hostView;
	}

	///////////////////////////////////////////////////////////////////////////
	// 对外提供的方法
	///////////////////////////////////////////////////////////////////////////

	public ControllerCollectionHelper addController(@NonNull VideoController controller) {
		// With no tag, the duplicate check never matches, so this overload appends the controller
		// every time it is called.
		return addController(controller, 0);
	}

    public ControllerCollectionHelper addController(@NonNull String tag, @NonNull VideoController controller) {
        return addController(tag, controller, 0);
    }

    public ControllerCollectionHelper addController(@NonNull VideoController controller, int priority) {
        return addController(null, controller, priority);
    }

    public ControllerCollectionHelper addController(@NonNull String tag, @NonNull VideoController controller, int priority) {
		if (controller == null) {
			return this;
		}
		if (mControllers == null) {
			mControllers = new ArrayList<>();
		}
        // Duplicates are checked only by tag. An empty or null tag never matches, so untagged
        // controllers are always appended. A controller whose tag is already present is dropped,
        // and it is not attached.
        if (!contains(tag)) {
            controller.setTag(tag);
            // The priority is only stored on the controller. The list stays in insertion order
            // whatever the priority.
            controller.setPriority(priority);
            mControllers.add(controller);
            // Attaching after the add means a show() called from this callback already finds the
            // controller in the list, which addControllerView requires.
            controller.onAttachToContainer(mHostView);
        }
		return this;
    }

    protected void addControllerView(VideoController controller, View view) {
        if (controller == null || view == null) {
            return;
        }
        // A controller that is not registered here gets no view placed.
        int index = indexOfController(controller);
        if (index < 0) {
            return;
        }
        // 先把view从已有的布局中移除
        ViewParent parent = view.getParent();
        if (parent != null && parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
            // If the old parent did not release the view, addView would throw, so the view is left
            // out.
            if (view.getParent() != null) {
                return;
            }
        }
        // Walk back from the previous controller to the nearest one whose view is showing inside
        // the host, and insert just above it. For example, with [A, B, C], A's view at child 2 and
        // B hidden, C's view goes to child 3.
        index -= 1;
        int targetViewIndex = -1;
        while (index >= 0) {
            VideoController previousController = mControllers.get(index);
            if (previousController != null && previousController.isShowing()) {
                targetViewIndex = mHostView.indexOfChild(previousController.getView());
                if (targetViewIndex >= 0) {
                    break;
                }
            }
            index -= 1;
        }
        if (targetViewIndex < 0) {
            // No earlier controller is on screen, so the view goes at child position 1: above the
            // host's first child and below the views of any controllers already placed there.
            mHostView.addView(view, 1);
        } else {
            mHostView.addView(view, targetViewIndex + 1);
        }
    }

    public final void clearController() {
		if (mControllers == null || mControllers.isEmpty()) {
			return;
		}
		// Each controller leaves the list before its detach callback runs, so a lookup made from
		// that callback no longer finds it.
		Iterator<VideoController> iterator = mControllers.iterator();
		while (iterator.hasNext()) {
			VideoController controller = iterator.next();
			iterator.remove();
			if (controller != null) {
				controller.onDetachFromContainer();
			}
		}
	}

    public boolean contains(@NonNull String tag) {
        return indexOfController(tag) >= 0;
    }

    /**
     * Returns the first controller with an equal tag, or null for an empty tag or an empty list.
     */
    public VideoController findControllerByTag(@NonNull String tag) {
        if (CollectionUtil.isEmpty(mControllers) || TextUtils.isEmpty(tag)) {
            return null;
        }
        for (VideoController controller : mControllers) {
            if (controller != null && tag.equals(controller.getTag())) {
                return controller;
            }
        }
        return null;
    }

	/**
	 * Returns the first match in list order, subclasses included, so when two controllers match,
	 * the one added earlier wins.
	 */
	public <T extends VideoController> T findControllerByType(Class<T> cls) {
		if (CollectionUtil.isEmpty(mControllers) || cls == null) {
			return null;
		}
		for (VideoController controller : mControllers) {
			if (controller != null && cls.isInstance(controller)) {
				return (T) controller;
			}
		}
		return null;
	}

    public List<VideoController> getAllControllers() {
		// This is the live list, not a copy. Changes made to it skip the attach and detach
		// callbacks.
		return mControllers;
	}

    public int indexOfController(@NonNull String tag) {
        if (CollectionUtil.isEmpty(mControllers) || TextUtils.isEmpty(tag)) {
            return -1;
        }
        for (int i = 0, size = mControllers.size(); i < size; i++) {
            VideoController controller = mControllers.get(i);
            if (controller != null && tag.equals(controller.getTag())) {
                return i;
            }
        }
        return -1;
    }

    public boolean removeController(VideoController controller) {
        // Matches by reference; returns false when the controller is not in the list.
        return removeControllerInner(indexOfController(controller));
    }

    public boolean removeController(@NonNull String tag) {
        return removeControllerInner(indexOfController(tag));
    }

	///////////////////////////////////////////////////////////////////////////
	// 和VideoPlayerView的生命周期绑定
	///////////////////////////////////////////////////////////////////////////

	/**
	 * 按下标移除controller，并回调onDetachFromContainer
	 */
	private boolean removeControllerInner(int index) {
		// Out-of-range indices, including the -1 from a failed lookup, return false without
		// touching the list.
		if (mControllers == null || index < 0 || index >= mControllers.size()) {
			return false;
		}
		VideoController controller = mControllers.remove(index);
		if (controller != null) {
			controller.onDetachFromContainer();
		}
		return true;
	}

	private int indexOfController(@NonNull VideoController controller) {
		if (CollectionUtil.isEmpty(mControllers) || controller == null) {
			return -1;
		}
		// Compares by reference, so a distinct controller that is equal by equals() is not found.
		for (int i = 0, size = mControllers.size(); i < size; i++) {
			VideoController target = mControllers.get(i);
			if (target != null && target == controller) {
				return i;
			}
		}
		return -1;
	}

	///////////////////////////////////////////////////////////////////////////
	// 跟自己的生命周期绑定
	///////////////////////////////////////////////////////////////////////////

	/**
	 * 跟VideoPlayerView一起第一次bind播放器的时候
	 */
	protected final void bindPlayer(WBMediaPlayer player) {
		// Nothing is forwarded while the list is empty, so controllers added later miss this call.
		if (player == null || mControllers == null || mControllers.isEmpty()) {
			return;
		}
		for (VideoController controller : mControllers) {
			if (controller != null) {
				controller.onBindPlayer(player);
			}
		}
	}

	/**
	 * 跟VideoPlayerView一起解绑播放器
	 */
	protected final void unbindPlayer(WBMediaPlayer player) {
		if (player == null || mControllers == null || mControllers.isEmpty()) {
			return;
		}
		for (int i = mControllers.size() - 1; i >= 0; i--) {
			VideoController controller = mControllers.get(i);
		}
	}
}
