/*
 * Parses an ad element's JSON description into public fields: geometry (width, height and edge
 * offsets), click data, a display time window, a main resource and an optional nested "extra"
 * block. Each nested static class parses one sub-object of "extra" (trigger, text, component or
 * follow card settings) in its constructor. A missing sub-object simply leaves the matching field
 * null. After construction, buildResources gathers the main resource URL and any text-icon URL
 * into the resources list. isWithinTime checks the time window against a timestamp the caller
 * supplies.
 */
package com.sina.weibo.ad;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.sina.weibo.mobileads.util.AdGreyUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdElement {
    
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    
    public static final String DEFAULT_VALUE = "default";
    
    public int triggerType;
    public AdExtra extra;
    public double width;
    public double height;
    public double top;
    public double bottom;
    public double left;
    public double right;
    public String clickPlan;
    public String text;
    public String clickUrl;
    public long startTime;
    public long endTime;
    public String resUrl;
    public String resType;
    public String resBase64;
    
    /**
     * Starts empty and is filled only by buildResources; the constructor never touches it.
     */
    public List<AdResource> resources = new ArrayList<AdResource>();
    
    /**
     * The opt readers turn absent numeric keys into 0 and absent string keys into empty strings,
     * so a sparse JSON object still yields a usable element. start_time and end_time are
     * multiplied by 1000, so a JSON value of 1700 is stored as 1700000 before isWithinTime
     * compares it with nowMillis.
     */
    public AdElement(@NonNull JSONObject json) {
        width = json.optDouble("width", 0);
        height = json.optDouble("height", 0);
        top = json.optDouble("top", 0);
        bottom = json.optDouble("bottom", 0);
        left = json.optDouble("left", 0);
        right = json.optDouble("right", 0);
        clickPlan = json.optString("click_plan");
        text = json.optString("text");
        triggerType = json.optInt("trigger_type");
        startTime = json.optLong("start_time") * 1000;
        endTime = json.optLong("end_time") * 1000;
        resUrl = json.optString("res_url");
        resType = json.optString("res_type");
        clickUrl = json.optString("click_url");
        resBase64 = json.optString("res_base64");
        
        // extra stays null when the key is missing or its value is not an object, so every reader
        // of extra, buildResources included, has to null-check it.
        JSONObject extraJson = json.optJSONObject("extra");
        if (extraJson != null) {
            extra = new AdExtra(extraJson);
        }
    }
    
    /**
     * Passes the scaled start and end times to AdInfoConverter.isOutOfTimeRange and inverts its
     * answer.
     */
    public boolean isWithinTime(long nowMillis) {
        return !AdInfoConverter.isOutOfTimeRange(startTime, endTime, nowMillis);
    }
    
    public void setHeight(double height) {
        this.height = height;
    }
    
    public void setResBase64(String resBase64) {
        this.resBase64 = resBase64;
    }
    
    public void setRight(double right) {
        this.right = right;
    }
    
    public void setTop(double top) {
        this.top = top;
    }
    
    public void setWidth(double width) {
        this.width = width;
    }
    
    /**
     * Appends rather than rebuilds, so calling it twice adds each resource again. The main resUrl
     * goes first with the flag true. The text-config icon, if there is one, follows with the flag
     * false.
     */
    public void buildResources() {
        if (resources == null) {
            resources = new ArrayList<AdResource>();
        }
        
        if (!TextUtils.isEmpty(resUrl)) {
            // The fallback "image" is written back into resType, so getResType returns "image"
            // afterwards too. For example, res_url "a.png" with no res_type yields one resource
            // ("a.png", "image", true).
            if (TextUtils.isEmpty(resType)) {
                resType = "image";
            }
            AdResource res = new AdResource(resUrl, resType, true);
            resources.add(res);
        }
        // 扩展的图片资源
        if (extra != null && extra.textConfig != null) {
            // The icon resource is added only when extra, textConfig and icon all exist and the
            // icon url is non-empty; its type is always "image".
            if (extra.textConfig.icon != null) {
                if (!TextUtils.isEmpty(extra.textConfig.icon.url)) {
                    AdResource ext = new AdResource(extra.textConfig.icon.url, "image", false);
                    resources.add(ext);
                }
            }
        }
    }
    
    public double getBottom() {
        return this.bottom;
    }
    
    public String getClickPlan() {
        return this.clickPlan;
    }
    
    public void setLeft(double left) {
        this.left = left;
    }
    
    public long getEndTime() {
        return this.endTime;
    }
    
    public void setResUrl(String resUrl) {
        this.resUrl = resUrl;
    }
    
    public double getHeight() {
        return this.height;
    }
    
    public void setBottom(double bottom) {
        this.bottom = bottom;
    }
    
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
    
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
    
    public void setResType(String resType) {
        this.resType = resType;
    }
    
    public AdExtra getExtra() {
        return this.extra;
    }
    
    public void setText(String text) {
        this.text = text;
    }
    
    public void setClickPlan(String clickPlan) {
        this.clickPlan = clickPlan;
    }
    
    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }
    
    public String getClickUrl() {
        return this.clickUrl;
    }
    
    public void setTriggerType(int triggerType) {
        this.triggerType = triggerType;
    }
    
    public void setExtra(AdExtra extra) {
        this.extra = extra;
    }
    
    public double getLeft() {
        return this.left;
    }
    
    public String getResBase64() {
        return this.resBase64;
    }
    
    public List<AdResource> getResources() {
        return this.resources;
    }
    
    public String getResType() {
        return this.resType;
    }
    
    public String getResUrl() {
        return this.resUrl;
    }

    public double getRight() {
        return this.right;
    }
    
    public long getStartTime() {
        return this.startTime;
    }
    
    public String getText() {
        return this.text;
    }
    
    public double getTop() {
        return this.top;
    }
    
    public int getTriggerType() {
        return this.triggerType;
    }
    
    public double getWidth() {
        return this.width;
    }
    
    /**
     * Holds the optional sub-configurations under "extra". Every field other than isRound is null
     * unless its key holds a JSON object.
     */
    public static class AdExtra {
        
        public boolean isRound;
        public TriggerConfig triggerConfig;
        public TextConfig textConfig;
        public ComponentConfig component;
        public FollowCard followCard;
        
        public AdExtra(@NonNull JSONObject json) {
            isRound = json.optBoolean("is_round");
            
            JSONObject triggerJson = json.optJSONObject("trigger_conf");
            if (triggerJson != null) {
                triggerConfig = new TriggerConfig(triggerJson);
            }
            
            JSONObject textJson = json.optJSONObject("text_conf");
            if (textJson != null) {
                textConfig = new TextConfig(textJson);
            }
            
            JSONObject componentJson = json.optJSONObject("component");
            if (componentJson != null) {
                component = new ComponentConfig(componentJson);
            }
            
            JSONObject followJson = json.optJSONObject("follow_card");
            if (followJson != null) {
                followCard = new FollowCard(followJson);
            }
        }
        
        /**
         * Follow-card settings. users, uids and button remain null when their JSON is absent or
         * empty, and description is read from the "des" key.
         */
        public static class FollowCard {
            public String title;
            public String description;
            public int showCardTime;
            public int animationType;
            
            public String followersCount;
            public String followingCount;
            public String likesCount;
            public List<FollowUser> users;

            public List<String> uids;
            public FollowButton button;
            
            public FollowCard(JSONObject json) {
                title = json.optString("title");
                description = json.optString("des");
                showCardTime = json.optInt("show_card_time");
                animationType = json.optInt("animation_type");
                followersCount = json.optString("followers_count");
                followingCount = json.optString("following_count");
                likesCount = json.optString("likes_count");
                
                JSONArray usersJson = json.optJSONArray("users");
                // Entries that are not JSON objects are skipped, so users can end up shorter than
                // the JSON array.
                if (!CollectionUtils.isEmpty(usersJson)) {
                    users = new ArrayList<>();
                    for (int i = 0; i < usersJson.length(); i++) {
                        JSONObject userJson = usersJson.optJSONObject(i);
                        if (userJson != null) {
                            FollowUser user = new FollowUser();
                            user.uid = userJson.optString("uid");
                            user.avatar = userJson.optString("avatar");
                            users.add(user);
                        }
                    }
                }

                // uids is read only while AdGreyUtils.isSplashFollowFirstOptEnable() returns true.
                // Otherwise uids stays null even when the JSON carries the array. Empty strings in
                // the array are dropped.
                if (AdGreyUtils.isSplashFollowFirstOptEnable()) {
                    JSONArray uidsJson = json.optJSONArray("uids");
                    if (!CollectionUtils.isEmpty(uidsJson)) {
                        uids = new ArrayList<>();
                        for (int i = 0; i < uidsJson.length(); i++) {
                            String uid = uidsJson.optString(i);
                            if (!TextUtils.isEmpty(uid)) {
                                uids.add(uid);
                            }
                        }
                    }
                }
                
                // A button is created only for an object value. Its title_size reads as 0 when
                // missing.
                JSONObject buttonJson = json.optJSONObject("button");
                if (buttonJson != null) {
                    button = new FollowButton();
                    button.title = buttonJson.optString("title");
                    button.titleFont = buttonJson.optString("title_font");
                    button.titleColor = buttonJson.optString("title_color");
                    button.titleSize = buttonJson.optInt("title_size");
                    button.backgroundColor = buttonJson.optString("background_color");
                }
            }
            
            public static class FollowUser {
                public String uid;
                public String avatar;
            }
            
            public static class FollowButton {
                public String title;
                public String titleFont;
                public String titleColor;
                public int titleSize;
                public String backgroundColor;
            }
        }
        
        /**
         * Reads a component's type, a timestamp kept as given (not scaled by 1000 as AdElement's
         * times are), a title list, and separate size, color and font settings for the title text
         * and the time text.
         */
        public static class ComponentConfig {
            public static final int TYPE_1 = 1;
            public static final int TYPE_2 = 2;
            
            public int type;
            public long timestamp;
            public String[] titles;
            public int titleSize;
            public String titleColor;
            public String titleFont;
            public int timeSize;
            public String timeColor;
            public String timeFont;
            
            public ComponentConfig(@NonNull JSONObject json) {
                type = json.optInt("type");
                timestamp = json.optLong("timestamp");
                JSONArray titles = json.optJSONArray("titles");
                // titles keeps the JSON order and length, with one slot per array entry. It
                // remains null when the array is missing or CollectionUtils reports it empty.
                if (!CollectionUtils.isEmpty(titles)) {
                    this.titles = new String[titles.length()];
                    for (int i = 0; i < titles.length(); i++) {
                        this.titles[i] = titles.optString(i);
                    }
                }
                titleSize = json.optInt("title_size");
                titleColor = json.optString("title_color");
                titleFont = json.optString("title_font");
                timeSize = json.optInt("time_size");
                timeColor = json.optString("time_color");
                timeFont = json.optString("time_font");
            }
            
        }
        
        /**
         * 配置文字相关属性
         */
        public static class TextConfig {
            
            public static final int ALIGN_0 = 0;
            public static final int ALIGN_1 = 1;
            public static final int ALIGN_2 = 2;
            
            public int align;
            public int shadow;
            public float lineSpacing;
            public float leftMargin;
            public float rightMargin;
            public IconConfig icon;
            public List<TextStyle> styles;
            
            /**
             * line_spacing defaults to 1.1 when absent, while the margins default to 0. All three
             * doubles are narrowed to float.
             */
            public TextConfig(@NonNull JSONObject json) {
                align = json.optInt("align");
                shadow = json.optInt("shadow");
                lineSpacing = (float) json.optDouble("line_spacing", 1.1);
                leftMargin = (float) json.optDouble("left_margin", 0);
                rightMargin = (float) json.optDouble("right_margin", 0);
                JSONObject iconJson = json.optJSONObject("icon");
                if (iconJson != null) {
                    icon = new IconConfig(iconJson);
                }
                
                // styles keeps only the object entries, in array order. It is null when the array
                // is missing or empty.
                JSONArray stylesJson = json.optJSONArray("styles");
                if (!CollectionUtils.isEmpty(stylesJson)) {
                    styles = new ArrayList<>();
                    for (int i = 0; i < stylesJson.length(); i++) {
                        JSONObject styleJson = stylesJson.optJSONObject(i);
                        if (styleJson != null) {
                            TextStyle style = new TextStyle(styleJson);
                            styles.add(style);
                        }
                    }
                }
            }
            
            /**
             * One styled span of the text. start and end are stored as read from JSON, with no
             * check that start does not exceed end.
             */
            public static class TextStyle {
                
                public int start;
                public int end;
                public int size;
                public String color;
                public String font;
                
                public TextStyle(@NonNull JSONObject json) {
                    start = json.optInt("start");
                    end = json.optInt("end");
                    size = json.optInt("size");
                    color = json.optString("color");
                    font = json.optString("font");
                }
            }
            
            /**
             * The icon drawn with the text. buildResources also registers its url as an extra
             * image resource when the url is non-empty. position is stored as given, so a value
             * other than "left" or "right" is kept unchanged.
             */
            public static class IconConfig {
                
                public static final String POSITION_LEFT = "left";
                public static final String POSITION_RIGHT = "right";
                
                public String url;
                public int width;
                public int height;
                public int padding;
                public String position;
                
                public IconConfig(JSONObject json) {
                    url = json.optString("url");
                    width = json.optInt("width");
                    height = json.optInt("height");
                    padding = json.optInt("padding");
                    position = json.optString("position");
                }
            }
        }
        
        /**
         * 配置交互参数
         */
        public static class TriggerConfig {
            
            public static final int DIRECTION_1 = 1;
            public static final int DIRECTION_2 = 2;
            public static final int DIRECTION_3 = 3;
            public static final int DIRECTION_4 = 4;
            
            public static final int DEFAULT_SENSITIVITY = 30;
            
            public int shakeSensitivity;
            public int slideDistance;
            public List<Integer> slideDirections;
            
            /**
             * shake_sensitivity and slide_distance read as 0 when missing. DEFAULT_SENSITIVITY is
             * not applied here.
             */
            public TriggerConfig(@NonNull JSONObject json) {
                shakeSensitivity = json.optInt("shake_sensitivity");
                slideDistance = json.optInt("slide_distance");
                JSONArray array = json.optJSONArray("slide_directions");
                // slideDirections stays null for a missing or empty array. optInt stores a
                // non-numeric entry as 0, so the list has exactly one element per array entry. For
                // example, [1,"x",3] gives [1,0,3].
                if (array != null && array.length() > 0) {
                    slideDirections = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        int direction = array.optInt(i);
                        slideDirections.add(direction);
                    }
                }
            }
        }
    }
}
