/*
 * Uploads the pictures of a picture accessory as child operations and turns their completion
 * reports into draft progress and, after any failure, a final failed state. createChildOperation
 * builds one child for each picture that has no uploaded id yet, flags children that share an md5
 * with needSync, and sets the expected total. Each child then reports through onChildSuccessed or
 * onChildFailed. Both lead into the synchronized calc, which advances the shared counter and
 * writes progress through DraftModel until the last expected report arrives.
 */
package com.sina.wbsupergroup.composer.send.operation

import android.text.TextUtils
import com.sina.wbsupergroup.composer.send.data.Accessory
import com.sina.wbsupergroup.composer.send.data.PicAccessory
import com.sina.wbsupergroup.composer.send.exception.SendException
import com.sina.wbsupergroup.draft.DraftModel
import com.sina.wbsupergroup.draft.DraftStruct
import com.sina.weibo.wcff.WeiboContext
import com.sina.weibo.wcff.model.PicInfo
import java.util.concurrent.atomic.AtomicInteger

/**
 *   多图发送
 */
open class SendPicWrapper(accessory: Accessory?, appContext: WeiboContext, draftStruct: DraftStruct?) : BaseWrapper(accessory, appContext, draftStruct) {

    /**
     * 发送成功个数
     */
    private val mCount = AtomicInteger(0)

    /**
     * 发送总数，包括已发送成功的
     */
    @Volatile
    private var mTotalNum: Int = 0

    /**
     * 最开始发送失败的个数
     */
    @Volatile
    private var mNeverRunNum: Int = 0

    /**
     * Holds the most recent failure from any child. It is never cleared, so a single failure makes
     * the final report send the draft as failed.
     */
    private var mLastException: SendException? = null

    @Synchronized
    private fun calc(neverRunNum: Int) {
        // A value of -1 marks a success report. A failure report may raise the number of children
        // that never ran, and the stored value only grows.
        if (neverRunNum != -1 && mNeverRunNum < neverRunNum) {
            mNeverRunNum = neverRunNum
        }
        val curSucNum = mCount.get()
        // The progress branch runs while the reports counted stay below total minus never-run
        // minus one. With 3 pictures and none skipped, reports one and two set progress to 5/16
        // and 10/16, and the third report falls through to the else branch.
        if (curSucNum < mTotalNum - mNeverRunNum - 1) {
            mCount.incrementAndGet()
            draftStruct!!.progessCount = mTotalNum * 5 + 1
            draftStruct!!.currentProgress = (curSucNum + 1) * 5
            DraftModel.update(appContext, draftStruct)
        } else {
            // The draft is changed only when some child has failed. It is then marked with error
            // type 2 and handed to DraftModel.send, but an error type of 3 that is already set is
            // kept.
            if (mLastException != null && draftStruct != null) {
                if (mLastException != null && draftStruct!!.errorType != 3) {
                    draftStruct!!.upLoading = 0
                    draftStruct!!.errorType = 2
                    draftStruct!!.errorInfo = mLastException!!.errorMessage
                }
                DraftModel.send(appContext, draftStruct)
            }
        }
    }

    override fun onChildFailed(e: SendException?, neverRunNum: Int) {
        mLastException = e
        calc(neverRunNum)
    }

    override fun onChildSuccessed() {
        calc(-1)
    }

    override fun createChildOperation() {
        if (accessory == null || accessory!!.type != 0) {
            return
        }

        val hashList: MutableMap<String, BaseAccessoryOperation> = HashMap()
        val removeList: MutableList<BaseAccessoryOperation> = ArrayList()

        val accessory = accessory as PicAccessory
        val uploadPictures = accessory.uploadPics
        val pics = accessory.picInfos
        if (pics != null && pics.size > 0) {
            var num = 0
            for (pic in pics) {
                // A picture counts as done when an uploaded entry has the same output path and a
                // non-empty picId. Such pictures get no child and are left out of the total.
                var isUploadFinished = false
                val iterator = uploadPictures?.iterator()
                if (iterator != null) {
                    while (iterator.hasNext()) {
                        val uploadPicInfo = iterator.next()
                        if ((pic.outPutPicPath == uploadPicInfo.outPutPicPath) && !TextUtils.isEmpty(uploadPicInfo.picId)) {
                            isUploadFinished = true
                            break
                        }
                    }
                }
                if (!isUploadFinished) {
                    num++
                    val sendPic: BaseAccessoryOperation = buildChildPicOperation(pic)
                    if (sendPic is SendPicOperation) {
                        // When an md5 repeats, the later child is flagged needSync, and the first
                        // child with that md5 is queued once in removeList.
                        if (hashList.containsKey(sendPic.md5!!)) {
                            sendPic.needSync = true
                            val sendPicOperation = hashList[sendPic.md5!!]
                            if (sendPicOperation != null && !removeList.contains(sendPicOperation)) {
                                removeList.add(sendPicOperation)
                            }
                        } else {
                            hashList[sendPic.md5!!] = sendPic
                        }
                    }
                    addChildOperation(sendPic)
                }
            }
            // Each queued first child is removed and added again with needSync set, so every child
            // of a repeated md5 carries the flag. The total set afterwards includes the
            // duplicates.
            for (sendPic in removeList) {
                removeChildOperation(sendPic)
                sendPic.needSync = true
                addChildOperation(sendPic)
            }
            //除去已经上传的图片
            mTotalNum = num
        }
    }

    /**
     * Overridable factory for the child of one picture. It wires the context and the picture into
     * a SendPicOperation.
     */
    protected open fun buildChildPicOperation(pic: PicInfo?): BaseAccessoryOperation {
        val`object`: BaseAccessoryOperation = SendPicOperation(accessory!!, draftStruct)
        (`object` as SendPicOperation).appContext = appContext
        `object`.picInfo = pic
        return `object`
    }
}
