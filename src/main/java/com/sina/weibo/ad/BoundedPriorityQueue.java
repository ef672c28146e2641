package com.sina.weibo.ad;

import java.util.Comparator;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * A priority queue that refuses new work once it holds capacity items, so the pool grows or
 * rejects instead of queueing without end.
 */
public class BoundedPriorityQueue<E> extends PriorityBlockingQueue<E> {

    public final int capacity;

    public BoundedPriorityQueue(int capacity, Comparator<? super E> comparator) {
        super(capacity, comparator);
        this.capacity = capacity;
    }

    @Override
    public boolean offer(E e) {
        synchronized (this) {
            if (size() >= capacity) {
                return false;
            }
            return super.offer(e);
        }
    }
}
