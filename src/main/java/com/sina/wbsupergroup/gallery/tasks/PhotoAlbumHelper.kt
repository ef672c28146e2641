/*
 * Reads the device's shared image and video collections through MediaStore and turns them into
 * album (bucket) lists and per-album item lists for a gallery picker. getMediaBucketList builds
 * the albums, merges image and video albums that share an id, and puts a synthetic all-media entry
 * first; getMediaByBucket takes one of those BucketInfo objects and returns its items. Below API
 * 29 the provider groups and counts rows; from API 29 every row is read and grouped in memory. The
 * cursor2* helpers map one cursor row each, and query failures or files missing on disk shrink the
 * result instead of throwing.
 */
package com.sina.wbsupergroup.gallery.tasks

import android.content.ContentResolver
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteException
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.util.SparseArray
import com.sina.wbsupergroup.gallery.model.BucketInfo
import com.sina.wbsupergroup.gallery.model.ImageInfo
import com.sina.wbsupergroup.gallery.model.SMediaInfo
import com.sina.wbsupergroup.gallery.model.VideoInfo
import com.sina.weibo.wcfc.utils.FileUtils
import java.io.File

object PhotoAlbumHelper {
    /**
     * Used both as a projection column and as the name passed to getColumnIndex; the lookup works
     * because SQLite names an unaliased result column after its expression text.
     */
    private const val COUNT_PROJECTION = "count(*)"
    // Injected into the selection so the provider groups rows by bucket (pre-Android Q only)
    private const val BUCKET_GROUP_BY = "1) GROUP BY 1,(2"
    /**
     * Only meaningful together with the grouping: each group is ordered by its newest item's date
     * taken, so the most recently active album comes first.
     */
    private const val BUCKET_ORDER_BY = "MAX(datetaken) DESC"
    /**
     * Single items are ordered newest first: images by date added, videos by date taken.
     */
    private const val IMAGE_ORDER_BY = MediaStore.Images.ImageColumns.DATE_ADDED + " DESC"
    private const val VIDEO_ORDER_BY = MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC"

    private val IMAGE_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
    private val VIDEO_URI = MediaStore.Video.Media.EXTERNAL_CONTENT_URI

    /**
     * Before API 29 the trailing count(*) gives the number of rows in each group; DATA and
     * DISPLAY_NAME come from whichever row SQLite picks for that group.
     */
    private val ImageBucketProjection = arrayOf(MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.DATE_TAKEN, MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DISPLAY_NAME, COUNT_PROJECTION)
    /**
     * No count(*) here, because the API 29+ path counts rows itself while walking every image row.
     */
    private val ImageBucketProjection_29 = arrayOf(MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.DATE_TAKEN, MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DISPLAY_NAME)
    private val VideoBucketProjection = arrayOf(MediaStore.Video.VideoColumns.BUCKET_ID,
            MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME, MediaStore.Video.VideoColumns.DATE_TAKEN,
            MediaStore.Video.VideoColumns.DATA, MediaStore.Images.ImageColumns.DISPLAY_NAME, COUNT_PROJECTION)

    private val VideoBucketProjection_29 = arrayOf(MediaStore.Video.VideoColumns.BUCKET_ID,
            MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME, MediaStore.Video.VideoColumns.DATE_TAKEN,
            MediaStore.Video.VideoColumns.DATA, MediaStore.Images.ImageColumns.DISPLAY_NAME)

    /**
     * The converter reads columns by name, so the order of this array does not matter.
     */
    private val ImageProjection = arrayOf(
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.DATE_TAKEN,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.DATE_MODIFIED)

    /**
     * Holds every column cursor2VideoInfo reads by name.
     */
    private val VideoProjection = arrayOf(
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.MIME_TYPE,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.RESOLUTION,
            MediaStore.Video.Media.DATE_TAKEN,
            MediaStore.Video.Media.DATE_MODIFIED)


    /**
     * Maps the cursor's current row; the file path from DATA is used as both the image path and
     * the thumbnail path. If a read throws (for example when getColumnIndex returns -1 for a
     * missing column), the stack trace is printed and the partly filled object is still returned.
     */
    private fun cursor2ImageInfo(cur: Cursor): ImageInfo {
        val imageInfo = ImageInfo()
        try {
            imageInfo.setImagePath(cur.getString(cur.getColumnIndex(MediaStore.Images.Media.DATA)))
            imageInfo.thumbnailPath = cur.getString(cur.getColumnIndex(MediaStore.Images.Media.DATA))
            imageInfo.setId(cur.getLong(cur.getColumnIndex(MediaStore.Images.Media._ID)))
            imageInfo.setSize(cur.getLong(cur.getColumnIndex(MediaStore.Images.Media.SIZE)))
            imageInfo.setDateTaken(cur.getLong(cur.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN)))
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        return imageInfo
    }

    /**
     * Maps one grouped row from the pre-29 query. Fields are filled only when the group count is
     * positive; the path is set only when the file's parent directory exists, and callers keep a
     * bucket only when that path is non-empty. Type 1 marks an image-only bucket.
     */
    private fun cursor2ImagesBucketInfo(cur: Cursor): BucketInfo {
        val bucketInfo = BucketInfo()
        try {
            val counts = cur.getInt(cur.getColumnIndex(COUNT_PROJECTION))
            if (counts > 0) {
                bucketInfo.setCount(counts)
                bucketInfo.setId(cur.getInt(cur.getColumnIndex(MediaStore.Images.Media.BUCKET_ID)))
                bucketInfo.setName(cur.getString(cur.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)))
                val dir = cur.getString(cur.getColumnIndex(MediaStore.Images.Media.DATA))
                bucketInfo.setImgPath(dir)
                bucketInfo.setBucketType(1)
                val photo = File(dir)
                if (FileUtils.isDirectoryExist(photo.parent)) {
                    bucketInfo.setPath(photo.parent)
                }
            }

        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        return bucketInfo
    }

    /**
     * API 29+ counterpart with no count column: the caller sets the count and keeps the newest
     * date taken, and the date read here seeds that maximum.
     */
    private fun cursor2ImagesBucketInfo29(cur: Cursor): BucketInfo {
        val bucketInfo = BucketInfo()
        try {
            bucketInfo.setId(cur.getInt(cur.getColumnIndex(MediaStore.Images.Media.BUCKET_ID)))
            bucketInfo.setName(cur.getString(cur.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)))
            val dir = cur.getString(cur.getColumnIndex(MediaStore.Images.Media.DATA))
            bucketInfo.setImgPath(dir)
            bucketInfo.setBucketType(1)
            bucketInfo.setDateTaken(cur.getLong(cur.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN)))
            val photo = File(dir)
            if (FileUtils.isDirectoryExist(photo.parent)) {
                bucketInfo.setPath(photo.parent)
            }

        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        return bucketInfo
    }


    /**
     * Merges all images and all videos, then orders them by SMediaInfo's own Comparable ordering.
     */
    private fun getAllMedia(context: Context): List<SMediaInfo> {
        val mediaList = ArrayList<SMediaInfo>()
        val imageList = getAllImage(context)
        val videoList = getAllVideo(context)
        mediaList.addAll(imageList)
        mediaList.addAll(videoList)
        mediaList.sort()
        return mediaList
    }

    /**
     * Same merge limited to one bucket id; images and videos in one folder share a bucket id,
     * which is why one id works for both queries.
     */
    private fun getAllMediaByBucket(context: Context, bucketId: Int): List<SMediaInfo> {
        val allList = ArrayList<SMediaInfo>()

        val imgListNew = getImageByBucket(context, bucketId, false)

        val videoListNew = getVideoByBucket(context, bucketId, false)
        allList.addAll(imgListNew)
        allList.addAll(videoListNew)

        allList.sort()

        return allList
    }

    /**
     * Video counterpart of cursor2ImagesBucketInfo; type 2 marks a video-only bucket.
     */
    private fun cursor2VideoBucketInfo(cur: Cursor): BucketInfo {
        val bucketInfo = BucketInfo()
        try {
            val counts = cur.getInt(cur.getColumnIndex(COUNT_PROJECTION))
            if (counts > 0) {
                bucketInfo.setCount(counts)
                bucketInfo.setId(cur.getInt(cur.getColumnIndex(MediaStore.Video.Media.BUCKET_ID)))
                bucketInfo.setName(cur.getString(cur.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME)))
                val dir = cur.getString(cur.getColumnIndex(MediaStore.Video.VideoColumns.DATA))
                bucketInfo.setImgPath(dir)
                bucketInfo.setBucketType(2)
                val photo = File(dir)
                if (FileUtils.isDirectoryExist(photo.parent)) {
                    bucketInfo.setPath(photo.parent)
                }
            }

        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        return bucketInfo
    }

    /**
     * Video counterpart of cursor2ImagesBucketInfo29, with the same rule that the caller fills in
     * the count.
     */
    private fun cursor2VideoBucketInfo29(cur: Cursor): BucketInfo {
        val bucketInfo = BucketInfo()
        try {
            bucketInfo.setId(cur.getInt(cur.getColumnIndex(MediaStore.Video.Media.BUCKET_ID)))
            bucketInfo.setName(cur.getString(cur.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME)))
            val dir = cur.getString(cur.getColumnIndex(MediaStore.Video.VideoColumns.DATA))
            bucketInfo.setImgPath(dir)
            bucketInfo.setDateTaken(cur.getLong(cur.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN)))
            bucketInfo.setBucketType(2)
            val photo = File(dir)
            if (FileUtils.isDirectoryExist(photo.parent)) {
                bucketInfo.setPath(photo.parent)
            }

        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        return bucketInfo
    }

    /**
     * Maps one video row; on a failed column read, the fields set before the failure are kept.
     */
    private fun cursor2VideoInfo(cur: Cursor): VideoInfo {
        val videoInfo = VideoInfo()
        try {
            videoInfo.setId(cur.getInt(cur.getColumnIndex(MediaStore.Video.VideoColumns._ID)))
            videoInfo.setVideoPath(cur.getString(cur.getColumnIndex(MediaStore.Video.Media.DATA)))
            videoInfo.setDuration(cur.getLong(cur.getColumnIndex(MediaStore.Video.Media.DURATION)))
            videoInfo.setSize(cur.getLong(cur.getColumnIndex(MediaStore.Video.Media.SIZE)))
            videoInfo.setResolution(cur.getString(cur.getColumnIndex(MediaStore.Video.VideoColumns.RESOLUTION)))
            videoInfo.setDateTaken(cur.getLong(cur.getColumnIndex(MediaStore.Video.VideoColumns.DATE_TAKEN)))
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        return videoInfo
    }

    /**
     * SDK_INT > 28 means API 29 and up take the in-memory grouping path.
     */
    private fun getImageBucketList(context: Context): List<BucketInfo> {
        return if (Build.VERSION.SDK_INT > 28) {
            getImageBucketList29(context)
        } else {
            getImageBucketListBefore29(context)
        }

    }

    /**
     * Groups rows in memory by bucket id. Example: rows A(date 100), B(50), A(300) give A with
     * count 2 and date 300, then B with count 1 and date 50. After the sort, A comes first.
     */
    private fun getImageBucketList29(context: Context): List<BucketInfo> {
        var cur: Cursor? = null
        try {
            cur = context.contentResolver.query(IMAGE_URI, ImageBucketProjection_29, null, null, null)
        } catch (e: SQLiteException) {
            e.printStackTrace()
        } catch (e: SecurityException) {
            e.printStackTrace()
        }

        val list: MutableList<BucketInfo>
        if (cur != null) {
            // Row count is an upper bound on the number of buckets.
            list = ArrayList(cur.count)
            val sparseArray = SparseArray<BucketInfo>()
            // On an empty cursor isAfterLast is already true, so the loop body never runs.
            cur.moveToFirst()
            while (!cur.isAfterLast) {
                val id = cur.getInt(cur.getColumnIndex(MediaStore.Images.Media.BUCKET_ID))
                val thisBucketInfo = sparseArray[id]
                if (thisBucketInfo != null) {
                    thisBucketInfo.setCount(thisBucketInfo.getCount() + 1)
                    val thisFileLastChangeTime = cur.getLong(cur.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN))
                    if (thisFileLastChangeTime > thisBucketInfo.getDateTaken()) {
                        thisBucketInfo.setDateTaken(thisFileLastChangeTime)
                    }
                } else {
                    val bucketInfo = cursor2ImagesBucketInfo29(cur)
                    bucketInfo.setCount(1)
                    // A bucket whose directory is missing is neither listed nor remembered, so
                    // every later row of that bucket lands here again and is dropped again.
                    if (!TextUtils.isEmpty(bucketInfo.getPath())) {
                        list.add(bucketInfo)
                        sparseArray.put(id, bucketInfo)
                    }
                }
                cur.moveToNext()
            }
            cur.close()
        } else {
            list = mutableListOf()
        }

        // Newest bucket first by its maximum date taken; equal dates keep cursor order because
        // sortWith is stable.
        list.sortWith(Comparator { o1, o2 ->
            when {
                o1.getDateTaken() > o2.getDateTaken() -> -1
                o1.getDateTaken() < o2.getDateTaken() -> 1
                else -> 0
            }
        })
        return list
    }


    /**
     * The provider does the grouping: the selection closes the WHERE parenthesis, so the query
     * ends up as "WHERE (1) GROUP BY 1,(2) ORDER BY MAX(datetaken) DESC", grouping on the first
     * two projection columns (bucket id and display name). Each returned row is one bucket.
     */
    private fun getImageBucketListBefore29(context: Context): List<BucketInfo> {
        var cur: Cursor? = null
        try {
            // A SQLiteException or SecurityException leaves cur null, and the method returns an
            // empty list.
            cur = context.contentResolver.query(IMAGE_URI, ImageBucketProjection, BUCKET_GROUP_BY, null, BUCKET_ORDER_BY)
        } catch (e: SQLiteException) {
            e.printStackTrace()
        } catch (e: SecurityException) {
            e.printStackTrace()
        }

        val list: MutableList<BucketInfo>
        if (cur != null) {
            list = ArrayList(cur.count)
            cur.moveToFirst()
            while (!cur.isAfterLast) {
                val bucketInfo = cursor2ImagesBucketInfo(cur)
                if (!TextUtils.isEmpty(bucketInfo.getPath())) {
                    list.add(bucketInfo)
                }

                cur.moveToNext()
            }

            cur.close()
        } else {
            list = mutableListOf()
        }

        return list
    }

    /**
     * With isAll true there is no selection, so the whole external image table is returned and
     * bucketId is ignored. Otherwise the id is bound as a "?" argument. A SQLiteException is
     * swallowed without a trace, and an empty list results.
     */
    private fun getImageByBucket(context: Context, bucketId: Int, isAll: Boolean): List<SMediaInfo> {
        val selection = if (isAll) null else MediaStore.Images.ImageColumns.BUCKET_ID + " = ?"
        val value = if (isAll) null else arrayOf(bucketId.toString())
        var cur: Cursor? = null
        try {
            cur = context.contentResolver.query(IMAGE_URI, ImageProjection, selection, value, IMAGE_ORDER_BY)
        } catch (e: SQLiteException) {

        } catch (e: SecurityException) {
            e.printStackTrace()
        }

        val list = ArrayList<SMediaInfo>()
        if (cur != null) {
            cur.moveToFirst()
            while (!cur.isAfterLast) {
                val imageInfo = cursor2ImageInfo(cur)
                // Rows whose path is empty or whose file is no longer on disk are skipped.
                if (isValidPic(imageInfo.getImagePath())) {
                    list.add(imageInfo)
                }

                cur.moveToNext()
            }

            cur.close()
        }

        return list
    }

    private fun getRecentImageInfoList(context: Context): List<ImageInfo> {
        // LIMIT rides on the sort-order text, or on query arguments from Android 11, so at most
        // one row comes back. If that newest image's file is gone, the list is empty rather than
        // falling back to the next image.
        val sortOrder = "$IMAGE_ORDER_BY LIMIT 1"
        var cur: Cursor? = null
        try {
            cur = if (Build.VERSION.SDK_INT >= 30) {
                val args = Bundle()
                args.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, IMAGE_ORDER_BY)
                args.putInt(ContentResolver.QUERY_ARG_LIMIT, 1)
                context.contentResolver.query(IMAGE_URI, ImageProjection, args, null)
            } else {
                context.contentResolver.query(IMAGE_URI, ImageProjection, null, null, sortOrder)
            }
        } catch (e: SQLiteException) {

        } catch (e: SecurityException) {
            e.printStackTrace()
        }

        val list = ArrayList<ImageInfo>()
        if (cur != null) {
            cur.moveToFirst()
            while (!cur.isAfterLast) {
                // Despite its name, this holds an ImageInfo; it is kept only when its file exists.
                val bucketInfo = cursor2ImageInfo(cur)
                val imagePath = bucketInfo.getImagePath()

                if (FileUtils.isFileExist(imagePath)) {
                    list.add(bucketInfo)
                }

                cur.moveToNext()
            }

            cur.close()
        }

        return list
    }

    /**
     * Same API-level split as getImageBucketList.
     */
    private fun getVideoBucketList(context: Context): List<BucketInfo> {
        return if (Build.VERSION.SDK_INT > 28) {
            getVideoBucketList29(context)
        } else {
            getVideoBucketListBefore29(context)
        }

    }

    /**
     * Video version of the in-memory grouping, with the same count, newest-date and
     * missing-directory rules as getImageBucketList29.
     */
    private fun getVideoBucketList29(context: Context): List<BucketInfo> {
        var cur: Cursor? = null
        try {
            cur = context.contentResolver.query(VIDEO_URI, VideoBucketProjection_29, null, null, null)
        } catch (e: SQLiteException) {
            e.printStackTrace()
        } catch (e: SecurityException) {
            e.printStackTrace()
        }

        val list: MutableList<BucketInfo>
        if (cur != null) {
            list = ArrayList(cur.count)
            val sparseArray = SparseArray<BucketInfo>()
            cur.moveToFirst()
            while (!cur.isAfterLast) {
                val id = cur.getInt(cur.getColumnIndex(MediaStore.Video.Media.BUCKET_ID))
                val thisBucketInfo = sparseArray[id]
                if (thisBucketInfo != null) {
                    thisBucketInfo.setCount(thisBucketInfo.getCount() + 1)
                    val thisFileLastChangeTime = cur.getLong(cur.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN))
                    if (thisFileLastChangeTime > thisBucketInfo.getDateTaken()) {
                        thisBucketInfo.setDateTaken(thisFileLastChangeTime)
                    }
                } else {
                    val bucketInfo = cursor2VideoBucketInfo29(cur)
                    bucketInfo.setCount(1)
                    if (!TextUtils.isEmpty(bucketInfo.getPath())) {
                        list.add(bucketInfo)
                        sparseArray.put(id, bucketInfo)
                    }
                }
                cur.moveToNext()
            }
            cur.close()
        } else {
            list = mutableListOf()
        }

        // Sorted newest first by each bucket's maximum date taken, as for images.
        list.sortWith(Comparator { o1, o2 ->
            when {
                o1.getDateTaken() > o2.getDateTaken() -> -1
                o1.getDateTaken() < o2.getDateTaken() -> 1
                else -> 0
            }
        })
        return list
    }


    /**
     * Video version of the provider-side grouping; each row is one video bucket.
     */
    private fun getVideoBucketListBefore29(context: Context): List<BucketInfo> {
        var cur: Cursor? = null
        try {
            cur = context.contentResolver.query(VIDEO_URI, VideoBucketProjection, BUCKET_GROUP_BY, null, BUCKET_ORDER_BY)
        } catch (e: SQLiteException) {
            e.printStackTrace()
        } catch (e: SecurityException) {
            e.printStackTrace()
        }

        val list: MutableList<BucketInfo>
        if (cur != null) {
            list = ArrayList(cur.count)
            cur.moveToFirst()
            while (!cur.isAfterLast) {
                val bucketInfo = cursor2VideoBucketInfo(cur)
                if (!TextUtils.isEmpty(bucketInfo.getPath())) {
                    list.add(bucketInfo)
                }
                cur.moveToNext()
            }

            cur.close()
        } else {
            list = mutableListOf()
        }

        return list
    }

    /**
     * Like getImageByBucket but for videos: isAll drops the bucket filter, and a SQLiteException
     * silently gives an empty list.
     */
    private fun getVideoByBucket(context: Context, bucketId: Int, isAll: Boolean): List<SMediaInfo> {
        val selection = if (isAll) null else MediaStore.Video.VideoColumns.BUCKET_ID + " = ?"
        val value = if (isAll) null else arrayOf(bucketId.toString())
        var cur: Cursor? = null
        try {
            cur = context.contentResolver.query(VIDEO_URI, VideoProjection, selection, value, VIDEO_ORDER_BY)
        } catch (e: SQLiteException) {

        } catch (e: SecurityException) {
            e.printStackTrace()
        }

        val list = ArrayList<SMediaInfo>()
        if (cur != null) {
            cur.moveToFirst()
            while (!cur.isAfterLast) {
                val videoInfo = cursor2VideoInfo(cur)
                val videoPath = videoInfo.getImagePath()
                // Keeps only rows whose path names an existing regular file.
                if (isFileExit(videoPath)) {
                    list.add(videoInfo)
                }

                cur.moveToNext()
            }

            cur.close()
        }

        return list
    }

    /**
     * Returns false for a null or empty path. It also requires a regular file, so a directory path
     * is rejected.
     */
    private fun isFileExit(filePath: String?): Boolean {
        if (TextUtils.isEmpty(filePath)) {
            return false
        }

        val file = File(filePath)
        return if (file.isFile && file.exists()) true else false
    }

    /**
     * 获取媒体的相册列表，首项为汇总所有相册的“相机胶卷”
     * @param context
     * @param mediaType 0 图片和视频，1 图片，2 视频
     * @return
     */
    fun getMediaBucketList(context: Context, mediaType: Int): List<BucketInfo> {
        // mediaType 0 loads both lists, 1 only images, 2 only videos; any other value leaves both
        // lists empty, so only the all-media entry is returned.
        var imageBucketList: List<BucketInfo> = ArrayList()
        var videoBucketList: List<BucketInfo> = ArrayList()

        when (mediaType) {
            0 -> {
                imageBucketList = getImageBucketList(context)
                videoBucketList = getVideoBucketList(context)
            }
            1 ->
                imageBucketList = getImageBucketList(context)
            2 ->
                videoBucketList = getVideoBucketList(context)
        }

        // Image buckets go in first, so they lead the result in their own order. When a video
        // bucket has the same id, its count is added to the image bucket and the type becomes 0
        // (mixed). Example: image bucket 7 with 10 images and video bucket 7 with 3 videos give
        // bucket 7 with count 13, type 0. Whether the later addAll skips the matching video object
        // depends on BucketInfo's equality.
        val set = LinkedHashSet<BucketInfo>()
        for (imageBucketInfo in imageBucketList) {
            for (videoBucketInfo in videoBucketList) {
                if (imageBucketInfo.getId() == videoBucketInfo.getId()) {
                    imageBucketInfo.setCount(imageBucketInfo.getCount() + videoBucketInfo.getCount())
                    imageBucketInfo.setBucketType(0)
                }
            }

            set.add(imageBucketInfo)

        }

        set.addAll(videoBucketList)
        val list = ArrayList(set)
        // The synthetic first entry gets no id here and takes mediaType as its bucket type.
        // getMediaByBucket treats id 0 as "all media" and uses the type to choose images, videos
        // or both.
        val allPhotoBucket = BucketInfo()
        allPhotoBucket.setName("相机胶卷")
        allPhotoBucket.setBucketType(mediaType)
        // The total is the sum of the counts of the buckets just collected, including counts
        // merged above.
        var allCount = 0
        for (bucketInfo in list) {
            allCount += bucketInfo.getCount()
        }
        allPhotoBucket.setCount(allCount)

        // The cover is always the newest image by date added, even when mediaType is 2. If that
        // newest image's file is missing, no cover path is set.
        val bucketInfoList = getRecentImageInfoList(context)
        if (!bucketInfoList.isEmpty()) {
            allPhotoBucket.setImgPath(bucketInfoList[0].getImagePath())
        }
        // Inserted at index 0, so the all-media entry always comes first.
        list.add(0, allPhotoBucket)
        return list
    }


    /**
     * Dispatches on id and type. Id 0 reads whole collections, and any other id filters by bucket.
     * Type 1 means images, 2 means videos, and any other value means both merged and sorted.
     * Example: a bucket with id 7 and type 0 goes to getAllMediaByBucket(context, 7).
     */
    fun getMediaByBucket(context: Context, bucketInfo: BucketInfo): List<SMediaInfo> {
        val placeInfoList: List<SMediaInfo>
        if (bucketInfo.getId() == 0) {
            placeInfoList = when (bucketInfo.getBucketType()) {
                1 -> getAllImage(context)
                2 -> getAllVideo(context)
                else -> getAllMedia(context)
            }
        } else {
            placeInfoList = when (bucketInfo.getBucketType()) {
                1 -> getImageByBucket(context, bucketInfo.getId(), false)
                2 -> getVideoByBucket(context, bucketInfo.getId(), false)
                else -> getAllMediaByBucket(context, bucketInfo.getId())
            }
        }

        return placeInfoList
    }


    /**
     * 获取所有的图片
     * @return
     */
    private fun getAllImage(context: Context): List<SMediaInfo> {
        // The 0 is ignored because isAll is true.
        return getImageByBucket(context, 0, true)
    }

    /**
     * 获取所有的视频
     * @return
     */
    private fun getAllVideo(context: Context): List<SMediaInfo> {
        // The 0 is ignored because isAll is true.
        return getVideoByBucket(context, 0, true)
    }

    /**
     * A path counts as valid when it is non-empty and FileUtils reports that the file exists.
     */
    private fun isValidPic(path: String?): Boolean {
        return !TextUtils.isEmpty(path) && FileUtils.isFileExist(path)
    }


}
