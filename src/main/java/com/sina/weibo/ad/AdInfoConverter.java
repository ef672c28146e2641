/*
 * Maps an AdCreativeInfo, and the first of its creatives, into the AdInfo model. toBaseAdInfo
 * copies the schedule and display counters, and toAdInfoValidated adds creative data through
 * fillCreativeInfo. fillCreativeInfo sets the media type, size, fallback click url and download
 * ContentInfo fields, and turns each sub-element into an AdClickSource with its ClickSourceExtra.
 * It also packs chosen detail fields into one JSONObject. The AdGreyUtils.isZoomAdSupportDash
 * switch decides whether dash creatives count as video and whether dash fields are copied.
 * isOutOfTimeRange is a separate helper for the schedule window.
 */
package com.sina.weibo.ad;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.sina.weibo.mobileads.model.AdInfo;
import com.sina.weibo.mobileads.util.AdGreyUtils;
import com.sina.weibo.mobileads.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AdInfoConverter {
    /**
     * Same as toAdInfoValidated with the first-creative check on, so an info without a usable
     * first creative yields null.
     */
    public static AdInfo toAdInfo(AdCreativeInfo adCreativeInfo) {
        return toAdInfoValidated(adCreativeInfo,true);
    }

    /**
     * Null in, null out. Only schedule, display count, monitor, sort and word id fields are
     * copied, with no creative data.
     */
    public static AdInfo toBaseAdInfo(AdCreativeInfo adCreativeInfo) {
        if (adCreativeInfo == null) {
            return null;
        }
        AdInfo adInfo = new AdInfo();
        adInfo.setPosId(adCreativeInfo.posId());
        adInfo.setAdId(adCreativeInfo.adId());
        adInfo.setBeginTime(adCreativeInfo.beginTime());
        adInfo.setEndTime(adCreativeInfo.endTime());
        adInfo.setDisplayTime(adCreativeInfo.displayTime());
        adInfo.setDisplayNum(adCreativeInfo.displayNum());
        adInfo.setTodayDisplayPv(adCreativeInfo.todayDisplayPv());
        adInfo.setTotalDisplayPv(adCreativeInfo.totalDisplayPv());
        adInfo.setMonitorUrl(adCreativeInfo.monitorUrl());
        adInfo.setSortNum(adCreativeInfo.sortNum());
        adInfo.setDayDisplayNum(adCreativeInfo.dayDisplayNum());
        adInfo.setAdWordId(adCreativeInfo.adWordId());

        return adInfo;
    }

    public static AdInfo toAdInfoValidated(AdCreativeInfo adCreativeInfo, boolean validImgUrl) {
        if (adCreativeInfo == null) {
            return null;
        }
        List<AdCreative> adCreativeList = adCreativeInfo.getCreatives();

        //校验创意列表为空或首个创意为空的情况,则返回空
        if (validImgUrl) {
            if (CollectionUtils.isEmpty(adCreativeList) || adCreativeList.get(0) == null) {
                return null;
            }
        }

        AdInfo adInfo = toBaseAdInfo(adCreativeInfo);
        if (adInfo == null) {
            return null;
        }

        // Only the first creative is converted; any further creatives are ignored.
        if (!CollectionUtils.isEmpty(adCreativeList)) {
            AdCreative creative = adCreativeList.get(0);
            if (creative != null) {
                fillCreativeInfo(adInfo, creative);
            }
        }

        return adInfo;
    }

    public static void fillCreativeInfo(@NonNull AdInfo adInfo, @NonNull AdCreative creative) {
        // One reading of the switch serves the type mapping and both dash copies below.
        boolean isSupportZoomDash = AdGreyUtils.isZoomAdSupportDash();
        AdInfo.AdType adType;
        adInfo.setCreativeId(creative.getCreativeId());
        // 设置素材类型
        String adTypeStr = creative.getResType();
        // The raw type is matched in order: the EMPTY value gives EMPTY, the VIDEO value gives
        // VIDEO, "dash" gives VIDEO only with the switch on, and anything else, null included,
        // gives IMAGE. Example: "dash" with the switch off becomes IMAGE.
        adType = AdInfo.AdType.EMPTY;
        if (!adType.getValue().equals(adTypeStr)) {
            adType = AdInfo.AdType.VIDEO;
            if (!adType.getValue().equals(adTypeStr)) {
                adType = AdInfo.AdType.IMAGE;
                if (isSupportZoomDash) {
                    if ("dash".equals(adTypeStr)) {
                        adType = AdInfo.AdType.VIDEO;
                    }
                }
            }

        }
        // The raw type string is kept only with the switch on. With the switch off, mainResType is
        // not set here.
        if (isSupportZoomDash) {
            adInfo.setMainResType(creative.getResType());
        }
        adInfo.setImageUrl(creative.getResUrl());
        adInfo.setImageBase64(creative.getResBase64());
        adInfo.setAdType(adType);
        adInfo.setContentDownloadRange(creative.getResDownloadRange());
        int imgWidth = creative.getResWidth(); //素材图片宽度
        int imgHeight = creative.getResHeight(); //素材图片高度
        adInfo.setImageWidth(imgWidth);
        adInfo.setImageHeight(imgHeight);

        //half半屏时处理图片宽高比
        if ("half".equals(creative.getShowType())) {
            // The ratio is width over height as a float, for half-screen creatives only; for
            // example, 540 by 960 gives 0.5625. A non-positive height is skipped, which avoids an
            // infinite or NaN ratio.
            if (imgHeight > 0) {
                adInfo.setContentProportion((imgWidth * 1.0f) / imgHeight);
            }
        }

        //设置备用跳转地址
        String clickUrlBackup = creative.getClickUrlBackup();
        // The backup url stored here is read back below as the click url of sub-elements that have
        // a trigger but no url of their own.
        adInfo.setClickUrlGuarantee(clickUrlBackup);


        adInfo.setSkipButtonType(creative.getSkipButtonType());

        adInfo.setAdTagStr(creative.getAdTagStr());

        // The boolean logo flag is stored as 1 or 0.
        adInfo.setAddLogo(creative.isAddLogo() ? 1 : 0);

        // ContentInfo is written by AdDownloadManager.onDownloadDone for ranged and dash
        // downloads. When it is null, the length, type and dash fields are not set here.
        AdCreative.ContentInfo contentInfo = creative.getContentInfo();
        if (contentInfo != null) {
            adInfo.setContentLength(contentInfo.getContentLength());//当前下载长度
            adInfo.setContentType(contentInfo.getContentType());//内容
            adInfo.setTotalLength(contentInfo.getTotalLength());//内容总长度

            if (isSupportZoomDash) {
                adInfo.setZoomDashConfig(contentInfo.getDashConfig());
                // The protocol is parsed only when a dash config exists, and stored only when
                // parsing gives a non-empty result.
                if (!TextUtils.isEmpty(contentInfo.getDashConfig())) {
                    String dashConfigProtocol = AdCreative.ContentInfo.parseProtocol(contentInfo.getDashConfig());
                    if (!TextUtils.isEmpty(dashConfigProtocol)) {
                        adInfo.setDashConfigProtocol(dashConfigProtocol);
                    }
                }
            }
        }

        List<AdElement> subCreatives = creative.getSubCreatives();
        if (!CollectionUtils.isEmpty(subCreatives)) {
            // Null sub-elements are skipped, so the list keeps the order of the remaining ones.
            // Each source is added before it is filled; the setters below still reach it through
            // the same reference.
            ArrayList<AdInfo.AdClickSource> clickRoundList = new ArrayList<>();
            for (AdElement adElement : subCreatives) {
                if (adElement == null) {
                    continue;
                }

                // 解析触发区域和urls
                AdInfo.AdClickSource roundSource = new AdInfo.AdClickSource();
                clickRoundList.add(roundSource);
                roundSource.setWidth(adElement.getWidth());
                roundSource.setHeight(adElement.getHeight());
                roundSource.setTop(adElement.getTop());
                roundSource.setBottom(adElement.getBottom());
                roundSource.setLeft(adElement.getLeft());
                roundSource.setRight(adElement.getRight());
                roundSource.setClickPlan(adElement.getClickPlan());
                roundSource.setText(adElement.getText());
                roundSource.setTriggerType(adElement.getTriggerType());

                String type = adElement.getResType();

                roundSource.setResUrl(adElement.getResUrl());
                // Base64 data goes to the image field for "image", to the lottie field for
                // "lottie", and is dropped for any other type. The url is copied either way.
                if ("image".equals(type)) {
                    roundSource.setImageBase64(adElement.getResBase64());
                } else if ("lottie".equals(type)) {
                    roundSource.setLottieBase64(adElement.getResBase64());
                }

                roundSource.setClickUrl(adElement.getClickUrl());
                // Example: an element with triggerType 1 and an empty click url gets the
                // creative's backup url. With triggerType 0, it keeps the empty url.
                if (roundSource.getTriggerType() > 0 && TextUtils.isEmpty(roundSource.getClickUrl())) {
                    roundSource.setClickUrl(adInfo.getClickUrlGuarantee());
                }

                //解析端附加参数
                AdInfo.AdClickSource.ClickSourceExtra extra = new AdInfo.AdClickSource.ClickSourceExtra();
                // The start and end times are set on extra, but extra is attached to the source
                // only inside the AdExtra branch. An element without AdExtra therefore ends up
                // with no extra at all.
                extra.setStartTime(adElement.getStartTime());
                extra.setEndTime(adElement.getEndTime());

                AdElement.AdExtra adExtra = adElement.getExtra();
                if (adExtra != null) {
                    extra.setRound(adExtra.isRound);
                    //shake和slide
                    AdElement.AdExtra.TriggerConfig triggerConfig = adExtra.triggerConfig;
                    if (triggerConfig != null) {
                        extra.setShakeSensitivity(triggerConfig.shakeSensitivity);
                        // slideDistance is narrowed to float for the target model.
                        extra.setSlideDistance((float) triggerConfig.slideDistance);
                        extra.setSlideDirections(triggerConfig.slideDirections);
                    }

                    //文案icon
                    AdElement.AdExtra.TextConfig textConfig = adExtra.textConfig;
                    if (textConfig != null) {
                        roundSource.setTextAlign(textConfig.align);//文案对齐方式
                        extra.setShadow(textConfig.shadow);//阴影
                        extra.setLeftMargin(textConfig.leftMargin); //左边距
                        extra.setRightMargin(textConfig.rightMargin); //右边距
                        extra.setLineSpacing(textConfig.lineSpacing);
                        //文案的图标
                        AdElement.AdExtra.TextConfig.IconConfig iconConfig = textConfig.icon;
                        if (iconConfig != null) {
                            extra.setIconUrl(iconConfig.url);
                            extra.setIconWidth(iconConfig.width);
                            extra.setIconHeight(iconConfig.height);
                            extra.setIconPadding(iconConfig.padding);
                            extra.setIconPosition(iconConfig.position);
                        }

                        //每段文字风格
                        List<AdElement.AdExtra.TextConfig.TextStyle> styles = textConfig.styles;
                        // Null styles are skipped, and the style list is set only when the source
                        // list is non-empty.
                        if (!CollectionUtils.isEmpty(styles)) {
                            List<AdInfo.AdClickSource.ClickSourceExtra.TextStyle> textStyles = new ArrayList<>();
                            for (AdElement.AdExtra.TextConfig.TextStyle style : styles) {
                                if (style == null) {
                                    continue;
                                }
                                AdInfo.AdClickSource.ClickSourceExtra.TextStyle tmp = new AdInfo.AdClickSource.ClickSourceExtra.TextStyle();
                                tmp.setStart(style.start);
                                tmp.setEnd(style.end);
                                tmp.setSize(style.size);
                                tmp.setColor(style.color);
                                tmp.setFont(style.font);
                                textStyles.add(tmp);
                            }
                            extra.setTextStyles(textStyles);
                        }
                    }

                    //组件
                    AdElement.AdExtra.ComponentConfig componentConfig = adExtra.component;
                    if (componentConfig != null) {
                        AdInfo.AdClickSource.ClickSourceExtra.ComponentConfig tmpCom = new AdInfo.AdClickSource.ClickSourceExtra.ComponentConfig();
                        tmpCom.setTitles(componentConfig.titles);
                        tmpCom.setTitleSize(componentConfig.titleSize);
                        tmpCom.setTitleColor(componentConfig.titleColor);
                        tmpCom.setTitleFont(componentConfig.titleFont);
                        tmpCom.setTimestamp(componentConfig.timestamp);
                        tmpCom.setTimeSize(componentConfig.timeSize);
                        tmpCom.setTimeColor(componentConfig.timeColor);
                        tmpCom.setTimeFont(componentConfig.timeFont);
                        tmpCom.setType(componentConfig.type);
                        extra.setComponent(tmpCom);
                    }

                    //关注卡片
                    AdElement.AdExtra.FollowCard followCard = adExtra.followCard;
                    if (followCard != null) {
                        AdInfo.AdClickSource.ClickSourceExtra.FollowCard followCard1 = new AdInfo.AdClickSource.ClickSourceExtra.FollowCard();
                        followCard1.setTitle(followCard.title);
                        followCard1.setDescription(followCard.description);
                        followCard1.setShowCardTime(followCard.showCardTime);
                        followCard1.setAnimationType(followCard.animationType);

                        followCard1.setFollowersCount(followCard.followersCount);
                        followCard1.setFollowingCount(followCard.followingCount);
                        followCard1.setLikesCount(followCard.likesCount);
                        List<AdElement.AdExtra.FollowCard.FollowUser> users = followCard.users;
                        // Null users are skipped, and only uid and avatar are carried over.
                        if (!CollectionUtils.isEmpty(users)) {
                            ArrayList<AdInfo.AdClickSource.ClickSourceExtra.FollowUser> followUserList = new ArrayList<>();

                            for (AdElement.AdExtra.FollowCard.FollowUser user : users) {
                                if (user == null) {
                                    continue;
                                }

                                AdInfo.AdClickSource.ClickSourceExtra.FollowUser info = new AdInfo.AdClickSource.ClickSourceExtra.FollowUser();
                                info.setUid(user.uid);
                                info.setAvatar(user.avatar);
                                followUserList.add(info);
                            }

                            followCard1.setUsers(followUserList);
                        }

                        AdElement.AdExtra.FollowCard.FollowButton button = followCard.button;
                        if (button != null) {
                            AdInfo.AdClickSource.ClickSourceExtra.FollowButton followButton = new AdInfo.AdClickSource.ClickSourceExtra.FollowButton();
                            followButton.setTitle(button.title);
                            followButton.setTitleFont(button.titleFont);
                            followButton.setTitleColor(button.titleColor);
                            followButton.setTitleSize(button.titleSize);
                            followButton.setBackgroundColor(button.backgroundColor);
                            followCard1.setButton(followButton);
                        }

                        followCard1.setUids(followCard.uids);
                        extra.setFollowCard(followCard1);
                    }

                    roundSource.setExtra(extra);
                }
            }

            // This is set only when sub-elements exist. With none, clickRects is not touched.
            adInfo.setClickRects(clickRoundList);
        }

        // An exception while building the JSON is logged. It leaves extraJsonObj unset while every
        // field set above remains.
        try {
            AdCreative.AdDetail details = creative.getDetail();
          if (details!=null) {
              // putOpt leaves a key out when its value is null, so absent detail fields add no
              // keys.
              JSONObject jsonObject = new JSONObject();
              jsonObject.putOpt("external_logo", details.externalLogo);
              JSONObject typeObj = details.linkBlog;
              if (typeObj != null) {
                  // Only the int "type" of the link blog object is taken, and optInt gives 0 when
                  // it is missing.
                  int type = typeObj.optInt("type");
                  jsonObject.putOpt("type", type);
              }

              JSONObject interJson=details.interstitial;
              if (interJson!=null) {
                  jsonObject.putOpt("interstitial",interJson);
              }

              JSONObject statusObj = details.linkBlogStatus;
              if (statusObj != null) {
                  jsonObject.putOpt("linkstatus", statusObj);
              }

              JSONObject vipnumObj = details.longView;
              if (vipnumObj != null) {
                  jsonObject.putOpt("long_view", vipnumObj);
              }

              // 开屏广告布局
              jsonObject.putOpt("splash_ad_layout_type", details.layoutType);


              jsonObject.putOpt("ad_tag_position", details.adTagPosition);
              jsonObject.putOpt("skip_button_position", details.skipButtonPosition);

              adInfo.setExtraJsonObj(jsonObject);


          }
        }catch (Exception e)
        {
            LogUtils.error(e);
        }
    }

    public static boolean isOutOfTimeRange(long beginTime, long endTime, long now) {
        //无效时间时,默认返回有效时间范围
        if (now <= 0) {
            return false;
        }
        return (beginTime > 0 && beginTime > now) || (endTime > 0 && endTime <= now);
    }
}
