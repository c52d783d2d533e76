/*
 * Stages a hero and monster fight with two attack-effect sprites. The actors are BattleActor
 * instances, and their looping actions come from ActionCreator. The four actors are built, the
 * effects start hidden, one action is attached to each, and all four are added to the Stage.
 * render clears, then steps and draws the stage.
 */
package com.veldetro.game.test;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.veldetro.game.battle.ActionCreator;
import com.veldetro.game.battle.BattleActor;
import com.veldetro.game.util.DpToPx;

/**
 * 封装的类
 */
public class MyGameTest3 extends Game {
    private Batch batch;
    private Stage stage;

    @Override
    public void create() {
        batch = new SpriteBatch();
        addSprite();
    }

    /**
     * Actor that draws its texture stretched to its bounds, with originalX holding the starting x.
     */
    public class MyActor extends Actor {
        Texture texture;

        float originalX;

        public MyActor(String fileName, float x, float y) {
            texture = new Texture(Gdx.files.internal(fileName));
            // The bounds start at the texture's pixel size.
            setBounds(x, y, texture.getWidth(), texture.getHeight());
            originalX = x;

        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            batch.draw(texture, getX(), getY(), getWidth(), getHeight());
        }
    }

    private void addSprite() {
        BattleActor hero = new BattleActor("attackEffect/battle_role_test.png", 106, 96, 0, 0);
        // The monster starts dipToPx(106) from the right screen edge.
        BattleActor monster = new BattleActor("attackEffect/monster_test.png", 106, 96,
                Gdx.graphics.getWidth() - DpToPx.dipToPx(106), 0);
        BattleActor heroAttackEffect = new BattleActor("attackEffect/attack_effect.png", 80, 20, DpToPx.dipToPx(106),
                DpToPx.dipToPx(48));
        heroAttackEffect.setVisible(false);
        // The monster's effect starts dipToPx(156) from the right edge, 50 dp further left than
        // the monster, at the same height as the hero's effect.
        BattleActor monsterAttackEffect = new BattleActor("attackEffect/attack_effect.png", 80, 20,
                Gdx.graphics.getWidth() - DpToPx.dipToPx(156),
                DpToPx.dipToPx(48));
        monsterAttackEffect.setVisible(false);

        // The creator receives all four actors. The hero pair's actions are built with 0.3f and
        // the monster pair's with 0.5f.
        ActionCreator actionCreator = new ActionCreator(hero, monster, heroAttackEffect, monsterAttackEffect);
        hero.addActorAction(actionCreator.createRoleAction(0.3f));
        heroAttackEffect.addActorAction(actionCreator.createRoleAttackAction(0.3f));

        monster.addActorAction(actionCreator.createMonsterAction(0.5f));
        monsterAttackEffect.addActorAction(actionCreator.createMonsterAttackAction(0.5f));

        // The effects are added last so they draw over the hero and monster.
        stage = new Stage();
        stage.addActor(hero);
        stage.addActor(monster);
        stage.addActor(heroAttackEffect);
        stage.addActor(monsterAttackEffect);

    }

    @Override
    public void render() {
        super.render();
        // Clears with the GL default colour, since none is set.
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        stage.act(Gdx.graphics.getDeltaTime());
        stage.draw();


    }
}
