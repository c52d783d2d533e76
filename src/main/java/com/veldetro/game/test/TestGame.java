/*
 * Starts the application by making a FirstScreen, built with this game, the current screen.
 */
package com.veldetro.game.test;

import com.badlogic.gdx.Game;

public class TestGame extends Game {
	@Override
	public void create () {
		setScreen(new FirstScreen(this));
	}
}
