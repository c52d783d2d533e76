/*
 * Shows a pet's detail sheet: a portrait with an optional attribute-type tag, the name in the
 * pet's own colour, the total aptitude, one progress bar for each of strength, constitution,
 * endurance and agility, and a row of six disabled skill placeholders. The pet arrives as the
 * first of the constructor's extra arguments and parseParam stores it. addViews reads that stored
 * pet throughout, so it depends on parseParam having run first. Every texture that is created or
 * generated, whether a fixed image, the external portrait, the divider line or each skill icon, is
 * added to the textureList inherited from BaseDialog.
 */
package com.veldetro.game.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.veldetro.game.base.BaseDialog;
import com.veldetro.game.bean.PetListBean;
import com.veldetro.game.data.AppData;
import com.veldetro.game.util.DpToPx;
import com.veldetro.game.util.UIUtil;

public class PetCollectDialog extends BaseDialog {
    private PetListBean.PetBean petDetail;

    private Texture close;
    private Texture bgTexture;//对话框背景
    private Texture petAttrBgTexture;//灵兽属性背景
    private Texture petItemBgTexture;//小灵兽背景

    public PetCollectDialog(String title, Object... objects) {
        super(title, objects);
    }

    @Override
    protected void parseParam(Object... objects) {
        // The first argument must be a PetListBean.PetBean. Any other type throws a
        // ClassCastException, and calling with no arguments throws an
        // ArrayIndexOutOfBoundsException.
        petDetail = (PetListBean.PetBean) objects[0];
    }

    @Override
    protected void addViews() {
        close = new Texture("img/ic_close.png");
        bgTexture = new Texture("img/pet_collect_bg.png");
        petAttrBgTexture = new Texture("img/pet_attr_bg.png");
        petItemBgTexture = new Texture("img/pet_item_bg.png");

        textureList.add(close);
        textureList.add(bgTexture);
        textureList.add(petAttrBgTexture);
        textureList.add(petItemBgTexture);

        TextureRegionDrawable drawableBg = new TextureRegionDrawable(bgTexture);
        // The background is at least the full screen width wide and 550 dp tall.
        drawableBg.setMinSize(Gdx.graphics.getWidth(), DpToPx.dipToPx(550));
        background(drawableBg);

        Table mainTable = new Table();
        mainTable.setFillParent(true);
        mainTable.top().padTop(DpToPx.dipToPx(118));

        Table contentTable = new Table();
        Image closeImageView = new Image(close);
        closeImageView.setSize(DpToPx.dipToPx(20), DpToPx.dipToPx(20));

        // The close icon is a free actor of mainTable, not a cell, so it sits at a fixed spot: 50
        // dp left of the screen's right edge and 420 dp above mainTable's bottom.
        mainTable.addActor(closeImageView);
        closeImageView.setPosition(Gdx.graphics.getWidth() - DpToPx.dipToPx(50), DpToPx.dipToPx(420));
        closeImageView.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                hide(null);
            }
        });

        // The portrait cell is fixed at 81.5 dp square. Its 20 dp top padding adds to mainTable's
        // 118 dp top padding.
        mainTable.add(createPetAttrItemView()).width(DpToPx.dipToPx(81.5F)).height(DpToPx.dipToPx(81.5F)).padTop(DpToPx.dipToPx(20)).row();

        Table qualificationTabel = new Table();
        qualificationTabel.left();
        qualificationTabel.add(UIUtil.generateLabel(15, "#333333", "资质")).padLeft(DpToPx.dipToPx(69));
        // The total aptitude is printed as given, and the same string also sets the upper bound of
        // every stat bar.
        qualificationTabel.add(UIUtil.generateLabel(13, "#333333", "总资质: " + petDetail.getAttributePoint())).padLeft(DpToPx.dipToPx(124));

        mainTable.add(qualificationTabel).width(Gdx.graphics.getWidth()).padTop(DpToPx.dipToPx(30)).padBottom(DpToPx.dipToPx(15)).row();

        String[] texts = new String[]{"力量", "体质", "耐力", "敏捷"};
        // Labels and values are paired only by their index.
        String[] infos = new String[]{petDetail.getStrength(), petDetail.getConstitution(), petDetail.getEndurance(), petDetail.getAgility()};
        // Each stat name is paired with its value only by index, so both arrays must keep the same
        // order and length.
        for (int j = 0; j < texts.length; j++) {
            contentTable.add(createQualificationTable(texts[j], infos[j])).left().row();
        }

        //绘制线条
        Texture lineTexture = UIUtil.createHorizontalLineTexture(270, 0.5F, Color.valueOf("#ABC7DF"));
        // The divider texture is generated at runtime, 270 by 0.5 in size, and is tracked like the
        // loaded images.
        textureList.add(lineTexture);

        contentTable.add(new Image(lineTexture)).width(DpToPx.dipToPx(270)).height(DpToPx.dipToPx(0.5F)).padTop(DpToPx.dipToPx(15)).row();
        contentTable.add(UIUtil.generateLabel(14, "#333333", "技能")).left().padLeft(DpToPx.dipToPx(30)).padTop(DpToPx.dipToPx(15)).row();

        Table ownSkillTable = new Table();
        // There are always exactly six skill slots, whatever the pet, and each slot loads its own
        // texture, so six more textures enter textureList.
        for (int j = 0; j < 6; j++) {
            ownSkillTable.add(createSkillTable()).width(DpToPx.dipToPx(30)).height(DpToPx.dipToPx(30)).padRight(DpToPx.dipToPx(15));
        }
        contentTable.add(ownSkillTable).padLeft(DpToPx.dipToPx(15)).padTop(DpToPx.dipToPx(20)).row();
        mainTable.add(contentTable).width(Gdx.graphics.getWidth());
        getContentTable().addActor(mainTable);
    }

    private Table createPetAttrItemView() {
        Table attrTable = new Table();

        Table petViewTable = new Table();
        petViewTable.setSize(DpToPx.dipToPx(81.5F), DpToPx.dipToPx(81.5F));
        petViewTable.setBackground(new TextureRegionDrawable(petItemBgTexture));
        // The portrait is read from the external-storage path that AppData gives for the pet id.
        Texture engravingTexture = new Texture(Gdx.files.external(AppData.getLocalPetPath(petDetail.getPetId())));
        textureList.add(engravingTexture);
        Image engravingView = new Image(engravingTexture);
        engravingView.setSize(DpToPx.dipToPx(81.5F), DpToPx.dipToPx(81.5F));
        petViewTable.add(engravingView).width(DpToPx.dipToPx(81.5F)).height(DpToPx.dipToPx(81.5F));

        // The tag appears only when the attribute-type text is non-null and non-empty. Placed at y
        // = 56 dp with a height of 25.5 dp, its top reaches 81.5 dp, the top-left corner of the
        // portrait square.
        if (petDetail.getAttributeTypeStr() != null && !petDetail.getAttributeTypeStr().isEmpty()) {
            TextureRegionDrawable petAttrBgDrawable = new TextureRegionDrawable(petAttrBgTexture);
            petAttrBgDrawable.setMinSize(DpToPx.dipToPx(17.5f), DpToPx.dipToPx(25.5F));
            Table textTable = new Table();
            textTable.setSize(DpToPx.dipToPx(17.5f), DpToPx.dipToPx(25.5F));
            textTable.setBackground(petAttrBgDrawable);

            textTable.add(UIUtil.generateLabel(11, "#333333", petDetail.getAttributeTypeStr()));
            petViewTable.addActor(textTable);
            textTable.setPosition(DpToPx.dipToPx(0), DpToPx.dipToPx(56));
        }

        attrTable.add(petViewTable).padBottom(DpToPx.dipToPx(4)).row();
        // The pet's colour string is passed to generateLabel in the same form as the literal hex
        // colours used elsewhere, such as "#333333".
        attrTable.add(UIUtil.generateLabel(15, petDetail.getColor(), petDetail.getName()));
        return attrTable;
    }


    private Table createQualificationTable(String disc, String value) {
        Table table = new Table();
        table.add(UIUtil.generateLabel(12, "#333333", disc)).padLeft(DpToPx.dipToPx(35));
        ProgressBar progressBar = UIUtil.createProgressBar(8, 8, "#D8E1E9", "#ABC7DF");
        // The bar runs from 0 to the total aptitude and its value is the stat. Both strings go
        // through Float.parseFloat, so a null value throws a NullPointerException and non-numeric
        // text throws a NumberFormatException while the views are built. For example, a total of
        // "200" and a strength of "50" fill a quarter of the bar.
        progressBar.setRange(0, Float.parseFloat(petDetail.getAttributePoint()));
        progressBar.setValue(Float.parseFloat(value));
        table.add(progressBar).width(DpToPx.dipToPx(160)).padLeft(DpToPx.dipToPx(9));
        table.add(UIUtil.generateLabel(12, "#333333", value)).padLeft(DpToPx.dipToPx(9)).padRight(DpToPx.dipToPx(35));
        return table;
    }

    //初始化技能
    private Table createSkillTable() {
        Table table = new Table();
        // Each call loads a fresh copy of the same disabled-skill image instead of sharing one
        // texture, and that copy is registered for release with the others.
        Texture texture = new Texture("img/pet_disable.png");
        textureList.add(texture);
        TextureRegionDrawable drawable = new TextureRegionDrawable(texture);
        drawable.setMinSize(DpToPx.dipToPx(30), DpToPx.dipToPx(30));
        Image image = new Image(drawable);
        table.add(image).width(DpToPx.dipToPx(30)).height(DpToPx.dipToPx(30)).row();
        table.add(UIUtil.generateLabel(12, "#B5C1C1", "禁用"));
        return table;
    }
}
