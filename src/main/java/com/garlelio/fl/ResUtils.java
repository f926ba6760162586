/*
 * Keeps process-wide lazy caches: a map from monster id to image resource, and the monster
 * catalogue parsed from a JSON asset with Gson. Both fragments read from these caches.
 */
package com.garlelio.fl;

import android.content.Context;

import com.google.gson.Gson;
import com.garlelio.fl.Entity.Data;

import java.util.HashMap;
import java.util.Map;

public class ResUtils {

    private static Data data;
    private static Map<Integer, Integer> imageIdMap;

    public static Map<Integer, Integer> getImageIdMap() {
        // The map is built on first use with ids 1 to 9, and every later caller gets the same
        // instance.
        if (imageIdMap == null) {
            imageIdMap = new HashMap<>();
            imageIdMap.put(1, R.mipmap.ic_1);
            imageIdMap.put(2, R.mipmap.ic_2);
            imageIdMap.put(3, R.mipmap.ic_3);
            imageIdMap.put(4, R.mipmap.ic_4);
            imageIdMap.put(5, R.mipmap.ic_5);
            imageIdMap.put(6, R.mipmap.ic_6);
            imageIdMap.put(7, R.mipmap.ic_7);
            imageIdMap.put(8, R.mipmap.ic_8);
            imageIdMap.put(9, R.mipmap.ic_9);
        }
        return imageIdMap;
    }

    public static Data getData(Context context) {
        // The asset is parsed only on the first call. Later calls return the cached object and
        // ignore their context.
        if (data == null) {
            String json = YaStreamUtils.getStringFromAssetsFile(context,"monster_data.json");
            data = new Gson().fromJson(json, Data.class);
        }
        return data;
    }
}
