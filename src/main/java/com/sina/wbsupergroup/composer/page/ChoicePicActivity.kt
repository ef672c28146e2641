/*
 * Lets the user pick pictures or a single video from the device's media buckets for the composer,
 * and returns the chosen PicInfo list as the activity result under "composer_pic_select". onCreate
 * wires the grid adapter with its tap, long-press and drag-select listeners; initData then reads
 * the incoming selection and limits from the intent and starts loadBucket, whose callback calls
 * loadMediaByBucket to build the grid list. Every selection change goes through setSelectPic,
 * which keeps selectPicList, each item's selected flag and 1-based picIndex, the adapter's enabled
 * state and the right button text in step. The camera tile sits at grid position 0 only in the
 * first bucket; a photo taken there is scanned into the media store, put at the front of the
 * selection by UpdatePicTask, and the buckets reload. A preview opened from the grid reports back
 * on request code 1002, and its list replaces the selection.
 */
package com.sina.wbsupergroup.composer.page

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sina.wbsupergroup.composer.R
import com.sina.wbsupergroup.composer.dropdowncontainer.DropDownContainer
import com.sina.wbsupergroup.composer.dropdowncontainer.GroupItem
import com.sina.wbsupergroup.composer.page.adapter.ChoicePicAdapter
import com.sina.wbsupergroup.composer.view.dragselectrecyclerview.DragSelectTouchListener
import com.sina.wbsupergroup.foundation.business.interfaces.CallBack
import com.sina.wbsupergroup.foundation.gallery.util.GalleryBuilder
import com.sina.wbsupergroup.foundation.gallery.util.MediaScannerFile
import com.sina.wbsupergroup.gallery.model.BucketInfo
import com.sina.wbsupergroup.gallery.model.ImageInfo
import com.sina.wbsupergroup.gallery.model.SMediaInfo
import com.sina.wbsupergroup.gallery.model.VideoInfo
import com.sina.wbsupergroup.gallery.tasks.FetchBucketTask
import com.sina.wbsupergroup.gallery.tasks.FetchMediaTask
import com.sina.wbsupergroup.sdk.composer.ComposerUtils
import com.sina.wbsupergroup.sdk.models.AlbumConfig
import com.sina.wbsupergroup.sdk.video.MediaDataObject
import com.sina.wbsupergroup.sdk.video.VideoListLauncher
import com.sina.weibo.wcfc.common.exttask.ConcurrentManager
import com.sina.weibo.wcfc.utils.ToastUtils
import com.sina.weibo.wcfc.utils.ToastUtilsNew
import com.sina.weibo.wcff.model.PicInfo
import com.sina.weibo.wcff.utils.PermissionManager

import java.io.File
import java.text.DecimalFormat
import java.util.ArrayList
import java.util.Calendar

/**
 * Serves as the click listener for the title view and as the mask and group-item listener of the
 * bucket drop-down; onCreate registers all three at its end.
 */
class ChoicePicActivity : ComposerBaseActivity(), View.OnClickListener, DropDownContainer.MaskClickListener,
    DropDownContainer.GroupItemClickListener {

    private var picGrid: RecyclerView? = null
    private var adapter: ChoicePicAdapter? = null
    private var originalBtn: TextView? = null
    private var originalImage: ImageView? = null
    /**
     * Whether the picks are sent as originals. fillOriginal copies it into each PicInfo.original
     * just before a result is set, and the original-choice row toggles it.
     */
    private var originFlag = true
    /**
     * Current selection in pick order, where an item's picIndex is its 1-based place. It stays
     * null until initData runs, and most methods assert it is non-null.
     */
    private var selectPicList: ArrayList<PicInfo>? = null
    /**
     * Read from AlbumConfig in initData; onCreate hides the original-choice row when it is true.
     */
    private var isForceOrigin: Boolean = false
    /**
     * Selection limit. initData overwrites it from the MAX_PIC extra, with 18 as the fallback. A
     * value of 1 turns on single-pick handling in the tap, long-press and capture paths.
     */
    private var maxPic = 9
    private var mediaScannerConnection: MediaScannerConnection? = null
    /**
     * Matters only when maxPic is 1. When false, a pick finishes the activity at once; when true,
     * the activity stays open and each new pick replaces the single selection.
     */
    private var showDetail = false
    /**
     * When true and the first bucket is shown, loadMediaByBucket puts an empty PicInfo at position
     * 0 as the camera tile and shifts every indexInList by one.
     */
    private var hasCameraEntrance = true
    /**
     * Buckets from the latest successful load. While it is still null, a tap on the title does
     * nothing.
     */
    private var mBucketInfoList: MutableList<BucketInfo>? = null
    /**
     * Index of the shown bucket, or -1 before any load. Only index 0 can carry the camera tile.
     */
    private var mSelectedPosition: Int = -1

    // for arrow
    private var mArrowUpAnimation: Animation? = null
    private var mArrowDownAnimation: Animation? = null
    /**
     * True after the arrow was last animated up. onGroupItemClicked reads it to decide whether to
     * close the menu.
     */
    private var isTriggered: Boolean = false

    private var mDropDownContainer: DropDownContainer? = null
    private var mAlbumConfig: AlbumConfig? = null

    /**
     * File the camera app is asked to write to. After capture, mediaScanner and UpdatePicTask read
     * it back.
     */
    private var temPath: String? = null

    /**
     * A long-press gives this listener its start position, and it reports dragged ranges to the
     * select listener set in onCreate.
     */
    private var touchListener: DragSelectTouchListener? = null

    companion object {
        const val HAS_CAMERA_ENTRANCE = "has_camera_entrance"

        /**
         * Durations are in milliseconds and the size limit is in bytes. setSelectPic compares
         * PicInfo.duration with VIDEO_DURING_LIMIT_MIN.
         */
        const val VIDEO_DURING_LIMIT = 3 * 1000 // 3s
        const val VIDEO_DURING_LIMIT_MIN = 3 * 1000 // 3s
        const val VIDEO_DURING_LIMIT_MAX = 15 * 60 * 1000 // 15min
        const val VIDEO_SIZE_LIMIT_MAX = 1024 * 1024 * 1024//1G
        const val SHOW_DETAIL = "show_detail"
        const val MAX_PIC = "pic_selected_max"

        const val PARAM_ALBUM_CONFIG = "param_album_config"

    }

    /**
     * Result of setSelectPic. Only SELECT_OK means the selection changed or the activity finished.
     * Callers use the result to show a toast, to start a drag, or to stop a drag range early.
     */
    enum class PIC_SELECT_STATE {
        VIDEO_DURING_MIN_ERROR,
        SIZE_ERROR,
        ONLY_VIDEO_ERROR,
        ONLY_PIC_ERROR,
        MAX_PIC_ERROR,
        ALREADY_CONTAIN_ERROR,
        NO_RESOURCE_ERROR,
        SELECT_OK
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setbackMode(ComposerBaseActivity.BACK_MODEL.TEXT)
        setComposerToolbar(
            "胶卷和相机", ""
        )
        setComposerTitleImage(R.drawable.navigationbar_arrow_down)
        setContentView(R.layout.composer_activity_choice_pic)
        setRightBtn(resources.getString(R.string.composer_choice_pic_right_text_default))
        picGrid = findViewById(R.id.pic_gird)
        // Tapping an item's select control toggles it: the flag is true only when the item is
        // currently unselected, so a selected item gets removed.
        adapter = ChoicePicAdapter(this, object : ChoicePicAdapter.OnImageItemClickListener {
            override fun onClick(view: View, position: Int) {
                val state = setSelectPic(view, position, adapter?.getItem(position)?.selected == false)
                checkSelectStateError(state)
            }
        })
        adapter?.clickListener = View.OnClickListener {
            // The position falls back to 0 only when the view or the grid is null.
            val position = it?.let {
                picGrid?.getChildAdapterPosition(it)
            } ?: 0
            // Position 0 is the camera tile only in the first bucket with the entrance on. The
            // camera opens only if no video is selected, checkCameraPermission passes and the
            // selection is still under maxPic.
            if (position == 0 && mSelectedPosition == 0 && hasCameraEntrance) {//拍摄入口
                if (!hasVideo()) {
                    if (checkCameraPermission() && selectPicList!!.size < maxPic) {
                        openCamera()
                    }
                }
            } else if (maxPic == 1 && !showDetail) {
                // Single pick without detail: the tapped item alone becomes the result and
                // replaces any earlier selection.
                val intent = Intent()
                selectPicList!!.clear()
                adapter?.getItem(position)?.let { selectPicList!!.add(it) }
                fillOriginal()
                intent.putParcelableArrayListExtra("composer_pic_select", selectPicList)
                // Sets the extras class loader to the one that loaded PicInfo, used when PicInfo
                // parcels in the extras are unpacked.
                intent.setExtrasClassLoader(PicInfo::class.java.classLoader)
                setResult(Activity.RESULT_OK, intent)
                finish()
            } else {
                // Every other tap opens the preview at this adapter position.
                gotoPicDetailActivity(position)

            }
        }
        val gridLayoutManager = GridLayoutManager(this, 4)
        picGrid?.layoutManager = gridLayoutManager
        // A long-press always tries to select. If that works, or if the item was already selected,
        // the drag-select listener starts here, so a drag that follows extends the selection.
        // Returning false leaves the event unconsumed.
        adapter?.longClickListener = View.OnLongClickListener { view ->
            val startPos = picGrid!!.getChildAdapterPosition(view)
            val selectState = setSelectPic(view, startPos, true)
            when (selectState) {
                PIC_SELECT_STATE.ALREADY_CONTAIN_ERROR -> {
                    touchListener!!.setStartSelectPosition(startPos)
                }
                // drag
                PIC_SELECT_STATE.SELECT_OK -> {
                    touchListener!!.setStartSelectPosition(startPos)
                }
                else -> {}
            }
            false
        }
        touchListener = DragSelectTouchListener()
        picGrid?.addOnItemTouchListener(touchListener!!)
        // Applies a dragged range one position at a time from start to end, and stops at the first
        // MAX_PIC_ERROR so no later position is tried. Off-screen positions give a null view;
        // setSelectPic reads the item from the adapter.
        touchListener!!.setSelectListener { start, end, isSelected ->
            for (i in start..end) {
                val state = setSelectPic(picGrid!!.layoutManager?.findViewByPosition(i), i, isSelected)
                if (state == PIC_SELECT_STATE.MAX_PIC_ERROR) {
                    return@setSelectListener
                }
                if (i == end) {
                    return@setSelectListener
                }
            }
        }
        picGrid?.adapter = adapter
        originalBtn = findViewById(R.id.send_origin)
        originalImage = findViewById(R.id.origin_image)
        mDropDownContainer = findViewById(R.id.ly_drop_container)
        setTitleStyle(0, 0, 0, 0, false)
        // Done button: marks originals and returns the whole selection.
        setRightBtnClickListener(View.OnClickListener {
            val intent = Intent()
            fillOriginal()
            intent.putParcelableArrayListExtra("composer_pic_select", selectPicList)
            setResult(Activity.RESULT_OK, intent)
            finish()
        })

        // The original-choice row flips originFlag and redraws its check.
        findViewById<View>(R.id.original_choice_layout).setOnClickListener(View.OnClickListener
        { v ->
            originFlag = !originFlag
            setViewStatus()
        })
        setViewStatus()
        // Data loads here only if storage permission is already held. Otherwise the code-1000
        // branch of onRequestPermissionsResult calls initData once write-storage permission is
        // granted.
        if (checkStoragePermission()) {
            initData()
        }
        mArrowUpAnimation = AnimationUtils.loadAnimation(this, R.anim.indicator_arrow_up)
        mArrowDownAnimation = AnimationUtils.loadAnimation(this, R.anim.indicator_arrow_down)
        // A tap on the title opens or closes the bucket drop-down through onClick.
        mTitleView!!.setOnClickListener(this)
        findViewById<View>(R.id.original_choice_layout).visibility = if (isForceOrigin) View.GONE else View.VISIBLE
        setOnMaskClickListener(this)
        setGroupItemClickListener(this)
    }

    /**
     * Keeps the camera closed while a video is selected, because setSelectPic does not allow
     * pictures and videos together.
     */
    private fun hasVideo(): Boolean {
        return selectPicList?.any { it.isVideo } ?: false
    }

    override fun onDestroy() {
        // Disconnects the scanner connection kept by mediaScanner if it is still connected.
        if (mediaScannerConnection != null && mediaScannerConnection!!.isConnected) {
            mediaScannerConnection!!.disconnect()
        }
        super.onDestroy()
    }

    private fun setGroupItemClickListener(listener: DropDownContainer.GroupItemClickListener) {
        mDropDownContainer!!.setGroupItemClickListener(listener)

    }

    private fun setOnMaskClickListener(listener: DropDownContainer.MaskClickListener) {
        mDropDownContainer!!.setMaskClickListener(listener)
    }


    /**
     * Gives the adapter its enabled state. It passes false with 2 when the first selected item is
     * a video. It passes 1 when pictures are selected, with false at maxPic and true below it. It
     * passes true with 0 for an empty selection. The first item can stand for the whole list
     * because setSelectPic rejects mixed selections.
     */
    private fun checkSelectState() {
        if (selectPicList?.size!! > 0) {
            if (selectPicList?.get(0)?.isVideo == true) {
                // disable all but current selected video
                adapter!!.canSelected(false, 2)
            } else {
                if (selectPicList?.size == maxPic) {
                    adapter!!.canSelected(false, 1)
                } else {
                    adapter!!.canSelected(true, 1)
                }
            }
        } else {
            adapter!!.canSelected(true, 0)
        }
    }

    /**
     * Only a video that is too short gets a toast here. setSelectPic shows its own toasts for the
     * mixing and limit errors, and other states show nothing.
     */
    private fun checkSelectStateError(selectState: PIC_SELECT_STATE?) {
        when (selectState) {
            PIC_SELECT_STATE.VIDEO_DURING_MIN_ERROR -> {
                ToastUtilsNew.showToast(this, R.string.error_during_min)
            }
            else -> {}
        }
    }


    /**
     * 判断是否是视频模式
     */
    protected fun isVideoEnable(): Boolean {
        // An AlbumConfig decides this. Without one, video mode is on only when maxPic is 18, which
        // is also the fallback initData uses when MAX_PIC is missing.
        return if (mAlbumConfig != null) mAlbumConfig!!.isVideoEnable else maxPic == 18
    }

    private fun showEmptyView() {
    }

    /**
     * Shows originFlag on the original-choice check: selected background and tick image when on,
     * default background and image resource 0 when off.
     */
    private fun setViewStatus() {
        originalImage?.setBackgroundResource(
            if (originFlag)
                R.drawable.composer_origin_check_selected
            else
                R.drawable.composer_origin_check_default
        )
        originalImage?.setImageResource(
            if (originFlag)
                R.drawable.choose_circle_checked
            else
                0
        )

    }

    /**
     * Adds the item at position when canSelected is true and removes it when false, returning the
     * reason when nothing changes. The checks run in this order: missing item, video under 3 s
     * (adding only), ComposerUtils.checkPicValid (also on removal), single-pick finish, type
     * mixing, limit, duplicate. On success it sets the item's flag, refreshes the enabled state,
     * redraws the grid and updates the right button count.
     */
    private fun setSelectPic(view: View?, position: Int, canSelected: Boolean): PIC_SELECT_STATE {
        val pic = adapter?.getItem(position)
        if (pic != null) {
            // disable all video while duration is below 3s
            if (canSelected && pic.isVideo && pic.duration < VIDEO_DURING_LIMIT_MIN) {
                return PIC_SELECT_STATE.VIDEO_DURING_MIN_ERROR
            }
            if (!ComposerUtils.checkPicValid(pic, mAlbumConfig)) {
                return PIC_SELECT_STATE.SIZE_ERROR
            }
            // Single pick without detail finishes right away with just this item.
            if (canSelected && maxPic == 1 && !showDetail) {
                val intent = Intent()
                selectPicList!!.clear()
                selectPicList!!.add(pic)
                fillOriginal()
                intent.putParcelableArrayListExtra("composer_pic_select", selectPicList)
                setResult(Activity.RESULT_OK, intent)
                finish()
                return PIC_SELECT_STATE.SELECT_OK
            }

            if (!canSelected) {
                removeItem(pic)
                calculateSize()
            } else {
                // Single pick with detail: the previous pick is unflagged and dropped so the new
                // one replaces it. The type and limit checks are skipped.
                if (maxPic == 1 && showDetail) {
                    for (picInfo in selectPicList!!) {
                        picInfo.selected = false
                    }
                    selectPicList!!.clear()
                } else {
                    // 视频图片不能同时选择
                    if (pic.isVideo) {
                        if (selectPicList!!.size > 0) {
                            if (selectPicList!![0].isVideo) {
                                ToastUtils.showShortToast("最多选择一个视频")
                            } else {
                                ToastUtils.showShortToast("图片和视频不能同时选择")
                            }
                            return PIC_SELECT_STATE.ONLY_VIDEO_ERROR
                        }
                    } else {
                        if (selectPicList!!.size > 0) {
                            if (selectPicList!![0].isVideo) {
                                ToastUtils.showShortToast("图片和视频不能同时选择")
                                return PIC_SELECT_STATE.ONLY_PIC_ERROR
                            }
                        }
                    }


                    // Example: with maxPic 9 and nine items selected, a tenth gives MAX_PIC_ERROR,
                    // and that result also ends a drag range.
                    if (selectPicList!!.size >= maxPic) {
                        ToastUtils.showShortToast("最多选择" + maxPic + "张照片")
                        return PIC_SELECT_STATE.MAX_PIC_ERROR
                    }

                }
                // The duplicate check uses PicInfo equality. A long-press still treats
                // ALREADY_CONTAIN_ERROR as a drag start.
                if (!selectPicList!!.contains(pic)) {
                    addItem(pic)
                    calculateSize()
                } else {
                    return PIC_SELECT_STATE.ALREADY_CONTAIN_ERROR
                }
            }

            // The flag is set only after the list has changed, so every early return leaves the
            // item's flag unchanged.
            pic.selected = canSelected
            checkSelectState()
            adapter?.notifyDataSetChanged()
            // The default label is used for an empty selection; otherwise the label is the format
            // string filled with the count.
            val text = if (selectPicList!!.size == 0) {
                getResources().getString(R.string.composer_choice_pic_right_text_default)
            } else {
                java.lang.String.format(
                    getResources().getString(R.string.composer_choice_pic_right_text),
                    selectPicList!!.size.toString() + ""
                )
            }
            setRightBtn(text)
            return PIC_SELECT_STATE.SELECT_OK
        } else {
            return PIC_SELECT_STATE.NO_RESOURCE_ERROR
        }
    }

    /**
     * picIndex becomes the new size, which is the item's 1-based place at the end. For example,
     * the third pick gets 3.
     */
    private fun addItem(pic: PicInfo) {
        this.selectPicList!!.add(pic)
        pic.picIndex = selectPicList!!.size
    }

    /**
     * Removes the first entry with the same localId. It then renumbers the remaining entries 1..n
     * in list order, setting picIndex on the adapter item found at each entry's indexInList.
     * Example: removing the second of three makes the old third show 2.
     */
    private fun removeItem(pic: PicInfo) {
        if (selectPicList != null && selectPicList!!.size > 0) {
            for (i in 0..selectPicList!!.size - 1) {
                if (selectPicList!![i].localId == pic.localId) {
                    selectPicList!!.removeAt(i)
                    break
                }
            }
            val length = selectPicList!!.size
            var i = 0
            while (i < length) {
                val tempPic = selectPicList!!.get(i)
                // indexInList already counts the camera tile, so it equals the adapter position.
                if (tempPic != null && adapter?.getItem(tempPic.indexInList) != null) {
                    (adapter?.getItem(tempPic.indexInList) as PicInfo).picIndex = i + 1
                }
                ++i
            }
        }

    }

    /**
     * Runs before every result is set, so receivers see the current originFlag on each item.
     */
    private fun fillOriginal() {
        for (picInfo in selectPicList!!) {
            picInfo.original = originFlag
        }
    }

    /**
     * Enables the right button only when something is selected, and labels the original button
     * with the total file size of all selected originals. The total is divided into KiB with
     * integer division. Above 500 KiB it shows MB with one decimal: 1,536,000 bytes → 1500 →
     * "1.5M". At or below 500 it shows kb: 300,000 bytes → 292 → "292.0kb". A total of zero shows
     * the bare label.
     */
    private fun calculateSize() {
        setRightButtonEnable()
        val length = selectPicList!!.size
        var size: Long = 0
        for (i in 0..length - 1) {
            val PicInfo = selectPicList!!.get(i)
            val path = PicInfo.originalPath
            val dest = File(path)
            size += dest.length()

        }
        if (size == 0L) {
            originalBtn!!.text = "原图"
        } else {
            val fileSize = size / 1024
            //500k
            if (fileSize > 500) {
                val formatter = DecimalFormat("0.0")
                originalBtn!!.text = "原图 " + formatter.format((fileSize / 1024.0f).toDouble()) + "M"
            } else {
                val formatter = DecimalFormat("0.0")
                originalBtn!!.text = "原图 " + formatter.format(fileSize.toFloat().toDouble()) + "kb"
            }
        }
    }


    /**
     * Turns buckets into drop-down rows. Each row keeps the bucket's index as its position, so a
     * row click maps straight back to mBucketInfoList. State 1 marks the shown bucket and 0 marks
     * the rest.
     */
    private fun getGroupItems(buckets: List<BucketInfo>): List<GroupItem> {
        val list = ArrayList<GroupItem>()
        val size = buckets.size
        for (i in 0..size - 1) {
            val bucketInfo = buckets[i]
            val item = GroupItem()
            item.position = i
            item.groupName = bucketInfo.name
            item.groupCover = bucketInfo.imgPath
            item.count = bucketInfo.count.toLong()
            item.bucketInfo = bucketInfo
            if (i == mSelectedPosition) {
                item.state = 1
            } else {
                item.state = 0
            }
            list.add(item)
        }
        return list
    }

    /**
     * A tap on the mask outside the list closes the drop-down if it is open.
     */
    override fun onMaskClicked() {
        if (isShowingMenu()) {
            hideMenu()
        }
    }

    /**
     * Records the chosen bucket index and passes it to the adapter. If the arrow is up, it closes
     * the menu and turns the arrow down. It then retitles the page and loads that bucket's media.
     */
    override fun onGroupItemClicked(groupItem: GroupItem, position: Int) {
        mSelectedPosition = position
        adapter!!.setSelectedPosition(position)
        if (isTriggered) {
            hideMenu()
            triggerArrow(!isTriggered)
        }
        updateTitle(groupItem.bucketInfo)
        loadMediaByBucket(groupItem.bucketInfo!!)
    }

    fun updateTitle(bucketInfo: BucketInfo?) {
        // Asserts a non-null bucket; the name becomes the page title.
        titleText!!.setText(bucketInfo!!.name)
    }

    /**
     * Without video mode, isAll is true and only picture buckets (media type 1) load; with it, pictures and videos (0). With a single bucket the title arrow is hidden.
     * A successful load always selects the first bucket, which is the one that can carry the
     * camera entrance.
     */
    private fun loadBucket() {
        val isAll = !isVideoEnable()
        val bucketCallback = object : CallBack<List<BucketInfo>> {
            override fun onStart() {
            }

            override fun onSuccess(buckets: List<BucketInfo>?) {
                // A null or empty result stops here, so the arrow and the stored buckets stay as
                // they were.
                if (buckets == null || buckets.isEmpty()) {
                    showEmptyView()
                    return
                } else if (buckets.size > 1)
                    showArrow(true)
                else
                    showArrow(false)


                // The list object is reused across reloads, for example the reload after a camera
                // capture.
                if (mBucketInfoList == null) {
                    mBucketInfoList = ArrayList()
                } else {
                    mBucketInfoList!!.clear()
                }
                mBucketInfoList!!.addAll(buckets)
                updateTitle(buckets[0])
                mSelectedPosition = 0
                adapter!!.setSelectedPosition(mSelectedPosition)
                loadMediaByBucket(buckets[0])
            }

            override fun onError(error: Throwable) {
            }

            override fun onCancelled() {
            }
        }
        // The bucket fetch runs as a task through ConcurrentManager, and its result arrives
        // through bucketCallback.
        val fetchBucketTask = FetchBucketTask(if (isAll) 1 else 0, this, bucketCallback)
        ConcurrentManager.getInsance().execute(fetchBucketTask)
    }

    /**
     * Fetches one bucket's media and rebuilds the adapter list. Any item whose localId is already
     * in selectPicList is marked selected again, with its pick number, so the selection survives a
     * bucket switch or a reload.
     */
    private fun loadMediaByBucket(bucket: BucketInfo) {
        val mediaCallback = object : CallBack<MutableList<SMediaInfo>> {
            override fun onStart() {
            }

            override fun onSuccess(list: MutableList<SMediaInfo>?) {
                val piclList = ArrayList<PicInfo>()
                // The camera tile goes first, and only in the first bucket.
                if (mSelectedPosition == 0 && hasCameraEntrance) {
                    piclList.add(PicInfo())
                }
                // The fetched list is reversed in place before indexing.
                list?.reverse()
                for (i in 0 until list!!.size) {
                    val picInfo = PicInfo()
                    val smediaInfo = list[i]
                    picInfo.originalPath = smediaInfo.getImagePath()
                    // Any entry that is not an ImageInfo is cast to VideoInfo, and its duration is
                    // kept for the 3 s check.
                    if (smediaInfo is ImageInfo) {
                        picInfo.turmbPath = smediaInfo.thumbnailPath
                        picInfo.isVideo = false
                    } else {
                        val videoInfo = smediaInfo as VideoInfo
                        picInfo.turmbPath = videoInfo.imagePath
                        picInfo.isVideo = true
                        picInfo.duration = videoInfo.duration
                    }
                    picInfo.localId = smediaInfo.id
                    // Keeps indexInList equal to the adapter position. With the camera tile,
                    // fetched item i = 2 sits at position 3.
                    if (mSelectedPosition == 0 && hasCameraEntrance) {
                        picInfo.indexInList = i + 1
                    } else {
                        picInfo.indexInList = i
                    }

                    picInfo.size = smediaInfo.size
                    checkSelected(picInfo)
                    piclList.add(picInfo)
                }
                // The adapter gets its limit and modes before setData.
                adapter!!.setMaxPic(maxPic)
                adapter!!.hasCameraEntrance = hasCameraEntrance
                adapter!!.setShowDetail(showDetail)
                adapter!!.setData(piclList)

                // Refreshes the size label and the button state for the selection carried over.
                calculateSize()
                val text = if (selectPicList!!.size == 0) {
                    getResources().getString(R.string.composer_choice_pic_right_text_default)
                } else {
                    java.lang.String.format(
                        getResources().getString(R.string.composer_choice_pic_right_text),
                        selectPicList!!.size.toString() + ""
                    )
                }
                setRightBtn(text)
            }

            // Matches by localId and sets a 1-based picIndex. For example, an id found at
            // selection index 1 gets 2.
            private fun checkSelected(picInfo: PicInfo) {
                if(selectPicList!=null){
                    if(selectPicList!!.size!=0) {
                        for (i in 0 until selectPicList!!.size){
                            if(picInfo.localId == selectPicList!![i].localId ) {
                                picInfo.selected = true
                                picInfo.picIndex=i+1
                            }
                        }
                    }
                }
            }

            override fun onError(error: Throwable) {
            }

            override fun onCancelled() {
            }
        }
        val fetchMediaTask = FetchMediaTask(this, bucket, mediaCallback)
        ConcurrentManager.getInsance().execute(fetchMediaTask)
    }

    fun isShowingMenu(): Boolean {
        return mDropDownContainer!!.isShowing
    }

    /**
     * A title tap closes an open menu and turns the arrow down. Otherwise it opens the menu only
     * when buckets are loaded and there is more than one.
     */
    override fun onClick(v: View) {
        if (v === mTitleView) {
            if (isShowingMenu()) {
                hideMenu()
                triggerArrow(false)
            } else {
                if (mBucketInfoList == null) return
                val groupItems = getGroupItems(mBucketInfoList!!)
                if (groupItems.size > 1) {
                    updateGroup(groupItems)
                    showMenu()
                    triggerArrow(true)
                }
            }
        }
    }

    private fun updateGroup(groupItems: List<GroupItem>) {
        mDropDownContainer!!.updateGroup(groupItems, false)
    }

    private fun showMenu() {
        mDropDownContainer!!.showGroup(true)
    }

    private fun hideMenu() {
        mDropDownContainer!!.showGroup(false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val i = item.itemId
        // The pic_choice_done menu item is consumed here; all other items go to the superclass.
        return if (i == R.id.pic_choice_done) {
            true
        } else super.onOptionsItemSelected(item)

    }

    override fun finish() {
        super.finish()
        // The slide-out animation is applied unless isSwipeBack is set.
        if (!isSwipeBack)
            overridePendingTransition(0, R.anim.slide_bottom_out)
    }

    /**
     * Reads the incoming selection, the limit (18 if missing), the camera entrance (true if
     * missing), detail mode and AlbumConfig from the intent. It then refreshes the size label,
     * starts the bucket load and sets the enabled state. It runs from onCreate, or from the
     * storage permission result.
     */
    private fun initData() {
        this.selectPicList = intent.getParcelableArrayListExtra("composer_pic_select")
        maxPic = intent.getIntExtra(MAX_PIC, 18)
        hasCameraEntrance = intent.getBooleanExtra(HAS_CAMERA_ENTRANCE, true)
        showDetail = getIntent().getBooleanExtra(SHOW_DETAIL, false)
        // Any incoming item marked original sets originFlag.
        if (null != selectPicList) {
            if (selectPicList!!.size > 0) {
                for (i in 0 until selectPicList!!.size) {
                    if (selectPicList!![i].original) {
                        originFlag = true
                        break
                    }
                }
            }
        }
        // A missing extra becomes an empty list, so the later non-null assertions hold.
        if (selectPicList == null) {
            selectPicList = ArrayList()
        }

        val extra = intent.getSerializableExtra(
            PARAM_ALBUM_CONFIG
        )
        if (extra != null) {
            mAlbumConfig = extra as AlbumConfig?
        }
        if (mAlbumConfig != null) {
            isForceOrigin = mAlbumConfig!!.isForceOrigin
        }
        calculateSize()
        loadBucket()
        checkSelectState()
    }

    /**
     * Code 1000 follows the storage request: if granted, data loads; if refused, a toast shows and
     * the activity closes. Code 1001 follows the camera request: if granted, the camera opens; if
     * refused and no rationale is to be shown, the open_camera_permission toast appears.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 资源图片存储权限notify事件
        if (requestCode == 1000) {
            if (PermissionManager.isPermissionGranted(
                    this, Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            ) {
                initData()
            } else {
                ToastUtils.showShortToast(getString(R.string.open_storage_permission))
                finish()
            }
        } else if (requestCode == 1001) {
            if (PermissionManager.isPermissionGranted(this, Manifest.permission.CAMERA)) {
                openCamera()
            } else {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                    ToastUtils.showShortToast(getString(R.string.open_camera_permission))
                }
            }
        }
    }

    /**
     * Asks a camera app to write a JPEG to DCIM/Camera/<current millis>.jpg. On API 24 and above
     * it creates the file and its folders first, shares it through FileProvider with the package
     * name plus ".fileprovider" as authority, and grants read access. Below 24 it passes a plain
     * file Uri. Exceptions are printed and the intent is still started. Request code 1001 is
     * matched in onActivityResult.
     */
    private fun openCamera() {
        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        val picturePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).absolutePath
            .toString()
        val tc = Calendar.getInstance()
        temPath = picturePath + "/Camera/" + tc.timeInMillis + ".jpg"
        val photoFile = File(temPath)
        var photoURI: Uri? = null
        try {
            if (Build.VERSION.SDK_INT >= 24) {
                if (!photoFile.parentFile.exists()) {
                    photoFile.parentFile.mkdirs()
                }
                photoFile.createNewFile()
                photoURI = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photoFile)
            } else {
                photoURI = Uri.fromFile(photoFile)
            }
            if (Build.VERSION.SDK_INT >= 24) {
                /**
                 * 给目标应用一个临时授权
                 */
                cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        cameraIntent.action = MediaStore.ACTION_IMAGE_CAPTURE
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
        this.startActivityForResult(cameraIntent, 1001)
    }

    /**
     * Code 1001 is the capture result, and code 1002 is the preview result; the preview result is
     * ignored when data is null.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK) {
                //除三星之外的设备，拍照返回后data是null，需要手动刷新图库
                if (!TextUtils.isEmpty(temPath)) {
                    mediaScanner(File(temPath))
                }
            }
        } else if (requestCode == 1002) {
            if (data == null) {
                return
            }
            if (resultCode == Activity.RESULT_OK) {
                // The returned list replaces the selection and is renumbered 1..n in returned
                // order. Every grid item is then reset and re-marked from the returned entry with
                // the same localId. If the only returned entry is a video that came back
                // unselected, the selection is emptied and the loop stops.
                val getPicList = data.getParcelableArrayListExtra<PicInfo>("composer_pic_select")
                if (getPicList != null && getPicList.size >= 0) {

                    val length = getPicList.size
                    for (i in 0 until length) {
                        getPicList[i].picIndex = i + 1
                    }
                    selectPicList = getPicList
                    if (selectPicList!!.size != 0) {
                        var needClear = false
                        for (tip in adapter!!.picList) {
                            tip.picIndex = 0
                            tip.selected = false
                            for (tselect in selectPicList!!) {
                                if (tip.localId == tselect.localId) {
                                    tip.selected = tselect.selected
                                    tip.picIndex = tselect.picIndex
                                    if (tselect.isVideo && !tselect.selected) {
                                        //视频只能单选，长度为1
                                        if (selectPicList!!.size == 1) {
                                            needClear = true
                                        }
                                    }
                                    break
                                }

                            }
                            if (needClear) {
                                selectPicList!!.clear()
                                break
                            }
                        }
                    } else {
                        for (tip in adapter!!.picList) {
                            tip.picIndex = 0
                            tip.selected = false
                        }
                    }
                    // Redraws with the new enabled state, button state and count label.
                    checkSelectState()
                    adapter!!.notifyDataSetChanged()
                    setRightButtonEnable()
                    val text = if (selectPicList!!.size == 0) {
                        getResources().getString(R.string.composer_choice_pic_right_text_default)
                    } else {
                        java.lang.String.format(
                            getResources().getString(R.string.composer_choice_pic_right_text),
                            selectPicList!!.size.toString() + ""
                        )
                    }
                    setRightBtn(text)
                }
            }
        }
    }

    /**
     * The right button is enabled only when the selection is not empty.
     */
    private fun setRightButtonEnable() {
        if (selectPicList!!.size == 0) {
            setRightEnable(false)
        } else {
            setRightEnable(true)
        }
    }

    /**
     * Scans the captured file into the media store and starts UpdatePicTask when the scan
     * completes. The connection is kept so onDestroy can disconnect it.
     */
    private fun mediaScanner(file: File) {
        mediaScannerConnection =
            MediaScannerFile.scanFile(arrayOf(file.absolutePath), null, MediaScannerConnection.OnScanCompletedListener { path, uri ->
                val task = UpdatePicTask()
                task.execute()
            })
    }

    /**
     * Looks up the captured image's media row by file name, newest first, and puts it at the front
     * of the selection if there is room. The list change runs on the UI thread. With maxPic above
     * 1 it reloads the buckets so the grid shows the photo. onPostExecute updates the button and
     * enabled state and, with maxPic 1, returns the selection at once.
     */
    private inner class UpdatePicTask : AsyncTask<Any, Void, Boolean>() {

        override fun doInBackground(vararg data: Any?): Boolean? {
            try {
                val compressFile = File(temPath)
                // A missing or empty file, for example after a cancelled capture, returns false
                // before any lookup. onPostExecute still runs either way.
                if (!compressFile.exists() || compressFile.length() == 0L) {
                    return false
                }
                val cursor = contentResolver
                    .query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        null,
                        MediaStore.Images.Media.DISPLAY_NAME + "=?",
                        arrayOf<String>(compressFile.name),
                        MediaStore.Images.Media.DATE_ADDED + " DESC"
                    )

                if (cursor != null && cursor.count > 0) {
                    cursor.moveToFirst()
                    val pic = PicInfo()
                    // The DATA column serves as both the original path and the thumbnail path.
                    pic.originalPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))
                    pic.turmbPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))
                    pic.localId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID)).toLong()
                    runOnUiThread {
                        if (selectPicList!!.size < maxPic) {
                            if (selectPicList!!.size == 0) {
                                selectPicList!!.add(pic)
                            } else {
                                // The new photo goes first; an empty list simply gets it as its
                                // only item.
                                selectPicList!!.add(0, pic)
                            }
                        }
                    }
                }
                if (cursor != null) {
                    cursor.close()
                }
                // Only multi-pick reloads; single pick finishes in onPostExecute instead.
                if (maxPic > 1) {
                    loadBucket()
                }
            } catch (e: Exception) {
            }
            // Exceptions in the lookup are swallowed, and the result is true.
            return true
        }

        override fun onPostExecute(result: Boolean?) {
            super.onPostExecute(result)
            val text = if (selectPicList!!.size == 0) {
                getResources().getString(R.string.composer_choice_pic_right_text_default)
            } else {
                java.lang.String.format(
                    getResources().getString(R.string.composer_choice_pic_right_text),
                    selectPicList!!.size.toString() + ""
                )
            }
            setRightBtn(text)
            checkSelectState()
            if (maxPic == 1) {
                val intent = Intent()
                fillOriginal()
                intent.putParcelableArrayListExtra("composer_pic_select", selectPicList)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }

    /**
     * A video opens in VideoListLauncher with from 4 and request code 1002, whose result comes
     * back through onActivityResult. A picture opens the gallery with only the picture entries,
     * the current selection and a recomputed start index.
     */
    private fun gotoPicDetailActivity(position: Int) {
        val pic = adapter?.getPicInfo(position)
        if (pic != null) {
            if (pic.isVideo) {

                val mediaDataObject = MediaDataObject()
                mediaDataObject.duration = pic.duration.toString() + ""
                mediaDataObject.objectId = pic.localId.toString() + ""
                mediaDataObject.mediaId = pic.localId.toString() + ""
                mediaDataObject.mp4SdUrl = pic.originalPath
                mediaDataObject.mp4HdUrl = pic.originalPath
                mediaDataObject.streamUrl = pic.originalPath
                mediaDataObject.currentUrl = pic.originalPath
                VideoListLauncher.playVideoWithPicInfo(this, pic, 4, 1002)

            } else {
                var index = 0
                val originalPathList = ArrayList<String>()
                val picinfoList = ArrayList<PicInfo>()
                if (adapter!!.picList[position] != null && adapter!!.picList[position].isVideo) {
                    index = position
                    originalPathList.add(adapter!!.picList[position].originalPath)
                    picinfoList.add(adapter!!.picList[position])
                } else {
                    // Entries without originalPath, such as the camera tile, and videos are left
                    // out of the preview. Each one before position lowers index by one. Example:
                    // camera at 0, video at 1, picture at 2; tapping 2 gives index 0.
                    index = position
                    for (i in 0 until adapter!!.picList.size) {
                        if (TextUtils.isEmpty(adapter!!.picList[i].originalPath)) {
                            if (position > i) {
                                index -= 1
                            }
                            continue
                        }

                        if (!adapter!!.picList[i].isVideo) {
                            picinfoList.add(adapter!!.picList[i])
                            originalPathList.add(adapter!!.picList[i].originalPath)
                        } else if (position > i) {
                            index -= 1
                        }
                    }
                }
                GalleryBuilder(this)
                    .setFrom(4)
                    .setCurrentMaxNum(maxPic)
                    .setOriginalPicWithPicInfo(picinfoList)
                    .setAllSelectItem(selectPicList)
                    .setShowIndex(index)
                    .setAlbumConfig(mAlbumConfig).go()
            }
        }
    }

    /**
     * Shows the title arrow when true; otherwise hides it and frees its space.
     */
    private fun showArrow(show: Boolean) {
        if (show)
            titleImage!!.visibility = View.VISIBLE
        else titleImage!!.visibility = View.GONE
    }

    /**
     * Clears any running arrow animation, records the new state for onGroupItemClicked, and starts
     * the up or down animation to match.
     */
    private fun triggerArrow(t: Boolean) {
        titleImage!!.clearAnimation()
        isTriggered = t
        if (isTriggered) {
            titleImage!!.animation = mArrowUpAnimation

            mArrowUpAnimation!!.start()
        } else {
            titleImage!!.animation = mArrowDownAnimation

            mArrowDownAnimation!!.start()
        }
    }
}
