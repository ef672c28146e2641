package com.sina.weibo.streamservice.constract;

/**
 * An event sent to the view models of a stream; a filter, when set, picks the ones told.
 */
public interface IStreamEvent {
    Filter getFilter();

    interface Builder<E extends IStreamEvent> {
        E build();
    }

    interface Filter {
        boolean shouldNotify(IViewModel viewModel);
    }
}
