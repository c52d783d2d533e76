/*
 * Plays a looping frame animation loaded from numbered PNG files and can glide it toward a target
 * at a fixed speed. Each frame, callers pass the elapsed time to update, which advances both the
 * animation clock and the move. They then call render, which draws the current frame at the
 * current position. dispose frees the texture of every frame.
 */
package com.veldetro.game.util;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

public class GifAnimationExample {
    private Animation<TextureRegion> animation;
    private float elapsedTime = 0;
    private Vector2 position;
    private boolean moving = false;
    private float moveSpeed = 100f; // 移动速度，可以根据需要调整
    private Vector2 target;

    public GifAnimationExample(String directory, int frameCount, float frameDuration, float x, float y) {
        TextureRegion[] frames = new TextureRegion[frameCount];
        for (int i = 0; i < frameCount; i++) {
            // Frame i is read from the file whose name ends in the index i, so the files must be
            // numbered 0 to frameCount-1. frameCount must be at least one, because frames[0] is
            // read below.
            Texture texture = new Texture(directory+"/___________________________GIF__108851-"+i+".png"); // 每帧是单独的图片
            frames[i] = new TextureRegion(texture);
        }

        // The given x is treated as the right edge: subtracting the first frame's width, for
        // example 400 minus 64, puts the left edge at 336.
        x = x-frames[0].getRegionWidth();

        animation = new Animation<>(frameDuration, frames);
        position = new Vector2(x, y);
        target = new Vector2(x, y); // 初始化目标位置为起始位置
    }

    public void moveTo(float x, float y) {
        target.set(x, y);
        moving = true;
    }

    public void update(float deltaTime) {
        elapsedTime += deltaTime;

        if (moving) {
            // A step of moveSpeed * deltaTime that reaches the target ends on it and stops.
            if (position.dst(target) <= moveSpeed * deltaTime) {
                position.set(target);
                moving = false; // 如果已经接近目标位置，则停止移动
            } else {
                // 根据deltaTime和移动速度更新位置
                Vector2 direction = target.cpy().sub(position).nor(); // 计算移动方向
                // At 100 units a second and a 0.016-second frame, the position moves 1.6 units
                // along the unit direction.
                Vector2 movement = direction.scl(moveSpeed * deltaTime); // 计算移动量
                position.add(movement); // 更新位置
            }
        }
    }

    /**
     * render begins and ends the batch itself, so it must not be called while that batch is
     * already drawing.
     */
    public void render(SpriteBatch batch) {
        batch.begin();
        batch.draw(animation.getKeyFrame(elapsedTime, true), position.x, position.y);
        batch.end();
    }

    public void dispose() {
        for (TextureRegion frame : animation.getKeyFrames()) {
            frame.getTexture().dispose();
        }
    }
}
