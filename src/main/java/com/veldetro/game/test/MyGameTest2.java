/*
 * Game that first runs the attribute-screen flow from MyGame, then draws two sprites with its own
 * SpriteBatch each frame. Each Entity adds the frame time to a timer, and every full second it
 * calls attack on the other entity, which prints a message. The +100/-100 shift around attack is
 * undone before setPosition, so the drawn position stays at the starting x.
 */
package com.veldetro.game.test;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.veldetro.game.util.DpToPx;

public class MyGameTest2 extends Game {
    private Batch batch;
    private Entity hero;
    private Entity monster;

    @Override
    public void create() {
        // render() clears, then AttrScreen renders through super.render() and the sprites draw
        // over it.
        MyGame.openAttrScreen(this);
        batch = new SpriteBatch();
        addSprite();
    }

    private void addSprite() {
        // Both entities load the same image, but each gets its own Texture.
        hero = new Entity(new Texture(Gdx.files.internal("img/monster_test.png")), 0, 0);
        monster = new Entity(new Texture(Gdx.files.internal("img/monster_test.png")), 500, 0);
    }

    @Override
    public void render() {
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        super.render();

        // The batch begins only after super.render returns, so the screen's drawing is finished
        // before these sprites start.
        batch.begin();

        // The hero updates before the monster, and each gets the other as its target.
        hero.update(Gdx.graphics.getDeltaTime(), monster);
        monster.update(Gdx.graphics.getDeltaTime(), hero);

        hero.draw(batch);
        monster.draw(batch);

        batch.end();
    }

    public class Entity {
        public Sprite sprite;
        public float x;
        public float y;
        /**
         * Accumulates frame time; one attack is due each time it reaches attackInterval.
         */
        public float attackTimer = 0;
        public float attackInterval = 1.0f; // 攻击间隔时间为1秒

        public Entity(Texture texture, float x, float y) {
            this.sprite = new Sprite(texture);
            sprite.setSize(DpToPx.dipToPx(106), DpToPx.dipToPx(96));
            this.x = x;
            this.y = y;
        }

        public void update(float delta, Entity target) {
            // 更新攻击计时器
            attackTimer += delta;

            if (attackTimer >= attackInterval) {
                // 重置计时器
                attackTimer -= attackInterval;

                // x is changed only while attack runs and is restored before the sprite is
                // positioned below.
                x += 100;
                // 发动攻击
                attack(target);
                x -= 100;
            }

            // 更新角色位置
            sprite.setPosition(x, y);
        }

        public void attack(Entity target) {
            // 执行攻击

            // 在这里添加攻击逻辑
            System.out.println("Attack!");
        }

        public void draw(Batch batch) {
            sprite.draw(batch);
        }
    }
}
