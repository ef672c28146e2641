/*
 * A search bar with two faces, each inflated the first time updateStatus needs it. The normal face
 * is a tappable bar that routes to a full search page. The edit face has a text field with clear,
 * cancel and back controls. updateStatus moves between NORMAL, EDIT and DONE by toggling the
 * visibility of those faces and controls. While the field has focus, each text change schedules an
 * onSearchAssociate callback 200 ms later on a thread pool, and a keystroke within 200 ms of the
 * previous one cancels the pending callback. Submitting from the keyboard reports onSearch and
 * switches to DONE. The pool is shut down on detach and recreated on attach.
 */
package com.sina.wbsupergroup.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.wbsupergroup.foundation.R;
import com.sina.wbsupergroup.sdk.log.LogHelper;
import com.sina.wbsupergroup.sdk.utils.Utils;
import com.sina.weibo.router.ContextDelegate;
import com.sina.weibo.router.Router;
import com.sina.weibo.wcfc.utils.ColorUtils;

import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class SearchBarView extends RelativeLayout implements View.OnClickListener {
    private ImageView backImag;
    private TextView cancelTv;
    /**
     * Bundle key under which the default search content is passed to the "searchall" route.
     */
    public static final String DEFAULT_SEARCH_CONTENT = "DEFAULT_SEARCH_CONTENT_KEY";
    /**
     * Null when the caller passes the default hint string itself. Otherwise it is shown in the
     * normal bar, used as the edit hint and used as the fallback keyword on submit.
     */
    private String defaultSearchContent;
    //rootView
    private View editRootView;
    private View normalRootView;

    private InputMethodManager mInputMethodManager;
    private EditText searchEdit;

    public void setOnSearchInteractionListener(OnSearchInteractionListener onSearchInteractionListener) {
        this.onSearchInteractionListener = onSearchInteractionListener;
    }

    private OnSearchInteractionListener onSearchInteractionListener;
    private ImageView clearSearchImg;
    private TextView normalTextView;
    private ImageView searchImg;
    /**
     * Replaced in onAttachedToWindow whenever it has been shut down by a detach.
     */
    private ScheduledExecutorService scheduledThreadPool = Executors.newScheduledThreadPool(4);
    private SearchAssociateTask task = null;
    private ScheduledFuture scheduledFuture = null;
    /**
     * Wall-clock milliseconds of the current and previous text change, compared to debounce
     * suggestion requests.
     */
    private double currentTime = 0;
    private double lastTime = 0;
    /**
     * Starts as NORMAL, but no face exists until updateStatus runs, so searchEdit and the other
     * edit controls stay null until EDIT or DONE is first entered.
     */
    private STATUS searchStatus = STATUS.NORMAL;

    public enum STATUS {
        NORMAL, EDIT, DONE
    }

    public SearchBarView(Context context) {
        this(context, null);
    }

    public SearchBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }


    /**
     * Runs on a pool thread, not the UI thread, so the listener's onSearchAssociate is called off
     * the main thread when typing triggers it. TimerTask serves here only as a Runnable for the
     * executor.
     */
    private class SearchAssociateTask extends TimerTask {
        String q;

        public SearchAssociateTask(String q) {
            this.q = q;
        }

        @Override
        public void run() {
            if (onSearchInteractionListener != null) {
                onSearchInteractionListener.onSearchAssociate(q);
            }
            this.cancel();
        }
    }

    /**
     * Only fetches the input method manager; both faces are inflated lazily.
     */
    private void init() {
        mInputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (scheduledThreadPool.isShutdown()) {
            scheduledThreadPool = Executors.newScheduledThreadPool(4);
        }
    }

    /**
     * A suggestion already scheduled still runs; the pool's threads then end. Attaching again
     * starts a new pool.
     */
    @Override
    protected void onDetachedFromWindow() {
        scheduledThreadPool.shutdown();
        super.onDetachedFromWindow();
    }


    /**
     * Inflates ly_search_edit, adds it to this layout and wires the listeners. The clear icon
     * starts hidden, cancel starts shown and back starts hidden; those are the EDIT defaults.
     */
    private void initEditStatusView() {
        editRootView = LayoutInflater.from(getContext()).inflate(R.layout.ly_search_edit, this, false);
        addView(editRootView);
        searchEdit = editRootView.findViewById(R.id.search_text_edit);
        clearSearchImg = editRootView.findViewById(R.id.clean_search_text_img);
        backImag = editRootView.findViewById(R.id.search_back_iv);
        cancelTv = editRootView.findViewById(R.id.btn_cancel);
        searchImg = editRootView.findViewById(R.id.search_img);
        clearSearchImg.setOnClickListener(this);
        clearSearchImg.setVisibility(View.GONE);
        backImag.setOnClickListener(this);
        cancelTv.setOnClickListener(this);
        searchEdit.setOnClickListener(this);
        backImag.setVisibility(GONE);
        cancelTv.setVisibility(VISIBLE);
        cancelTv.setTextColor(ColorUtils.getMainColor());
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String q;
                // Clearing the field still yields q = "", so a suggestion request is scheduled for
                // empty text as well.
                if (s.length() == 0) {
                    clearSearchImg.setVisibility(GONE);
                    q = "";
                } else {
                    clearSearchImg.setVisibility(VISIBLE);
                    q = s.toString();
                }
                // Changes made while the field is unfocused, such as setSearchContentData, only
                // update the clear icon and schedule no suggestion.
                if (!searchEdit.hasFocus()) {
                    return;
                }
                currentTime = System.currentTimeMillis();

                // Example: a key at t=1000 schedules a callback for 1200. A key at t=1150 is
                // within 200 ms, so the first callback is cancelled and a new one is scheduled for
                // 1350. With a gap over 200 ms nothing is cancelled.
                if (currentTime - lastTime <= 200) {
                    if (scheduledFuture != null && task != null) {
                        task.cancel();
                        // Cancelling the future is what removes the pending task from the
                        // executor; passing true may also interrupt a callback that is already
                        // running.
                        scheduledFuture.cancel(true);
                    }
                }
                task = new SearchAssociateTask(q);
                scheduledFuture = scheduledThreadPool.schedule(task, 200, TimeUnit.MILLISECONDS);//搜索联想做个0.2s延迟

                lastTime = currentTime;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // An empty field falls back to defaultSearchContent. If both are empty, it returns false
        // and the keyboard's default handling applies.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyword = searchEdit.getText().toString();
                    if (TextUtils.isEmpty(keyword)) {
                        if (!TextUtils.isEmpty(defaultSearchContent)) {
                            keyword = defaultSearchContent;
                        }
                    }
                    if (!TextUtils.isEmpty(keyword)) {
                        if (onSearchInteractionListener != null) {
                            onSearchInteractionListener.onSearch(keyword);
                        }
                        // Switches to DONE only after the listener has received the keyword.
                        updateStatus(STATUS.DONE, null);
                        return true;
                    }
                }
                return false;
            }
        });
        // On focus the cursor moves to the end, and the clear icon shows only for non-empty text;
        // losing focus always hides it.
        searchEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    searchEdit.setSelection(searchEdit.getText().length());
                    if (searchEdit.getText().length() != 0)
                        clearSearchImg.setVisibility(View.VISIBLE);
                    else
                        clearSearchImg.setVisibility(View.GONE);
                } else {
                    clearSearchImg.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The label uses defaultSearchContent as it stands at inflation time. A tap routes to
     * "searchall" with that content in a Bundle and no animation, then logs event "2884". The
     * context must be a ContextDelegate, or the cast throws ClassCastException.
     */
    private void initNormalStatusView() {
        normalRootView = LayoutInflater.from(getContext()).inflate(R.layout.ly_search_bar, this, false);
        addView(normalRootView);
        normalTextView = normalRootView.findViewById(R.id.txt_search);
        normalTextView.setText(TextUtils.isEmpty(defaultSearchContent) ? getResources().getText(R.string.default_search_hint) : getResources().getText(R
                .string.seaarch_bar_prefix_text) + defaultSearchContent);
        normalRootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString(DEFAULT_SEARCH_CONTENT, defaultSearchContent);
                Router.getInstance()
                        .build("searchall")
                        .with(bundle)
                        .animation(R.anim.no_anim, R.anim.no_anim)
                        .navigation((ContextDelegate) getContext());
                LogHelper.log(getContext(), "2884");
            }
        });
    }

    /**
     * searchEdit exists only after EDIT or DONE has been entered, so call this only after that.
     * Showing uses SHOW_FORCED.
     */
    public void controllSoftKeyboard(boolean hide) {
        if (hide) {
            mInputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        } else {
            mInputMethodManager.showSoftInput(searchEdit, InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * Example: passing the exact default hint string stores null, so the normal bar shows the
     * plain hint rather than the prefix plus the hint. The normal label refreshes only in NORMAL
     * state and only once that face exists; otherwise the value waits for the next inflation or
     * the next EDIT hint.
     */
    public void setDefaultSearchContent(String defaultSearchContent) {
        CharSequence defaultSearchHint = getResources().getText(R.string.default_search_hint);
        if (defaultSearchContent != null && defaultSearchContent.equals(defaultSearchHint)) {
            this.defaultSearchContent = null;
        } else {
            this.defaultSearchContent = defaultSearchContent;
        }
        if (searchStatus.equals(STATUS.NORMAL)) {
            if (normalTextView != null) {
                normalTextView.setText(!TextUtils.isEmpty(this.defaultSearchContent) ? getResources().getText(R.string.seaarch_bar_prefix_text) + this.defaultSearchContent : defaultSearchHint);
            }
        }
    }

    /**
     * q must be non-null. Skipping identical text avoids firing the text watcher needlessly, and
     * the call does nothing before the edit face exists.
     */
    public void setSearchContentData(String q) {
        if (searchEdit != null) {
            if (!q.equals(searchEdit.getText().toString())) {
                searchEdit.setText(q);
            }
        }
    }


    /**
     * Back and cancel finish the hosting activity if one is found, then hide the keyboard. Tapping
     * the unfocused field requests suggestions for its current text at once, with no delay and on
     * the UI thread, before reporting the current status.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search_back_iv || v.getId() == R.id.btn_cancel) {
            Activity activity = Utils.getActivityFromView(this);
            if (activity != null) {
                activity.finish();
            }
            controllSoftKeyboard(true);
        } else if (v.getId() == R.id.search_text_edit) {
            if (onSearchInteractionListener != null) {
                if (!searchEdit.hasFocus()) {
                    onSearchInteractionListener.onSearchAssociate(searchEdit.getText().toString());
                }
                onSearchInteractionListener.onEditViewClicked(searchStatus);
            }
        } else if (v.getId() == R.id.clean_search_text_img) {
            searchEdit.setText("");
        }
    }

    /**
     * The status is stored before any view change, and info is applied last. In EDIT, the delayed
     * runnable resets the hint 100 ms afterwards from defaultSearchContent, so any hint from info
     * does not last there.
     */
    public void updateStatus(SearchBarView.STATUS status, SearchStateInfo info) {
        searchStatus = status;
        switch (status) {
            case NORMAL:
                if (editRootView != null) {
                    editRootView.setVisibility(View.GONE);
                }
                if (normalRootView == null) {
                    initNormalStatusView();
                }
                normalRootView.setVisibility(VISIBLE);
                break;
            case EDIT:
                if (normalRootView != null) {
                    normalRootView.setVisibility(View.GONE);
                }
                if (editRootView == null) {
                    initEditStatusView();
                }
                editRootView.setVisibility(VISIBLE);
                // Runs 100 ms later on the UI thread: it restores focusability, takes focus, sets
                // the hint and then shows the keyboard.
                searchEdit.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        searchEdit.setFocusable(true);
                        searchEdit.setFocusableInTouchMode(true);
                        searchEdit.requestFocus();
                        searchEdit.findFocus();
                        if (defaultSearchContent != null) {
                            searchEdit.setHint(defaultSearchContent);
                        } else {
                            searchEdit.setHint("");
                        }
                        controllSoftKeyboard(false);
                    }
                }, 100);
                cancelTv.setVisibility(VISIBLE);
                backImag.setVisibility(GONE);
                searchImg.setVisibility(VISIBLE);
                break;
            case DONE:
                if (normalRootView != null) {
                    normalRootView.setVisibility(View.GONE);
                }
                if (editRootView == null) {
                    initEditStatusView();
                }
                editRootView.setVisibility(VISIBLE);
                // Also delayed 100 ms; it makes the field non-focusable and hides the keyboard.
                searchEdit.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        searchEdit.setFocusable(false);
                        controllSoftKeyboard(true);
                    }
                }, 100);
                // Hidden explicitly, because DONE is also reached straight from a submit while the
                // field still has text.
                clearSearchImg.setVisibility(View.GONE);
                cancelTv.setVisibility(GONE);
                backImag.setVisibility(VISIBLE);
                searchImg.setVisibility(GONE);
                break;
            default:
                break;
        }
        changeSearchViewByStatus(info);
    }


    /**
     * A null info leaves the current search image and hint unchanged.
     */
    private void changeSearchViewByStatus(SearchStateInfo info) {
        if (info == null) {
            return;
        }
        changeSearchView(info.searchImg, info.searchHint);
    }

    /**
     * A null drawable or an empty hint also leaves the current value in place, so callers may
     * update just one of the two.
     */
    private void changeSearchView(Drawable searchImg, String searchHint) {
        if (this.searchImg != null && searchImg != null) {
            this.searchImg.setImageDrawable(searchImg);
        }
        if (searchEdit != null && !TextUtils.isEmpty(searchHint)) {
            searchEdit.setHint(searchHint);
        }
    }

    /**
     * onSearchAssociate may arrive on a pool thread (after typing) or on the UI thread (from a tap
     * on the field), so implementations must handle both.
     */
    public interface OnSearchInteractionListener {

        void onEditViewClicked(STATUS status);

        void onSearch(String searchWord);

        void onSearchAssociate(String searchWord);
    }
}
