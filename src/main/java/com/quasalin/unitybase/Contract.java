/*
 * Holds a public static SDK version string and builds a map from three Android permission names to
 * the Chinese explanations shown to the user for each request.
 */
package com.quasalin.unitybase;

import java.util.HashMap;

public class Contract {
    public static String SDK_VERSION = "1.0";


    /**
     * Builds a fresh map on every call, so callers may change it without affecting others.
     */
    public static HashMap permissionsMap() {
        HashMap<String,String> permissionsMap = new HashMap<>();
        permissionsMap.put("android.permission.READ_PHONE_STATE", "设备信息: 保护用户的重要游戏数据,包含存档,支付等.");
        permissionsMap.put("android.permission.WRITE_EXTERNAL_STORAGE", "读写权限: 用于存储游戏的临时数据,保留精彩的游戏瞬间.");
        permissionsMap.put("android.permission.ACCESS_FINE_LOCATION", "位置信息: 用于快速加载广告,观看后获取更多游戏奖励.");

        return permissionsMap;
    }

}
