/*
 * Maps an immersive header type number to both a data model and a view. getHeadData reads
 * data_type from the response's "head_data" object and builds the matching ImmersiveHeadCard
 * subclass from the whole response. getHeadView then takes that card and builds the matching
 * header view from the same number. The local type 99 has a view but no parser, since
 * LocalHeadCard sets that type directly. checkSameHeadData compares two cards by type, and getJson
 * reads a text asset into one string.
 */
package com.sina.wbsupergroup.sdk.model;

import android.content.Context;
import android.content.res.AssetManager;

import androidx.fragment.app.Fragment;

import com.sina.wbsupergroup.card.supertopic.models.SuperTopicHeadData;
import com.sina.wbsupergroup.card.supertopic.view.ImmersiveHeadView;
import com.sina.wbsupergroup.card.supertopic.view.SuperTopicHeaderView;
import com.sina.wbsupergroup.page.view.LocalHeaderView;
import com.sina.wbsupergroup.page.view.MineHeaderView;
import com.sina.wbsupergroup.page.view.ProfileHeaderView;
import com.sina.wbsupergroup.page.view.SignInHeaderView;
import com.sina.wbsupergroup.vrccard.topic.AlbumHeadData;
import com.sina.wbsupergroup.vrccard.topic.AlbumHeaderView;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.exception.WeiboParseException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class ImmersiveHeadFactory {
    /**
     * Header type codes as sent in head_data.data_type. They select cases in both getHeadData and
     * getHeadView, so a new type needs a case in each.
     */
    public static final int IMMERSIVE_LOCAL = 99;
    public static final int IMMERSIVE_PROFILE_OTHER = 0x02;       //用户主页
    public static final int IMMERSIVE_PROFILE_MINE = 0x03;        //我的主页
    public static final int IMMERSIVE_PROFILE_SUPERTOPIC = 0x04;  //超话主页
    public static final int IMMERSIVE_SIGN_IN = 0x05;             //签到主页
    public static final int IMMERSIVE_PROFILE_ALBUM = 0x06;       //相册主页

    /**
     * The nested holder class is loaded only on the first call to getInstance, so the single
     * instance is created lazily and once, under the JVM's class-initialisation locking.
     */
    private static class SingletonHolder{
        private static ImmersiveHeadFactory instance = new ImmersiveHeadFactory();
    }

    public static ImmersiveHeadFactory getInstance(){
        return SingletonHolder.instance;
    }

    /**
     * Lines are joined with no separator, so line breaks are dropped. On an IOException the error
     * is printed and whatever was read before it is returned, which is an empty string if the file
     * could not be opened.
     */
    public static String getJson(String fileName, Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets();
            try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)))) {
                String line;
                while ((line = bf.readLine()) != null) {
                    stringBuilder.append(line);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    /**
     * Returns null for a null input, a missing "head_data", an unmatched type or a caught parse
     * exception. Each constructor receives the whole object, not head_data, because
     * ImmersiveHeadCard and its subclasses look up "head_data" themselves.
     */
    public ImmersiveHeadCard getHeadData(JSONObject jsonObject){
        if (jsonObject == null)return null;
        JSONObject headDataJson = jsonObject.optJSONObject("head_data");
        if (headDataJson == null)return null;
        // A missing data_type reads as 0, which matches no case and yields null; data_type 3, for
        // example, gives a MineHeadData.
        int type = headDataJson.optInt("data_type");
        switch (type){
            case IMMERSIVE_SIGN_IN:{
                try {
                    return new SingInHeadCard(jsonObject);
                } catch (WeiboParseException e) {
                    e.printStackTrace();
                }
                // After a caught parse error, break leads to the final return null.
                break;
            }
            case IMMERSIVE_PROFILE_MINE:{
                try {
                    return new MineHeadData(jsonObject);
                } catch (WeiboParseException e) {
                    e.printStackTrace();
                }
                break;
            }
            case IMMERSIVE_PROFILE_OTHER:{
                try {
                    return new ProfileHeadData(jsonObject);
                } catch (WeiboParseException e) {
                    e.printStackTrace();
                }
                break;
            }
            case IMMERSIVE_PROFILE_SUPERTOPIC:{
                try {
                    return new SuperTopicHeadData(jsonObject);
                } catch (WeiboParseException e) {
                    e.printStackTrace();
                }
                break;
            }
            case IMMERSIVE_PROFILE_ALBUM:{
                try {
                    return new AlbumHeadData(jsonObject);
                } catch (WeiboParseException e) {
                    e.printStackTrace();
                }
                break;
            }
            default:
                break;
        }
        return null;
    }


    /**
     * Returns null for a null card or a type with no case. Only the view for other users' profiles
     * receives the fragment; the rest take only the context.
     */
    public ImmersiveHeadView getHeadView (Fragment fragment, ImmersiveHeadCard headData, WeiboContext context){
        if (headData == null)return null;
        ImmersiveHeadView immersiveHeadView = null;
        switch (headData.getData_type()){
            case IMMERSIVE_PROFILE_OTHER:{
                immersiveHeadView = new ProfileHeaderView(fragment, context);
                break;
            }
            case IMMERSIVE_PROFILE_MINE:{
                immersiveHeadView = new MineHeaderView(context);
                break;
            }
            case IMMERSIVE_PROFILE_SUPERTOPIC:{
                immersiveHeadView = new SuperTopicHeaderView(context);
                break;
            }
            case IMMERSIVE_SIGN_IN:{
                immersiveHeadView = new SignInHeaderView(context);
                break;
            }
            case IMMERSIVE_PROFILE_ALBUM:{
                immersiveHeadView = new AlbumHeaderView(context);
                break;
            }
            // Type 99 comes from a LocalHeadCard, not from anything getHeadData builds.
            case IMMERSIVE_LOCAL:{
                immersiveHeadView = new LocalHeaderView(context);
                break;
            }
            default:
                break;
        }
        return immersiveHeadView;
    }

    /**
     * Cards match when their types are equal, whatever their other fields hold; two profile cards
     * of different users, both of type 2, count as the same. Either card being null gives false.
     */
    public static boolean checkSameHeadData(ImmersiveHeadCard headCard1, ImmersiveHeadCard headCard2){
        if (headCard1 == null || headCard2 == null)return false;
        return headCard1.getData_type() == headCard2.getData_type();
    }
}
