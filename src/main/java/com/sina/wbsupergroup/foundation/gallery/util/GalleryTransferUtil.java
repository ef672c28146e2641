/*
 * Stores one list of gallery items as a single Java-serialized object in a file under the app's
 * files directory, and reads it back. Both methods build the same path and are synchronized on the
 * class, so within one process a save and a read never interleave. A read deletes the file once it
 * yields a list, so each saved list is handed out by one successful read. I/O failures are printed
 * and swallowed: a save may leave no file, and a read returns null.
 */
package com.sina.wbsupergroup.foundation.gallery.util;

import com.sina.wbsupergroup.foundation.gallery.data.GalleryItem;
import com.sina.weibo.wcfc.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * @Deprecated 此类已废弃
 */
@Deprecated
public class GalleryTransferUtil {
    /**
     * Combined as filesDir/chaohua_gallery/save.ch by both methods.
     */
    public final static String LOCAL_SAVE_PATH = "chaohua_gallery";
    public final static String LOCAL_SAVE_NAME = "save.ch";

    @Deprecated
    public static synchronized void saveGalleryItemToLocal(List<GalleryItem> itemlist) {
        String mSavePath =
                String.valueOf(Utils.getContext().getFilesDir()) + File.separator + LOCAL_SAVE_PATH + File.separator + LOCAL_SAVE_NAME;
        File mySaveFile = new File(mSavePath);
        if (!mySaveFile.getParentFile().exists()) {
            mySaveFile.getParentFile().mkdirs();
        }
        // Any earlier saved list is replaced, never merged with the new one.
        if (mySaveFile.exists()) {
            mySaveFile.delete();
        }
        FileOutputStream out = null;
        ObjectOutputStream objOut = null;
        try {
            mySaveFile.createNewFile();
            out = new FileOutputStream(mySaveFile.toString());
            objOut = new ObjectOutputStream(out);

            // Every element must be serializable, otherwise writeObject throws
            // NotSerializableException, which is caught below as an IOException.
            objOut.writeObject(itemlist);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // The object stream is closed first so its buffered bytes reach the file stream
                // before that closes.
                if (objOut != null) {
                    objOut.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Deprecated
    public static synchronized ArrayList<GalleryItem> readGalleryItems() {
        String mSavePath =
                String.valueOf(Utils.getContext().getFilesDir()) + File.separator + LOCAL_SAVE_PATH + File.separator + LOCAL_SAVE_NAME;
        File mySaveFile = new File(mSavePath);
        if (!mySaveFile.getParentFile().exists()) {
            mySaveFile.getParentFile().mkdirs();
        }
        ArrayList<GalleryItem> result = null;
        if (mySaveFile.exists()) {
            FileInputStream in = null;
            ObjectInputStream objIn = null;
            try {
                in = new FileInputStream(mySaveFile.toString());
                objIn = new ObjectInputStream(in);
                // Only IOException and ClassNotFoundException are caught here; an unreadable or
                // foreign file just leaves result null.
                result = (ArrayList<GalleryItem>) objIn.readObject();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (objIn != null) {
                        objIn.close();
                    }
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The file is deleted only after a successful read, so a failed attempt leaves it for
            // the next poll in GalleryTransferTask.
            if (result != null && mySaveFile.exists()) {
                mySaveFile.delete();
            }
        }
        return result;
    }
}
