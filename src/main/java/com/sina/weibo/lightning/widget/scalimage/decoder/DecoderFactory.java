package com.sina.weibo.lightning.widget.scalimage.decoder;

import androidx.annotation.NonNull;

import java.lang.reflect.InvocationTargetException;

/**
 * Creates {@link ImageDecoder} and {@link ImageRegionDecoder} instances.
 */
public interface DecoderFactory<T> {

    /**
     * Create a new instance of the decoder class.
     *
     * @return A new instance of your decoder class, which may implement {@link ImageRegionDecoder}
     * or {@link ImageDecoder}.
     */
    @NonNull
    T make() throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException;

}
