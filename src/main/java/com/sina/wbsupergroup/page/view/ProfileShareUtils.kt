/*
 * Builds a shareable profile card image and opens the share dialog for it. prepareShareData
 * inflates a card layout with no parent and casts the incoming JSON object to SGInfoShareData. It
 * fills the card's avatars, icons, names, join-day and fan-level text, up to three record circles,
 * an optional first post with cover, app info and QR code. It then wraps the view, with a title,
 * description and scheme, in a ShareData. showProfileShareDialog calls it and hands the same view
 * to ShareBuilder as an image share. Images go through Glide, which loads them asynchronously.
 */
package com.sina.wbsupergroup.page.view

import android.annotation.SuppressLint
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.sina.wbsupergroup.cardlist.R
import com.sina.wbsupergroup.foundation.share.ShareBuilder
import com.sina.wbsupergroup.foundation.share.ShareChannel
import com.sina.wbsupergroup.foundation.share.ShareData
import com.sina.wbsupergroup.foundation.share.ShareManager
import com.sina.wbsupergroup.sdk.base_component.commonavartar.WBAvatarView
import com.sina.wbsupergroup.sdk.model.SGInfoShareData
import com.sina.weibo.wcff.WeiboContext
import com.sina.weibo.wcff.model.JsonDataObject

object ProfileShareUtils {
    @SuppressLint("InflateParams", "SetTextI18n")
    fun prepareShareData(context: WeiboContext, jsonDataObject: JsonDataObject): ShareData? {
        // With a null root the layout's own root layout params are ignored; the view is only
        // filled in here and passed on, never attached to a parent.
        val shareView = LayoutInflater.from(context.sourceContext)
                .inflate(com.sina.wbsupergroup.foundation.R.layout.share_profile_card, null)
        // An object of another type makes this cast throw. The only return below builds a
        // ShareData, so the shown body never yields null despite the nullable return type.
        val shareInfo = jsonDataObject as SGInfoShareData

        // 用户头像
        val userAvatarView = shareView.findViewById<View>(R.id.user_avatar) as WBAvatarView
        userAvatarView.displayAvatarImage(shareInfo.userAvatar)
        // 超话头像
        val stAvatarView = shareView.findViewById<View>(R.id.st_avatar) as WBAvatarView
        stAvatarView.displayAvatarImage(shareInfo.superTopicAvatar)

        // 粉丝爱心
        val heartIconView = shareView.findViewById<View>(R.id.heart_icon) as ImageView
        // Each Glide request is tied to the source context's lifecycle and fills its ImageView
        // whenever loading finishes.
        Glide.with(context.sourceContext).load(shareInfo.heartIcon).into(heartIconView)
        // logo
        val logoIconView = shareView.findViewById<View>(R.id.logo_icon) as ImageView
        Glide.with(context.sourceContext).load(shareInfo.logoIcon).into(logoIconView)

        // 用户姓名
        val userName = shareInfo.userName
        // 超话名字
        val stName = shareInfo.superTopicName

        (shareView.findViewById<View>(R.id.user_name) as TextView).text = userName
        (shareView.findViewById<View>(R.id.st_name) as TextView).text = stName

        // 小头像
        (shareView.findViewById<View>(R.id.user_avatar_small) as WBAvatarView)
                .displayAvatarImage(shareInfo.userAvatar)

        val joinInfoView = shareView.findViewById<TextView>(R.id.join_info)
        val daysInfoView = shareView.findViewById<TextView>(R.id.days_info)
        val levelInfoView = shareView.findViewById<TextView>(R.id.level_info)

        // 入超天数
        val joinDays = shareInfo.joinDays
        val fansLevel = shareInfo.fansLevel
        val fansTitle = shareInfo.fansTitle
        // All three fan rows are filled only when both joinDays and fansLevel are present;
        // otherwise those TextViews keep whatever the layout gives them.
        if (joinDays != null && fansLevel != null) {
            joinInfoView.text = "加入$stName"
            ("超话" + joinDays + "天").apply {
                val stringBuilder = SpannableString(this)
                // The day count starts at index 2, after the two-character prefix. For example,
                // joinDays "120" gives spans over 2..5, so only the number is enlarged to 27dip
                // and colored and the trailing character stays plain.
                stringBuilder.setSpan(AbsoluteSizeSpan(27, true), 2, joinDays.length + 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                stringBuilder.setSpan(ForegroundColorSpan(Color.parseColor("#9D2BED")),
                        2, joinDays.length + 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                daysInfoView.text = stringBuilder
            }
            (fansLevel + fansTitle).apply {
                val stringBuilder = SpannableString(this)
                // The level sits at the start of the joined string, so the 18dip size and color
                // span covers 0..fansLevel.length and the title keeps the default style.
                stringBuilder.setSpan(AbsoluteSizeSpan(18, true), 0, fansLevel.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                stringBuilder.setSpan(ForegroundColorSpan(Color.parseColor("#8E2EBE")), 0, fansLevel.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                levelInfoView.text = stringBuilder
            }
        }

        // 记录圈
        val recordList = shareInfo.recordList
        // The first record always goes to circle_1. With two records the second goes to circle_3
        // and group_2 is not made visible. With three records they fill circle_2 and circle_3. A
        // list of one, or of more than three, shows only circle_1.
        if (!recordList.isNullOrEmpty()) {
            shareView.findViewById<View>(R.id.circle_group).visibility = View.VISIBLE
            // The first record is read only when the list holds at least one entry.
            recordList[0].apply {
                // The trailing newline puts the unit on a second line, and it counts in
                // numText.length. Both the size span end and the unit span start depend on that
                // length.
                val numText = "$num\n"
                (numText + unit).apply {
                    val stringBuilder = SpannableString(this)
                    // The font size shrinks with the number's width. For example, num 12345 gives
                    // numText length 6 and a size of 16dip.
                    stringBuilder.setSpan(
                            AbsoluteSizeSpan(getFontSizeFromLength(numText.length), true),
                            0,
                            numText.length,
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE
                    )
                    // Only the unit part, from numText.length to the end, gets the color, so the
                    // number keeps the TextView's own color.
                    stringBuilder.setSpan(ForegroundColorSpan(Color.parseColor("#CE72FC")),
                            numText.length, numText.length + unit.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                    (shareView.findViewById<View>(R.id.circle_1) as TextView).text = stringBuilder
                    (shareView.findViewById<View>(R.id.circle_text1) as TextView).text = title
                }
            }

            // In the two-record layout the second record uses circle_3's slot and the same color
            // as the third record in the three-record case.
            if (recordList.size == 2) {
                shareView.findViewById<View>(R.id.group_3).visibility = View.VISIBLE
                recordList[1].apply {
                    val numText = "$num\n"
                    (numText + unit).apply {
                        val stringBuilder = SpannableString(this)
                        stringBuilder.setSpan(
                                AbsoluteSizeSpan(getFontSizeFromLength(numText.length), true),
                                0,
                                numText.length,
                                Spanned.SPAN_INCLUSIVE_INCLUSIVE
                        )
                        stringBuilder.setSpan(ForegroundColorSpan(Color.parseColor("#EA5A7F")),
                                numText.length, numText.length + unit.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                        (shareView.findViewById<View>(R.id.circle_3) as TextView).text = stringBuilder
                        (shareView.findViewById<View>(R.id.circle_text3) as TextView).text = title
                    }
                }
            } else if (recordList.size == 3) {
                shareView.findViewById<View>(R.id.group_2).visibility = View.VISIBLE
                shareView.findViewById<View>(R.id.group_3).visibility = View.VISIBLE
                recordList[1].apply {
                    val numText = "$num\n"
                    (numText + unit).apply {
                        val stringBuilder = SpannableString(this)
                        stringBuilder.setSpan(
                                AbsoluteSizeSpan(getFontSizeFromLength(numText.length), true),
                                0,
                                numText.length,
                                Spanned.SPAN_INCLUSIVE_INCLUSIVE
                        )
                        stringBuilder.setSpan(ForegroundColorSpan(Color.parseColor("#5883DC")),
                                numText.length, numText.length + unit.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                        (shareView.findViewById<View>(R.id.circle_2) as TextView).text = stringBuilder
                        (shareView.findViewById<View>(R.id.circle_text2) as TextView).text = title
                    }
                }
                recordList[2].apply {
                    val numText = "$num\n"
                    (numText + unit).apply {
                        val stringBuilder = SpannableString(this)
                        stringBuilder.setSpan(
                                AbsoluteSizeSpan(getFontSizeFromLength(numText.length), true),
                                0,
                                numText.length,
                                Spanned.SPAN_INCLUSIVE_INCLUSIVE
                        )
                        stringBuilder.setSpan(ForegroundColorSpan(Color.parseColor("#EA5A7F")),
                                numText.length, numText.length + unit.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                        (shareView.findViewById<View>(R.id.circle_3) as TextView).text = stringBuilder
                        (shareView.findViewById<View>(R.id.circle_text3) as TextView).text = title
                    }
                }
            }
        }

        // 我的第一条微博
        shareInfo.blogDetail?.let {
            // The first-post block is shown only for a non-empty blogDetail. The cover image is
            // made visible and loaded only when blogCover is also non-empty.
            if (it.isNotEmpty()) {
                shareView.findViewById<View>(R.id.first_blog).visibility = View.VISIBLE
                (shareView.findViewById<View>(R.id.blog_text) as TextView).text = shareInfo.blogDetail
                shareInfo.blogCover?.let { cover ->
                    if (cover.isNotEmpty()) {
                        val coverView = shareView.findViewById<ImageView>(R.id.blog_cover)
                        coverView.visibility = View.VISIBLE
                        Glide.with(context.sourceContext).load(shareInfo.blogCover).into(coverView)
                    }
                }
            }
        }

        val appIconView = shareView.findViewById<View>(R.id.app_icon) as ImageView
        Glide.with(context.sourceContext).load(shareInfo.appIcon).into(appIconView)

        val appInfoView = shareView.findViewById<View>(R.id.app_info) as TextView
        appInfoView.text = shareInfo.appDesc

        val qrcodeView = shareView.findViewById<View>(R.id.qrcode) as ImageView
        Glide.with(context.sourceContext).load(shareInfo.qrcodeImg).into(qrcodeView)

        // The scheme and share content are passed through unchanged into the ShareData below.
        val scheme = shareInfo.postScheme
        val shareContent = shareInfo.shareContent

        // 封装
        return ShareData().apply {
            view = shareView
            shareType = ShareChannel.ShareType.SG_PERSONAL_INFO
            // The days suffix is added only when joinDays is present. For example, stName "X" and
            // joinDays "30" give "加入X超话30天", and a null joinDays gives "加入X超话".
            title = "加入$stName" + "超话" + (joinDays?.let { it + "天" } ?: "")
            desc = shareContent
            this.scheme = scheme
            targetUrl = "_"
        }
    }

    fun showProfileShareDialog(context: WeiboContext, jsonObj: JsonDataObject) {
        // The dialog is shown only for a non-null result. The ShareData and the dialog both
        // receive the same inflated view.
        prepareShareData(context, jsonObj)?.let {
            // TYPE_SHARE_IMG marks this as an image share, so the card view passed to
            // showShareDialog is what gets shared.
            ShareBuilder(context)
                    .setShareData(it)
                    .setShareType(ShareManager.ShareType.TYPE_SHARE_IMG)
                    .showShareDialog(it.view)

        }
    }

    /**
     * Up to length 5 the size stays at 18, and each extra character takes off 2. The length
     * includes the newline, so a four-digit number stays at 18 and a seven-digit number (length 8)
     * gives 12. The formula reaches 0 at length 14 and goes negative beyond that.
     */
    private fun getFontSizeFromLength(len: Int): Int {
        return if (len > 5) {
            18 - (len - 5) * 2
        } else {
            18
        }
    }
}
