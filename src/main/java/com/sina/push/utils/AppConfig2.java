package com.sina.push.utils;

/**
 * The push sdk's development setting: the gateway that PushSettings.receiveEnabled connects to
 * instead of the public hosts, and the gdid registration url (empty keeps the default).
 */
public class AppConfig2 {
    public static String HOST = "";
    public static int PORT = 4828;
    public static String gdidRegisterUrl = "";
}
