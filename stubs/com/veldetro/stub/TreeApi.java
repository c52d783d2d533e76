// Stand-in for the game server: endpoints of one feature.
package com.veldetro.stub;

public class TreeApi {

    static void register(StubServer server) {
    }
}
