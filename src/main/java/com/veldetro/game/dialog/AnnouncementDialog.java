/*
 * Shows a dialog with a fixed welcome message on a 318 by 340dp textured background, with a close
 * icon in the top-right corner. The message is a multi-line label padded 15dp on each side, inside
 * a rounded, two-colour bordered box. Both textures are made in loadUI and disposed when hide
 * runs.
 */
package com.veldetro.game.dialog;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.veldetro.game.util.DpToPx;
import com.veldetro.game.util.UIUtil;
import com.kotcrab.vis.ui.widget.VisDialog;
import com.kotcrab.vis.ui.widget.VisImage;
import com.kotcrab.vis.ui.widget.VisTable;

public class AnnouncementDialog extends VisDialog {

    private Texture bg,close;

    public AnnouncementDialog(String title) {
        super(title);

        loadUI();
    }

    private void loadUI() {
        bg = new Texture("img/ic_announcement_bg.png");
        close = new Texture("img/ic_close.png");

        TextureRegionDrawable bgD = new TextureRegionDrawable(bg);
        bgD.setMinSize(DpToPx.dipToPx(318f),DpToPx.dipToPx(340f));
        setBackground(bgD);

        setCloseVisImage();

        VisTable tb = new VisTable();
        tb.setFillParent(true);

        VisTable borderTb = new VisTable();
        borderTb.setBackground(UIUtil.createCornerBackground(295,215,2f,"#D9CDAA","#F3E9CB"));

        VisTable contentTb = new VisTable();
        contentTb.add(UIUtil.generateLabel(15,"#5B4208","欢迎各位道友\n游戏由几位发烧友一起研发,\n大家有疑问或建议都可以\n进群沟通。群内会预告一些游戏的开发\n进度和开放功能。\nQQ群：123456789，\n欢迎进群交流，领取进群礼包"))
                .padLeft(DpToPx.dipToPx(15f)).padRight(DpToPx.dipToPx(15f));

        borderTb.add(contentTb);

        getContentTable().add(tb);
        getContentTable().add(borderTb);
    }

    private void setCloseVisImage() {
        VisTable tb = new VisTable();
        // A fill-parent table aligned top and right pins the 15dp icon to the content table's
        // corner, 26dp from the top and 11dp from the right. It stays outside the cell layout
        // because it is added with addActor.
        tb.setFillParent(true);
        tb.top().right();

        VisImage img = new VisImage(close);
        img.setSize(DpToPx.dipToPx(15f),DpToPx.dipToPx(15f));
        tb.add(img).padTop(DpToPx.dipToPx(26f)).padRight(DpToPx.dipToPx(11f));

        getContentTable().addActor(tb);

        tb.addListener(new ClickListener(){

            @Override
            public void clicked(InputEvent event, float x, float y) {

                hide(null);
            }
        });
    }

    @Override
    public void hide(Action action) {
        // The textures are disposed right after super.hide, which with a null action removes the
        // dialog at once.
        super.hide(action);

        close.dispose();
        bg.dispose();
    }
}
