/*
 * Hosts SubCommentDetailView in a Fragment. onCreateView builds the view and its
 * SubCommentFragmentPresenter from the fragment arguments, and onStart loads page 1 of list type
 * 1. When the host activity implements FeedDetailState, the presenter is registered for its offset
 * changes and removed again in onDestroyView.
 */
package com.sina.wbsupergroup.video.detail.view;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sina.wbsupergroup.video.detail.interfaces.VideoDetailContract;
import com.sina.wbsupergroup.video.detail.presenter.SubCommentFragmentPresenter;

public class SubCommentsFragment extends Fragment {
    private SubCommentFragmentPresenter presenter;

    private VideoDetailContract.FeedDetailState feedDetailState;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.i("devlog7", "onActivityCreated");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.i("devlog7", "onAttach");
        // The offset callbacks are used only when the host context implements FeedDetailState;
        // otherwise the fragment works without them.
        if (context instanceof VideoDetailContract.FeedDetailState) {
            feedDetailState = (VideoDetailContract.FeedDetailState) context;
        }
        if (feedDetailState != null) {
            feedDetailState.addOnOffsetChangedListener(presenter);
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The container supplies the Context, so the fragment must be added into a parent view
        // group.
        SubCommentDetailView mView = new SubCommentDetailView(container.getContext());
        presenter = new SubCommentFragmentPresenter(container.getContext(), mView, getArguments());
        presenter.init();
        if (feedDetailState != null) {
            feedDetailState.addOnOffsetChangedListener(presenter);
        }
        // The view's inflated root becomes the fragment's view.
        return mView.getRootView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (feedDetailState != null) {
            feedDetailState.removeOnOffsetChangedListener(presenter);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("devlog7", "onResume");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i("devlog7", "onstart");

        // Each start reloads the first page, so the list refreshes whenever the fragment becomes
        // visible again.
        presenter.loadList(1, 1);
    }
}
