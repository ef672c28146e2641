/*
 * Object stream that resolves the classes of deserialized objects through a supplied ClassLoader,
 * and falls back to the default ObjectInputStream lookup when no loader was given.
 */
package com.sina.weibo.wcff.storage.impl;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

public class ClassLoaderObjectInputStream extends ObjectInputStream {
    private ClassLoader mClassLoader;

    public ClassLoaderObjectInputStream(InputStream in) throws IOException {
        super(in);
    }

    public ClassLoaderObjectInputStream(InputStream in, ClassLoader loader) throws IOException {
        super(in);
        mClassLoader = loader;
    }

    @Override
    protected Class<?> resolveClass(ObjectStreamClass osc) throws IOException, ClassNotFoundException {
        if (mClassLoader != null) {
            // Passing false defers static initialization of the resolved class until it is first
            // used.
            return Class.forName(osc.getName(), false, mClassLoader);
        } else {
            return super.resolveClass(osc);
        }
    }
}
