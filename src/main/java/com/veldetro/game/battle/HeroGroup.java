/*
 * Groups a BattleActor with an HP bar placed 4 dp above it, as wide as the actor. The bar starts
 * full and is filled again whenever a new maximum is set.
 */
package com.veldetro.game.battle;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.veldetro.game.util.DpToPx;
import com.veldetro.game.util.UIUtil;

// A battle actor with its HP bar just above it, as wide as the actor
public class HeroGroup extends Group {
    private final ProgressBar progressBar;

    public HeroGroup(BattleActor actor) {
        addActor(actor);
        progressBar = UIUtil.createProgressBar(6, 6, "#5C5C5C", "#E0393E");
        // Uses the actor's own position inside the group, so the bar follows the actor's layout.
        progressBar.setBounds(actor.getX(), actor.getY() + actor.getHeight() + DpToPx.dipToPx(4),
                actor.getWidth(), progressBar.getPrefHeight());
        progressBar.setValue(progressBar.getMaxValue());
        addActor(progressBar);
    }

    public void setProgressMaxValue(int max) {
        // A maximum of 0 or less becomes 1, so the range stays 0 to 1 and the bar shows full.
        progressBar.setRange(0, Math.max(1, max));
        progressBar.setValue(progressBar.getMaxValue());
    }

    public void updateProgress(int hp) {
        // ProgressBar clamps the value to its range, so negative HP shows as empty.
        progressBar.setValue(hp);
    }
}
