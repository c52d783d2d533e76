/*
 * Keeps the signed-in user's details in the libGDX Preferences store "user_info" and builds role
 * image paths from them. Each setter writes one key and flushes at once so the value persists.
 * When a key is absent, the getters return defaults: "" for ids and the token, "1" for the server
 * id and 0 for numbers. getMapList returns null when no map list is stored. isLogin needs both a
 * token and a user id to be stored, and clearUserInfo removes every key.
 */
package com.veldetro.game.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Texture;
import com.veldetro.game.bean.MapListBean;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class LoginUtil {
    private static LoginUtil instance;
    private static final String PREFS_NAME = "user_info";
    private static final String USER_ID = "userId";
    private static final String SERVER_ID = "serverId";
    private static final String ROLE_TYPE = "role_type";
    private static final String RESOURCE_VERSION = "resourceVersion";
    private static final String MAP_LIST = "MapList";
    private Preferences preferences;
    private static final String ACCESS_TOKEN = "accessToken";
    private static final String USER_SEX = "USER_SEX";

    private LoginUtil() {
        // The preferences are fetched once, in the constructor, so Gdx.app must exist before the
        // first getInstance call.
        preferences = Gdx.app.getPreferences(PREFS_NAME);
    }

    public static LoginUtil getInstance() {
        if (null == instance) {
            instance = new LoginUtil();
        }
        return instance;
    }

    public Boolean isLogin() {
        // A missing key reads as "", so a fresh install reports not logged in.
        if (getAccessToken().isEmpty() || getUserId().isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    public void setResourceVersion(int resourceVersion) {
        preferences.putInteger(RESOURCE_VERSION, resourceVersion);
        preferences.flush();
    }

    public int getResourceVersion() {
        return preferences.getInteger(RESOURCE_VERSION, 0);
    }

    public void setMapList(String list) {
        preferences.putString(MAP_LIST, list);
        preferences.flush();
    }

    public void setUserSex(int sex) {
        preferences.putInteger(USER_SEX, sex);
        preferences.flush();
    }

    public int getUserSex() {
        return preferences.getInteger(USER_SEX, 0);
    }

    public List<MapListBean> getMapList() {
        String mapList = preferences.getString(MAP_LIST, "");
        if (!mapList.isEmpty()) {
            // The stored string is parsed as a JSON array of MapListBean, and the anonymous
            // TypeToken subclass keeps the generic List type available to Gson at runtime.
            return GsonUtil.json2Bean(mapList, new TypeToken<List<MapListBean>>() {
            }.getType());
        } else {
            return null;
        }
    }

    public void setRoleType(int roleType) {
        preferences.putInteger(ROLE_TYPE, roleType);
        preferences.flush();
    }

    public int getRoleType() {
        return preferences.getInteger(ROLE_TYPE, 0);
    }

    public void setUserId(String userId) {
        preferences.putString(USER_ID, userId);
        preferences.flush();
    }

    public String getUserId() {
        return preferences.getString(USER_ID, "");
    }

    public void setServerId(String serverId) {
        preferences.putString(SERVER_ID, serverId);
        preferences.flush();
    }

    public String getServerId() {
        return preferences.getString(SERVER_ID, "1");
    }

    public void setAccessToken(String accessToken) {
        preferences.putString(ACCESS_TOKEN, accessToken);
        preferences.flush();
    }

    public String getAccessToken() {
        return preferences.getString(ACCESS_TOKEN, "");
    }

    public Texture getRole() {
        // Sex 0 selects "woman" and any other value "man", and role type 0 selects "white" and any
        // other value "black": sex 1 with type 0 gives role/role_man_white.png. A new Texture is
        // made on every call, so the caller must dispose it.
        String rolePath = String.format("role/role_%s_%s.png", getUserSex() == 0 ? "woman" : "man", getRoleType() == 0 ? "white" : "black");
        return new Texture(rolePath);
    }

    public String getBatterRolePath() {
        // Uses the same choices as getRole, so sex 0 with type 2 gives
        // role/role_batter_woman_black_left.png. Only the path is returned, and nothing is loaded.
        return String.format("role/role_batter_%s_%s_left.png", getUserSex() == 0 ? "woman" : "man", getRoleType() == 0 ? "white" : "black");
    }

    public Texture getRoleHead() {
        String roleHeadPath = String.format("role/role_%s_head_%s.png", getUserSex() == 0 ? "woman" : "man", getRoleType() == 0 ? "white" : "black");
        return new Texture(roleHeadPath);
    }

    public void clearUserInfo() {
        // clear removes every key in this store, including the resource version and the map list,
        // not only the login data.
        preferences.clear();
        preferences.flush();
    }
}
