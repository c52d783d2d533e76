/*
 * A scene2d Dialog whose every layout pass runs the normal table layout, then forces a fixed 600
 * by 400 size and a 200-high title table.
 */
package com.veldetro.game.test;

import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class CustomDialog extends Dialog {

    // 设置 Dialog 的宽度和高度
    private static final float WIDTH = 600f;
    private static final float HEIGHT = 400f;

    public CustomDialog(String title, Skin skin) {
        super(title, skin);


    }


    @Override
    public void layout() {
        super.layout();
        // 设置 Dialog 的大小
        setWidth(WIDTH);
        setHeight(HEIGHT);

        getTitleTable().setHeight(200); // 设置标题部分的高度
    }
}
