package com.sina.weibo.streamservice.constract;

/**
 * Receives the data a data service loads.
 */
public interface INetCallback<DataType> {
}
