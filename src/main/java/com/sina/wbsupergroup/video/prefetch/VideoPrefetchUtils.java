/*
 * Static helpers that turn HTTP-style header text into a map and back, and read or write a whole
 * file as a string. Headers are CRLF-separated "field: value" lines. Parsing trims both parts and
 * drops lines that lack either one, while serializing writes each entry as "field: value" followed
 * by CRLF. The file helpers catch every exception and print its stack trace, so a failure shows up
 * only as an empty read result or an unwritten file.
 */
package com.sina.wbsupergroup.video.prefetch;

import android.text.TextUtils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 工具类
 */
public class VideoPrefetchUtils {
    private static String TAG = VideoPrefetchUtils.class.getName();

    public static Map<String, String> convertHeaderToMap(String headerJSON) {
        Map<String, String> header = new HashMap<String, String>();
        if (!TextUtils.isEmpty(headerJSON)) {
            String heads[] = headerJSON.split("\r\n");
            for (String head : heads) {
                // The limit of 2 splits only at the first colon, so "Host: a:8080" gives the field
                // "Host" and the value "a:8080".
                String fieldValue[] = head.split(":", 2);
                String field = null;
                String value = null;
                for (int i = 0; i < fieldValue.length; i++) {
                    if (i == 0)
                        field = fieldValue[i];
                    else if (i == 1)
                        value = fieldValue[i];
                    else
                        break;
                }
                // A line with no colon leaves value null, and is skipped like a line with an empty
                // field or value.
                if (!TextUtils.isEmpty(field) && !TextUtils.isEmpty(value))
                    header.put(field.trim(), value.trim());
            }
        }
        return header;
    }

    public static String convertHeaderToString(Map<String, String> header) {
        if (header == null || header.isEmpty()) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        for(Map.Entry<String, String> entry : header.entrySet()) {
            String filed = entry.getKey();
            String value = entry.getValue();
            stringBuilder.append(filed);
            stringBuilder.append(": ");
            // A null or empty value still writes "field: " and CRLF, which convertHeaderToMap
            // later drops when it parses the text back.
            if(!TextUtils.isEmpty(value))
                stringBuilder.append(value);
            stringBuilder.append("\r\n");
        }
        return stringBuilder.toString();
    }

    public static String readFileSdcardFile(String fileName) {
        String res = "";
        FileInputStream fin = null;
        try {
            fin = new FileInputStream(fileName);
            int length = fin.available();
            byte[] buffer = new byte[length];
            fin.read(buffer);
            // Decodes the bytes as UTF-8; on any failure the method returns the initial empty
            // string.
            res = new String(buffer, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fin != null) {
                try {
                    fin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return res;
    }

    public static void writeFileSdcardFile(String fileName, String content) {
        FileOutputStream fout = null;
        try {
            fout = new FileOutputStream(fileName);
            // FileOutputStream replaces any existing content, and getBytes uses the platform
            // default charset, which on Android is UTF-8 and matches the read side.
            byte[] bytes = content.getBytes();
            fout.write(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fout != null) {
                try {
                    fout.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
