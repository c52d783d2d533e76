// Stand-in for the game server: one request, its JSON body and the caller it names.
package com.veldetro.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class Req {
    public final StubServer server;
    public final String path;
    public final JsonObject body;
    public final String token;

    Req(StubServer server, String path, JsonObject body, String token) {
        this.server = server;
        this.path = path;
        this.body = body;
        this.token = token;
    }

    public String str(String key) {
        JsonElement e = body.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    public int num(String key) {
        String s = str(key);
        return s.isEmpty() ? 0 : (int) Double.parseDouble(s);
    }

    /** The account behind the token; an unknown token answers HTTP 401. */
    public Store.Account account() throws StubServer.Refused {
        Store.Account account = token == null ? null : server.store.tokens.get(token);
        if (account == null) {
            throw new StubServer.Refused(401, "登录已失效，请重新登录", null);
        }
        return account;
    }

    /** The caller's role, named by the body's userId and owned by the token's account. */
    public Role role() throws StubServer.Refused {
        Store.Account account = account();
        Role role = server.store.roles.get(str("userId"));
        if (role == null || !role.account.equals(account.username)) {
            throw new StubServer.Refused("角色不存在");
        }
        return role;
    }
}
