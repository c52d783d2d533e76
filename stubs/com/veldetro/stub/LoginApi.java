// Stand-in for the game server: endpoints of one feature.
package com.veldetro.stub;

public class LoginApi {

    static void register(StubServer server) {
    }
}
