/*
 * Shows a notice that the network is unstable, with a reconnect button, using two textures that
 * the dialog loads itself. Tapping the button only hides the dialog. The overridden hide then
 * disposes both textures and sets their fields to null, so the textures last from construction
 * until the first hide.
 */
package com.veldetro.game.dialog;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.veldetro.game.util.DpToPx;
import com.veldetro.game.util.UIUtil;
import com.kotcrab.vis.ui.widget.VisDialog;
import com.kotcrab.vis.ui.widget.VisTable;

public class NetDisconnectDialog extends VisDialog {
    private Texture noNetTexture;//图片对话框背景
    private Texture reconnectBgTexture;//重新连接按钮

    public NetDisconnectDialog(String title) {
        super(title);
        // The textures are created while the dialog is being constructed, not when it is shown, so
        // they exist before any show call.
        loadUI();
    }

    private void loadUI(){
        noNetTexture = new Texture("img/img_no_net.png");
        reconnectBgTexture = new Texture("img/img_yellow_bg.png");

        background(new TextureRegionDrawable(noNetTexture));
        Label tip = UIUtil.generateLabel(15,"#333333","当前网络不稳定，请重新连接网络");
        getContentTable().add(tip).padTop(DpToPx.dipToPx(80)).row();

        VisTable reconnectTable = new VisTable();
        reconnectTable.setBackground(new TextureRegionDrawable(reconnectBgTexture));
        Label reconnect = UIUtil.generateLabel(16,"#333333","重新连接");
        reconnectTable.add(reconnect);
        getContentTable().add(reconnectTable).padTop(DpToPx.dipToPx(31)).row();
        reconnectTable.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Passing null to hide gives no hide animation, so scene2d removes the dialog at
                // once. The textures are then released by the override below.
                hide(null);
            }
        });
    }

    @Override
    public void hide(Action action) {
        // The parent hide runs first. Each texture is then disposed only if it is still non-null
        // and its field is cleared, so a second hide call disposes nothing twice.
        super.hide(action);
        if(noNetTexture!=null){
            noNetTexture.dispose();
            noNetTexture = null;
        }
        if(reconnectBgTexture!=null){
            reconnectBgTexture.dispose();
            reconnectBgTexture = null;
        }
    }
}
