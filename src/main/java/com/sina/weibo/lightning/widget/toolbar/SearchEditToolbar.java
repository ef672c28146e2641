/*
 * A toolbar whose content frame holds a search text field with a clear icon and a cancel button,
 * with the inherited right button hidden. The toolbar registers itself as the field's
 * editor-action, focus and text-change listener and as the clear icon's click listener, and it
 * keeps the clear icon visible only while the field has focus and holds text. Search actions and
 * clear taps go to an optional SearchListener, text events are forwarded to an optional
 * TextWatcher, and cancel finishes the hosting Activity.
 */
package com.sina.weibo.lightning.widget.toolbar;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.weibo.widget.R;

public class SearchEditToolbar extends ToolBar implements TextView.OnEditorActionListener, View.OnFocusChangeListener, TextWatcher, View.OnClickListener {
    /**
     * Mirrors the field's focus as last reported to onFocusChange, so text changes while unfocused
     * leave the clear icon hidden.
     */
    private boolean hasFocused;
    private TextView mBtnCancel;
    private EditText mEtSearch;
    private ImageView mIvClear;
    private SearchListener mSearchListener;
    /**
     * A single optional watcher that receives all three text callbacks after this toolbar's own
     * handling; setting a new one replaces the old.
     */
    private TextWatcher onTextChangeListener;

    public SearchEditToolbar(Context context) {
        super(context);
        initContentView();
    }

    public SearchEditToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContentView();
    }

    public SearchEditToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initContentView();
    }

    private void initContentView() {
        // Inflated without attaching so it can be added to the content frame below with its own
        // layout params.
        View searchView = LayoutInflater.from(getContext()).inflate(R.layout.ly_titlebar_search, this, false);
        mEtSearch = (EditText) searchView.findViewById(R.id.ev_search);
        mIvClear = (ImageView) searchView.findViewById(R.id.iv_clear);
        mBtnCancel = (TextView) searchView.findViewById(R.id.btn_cancel);
        // Hides the inherited right button.
        setRightButtonVisibility(View.GONE);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Starts hidden because the field is empty and not yet focused.
        setClearIconVisible(false);
        addContentView(searchView, layoutParams);
        mEtSearch.setHint(getContext().getString(R.string.search_hint));
        mEtSearch.setOnEditorActionListener(this);
        mEtSearch.setOnFocusChangeListener(this);
        mEtSearch.addTextChangedListener(this);
        mEtSearch.setFocusable(true);
        mEtSearch.setFocusableInTouchMode(true);
        mIvClear.setOnClickListener(this);
        mEtSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false lets the EditText still handle the touch for focus and cursor
                // placement.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    mEtSearch.setCursorVisible(true);
                }
                return false;
            }
        });
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a context that is itself an Activity is finished; with any other context
                // the cancel tap does nothing.
                if((getContext() instanceof Activity)){
                    ((Activity) (getContext())).finish();
                }
            }
        });
    }

    private void setClearIconVisible(boolean visibility) {
        mIvClear.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (onTextChangeListener != null) {
            onTextChangeListener.afterTextChanged(editable);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        if (onTextChangeListener != null) {
            onTextChangeListener.beforeTextChanged(charSequence, start, count, after);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == mIvClear) {
            // Clearing fires onTextChanged first, which hides the icon while focused, before the
            // listener hears of the clear.
            mEtSearch.setText("");
            mEtSearch.setCursorVisible(true);
            if (mSearchListener != null) {
                mSearchListener.onClearClicked();
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // The search action is consumed even with no listener, so the default editor action
        // does not run.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (mSearchListener != null) {
                // The listener receives the current text and the current hint as separate values.
                mSearchListener.onSearchClicked(mEtSearch.getText(), mEtSearch.getHint());
            }
            return true;
        }
        return false;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocused) {
        this.hasFocused = hasFocused;
        if (hasFocused) {
            // Regaining focus with text "abc" shows the icon; with empty text it stays hidden.
            setClearIconVisible(mEtSearch.getText().length() > 0 ? true : false);
        } else {
            setClearIconVisible(false);
        }
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        if (hasFocused) {
            // Checked against the field's current length, so deleting the last character while
            // focused hides the icon and typing the first shows it.
            setClearIconVisible(mEtSearch.length() > 0 ? true : false);
        }
        if (onTextChangeListener != null) {
            onTextChangeListener.onTextChanged(charSequence, start, before, count);
        }
    }

    public EditText getEtSearch() {
        return mEtSearch;
    }

    public void setCursorVisible(boolean visible) {
        mEtSearch.setCursorVisible(visible);
    }

    public void setHint(String hint) {
        mEtSearch.setHint(hint);
    }

    /**
     * Passing null stops forwarding text callbacks.
     */
    public void setOnTextChangeListener(TextWatcher onTextChangeListener) {
        this.onTextChangeListener = onTextChangeListener;
    }

    /**
     * Null stops search and clear notifications; the search action is still consumed.
     */
    public void setSearchListener(SearchListener searchListener) {
        mSearchListener = searchListener;
    }

    public void setText(String text) {
        mEtSearch.setText(text);
    }

    public interface SearchListener {
        void onClearClicked();

        void onSearchClicked(CharSequence searchCharSequence, CharSequence hintCharSequence);
    }

}
