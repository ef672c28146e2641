/*
 * Classifies the device's push channel and decodes per-channel opt-out bits from an int bind
 * option. detectSysType runs the channel probes in a fixed order and returns the first match,
 * falling back to SYS_TYPE_DEFAULT. The vivo, OPPO and MIUI probes delegate to proxy objects and
 * report false when the proxy is null, while the HUAWEI and MEIZU probes use reflection and report
 * false when it fails. In the bind option, a set FLAG_* bit means that channel is switched off.
 */
package com.sina.weibo.unifypushsdk.syschannel.model;

import android.content.Context;

import com.sina.weibo.core.utils.LogUtil;
import com.sina.weibo.unifypushsdk.MiPushProxy;
import com.sina.weibo.unifypushsdk.OppoPushProxy;
import com.sina.weibo.unifypushsdk.VivoPushProxy;
import com.sina.weibo.unifypushsdk.syschannel.mipush.IMiPush;
import com.sina.weibo.unifypushsdk.utils.PushLogUtil;

import java.lang.reflect.Method;

public enum SysType {
    SYS_TYPE_DEFAULT,
    SYS_TYPE_MIUI,
    SYS_TYPE_HUAWEI,
    SYS_TYPE_MEIZU,
    SYS_TYPE_VIVO,
    SYS_TYPE_OPPO;

    /**
     * miui 推送服务的开关标志的二进制存储 如果服务开关已开启，对应的位为0，否则为1
     */
    public static final int FLAG_MIUI = 0x1 << 0;
    /**
     * huawei 推送服务的开关标志的二进制存储, 如果服务开关已开启，对应的位为0，否则为1
     */
    public static final int FLAG_HUAWEI = 0x1 << 1;
    /**
     * meizu 推送服务的开关标志的二进制存储, 如果服务开关已开启，对应的位为0，否则为1
     */
    public static final int FLAG_MEIZU = 0x1 << 3;
    /**
     * vivo 推送服务的开关标志的二进制存储, 如果服务开关已开启，对应的位为0，否则为1
     */
    public static final int FLAG_VIVO = 0x1 << 4;
    /**
     * oppo 推送服务的开关标志的二进制存储, 如果服务开关已开启，对应的位为0，否则为1
     */
    public static final int FLAG_OPPO = 0x1 << 5;

    public static final String EMUI_PREFIX = "EmotionUI_";


    /**
     * All five is*On helpers share one rule: a clear bit means on. Example: bindOption 0x12 sets
     * bits 1 and 4, so isHUAWEIOn and isVIVOOn return false while isMIUIOn, isMEIZUOn and isOPPOOn
     * return true; bindOption 0 turns every channel on.
     */
    public static boolean isMIUIOn(int bindOption) {
        return (bindOption & FLAG_MIUI) != FLAG_MIUI;
    }

    public static boolean isHUAWEIOn(int bindOption) {
        return (bindOption & FLAG_HUAWEI) != FLAG_HUAWEI;
    }

    public static boolean isMEIZUOn(int bindOption) {
        return (bindOption & FLAG_MEIZU) != FLAG_MEIZU;
    }


    public static boolean isVIVOOn(int bindOption) {
        return (bindOption & FLAG_VIVO) != FLAG_VIVO;
    }
    public static boolean isOPPOOn(int bindOption) {
        return (bindOption & FLAG_OPPO) != FLAG_OPPO;
    }


    /**
     * 手机渠道判断
     */
    public final static SysType detectSysType(final Context context) {
        // Order matters: a device that passes several probes gets the earliest match, so the
        // HUAWEI check takes precedence over vivo, OPPO and MIUI.
        if(isHuaweiSysChannel(context)) {
            return SYS_TYPE_HUAWEI;
        }else if (isVivoSysChannel(context)) {
            return SYS_TYPE_VIVO;
        } else if (isOppoSysChannel(context)) {
            return SysType.SYS_TYPE_OPPO;
        } else if (isMiuiSysChannel(context)) {
            return SysType.SYS_TYPE_MIUI;
        } else {
            return SysType.SYS_TYPE_DEFAULT;
        }
    }

      public static boolean isVivoSysChannel(Context context) {
          boolean result = false;
          // When getVivoPush returns null the result stays false instead of throwing.
          if (VivoPushProxy.getVivoPush() != null) {
              result = VivoPushProxy.getVivoPush().isVivoSysChannel(context);
          }
          LogUtil.d("SysType", "isVivoSysChannel: " + result);
          return result;
      }

    /**
     * 魅族手机
     */
    public static boolean isMeizuSysChannel(Context context) {
        boolean result = false;
        try {
           Class<?> clazz = Class
                    .forName("com.meizu.cloud.pushsdk.util.MzSystemUtils");
            Method method = clazz.getMethod("isBrandMeizu");
            // The reflected static method is invoked with a null receiver; a missing class or
            // method, or any other exception, leaves result false.
            result = ((Boolean) method.invoke(null)).booleanValue();
        } catch (Exception e) {
            PushLogUtil.d("SysType", e.toString());
        }
        return result;
    }



    /**
     * 华为手机
     */
    public static boolean isHuaweiSysChannel(Context context) {
        boolean result = false;
        int emuiVersionCode = 0;
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getDeclaredMethod("get", String.class);
            // The system property is read through reflection; any failure, including a missing or
            // non-numeric value, is logged and leaves emuiVersionCode at 0.
            String version = (String) method.invoke(clazz, "ro.build.hw_emui_api_level");
            emuiVersionCode = Integer.parseInt(version);
        } catch (Exception e) {
            LogUtil.e("SysType", e.toString());
        }
        // Only a level of at least 11 counts: "10" gives false, "11" gives true, and the default 0
        // from a failed read gives false.
        if (emuiVersionCode < 11) {
            result = false;
        } else {
            result = true;
        }

        return result;
    }



    /**
     * Xiaomi手机
     */
    public static boolean isMiuiSysChannel(Context context) {
        boolean result = false;
        IMiPush miui = MiPushProxy.getMiPush();
        if (miui != null) {
            result = miui.isMIUISysChannel(context);
        }
        LogUtil.d("SysType", "isMIUISysChannel: " + result);
        return result;
    }

    /**
     * Oppo手机
     */
    public static boolean isOppoSysChannel(Context context) {
        boolean result = false;
        if (OppoPushProxy.getOppoPush() != null) {
            result = OppoPushProxy.getOppoPush().isOppoSysChannel(context);
        }
        LogUtil.d("SysType", "isOPPOSysChannel: " + result);
        return result;
    }
}
