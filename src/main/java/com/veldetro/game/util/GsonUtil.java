/*
 * Converts objects to JSON and back through one shared Gson; json2Bean takes a Type so that
 * generic targets keep their type arguments.
 */
package com.veldetro.game.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/** JSON conversion through one shared Gson. */
public class GsonUtil {
    private static final Gson GSON = new Gson();

    public static String bean2json(Object o) {
        return GSON.toJson(o);
    }

    public static <T> T json2Bean(String json, Type type) {
        return GSON.fromJson(json, type);
    }
}
