/*
 * Gives device identity and build details: model, OS release, a persisted random UUID, the IMEI
 * when READ_PHONE_STATE is granted, ANDROID_ID and an emulator check based on Build strings.
 * Methods that need a Context take it from SQGameApplication.getInstance().
 */
package com.xz.gamesdk.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.xz.gamesdk.SQGameApplication;
import com.xz.gamesdk.config.Constant;

import java.util.UUID;

public class DeviceUtils {

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getSysVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 首次生成后保存，之后一直用同一个
     */
    public static String getUUID() {
        String uuid = SPUtils.getInstance().getString(Constant.SPUUID);
        // An empty or missing stored value triggers generation, and later calls read the saved
        // value back.
        if (TextUtils.isEmpty(uuid)) {
            // A random version-4 UUID of 36 characters with hyphens, stored under Constant.SPUUID.
            uuid = UUID.randomUUID().toString();
            SPUtils.getInstance().put(Constant.SPUUID, uuid);
        }
        return uuid;
    }

    /**
     * 系统不给时返回""
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI() {
        Context context = SQGameApplication.getInstance();
        // Without the permission it returns "" and never touches TelephonyManager.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId can throw SecurityException on newer Android releases even when the
            // permission is granted, and that case is mapped to "".
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidID() {
        return Settings.Secure.getString(SQGameApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean isEmulator() {
        // A single matching check is enough to return true, for example a FINGERPRINT starting
        // with "generic" or a PRODUCT containing "sdk".
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.PRODUCT.contains("sdk");
    }
}
