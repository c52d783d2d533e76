/*
 * Loops a small attack animation with three textured actors on a scene2d Stage. The hero slides to
 * x = 100 and back, the monster slides 100 units left and back, and an effect sprite appears,
 * flies toward the monster, hides and snaps back. Each loop is a forever sequence of actions, so
 * all motion comes from stage.act in render. The hero and monster cycles last 0.5 + 0.5 + 0.3 =
 * 1.3 s and the effect's lasts 0.5 + 0.3 = 0.8 s, so the effect drifts out of step with the hero
 * over time.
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
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.veldetro.game.util.DpToPx;

/**
 * 尝试移动图片
 */
public class MyGameTest1 extends Game {
    private Batch batch;
    private Stage stage;

    @Override
    public void create() {
        batch = new SpriteBatch();
        addSprite();
    }

    /**
     * Actor that draws its texture stretched to its current bounds; originalX records the starting
     * x so an action can move it back there.
     */
    public class MyActor extends Actor {
        Texture texture;

        float originalX;

        public MyActor(String fileName, float x, float y) {
            texture = new Texture(Gdx.files.internal(fileName));
                // The bounds start at the texture's pixel size; the callers below then replace it
                // with setSize.
                setBounds(x, y, texture.getWidth(), texture.getHeight());
            originalX = x;

        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            batch.draw(texture, getX(), getY(), getWidth(), getHeight());
        }
    }

    private void addSprite() {
        final MyActor hero = new MyActor("attackEffect/battle_role_test.png", 0, 0);
        hero.setSize(DpToPx.dipToPx(106), DpToPx.dipToPx(96));

        // The monster's width is set to the same dipToPx(106), so this x puts its right edge on
        // the screen's right edge.
        final MyActor monster = new MyActor("attackEffect/monster_test.png", Gdx.graphics.getWidth() - DpToPx.dipToPx(106), 0);
        monster.setSize(DpToPx.dipToPx(106), DpToPx.dipToPx(96));

        final MyActor attackEffect = new MyActor("attackEffect/attack_effect.png", DpToPx.dipToPx(80),
                DpToPx.dipToPx(48));

        attackEffect.setSize(DpToPx.dipToPx(106), DpToPx.dipToPx(40));
        // The effect stays hidden until the first run action in its loop shows it. The target
        // values in its moves (monster.getX(), hero.getHeight() / 2) are read once, here, while
        // the sequence is built.
        attackEffect.setVisible(false);

        // 设置重复动作
        attackEffect.addAction(Actions.forever(Actions.sequence(
                Actions.run(() -> {
                    attackEffect.setVisible(true);
                }),
                Actions.moveTo(monster.getX(), hero.getHeight() / 2, 0.5f),
                Actions.run(() -> {
                    // After hiding, the zero-duration moveTo snaps the effect back to originalX,
                    // but at y = hero height / 2 rather than the constructor's dipToPx(48), so
                    // from the first flight on it uses that height.
                    attackEffect.setVisible(false);
                }),
                Actions.moveTo(attackEffect.originalX, hero.getHeight() / 2, 0), Actions.delay(0.3f)
        )));
        // hero.getY() is 0 here and is fixed into both moves, so the hero slides horizontally
        // only.
        hero.addAction(Actions.forever(Actions.sequence(
                Actions.moveTo(100, hero.getY(), 0.5f), // 滑步到目标位置
                Actions.run(() -> {
                    System.out.println("Hero attacks monster");
                }),
                Actions.moveTo(hero.originalX, hero.getY(), 0.5f), // 回到原位置
                Actions.delay(0.3f) // 可以根据需要添加一些延迟
        )));


        // Moves relative to the monster's starting x, e.g. on a 1000-unit-wide screen with
        // dipToPx(106) = 212 the target is 788 - 100 = 688.
        monster.addAction(Actions.forever(Actions.sequence(
                Actions.moveTo(monster.getX() - 100, monster.getY(), 0.5f),
                Actions.run(() -> {
                    System.out.println("Monster attacks hero");
                }),
                Actions.moveTo(monster.originalX, monster.getY(), 0.5f), Actions.delay(0.3f)
        )));

        // Actors draw in the order added, so the effect, added last, draws over the hero and
        // monster.
        stage = new Stage();
        stage.addActor(hero);
        stage.addActor(monster);
        stage.addActor(attackEffect);

    }

    @Override
    public void render() {
        super.render();
        // No clear colour is set, so this clears with the GL default.
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        stage.act(Gdx.graphics.getDeltaTime());
        stage.draw();


    }
}
