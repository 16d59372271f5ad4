package com.mirovio.lib.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public final class DeviceUtil {

    private DeviceUtil() {
    }

    /** This process's logcat so far, limited to one tag when tag is not null; the error text on failure. */
    public static String dumpLogToText(String tag) {
        StringBuilder sb = new StringBuilder();
        try {
            String[] cmd = tag == null ? new String[]{"logcat", "-d"} : new String[]{"logcat", "-d", "-s", tag};
            BufferedReader in = new BufferedReader(new InputStreamReader(Runtime.getRuntime().exec(cmd).getInputStream()));
            try {
                for (String line = in.readLine(); line != null; line = in.readLine()) sb.append(line).append('\n');
            } finally {
                in.close();
            }
        } catch (Exception e) {
            sb.append(e);
        }
        return sb.toString();
    }
}
