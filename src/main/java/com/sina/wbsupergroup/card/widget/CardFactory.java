/*
 * Maps integer card types to a PageCardInfo model class and a BaseCardView class and creates
 * instances of both by reflection. Types are added through register. After that, getPageCardInfo
 * turns a JSON object into a model, reading card_type when no type is given, and getBaseCardView
 * creates the view for a model or a type. Model creation returns null for unknown types or
 * failures, while view creation falls back to an empty placeholder view. One shared instance is
 * reached through getInstance.
 */
package com.sina.wbsupergroup.card.widget;

import android.util.Log;
import android.view.View;

import com.sina.wbsupergroup.card.ICardFactory;
import com.sina.wbsupergroup.card.model.PageCardInfo;
import com.sina.wbsupergroup.card.view.BaseCardView;
import com.sina.weibo.wcff.WeiboContext;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CardFactory implements ICardFactory {

    private static final String TAG = "CardFactory";

    /**
     * The holder class is initialized on the first getInstance call, and JVM class initialization
     * makes that creation happen once.
     */
    private static class SingletonHolder {
        private static ICardFactory instance = new CardFactory();
    }

    private CardFactory() {
    }

    public static ICardFactory getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Holds the highest card type passed to register; starting at Integer.MIN_VALUE lets the first
     * registration always replace it.
     */
    private int CARD_TYPE_COUNT = Integer.MIN_VALUE;
    private Map<Integer, Class<? extends PageCardInfo>> pageCardInfoConfig = new HashMap<>();
    private Map<Integer, Class<? extends BaseCardView>> pageCardViewConfig = new HashMap<>();

    @Override
    public int getCardTypeCount() {
        // Returns the highest registered type plus one, so registering types 3 and 7 gives 8;
        // before any registration the result is Integer.MIN_VALUE + 1.
        return CARD_TYPE_COUNT + 1;
    }

    @Override
    public BaseCardView getBaseCardView(WeiboContext weiboContext, PageCardInfo info) {
        // Only this overload can return null; the others always produce a view.
        if (info == null) {
            return null;
        }
        return getBaseCardView(weiboContext, info, info.getCardType());
    }

    @Override
    public BaseCardView getBaseCardView(WeiboContext weiboContext, PageCardInfo info, int cardType) {
        Class<? extends BaseCardView> cardViewClass = pageCardViewConfig.get(cardType);
        if (cardViewClass != null) {
            try {
                // A registered view class needs a public constructor taking a WeiboContext;
                // otherwise the exception is printed and the placeholder below is returned.
                Constructor<? extends BaseCardView> constructor = cardViewClass.getConstructor(WeiboContext.class);
                if (constructor != null) {
                    BaseCardView view = constructor.newInstance(weiboContext);
                    return view;
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (java.lang.InstantiationException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (Throwable throwable) {
            }
        }
        // Placeholder for unregistered types or failed construction: an empty View with a no-op
        // update, so callers of these overloads never get null.
        return new BaseCardView(weiboContext) {
            @Override
            protected View initLayout() {
                return new View(weiboContext.getActivity());
            }

            @Override
            protected void update() {

            }
        };
    }

    @Override
    public BaseCardView getBaseCardView(WeiboContext weiboContext, int cardType) {
        return getBaseCardView(weiboContext, null, cardType);
    }

    @Override
    public PageCardInfo getPageCardInfo(JSONObject data) {
        // optInt yields 0 when card_type is absent or not numeric, so such data is looked up as
        // type 0; data must not be null.
        return getPageCardInfo(data, data.optInt("card_type"));
    }


    @Override
    public PageCardInfo getPageCardInfo(JSONObject data, int cardType) {
        Class<? extends PageCardInfo> cardInfoClass = pageCardInfoConfig.get(cardType);
        if (cardInfoClass != null) {
            try {
                // The model class needs a public no-argument constructor, and the value returned
                // is whatever initFromJsonObject returns, not necessarily the new instance.
                PageCardInfo pageCardInfo = cardInfoClass.getConstructor().newInstance();
                return pageCardInfo.initFromJsonObject(data);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                Log.e(TAG, e.getMessage());
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                Log.e(TAG, e.getMessage());
            } catch (java.lang.InstantiationException e) {
                e.printStackTrace();
                Log.e(TAG, e.getMessage());
            } catch (InvocationTargetException e) {
                e.printStackTrace();
                Log.e(TAG, e.getMessage());
            } catch (Throwable throwable) {
                // For any other throwable the log adds the class, method and line of the second
                // frame of its stack trace.
                StackTraceElement stackTraceElement = throwable.getStackTrace()[1];
                String cls = stackTraceElement.getClassName();
                String method = stackTraceElement.getMethodName();
                int line = stackTraceElement.getLineNumber();
                Log.e(TAG, throwable.getMessage() + "\n" + cls + '\n' + method + '\n' + line);
            }

        }
        // Reached for unregistered types and after any caught failure.
        return null;
    }

    @Override
    public void register(int cardType, Class<? extends PageCardInfo> cardInfoClass, Class<? extends BaseCardView> viewClass) {
        // Registering the same type again replaces both classes for it, while the type count only
        // ever grows.
        if (cardType > CARD_TYPE_COUNT) {
            CARD_TYPE_COUNT = cardType;
        }
        pageCardInfoConfig.put(cardType, cardInfoClass);
        pageCardViewConfig.put(cardType, viewClass);
    }
}
