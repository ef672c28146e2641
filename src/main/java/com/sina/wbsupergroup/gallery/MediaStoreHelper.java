/*
 * Saves images, either a Bitmap or the bytes of an existing file, into the shared media
 * collection, and computes where such items sit on external storage. The copy methods turn a root
 * constant plus an optional subdirectory into a relative path, choose a content URI by SDK level
 * and MIME type, and hand an OnDataInjectCallback to createItemInMediaStore. On Android Q and
 * later that method inserts a pending row, lets the callback write through the item URI, then
 * publishes the row. On older versions it creates the file on disk first, lets the callback fill
 * it, and inserts a row pointing at its absolute path. Failures come back as null or false rather
 * than exceptions.
 */
package com.sina.wbsupergroup.gallery;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

/**
 * 目前需要关注的点:
 * 1. 外部存储可能不存在
 * 2. URI可能拿不到
 * */
public class MediaStoreHelper {

    /**
     * Returned by getPathFromUri when the query yields zero rows, so callers can tell an empty
     * result apart from null, which means a missing argument, a null cursor or a failed query.
     */
    public final static String ERROR_MESSAGE = "error_count";
    private static final String TAG = "MediaStoreHelper";

    /**
     * 计算一张图片保存到媒体库后在外部存储中的路径，不检查文件是否存在。
     */
    public static String calculateImagePathInMediaStoreStorage(@NonNull Context context,
                                                               int root,
                                                               @Nullable String storeDirectory,
                                                               @NonNull String imageName) {
        // Example: root PICTURES, storeDirectory "app" and imageName "a.jpg" give "Pictures/app",
        // which the next method resolves to Pictures/app/a.jpg under the external storage root.
        if (context == null) {
            return null;
        } else if (TextUtils.isEmpty(imageName)) {
            return null;
        }
        String fullStoreDirectory;
        if (root == ImageStoreRoot.PICTURES) {
            fullStoreDirectory = concatenatePath(Environment.DIRECTORY_PICTURES, storeDirectory);
        } else if (root == ImageStoreRoot.DCIM) {
            fullStoreDirectory = concatenatePath(Environment.DIRECTORY_DCIM, storeDirectory);
        } else {
            return null;
        }
        return calculateItemPathInMediaStoreStorage(context, fullStoreDirectory, imageName);
    }


    /**
     * 返回媒体库中文件路径
     */
    public static String calculateItemPathInMediaStoreStorage(@NonNull Context context,
                                                              @NonNull String localDirectory,
                                                              @NonNull String imageName) {
        if (context == null) {
            return null;
        } else if (TextUtils.isEmpty(localDirectory)) {
            return null;
        } else if (TextUtils.isEmpty(imageName)) {
            return null;
        }
        String directory = standardizeDirectoryRelativePath(localDirectory);
        // Resolves against the legacy external storage root, the same place the pre-Q branch of
        // createItemInMediaStore writes files; no existence check is made.
        File file = new File(Environment.getExternalStorageDirectory(), directory);
        file = new File(file, imageName);
        return file.getAbsolutePath();
    }

    /**
     * Compresses the bitmap straight into the new media item, so the stored bytes follow format
     * and quality; mimeType is only recorded as row metadata. Returns the item URI, or null on bad
     * input, an unknown root or any write failure.
     */
    @WorkerThread
    public static Uri copyBitmapToMediaStore(
            @NonNull Context globalContext,
            @NonNull Bitmap sourceImage,
            Bitmap.CompressFormat format, int quality,
            int root, @Nullable String storeDirectory,
            @NonNull String imageName,
            @NonNull String mimeType) {
        if (globalContext == null) {
            return null;
        } else if (sourceImage == null || sourceImage.isRecycled()) {
            return null;
        } else if (TextUtils.isEmpty(imageName)) {
            return null;
        } else if (TextUtils.isEmpty(mimeType)) {
            return null;
        }

        if (root == ImageStoreRoot.PICTURES) {
            storeDirectory = concatenatePath(Environment.DIRECTORY_PICTURES, storeDirectory);
        } else if (root == ImageStoreRoot.DCIM) {
            storeDirectory = concatenatePath(Environment.DIRECTORY_DCIM, storeDirectory);
        } else {
            return null;
        }

        Uri contentUri = null;
        // From Q the primary external volume is named explicitly; earlier versions use the single
        // legacy external images URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            contentUri = MediaStore.Images.Media.getContentUri("external_primary");
        } else {
            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }

        // Captured in effectively final locals for the anonymous callback; createItemInMediaStore
        // calls exactly one of its two methods, depending on the SDK level.
        final Bitmap finalSourceImage = sourceImage;
        final Bitmap.CompressFormat finalFormat = format;
        final int finalQuality = quality;
        return createItemInMediaStore(globalContext, contentUri, storeDirectory, imageName, mimeType,
                new OnDataInjectCallback() {
                    @Override
                    public boolean onDataInjectWithContentUri(ContentResolver resolver, Uri uri) {
                        return writeBitmapToUri(globalContext, finalSourceImage, finalFormat, finalQuality, uri);
                    }

                    @Override
                    public boolean onDataInjectWithNewCreatedFile(File newImageFile) {
                        return writeBitmapToFile(finalSourceImage, finalFormat, finalQuality, newImageFile);
                    }
                });
    }

    /**
     * @param sourceFile 源文件,通过该方法获取图片数据，可以支持复制创建动图的媒体库图片
     * @param imageName 保存的图片文件
     *
     * 在Android Q情况下:
     * 标题和文件名都使用imageName
     */
    @WorkerThread
    public static Uri copyImageToMediaStore(@NonNull Context globalContext,
                                            @NonNull File sourceFile,
                                            int root,
                                            @Nullable String storeDirectory,
                                            @NonNull String imageName,
                                            @NonNull String mimeType) {
        if (globalContext == null) {
            return null;
        } else if (!isFileReadable(sourceFile)) {
            return null;
        } else if (TextUtils.isEmpty(imageName)) {
            return null;
        } else if (TextUtils.isEmpty(mimeType)) {
            return null;
        }

        if (root == ImageStoreRoot.PICTURES) {
            storeDirectory = concatenatePath(Environment.DIRECTORY_PICTURES, storeDirectory);
        } else if (root == ImageStoreRoot.DCIM) {
            storeDirectory = concatenatePath(Environment.DIRECTORY_DCIM, storeDirectory);
        } else {
            return null;
        }

        Uri contentUri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // 新逻辑应该判断文件mimetype之后，拿到内容提供者
            contentUri = MediaStore.Images.Media.getContentUri("external_primary");
            // An mp4 (ImageMimeType.DYNAMIC) goes to the video collection instead; every other
            // MIME type, GIF included, stays in images.
            if (!TextUtils.isEmpty(mimeType) && ImageMimeType.DYNAMIC.equals(mimeType)) {
                contentUri = MediaStore.Video.Media.getContentUri("external_primary");
            }
        } else {
            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            if (!TextUtils.isEmpty(mimeType) && ImageMimeType.DYNAMIC.equals(mimeType)) {
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            }
        }

        // 高版本延迟发布插入,数据填充完成后再更新状态,需要在写入数据的时候去掉状态
        final File finalSourceFile = sourceFile;
        return createItemInMediaStore(globalContext, contentUri, storeDirectory, imageName, mimeType,
                new OnDataInjectCallback() {
                    @Override
                    public boolean onDataInjectWithContentUri(ContentResolver resolver, Uri uri) {
                        // Streams the file bytes unchanged, so an animated source keeps its
                        // frames, unlike re-encoding through a Bitmap.
                        return writeFileToUri(globalContext, finalSourceFile, uri);
                    }

                    @Override
                    public boolean onDataInjectWithNewCreatedFile(File newImageFile) {
                        return copyFile(finalSourceFile, newImageFile);
                    }
                });
    }

    /**
     * @return 保存的图片的Uri, 失败时返回null
     *
     * Q版本中，图片名将和Title一致, 需要手动指定后缀
     */
    public static Uri createItemInMediaStore(@NonNull Context context,
                                             @Nullable Uri urlContentProvider,
                                             @NonNull String storeDirectory,
                                             @NonNull String fileName,
                                             @NonNull String mimeType,
                                             @NonNull OnDataInjectCallback writeCallback) {
        // Any missing argument, including a null provider URI, returns null before storage is
        // touched.
        if (context == null) {
            return null;
        }
        if (TextUtils.isEmpty(storeDirectory)) {
            return null;
        }
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        if (TextUtils.isEmpty(mimeType)) {
            return null;
        }
        if (writeCallback == null) {
            return null;
        }
        if (urlContentProvider ==null) {
            return null;
        }

        // 标准化目录路径,必须以"/"结尾
        storeDirectory = standardizeDirectoryRelativePath(storeDirectory);

        ContentResolver contentResolver = context.getContentResolver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            // 提供标题、文件名
            values.put(MediaStore.MediaColumns.TITLE, fileName);
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, storeDirectory);
            // IS_PENDING=1 keeps the row hidden while the bytes are written; it is cleared only
            // after the callback reports success.
            values.put(MediaStore.MediaColumns.IS_PENDING, 1);
            Uri uri = null;
            try {
                uri = ResolverHelper.insert(contentResolver, urlContentProvider, values);
                if (uri == null) {
                    return null;
                }
                // A false return means the data could not be written, so the empty row is deleted
                // and null returned instead of leaving a pending placeholder.
                if (!writeCallback.onDataInjectWithContentUri(contentResolver, uri)) {
                    ResolverHelper.delete(contentResolver, uri, null, null);
                    return null;
                }
                // Reuses the values object for a one-column update that publishes the finished
                // item.
                values.clear();
                values.put(MediaStore.MediaColumns.IS_PENDING, 0);
                ResolverHelper.update(contentResolver, uri, values, null, null);
                return uri;
            } catch (Exception e) {
                if (uri != null) {
                    ResolverHelper.delete(contentResolver, uri, null, null);
                }
            }
            return null;
        } else {
            // 其他版本,先保存文件，再插入数据库
            try {
                // 1. 获取图片目录，不存在则创建
                File primeScreenDirectory = new File(Environment.getExternalStorageDirectory(), storeDirectory);
                // Directory is relative to the external storage root, for example
                // <root>/Pictures/app/.
                if (!primeScreenDirectory.exists()) {
                    if (!primeScreenDirectory.mkdirs()) {
                        return null;
                    }
                }

                // 2. 为文件创建路径
                File newImageFile = new File(primeScreenDirectory, fileName);
                // An existing file of the same name is replaced; if it cannot be deleted, the save
                // fails rather than writing into it.
                if (newImageFile.exists()) {
                    if (!newImageFile.delete()) {
                        return null;
                    }
                }

                // 3. 创建文件
                if (!newImageFile.createNewFile()) {
                    return null;
                }

                // 4. 写入数据
                if (!writeCallback.onDataInjectWithNewCreatedFile(newImageFile)) {
                    // Removes the partially written file before reporting failure.
                    newImageFile.delete();
                    return null;
                }

                // 5. 更新媒体库
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
                // The row refers to the file through its absolute DATA path; the insert result,
                // possibly null, is returned directly, and the file stays on disk even then.
                values.put(MediaStore.Images.Media.DATA, newImageFile.getAbsolutePath());
                return ResolverHelper.insert(contentResolver, urlContentProvider, values);
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * 返回图片在外部存储中的路径，文件不存在时返回null。
     */
    public static String getImagePathIfExistInMediaStoreStorage(
            @NonNull Context context, int root,
            @Nullable String storeDirectory,
            @NonNull String imageName) {
        // Same path derivation as calculateImagePathInMediaStoreStorage, but the path is returned
        // only when the file exists on disk.
        if (context == null) {
            return null;
        } else if (TextUtils.isEmpty(imageName)) {
            return null;
        }
        String fullStoreDirectory;
        if (root == ImageStoreRoot.PICTURES) {
            fullStoreDirectory = concatenatePath(Environment.DIRECTORY_PICTURES, storeDirectory);
        } else if (root == ImageStoreRoot.DCIM) {
            fullStoreDirectory = concatenatePath(Environment.DIRECTORY_DCIM, storeDirectory);
        } else {
            return null;
        }
        String dirPath = standardizeDirectoryRelativePath(fullStoreDirectory);
        File file = new File(Environment.getExternalStorageDirectory(), dirPath);
        file = new File(file, imageName);
        return file.exists() ? file.getAbsolutePath() : null;
    }

    /**
     * 查询Uri对应的文件路径，查询结果为空时返回{@link #ERROR_MESSAGE}
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (context == null) {
            return null;
        } else if (uri == null) {
            return null;
        }

        Cursor cursor = null;
        // Requests only the DATA column, which holds the row's absolute file path.
        String[] proj = { MediaStore.Images.Media.DATA };
        try {
            cursor = ResolverHelper.query(context.getContentResolver(), uri, proj, null, null, null, null);

            if (cursor == null) {
                return null;
            } else if (cursor.getCount() > 0) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (index != -1) {
                    // Moves to the first row; only that row's path is returned, even if several
                    // match.
                    cursor.moveToNext();

                    return cursor.getString(index);
                }
                return null;
            }
            return ERROR_MESSAGE;
        }catch (Exception nullE){

        }finally {
            // Runs for the early returns inside try as well, so the cursor is closed on every
            // path; a swallowed exception ends in null.
            if(cursor != null){
                cursor.close();
            }
        }

        return null;
    }

    /**
     * Returns "" for null or empty input, otherwise ensures a trailing separator: "DCIM/app"
     * becomes "DCIM/app/" and "DCIM/" is unchanged.
     */
    private static String standardizeDirectoryRelativePath(String initPath) {
        if (TextUtils.isEmpty(initPath)) {
            return "";
        } else if (!initPath.endsWith(File.separator)) {
            initPath += File.separator;
        }
        return initPath;
    }

    /**
     * Joins with one separator and drops whichever side is empty: ("Pictures", null) gives
     * "Pictures", ("Pictures", "app") gives "Pictures/app", (null, null) gives "".
     */
    private static String concatenatePath(String parent, String child) {
        if (TextUtils.isEmpty(parent)) {
            return child == null ? "" : child;
        } else if (TextUtils.isEmpty(child)) {
            return parent;
        } else {
            return parent + File.separator + child;
        }
    }

    /**
     * Copies in 8 KB chunks until read returns -1 and returns the byte count; neither stream is
     * closed here. Example: a 20000-byte stream is read as 8192, 8192 and 3616 bytes, returning
     * 20000.
     */
    public static long transferStream(@NonNull InputStream inputStream,
                                      @NonNull OutputStream outputStream) throws IOException {
        byte buffer[] = new byte[8192];
        int n = inputStream.read(buffer);
        long total = 0;
        while (n >= 0) {
            outputStream.write(buffer, 0, n);
            total += n;
            n = inputStream.read(buffer);
        }
        return total;
    }

    /**
     * 当目标文件已经存在时，会删除原来的文件，这种情况下{@link File#delete()}失败会返回false.
     */
    public static boolean writeBitmapToFile(@NonNull Bitmap sourceImage,
                                             @NonNull Bitmap.CompressFormat format,
                                             int quality,
                                             @NonNull File toSave) {
        if (sourceImage == null || sourceImage.isRecycled()) {
            return false;
        } else if (format == null) {
            return false;
        } else if (toSave == null) {
            return false;
        }
        // Missing parent directories are created first; a file with no parent, or a parent that
        // cannot be created, returns false.
        File parent = toSave.getParentFile();
        if (parent == null) {
            return false;
        } else if ((!parent.exists()) && (!parent.mkdirs())) {
            return false;
        }

        if (toSave.exists()) {
            if (!toSave.delete()) {
                return false;
            }
        }
        FileOutputStream in = null;
        try {
            if (!toSave.createNewFile()) {
                return false;
            }
            in = new FileOutputStream(toSave);
            // compress reports whether encoding succeeded; the stream is closed in finally either
            // way, and exceptions fall through to false.
            return sourceImage.compress(format, quality, in);
        } catch (Exception e) {

        }
        finally {
            if(in != null){
                try {
                    in.close();
                } catch (Exception e) {

                }
            }
        }
        return false;
    }

    /**
     * Writes through the resolver's output stream for the item, as used for pending rows on Q; a
     * null stream or any exception yields false.
     */
    public static boolean writeBitmapToUri(@NonNull Context context, @NonNull Bitmap bitmap, Bitmap.CompressFormat format, int quality, @NonNull Uri uri) {
        if (context == null) {
            return false;
        } else if (bitmap == null || bitmap.isRecycled()) {
            return false;
        } else if (format == null) {
            return false;
        }else if(uri == null){
            return false;
        }

        OutputStream outputStream = null;
        try {
            outputStream = context.getContentResolver().openOutputStream(uri);
            if(outputStream != null){
                return bitmap.compress(format, quality, outputStream);
            }
            return false;
        } catch (Exception e) {

        }
        finally {
            if(outputStream != null){
                try {
                    outputStream.close();
                } catch (Exception e) {

                }
            }
        }
        return false;
    }

    /**
     * 目标文件已经存在时会覆盖其内容，不存在时会创建。
     *
     * 返回false的情况:
     * 1. 源文件不存在或是一个目录
     * 2. 目标文件的父路径不存在且无法创建，或者不是一个目录
     * 3. 目标文件无法创建或复制过程出错
     */
    public static boolean copyFile(@NonNull File sourceFile, @NonNull File toSaveFile) {
        // The source is checked before the destination is touched, so a missing source leaves the
        // target as it was.
        if (!sourceFile.exists()) {
            return false;
        }
        if (sourceFile.isDirectory()) {
            return false;
        }

        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            File parent = toSaveFile.getParentFile();
            if (parent == null) {
                return false;
            } else if (parent.exists() && !parent.isDirectory()) {
                return false;
            } else if ((!parent.exists()) && (!parent.mkdirs())) {
                return false;
            }

            // An existing target is reused; opening a FileOutputStream on it truncates it, so the
            // copy overwrites rather than appends.
            if (!toSaveFile.exists()) {
                if (!toSaveFile.createNewFile()) {
                    return false;
                }
            }

            inChannel = new FileInputStream(sourceFile).getChannel();
            outChannel = new FileOutputStream(toSaveFile).getChannel();
            // Copies the whole source, sized by inChannel.size(), to position 0 of the target in
            // one call.
            outChannel.transferFrom(inChannel, 0, inChannel.size());
        } catch (Exception e) {
            return false;
        }
        finally {
            if (inChannel != null) {
                try {
                    inChannel.close();
                } catch (Exception e) {

                }
            }
            if (outChannel != null) {
                try {
                    outChannel.close();
                } catch (Exception e) {

                }
            }
        }
        // Reached only when no exception occurred in the copy; failures while closing are ignored.
        return true;
    }

    /**
     * Owns and closes the input stream, while writeInputStreamToUri owns and closes the output
     * stream; a missing source file ends in false.
     */
    public static boolean writeFileToUri(@NonNull Context context, @NonNull File sourceFile, @NonNull Uri uri) {
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(sourceFile);
            return writeInputStreamToUri(context, inputStream, uri);
        } catch (Exception e) {

        }
        finally {
            if(inputStream != null){
                try {
                    inputStream.close();
                } catch (Exception e) {

                }
            }
        }

        return false;
    }

    public static boolean writeInputStreamToUri(@NonNull Context context, @NonNull InputStream inputStream, @NonNull Uri uri) {
        ContentResolver contentResolver = context.getContentResolver();
        OutputStream outputStream = null;
        try {
            outputStream = contentResolver.openOutputStream(uri);
            if(outputStream != null){
                // An IOException partway through returns false after some bytes may already be
                // written; in createItemInMediaStore that false causes the row to be deleted.
                transferStream(inputStream, outputStream);
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }finally {
            if(outputStream != null){
                try {
                    outputStream.close();
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Returns false for null, otherwise File.canRead, which is also false when the file does not
     * exist.
     */
    public static boolean isFileReadable(@NonNull File file) {
        if (file == null) {
            return false;
        }
        return file.canRead();
    }


    /**
     * Values for the int root argument; any other value makes the path and copy methods return
     * null.
     */
    public interface ImageStoreRoot {
        int PICTURES = 0;
        int DCIM = 1;
    }


    /**
     * Only DYNAMIC changes behavior here, routing copyImageToMediaStore to the video collection;
     * the rest are labels for callers.
     */
    public interface ImageMimeType {
        String JPEG = "image/jpeg";
        String JPG = "image/jpg";
        String GIF = "image/gif";
        String HEIF = "image/heif";
        String PNG = "image/png";
        String DYNAMIC = "video/mp4";
    }

    /**
     * Write step for createItemInMediaStore: on Q and later only the URI method is called, before
     * Q only the file method; a false return from the file method deletes the new file.
     */
    interface OnDataInjectCallback {
        // 返回false时，插入的Uri数据会被移除
        boolean onDataInjectWithContentUri(ContentResolver resolver, Uri uri);
        boolean onDataInjectWithNewCreatedFile(File newImageFile);
    }



}
