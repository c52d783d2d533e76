/*
 * Builds a fixed profile page with three parts. addViews loads five textures into textureList,
 * places a back button that pops this screen through ScreenManager, and stacks an info card, a
 * title plate, the role image and three labelled plates in a full-screen table. processRender
 * paints the background texture stretched over the whole window. Every label text is fixed in the
 * code; only the role image comes from outside, through LoginUtil.
 */
package com.veldetro.game.screen;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.veldetro.game.base.BaseScreen;
import com.veldetro.game.util.DpToPx;
import com.veldetro.game.util.LoginUtil;
import com.veldetro.game.util.ScreenManager;
import com.veldetro.game.util.UIUtil;
import com.kotcrab.vis.ui.widget.VisImage;
import com.kotcrab.vis.ui.widget.VisTable;

import java.util.ArrayList;

public class MineScreen extends BaseScreen {

    private Texture bg;
    private Texture icBack;
    private Texture btnBg;
    private Texture introduction;
    private Texture titleBg;

    public MineScreen(Game game) {
        super(game);
    }

    @Override
    protected void processRender() {
        // Begins and ends the stage batch itself so the background is drawn at the window's full
        // pixel size, independent of the table layout; on a 1080x1920 window the image is scaled
        // to exactly 1080x1920.
        stage.getBatch().begin();
        stage.getBatch().draw(bg, 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        stage.getBatch().end();
    }

    @Override
    protected void addViews() {
        // A new list is made on each addViews call, and every texture created below is added to it
        // so the screen keeps one reference per loaded image.
        textureList = new ArrayList<>();
        bg = new Texture("img/ic_mine_bg.png");
        btnBg = new Texture("img/ic_mine_btn_bg.png");
        introduction = new Texture("img/ic_mine_introduction.png");
        titleBg = new Texture("img/ic_mine_title_bg.png");
        icBack = new Texture(Gdx.files.internal("img/ic_back.png"));

        textureList.add(bg);
        textureList.add(btnBg);
        textureList.add(introduction);
        textureList.add(titleBg);
        textureList.add(icBack);

        VisTable backTable = new VisTable();
        backTable.setTouchable(Touchable.enabled);
        VisImage backIcon = new VisImage(icBack);
        backIcon.setSize(DpToPx.dipToPx(30), DpToPx.dipToPx(27));
        backTable.add(backIcon).padRight(DpToPx.dipToPx(6));
        backTable.add(UIUtil.generateLabel(14, "#333333", "返回"));
        // pack() sizes the table to its icon and label before the height is read; without it
        // getHeight() would not account for the content and the y position below would not match
        // the button.
        backTable.pack();
        float height = backTable.getHeight();
        // Anchors the button 17dp from the left with its top edge 40dp below the top of the
        // window: for a 1920px window, a 60px table and 40dp = 120px, y = 1920 - 60 - 120 = 1740.
        backTable.setPosition(DpToPx.dipToPx(17), Gdx.graphics.getHeight() - height - DpToPx.dipToPx(40));
        backTable.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Returns to whichever screen ScreenManager holds below this one.
                ScreenManager.getInstance().popScreen();
            }
        });
        stage.addActor(backTable);

        VisTable rootTable = new VisTable();
        // Fills the stage and aligns its rows to the top, so each row added below is stacked
        // downward, starting 78dp under the top with the info card.
        rootTable.setFillParent(true);
        rootTable.top();

        VisTable introTable = new VisTable();
        introTable.top();
        TextureRegionDrawable textureRegionDrawable = new TextureRegionDrawable(introduction);
        // The drawable's minimum size becomes the card's minimum size, so the card is at least
        // 343x153dp even when its labels need less room.
        textureRegionDrawable.setMinSize(DpToPx.dipToPx(343), DpToPx.dipToPx(153));
        introTable.setBackground(textureRegionDrawable);

        VisTable infoLeft = new VisTable();
        infoLeft.add(UIUtil.generateLabel(12, "#333333", "道号:吊炸天"))
                .padBottom(DpToPx.dipToPx(10)).expandX().fillX().left().row();
        infoLeft.add(UIUtil.generateLabel(12, "#333333", "境界:元婴十重"))
                .padBottom(DpToPx.dipToPx(10)).expandX().fillX().left().row();
        infoLeft.add(UIUtil.generateLabel(12, "#333333", "肉身:炼体十重")).expandX().fillX().left();

        VisTable infoRight = new VisTable();
        infoRight.add(UIUtil.generateLabel(12, "#333333", "修炼:19283年"))
                .padBottom(DpToPx.dipToPx(10)).expandX().fillX().left().row();
        infoRight.add(UIUtil.generateLabel(12, "#333333", "飞升:第一位飞升"))
                .padBottom(DpToPx.dipToPx(10)).expandX().fillX().left().row();
        infoRight.add(UIUtil.generateLabel(12, "#333333", "宗门:无"))
                .expandX().fillX().left();

        // The two info columns sit side by side in the card's first row, both 30dp below its top.
        introTable.add(infoLeft).padTop(DpToPx.dipToPx(30));
        introTable.add(infoRight).padTop(DpToPx.dipToPx(30)).row();

        VisTable footerTable = new VisTable();
        footerTable.bottom().add(UIUtil.generateLabel(12, "#496C7A", "我命油我不油天"))
                .padBottom(DpToPx.dipToPx(21));
        // Spans both columns and takes all remaining card height; footerTable.bottom() then pins
        // its label to the card's bottom edge, 21dp up.
        introTable.add(footerTable).colspan(2).expand().fill();

        rootTable.add(introTable).padTop(DpToPx.dipToPx(78)).row();

        VisTable titleTable = new VisTable();
        textureRegionDrawable = new TextureRegionDrawable(titleBg);
        textureRegionDrawable.setMinSize(DpToPx.dipToPx(120), DpToPx.dipToPx(36));
        titleTable.setBackground(textureRegionDrawable);
        titleTable.add(UIUtil.generateLabel(15, "#5B4208", "天命眷顾者"));
        rootTable.add(titleTable).padTop(DpToPx.dipToPx(36)).row();

        // The image comes from the login state held by LoginUtil.
        VisImage roleImage = new VisImage(LoginUtil.getInstance().getRole());
        rootTable.add(roleImage).width(DpToPx.dipToPx(304)).height(DpToPx.dipToPx(313)).row();

        VisTable attrTable = new VisTable();
        // Each plate gets its own drawable over the shared btnBg texture, all with the same
        // 206x35dp minimum size.
        textureRegionDrawable = new TextureRegionDrawable(btnBg);
        textureRegionDrawable.setMinSize(DpToPx.dipToPx(206), DpToPx.dipToPx(35));
        attrTable.setBackground(textureRegionDrawable);
        attrTable.add(UIUtil.generateLabel(12, "#5B4208", "属性"));
        rootTable.add(attrTable).padBottom(DpToPx.dipToPx(11)).row();

        VisTable petTable = new VisTable();
        textureRegionDrawable = new TextureRegionDrawable(btnBg);
        textureRegionDrawable.setMinSize(DpToPx.dipToPx(206), DpToPx.dipToPx(35));
        petTable.setBackground(textureRegionDrawable);
        petTable.add(UIUtil.generateLabel(12, "#5B4208", "宠物"));
        rootTable.add(petTable).padBottom(DpToPx.dipToPx(11)).row();

        VisTable skillTable = new VisTable();
        textureRegionDrawable = new TextureRegionDrawable(btnBg);
        textureRegionDrawable.setMinSize(DpToPx.dipToPx(206), DpToPx.dipToPx(35));
        skillTable.setBackground(textureRegionDrawable);
        skillTable.add(UIUtil.generateLabel(12, "#5B4208", "功法"));
        rootTable.add(skillTable);

        stage.addActor(rootTable);
    }
}
