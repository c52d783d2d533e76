// Stand-in for the game server: the accounts, tokens and roles it keeps in memory.
package com.veldetro.stub;

import java.util.HashMap;
import java.util.Map;

public class Store {

    public static class Account {
        public final String username;
        public String password;
        public int hasRealName;
        public String realName = "";
        public String idCard = "";
        /** serverId → userId */
        public final Map<String, String> roles = new HashMap<>();

        Account(String username, String password) {
            this.username = username;
            this.password = password;
        }
    }

    public final Map<String, Account> accounts = new HashMap<>();
    public final Map<String, Account> tokens = new HashMap<>();
    public final Map<String, Role> roles = new HashMap<>();
    private int nextUserId = 10001;
    private int nextToken = 1;

    public Account newAccount(String username, String password) {
        Account account = new Account(username, password);
        accounts.put(username, account);
        return account;
    }

    public String newToken(Account account) {
        String token = "tk" + (nextToken++) + "x" + Long.toHexString(System.nanoTime());
        tokens.put(token, account);
        return token;
    }

    public Role newRole(Account account, String serverId, String name, int sex) {
        Role role = new Role(String.valueOf(nextUserId++), account.username, serverId, name, sex);
        roles.put(role.userId, role);
        account.roles.put(serverId, role.userId);
        return role;
    }

    public Role findRoleByName(String name) {
        for (Role role : roles.values()) {
            if (role.name.equals(name)) {
                return role;
            }
        }
        return null;
    }
}
