/*
 * Plays battle effects on a given stage, and only attack does anything. attack loads an effect
 * texture, places an image at the attacker's right edge and mid-height, slides it to the defender
 * over 0.8 seconds, then removes the image and frees the texture. dispose frees the held GIF
 * animation when one is present.
 */
package com.veldetro.game.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.kotcrab.vis.ui.widget.VisImage;

public class BattleActions {
    private Stage stage;
    private GifAnimationExample animationExample;

    public BattleActions(Stage stage) {
        this.stage = stage;
    }

    public void charge(VisImage attackerImage) {
    }

    public void attack(VisImage attacker, VisImage defender) {
        // 开始攻击
        Texture texture = new Texture("attackEffect/___________________________GIF__108851-0.png");
        TextureRegionDrawable drawable = new TextureRegionDrawable(new TextureRegion(texture));
        VisImage attackImage = new VisImage(drawable);
        // The effect is 50 dp square, for example 100 pixels at a density of 2.
        attackImage.setSize(DpToPx.dipToPx(50),DpToPx.dipToPx(50));
        // x is the attacker's right edge and y is its vertical centre, so the effect's bottom-left
        // corner starts at that point.
        attackImage.setPosition(attacker.getX()+attacker.getWidth(),attacker.getY()+attacker.getHeight()/2);
        Gdx.app.error("BattleActions",String.valueOf(attacker.getY()+attacker.getHeight()/2));
        attackImage.addAction(Actions.sequence(
                Actions.moveTo(defender.getX(),defender.getY()+defender.getHeight()/2, 0.8f),
                new Action() {
                    @Override
                    public boolean act(float delta) {
                        // Returning true ends this action at once, so the sequence finishes with
                        // the removal, which frees this attack's texture.
                        attackImage.remove();
                        texture.dispose();
                        return true;
                    }
                }
        ));
        stage.addActor(attackImage);

    }

    public void defend(VisImage defenderImage) {
    }

    public void dodge(VisImage defenderImage) {
    }

    public void defeat(VisImage defenderImage) {
    }

    public void dispose() {
        if (animationExample != null) {
            animationExample.dispose();
        }
    }
}
