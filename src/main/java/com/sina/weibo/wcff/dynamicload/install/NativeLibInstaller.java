/*
 * Adds a directory to the native library search path of an Android class loader by reflecting into
 * its pathList object. installNativeLibDir picks a strategy by SDK level. From 26 it builds path
 * elements with the one-argument makePathElements; for 23 to 25 it uses the three-argument form,
 * which also collects IOExceptions; below 23 it appends File objects directly to
 * nativeLibraryDirectories. Each strategy ends in expandFieldArray, which replaces the field's
 * array with a longer copy holding the new entries after the existing ones.
 */
package com.sina.weibo.wcff.dynamicload.install;

import android.os.Build;
import android.support.annotation.Keep;

import com.sina.weibo.wcfc.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * 安装动态so库
 */
@Keep
public class NativeLibInstaller {
    private static final String TAG = "NativeLibInstaller";

    /**
     * A path that is not a directory is ignored without error. Reflection failures propagate to
     * the caller, except a missing makePathElements, which arrives as a RuntimeException.
     */
    public static void installNativeLibDir(ClassLoader dexClassLoader, File nativeLibDir) throws IllegalAccessException, NoSuchFieldException, InvocationTargetException {

        if (nativeLibDir.isDirectory()) {
            ArrayList<File> nativeLibDirList = new ArrayList<>();
            nativeLibDirList.add(nativeLibDir);
            // Each branch targets the field layout used in that range of SDK levels; a loader
            // without a pathList field raises NoSuchFieldException.
            if (Build.VERSION.SDK_INT >= 26) {
                Android26Installer.expandNativeLibraryPathElements(dexClassLoader, nativeLibDirList);
            } else if (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT <= 25) {
                Android23To25Installer.expandNativeLibraryElements(dexClassLoader, nativeLibDirList);
            } else {
                DefaultInstaller.addNativeLibraryDirectories(dexClassLoader, nativeLibDirList);
            }
        }
    }

    /**
     * Walks from the runtime class up through its superclasses, so a field declared in a
     * superclass is still found; the first class declaring the name wins.
     */
    private static Field findField(Object instance, String name) throws NoSuchFieldException {
        Class clazz = instance.getClass();
        while (clazz != null) {
            try {
                Field field = clazz.getDeclaredField(name);
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                return field;
            } catch (NoSuchFieldException e) {
                clazz = clazz.getSuperclass();
            }
        }
        throw new NoSuchFieldException("Field " + name + " not found in " + instance.getClass());
    }

    /**
     * Same superclass walk as findField, matching the exact parameter types; the message lists
     * those types to tell overloads apart.
     */
    private static Method findMethod(Object instance, String name, Class<?>... parameterTypes) throws NoSuchMethodException {
        Class clazz = instance.getClass();
        while (clazz != null) {
            try {
                Method method = clazz.getDeclaredMethod(name, parameterTypes);
                if (!method.isAccessible()) {
                    method.setAccessible(true);
                }
                return method;
            } catch (NoSuchMethodException e) {
                clazz = clazz.getSuperclass();
            }
        }
        throw new NoSuchMethodException("Method " + name + " with parameters " + Arrays.asList(parameterTypes) + " not found in " + instance.getClass());
    }

    private static void expandFieldArray(Object instance, String fieldName, Object[] extraElements) throws IllegalAccessException, NoSuchFieldException {
        Field jlrField = findField(instance, fieldName);
        Object[] original = (Object[]) jlrField.get(instance);

        // The copy takes the component type of the existing array rather than Object, so set below
        // accepts it for a typed field such as File[]. For example, 3 existing entries plus 1
        // extra give length 4, with the extra at index 3.
        Object[] combined = (Object[]) Array.newInstance( original.getClass().getComponentType(), original.length + extraElements.length);

        // Originals come first, so directories already present are searched before the added one.
        System.arraycopy(original, 0, combined, 0, original.length);
        System.arraycopy(extraElements, 0, combined, original.length, extraElements.length);

        // The field is replaced, not changed in place, so anyone holding the old array keeps
        // seeing only the old entries.
        jlrField.set(instance, combined);
    }

    /**
     * Installs native library directories below API level 23.
     */
    private static final class DefaultInstaller {

        /**
         * @param nativeLibraryDirectories must be of type {@code ArrayList<File>}
         */
        public static void addNativeLibraryDirectories(ClassLoader loader, ArrayList<File> nativeLibraryDirectories) throws IllegalAccessException, NoSuchFieldException {
            // Below 23 the list holds plain File directories, so the Files themselves become the
            // array entries.
            Field pathListField = findField(loader, "pathList");
            Object dexPathList = pathListField.get(loader);
            expandFieldArray(dexPathList, "nativeLibraryDirectories", nativeLibraryDirectories.toArray(new File[0]));
        }
    }

    /**
     * Installs native library elements for API levels 23-25.
     */
    private static final class Android23To25Installer {

        /**
         * @param additionalNativeLibraryElements must be of type {@code List<File>}
         */
        private static void expandNativeLibraryElements(ClassLoader loader, List<File> additionalNativeLibraryElements) throws IllegalAccessException, NoSuchFieldException, InvocationTargetException {
            Field pathListField = NativeLibInstaller.findField(loader, "pathList");
            Object dexPathList = pathListField.get(loader);

            // Filled by makePathElements with errors for entries it could not build, instead of
            // throwing them.
            ArrayList<IOException> suppressedExceptions = new ArrayList<IOException>();
            Object[] newNativeLibraryPathElements = invokeMakePathElements(dexPathList, new ArrayList<File>(additionalNativeLibraryElements), suppressedExceptions);

            /* Append the result to the nativeLibraryPathElements field of the pathList */
            NativeLibInstaller.expandFieldArray(dexPathList, "nativeLibraryPathElements",
                    newNativeLibraryPathElements);

            // Stored suppressed exceptions are kept, and the new ones are merged in rather than
            // overwriting them.
            if (suppressedExceptions.size() > 0) {
                for (IOException e : suppressedExceptions) {
                    LogUtils.d(TAG , "Exception in makeDexElement", e);
                }
                Field suppressedExceptionsField = NativeLibInstaller.findField(dexPathList, "dexElementsSuppressedExceptions");
                IOException[] dexElementsSuppressedExceptions = (IOException[]) suppressedExceptionsField.get(dexPathList);

                if (dexElementsSuppressedExceptions == null) {
                    dexElementsSuppressedExceptions = suppressedExceptions
                            .toArray(new IOException[suppressedExceptions.size()]);
                } else {
                    // New exceptions go first: with 2 new and 3 stored, indices 0 to 1 hold the
                    // new ones and 2 to 4 the earlier ones.
                    IOException[] combined = new IOException[suppressedExceptions.size() + dexElementsSuppressedExceptions.length];
                    suppressedExceptions.toArray(combined);
                    System.arraycopy(dexElementsSuppressedExceptions, 0, combined, suppressedExceptions.size(), dexElementsSuppressedExceptions.length);
                    dexElementsSuppressedExceptions = combined;
                }

                suppressedExceptionsField.set(dexPathList, dexElementsSuppressedExceptions);
            }
        }

        private static Object[] invokeMakePathElements(Object dexPathList, ArrayList<File> nativeLibraryDirs, ArrayList<IOException> suppressedExceptions) throws IllegalAccessException, InvocationTargetException {
            Method makeDexElements;
            try {
                 makeDexElements = NativeLibInstaller.findMethod(dexPathList, "makePathElements", List.class, File.class, List.class);
            } catch (NoSuchMethodException e) {
                // A missing method becomes an unchecked RuntimeException, so it does not appear
                // among the callers' declared exceptions.
                throw new RuntimeException(e);
            }
            // The List, File, List signature is matched exactly, and the File argument is passed
            // as null.
            Object[] objects = (Object[]) makeDexElements.invoke(dexPathList, nativeLibraryDirs, null, suppressedExceptions);
            return objects;
        }
    }

    /**
     * Installs native library path elements from API level 26.
     */
    private static final class Android26Installer {

        /**
         * @param additionalNativeLibraryElements must be of type {@code List<File>}
         */
        private static void expandNativeLibraryPathElements(ClassLoader loader, List<File> additionalNativeLibraryElements) throws IllegalAccessException, NoSuchFieldException, InvocationTargetException {
            Field pathListField = NativeLibInstaller.findField(loader, "pathList");
            Object dexPathList = pathListField.get(loader);
            Object[] newNativeLibraryPathElements =
                    invokeMakePathElements(dexPathList, new ArrayList<File>( additionalNativeLibraryElements));

            NativeLibInstaller.expandFieldArray( dexPathList, "nativeLibraryPathElements", newNativeLibraryPathElements);
        }

        private static Object[] invokeMakePathElements(Object dexPathList, ArrayList<File> nativeLibraryDirs) throws IllegalAccessException, InvocationTargetException {
            Method makeDexElements;
            try {
                makeDexElements =  NativeLibInstaller.findMethod(dexPathList, "makePathElements", List.class);
            } catch (NoSuchMethodException e) {
                throw new RuntimeException(e);
            }
            // Unlike the 23 to 25 path, this form takes no exception list, so nothing is written
            // to dexElementsSuppressedExceptions.
            Object objects = makeDexElements.invoke(dexPathList, nativeLibraryDirs);
            return (Object[]) objects;
        }
    }
}
