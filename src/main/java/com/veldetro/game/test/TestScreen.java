/*
 * When BaseScreen asks this test screen to add its views, it shows a SelectBreakTypeDialog that
 * fades out and removes itself. Its per-frame render hook does nothing.
 */
package com.veldetro.game.test;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.veldetro.game.base.BaseScreen;
import com.veldetro.game.dialog.SelectBreakTypeDialog;

public class TestScreen extends BaseScreen {
    public TestScreen(Game game) {
        super(game);
    }

    @Override
    protected void addViews() {
        SelectBreakTypeDialog dialog = new SelectBreakTypeDialog(game,1,"");
        // Because the two actions run in sequence, the dialog leaves the stage only after its
        // 0.4-second fade has finished.
        dialog.addAction(Actions.sequence(
                Actions.fadeOut(0.4f, Interpolation.fade), // 渐隐动作
                Actions.removeActor() // 从舞台上移除
        ));
        dialog.show(stage);
    }

    @Override
    protected void processRender() {

    }
}
