/*
 * Loads four textures in the constructor and sets a background spanning the screen width and 550dp
 * tall. createPetView builds a pet icon with an optional grade badge. createPetPropertyTable
 * builds an aptitude header showing the given total, a separator line and a skills label. Both
 * draw on the loaded textures and the textureList they share with remove().
 */
package com.veldetro.game.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.veldetro.game.util.DpToPx;
import com.veldetro.game.util.UIUtil;
import com.kotcrab.vis.ui.widget.VisDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog showing a received pet. Textures made for it are collected in textureList and freed
 * when the dialog leaves the stage.
 */
public class GetPetDialog extends VisDialog {

    /**
     * 需要dispose的列表
     */
    private List<Texture> textureList = new ArrayList<>();

    /**
     * Loaded in loadUI and registered in textureList, so they live exactly as long as the dialog
     * stays on stage.
     */
    private Texture bgTexture, closeTexture, petDisableTexture, petAttrBgTexture;

    public GetPetDialog(String title) {
        super(title);
        loadUI();
    }

    private void loadUI() {
        bgTexture = new Texture("img/get_pet_bg.png");
        closeTexture = new Texture("img/ic_close.png");
        petDisableTexture = new Texture("img/pet_disable.png");
        petAttrBgTexture = new Texture("img/pet_attr_bg.png");
        textureList.add(bgTexture);
        textureList.add(closeTexture);
        textureList.add(petDisableTexture);
        textureList.add(petAttrBgTexture);

        TextureRegionDrawable drawable = new TextureRegionDrawable(bgTexture);
        // The background's minimum size sets the dialog to the full screen width and 550dp tall.
        drawable.setMinWidth(Gdx.graphics.getWidth());
        drawable.setMinHeight(DpToPx.dipToPx(550));
        background(drawable);
    }

    /**
     * The group starts with an empty Image. The grade badge, 17.5×25.5dp on petAttrBgTexture, is
     * added only when gradeText is non-null and non-empty.
     */
    private Group createPetView(String gradeText) {
        Group group = new Group();
        group.addActor(new Image());
        if (gradeText != null && !gradeText.isEmpty()) {
            TextureRegionDrawable drawable = new TextureRegionDrawable(petAttrBgTexture);
            drawable.setMinSize(DpToPx.dipToPx(17.5f), DpToPx.dipToPx(25.5f));
            Table table = new Table();
            table.setBackground(drawable);
            table.add(UIUtil.generateLabel(11, "#333333", gradeText));
            group.addActor(table);
        }
        return group;
    }

    /**
     * The header row shows "资质" and the total passed in. The separator line follows with no row()
     * after it, so the skills label shares the line's row.
     */
    private Table createPetPropertyTable(String totalQuality) {
        Table table = new Table();
        HorizontalGroup group = new HorizontalGroup();
        // The header group is given the full screen width.
        group.setWidth(Gdx.graphics.getWidth());
        group.addActor(UIUtil.generateLabel(15, "#333333", "资质"));
        group.addActor(UIUtil.generateLabel(13, "#333333", "总资质: " + totalQuality));
        table.add(group).row();

        Table progressTable = new Table();
        progressTable.add(UIUtil.generateLabel(12, "#333333", "资质"));
        progressTable.add(UIUtil.createProgressBar(8, 8, "#D8E1E9", "#ABC7DF")).padLeft(DpToPx.dipToPx(9));
        progressTable.add(UIUtil.generateLabel(12, "#333333", "160")).padLeft(DpToPx.dipToPx(9));

        // A 269-wide, 0.5-thick line. Each call makes a new texture and adds it to textureList, so
        // remove() frees every one of them.
        Texture texture = UIUtil.createHorizontalLineTexture(269, 0.5f, Color.valueOf("#ABC7DF"));
        Image line = new Image(texture);
        textureList.add(texture);
        table.add(line);

        table.add(UIUtil.generateLabel(15, "#333333", "技能")).padTop(DpToPx.dipToPx(14.5f));

        Table skillTable = new Table();
        skillTable.add(new Image()).row();
        skillTable.add(UIUtil.generateLabel(12, "#333333", "连击"));


        return table;
    }

    /**
     * Every hide ends here once the dialog leaves the stage: hide(null) at once, hide() after its
     * fade-out, so no texture is freed while the dialog is still drawn.
     */
    @Override
    public boolean remove() {
        if (textureList != null && !textureList.isEmpty()) {
            for (Texture texture : textureList) {
                texture.dispose();
            }
        }
        return super.remove();
    }
}
