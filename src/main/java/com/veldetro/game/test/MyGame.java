package com.veldetro.game.test;

import com.badlogic.gdx.Game;
import com.veldetro.game.screen.AttrScreen;

public class MyGame extends Game {
    @Override
    public void create() {
        // The game starts directly on AttrScreen.
        setScreen(new AttrScreen(this));
    }
}
