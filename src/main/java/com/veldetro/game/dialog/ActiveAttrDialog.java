/*
 * Builds a dialog that lists the attribute tiers already activated, read once from the shared
 * AppData.activeAttrBean while the constructor runs, so later changes to that bean do not show
 * until a new dialog is made. Each entry of the strength, constitution, endurance, magic and
 * agility lists becomes one row inside a scrollable table, and the rows follow that group order. A
 * row holds a checked icon, a point label and a red value. A red placeholder line appears when no
 * row was added. The close icon hides the dialog, and hide disposes all three textures the dialog
 * loaded.
 */
package com.veldetro.game.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.veldetro.game.bean.ActiveAttrBean;
import com.veldetro.game.data.AppData;
import com.veldetro.game.util.DpToPx;
import com.veldetro.game.util.UIUtil;
import com.kotcrab.vis.ui.widget.VisDialog;
import com.kotcrab.vis.ui.widget.VisImage;

import java.util.ArrayList;
import java.util.List;

public class ActiveAttrDialog extends VisDialog {

    /**
     * These textures are created in loadUI and owned by this dialog; they are also kept in
     * textureList so hide can dispose them in one loop.
     */
    private Texture bgTexture,checkedTexture,closeTexture;

    private List<Texture> textureList = new ArrayList<>();

    public ActiveAttrDialog(String title) {
        super(title);

        loadUI();
    }

    private void loadUI() {
        bgTexture = new Texture("img/active_attr_bg.png");
        checkedTexture = new Texture("img/active_attr_checked.png");
        closeTexture = new Texture("img/setting_close.png");

        textureList.add(bgTexture);
        textureList.add(checkedTexture);
        textureList.add(closeTexture);

        TextureRegionDrawable bg = new TextureRegionDrawable(bgTexture);
        // The dialog background, the content table and every row share the width of the screen
        // minus 58dp, so the rows line up with the background.
        bg.setMinWidth(Gdx.graphics.getWidth() - DpToPx.dipToPx(58f));
        bg.setMinHeight(DpToPx.dipToPx(238f));
        background(bg);

        setHeight(DpToPx.dipToPx(238f));

        Table table = new Table();
        table.setWidth(Gdx.graphics.getWidth() - DpToPx.dipToPx(58f));
        table.setHeight(DpToPx.dipToPx(178f));

        ScrollPane scroll = new ScrollPane(table);
        scroll.setHeight(DpToPx.dipToPx(238f));

        VisImage closeImg = new VisImage(closeTexture);
        closeImg.setSize(DpToPx.dipToPx(18f),DpToPx.dipToPx(18f));
        // This is an absolute position: x is the screen width minus 95dp and y is 193dp, relative
        // to the content table, because the image is added with addActor below.
        closeImg.setPosition(Gdx.graphics.getWidth() - DpToPx.dipToPx(95f),DpToPx.dipToPx(193f));

        ActiveAttrBean.AttributePointBean pointBean = AppData.activeAttrBean.getAttributePointLevel();

        // A null or empty group is skipped. Each entry adds exactly one row, labelled with its
        // point count; for example, a strength entry with point 10 shows the group name and 10,
        // followed by its value.
        if (pointBean.getStrength() != null && !pointBean.getStrength().isEmpty()) {
            for (ActiveAttrBean.AttributePointBean.AttributeDescBean attributeDescBean : pointBean.getStrength()) {
                table.add(createSelectAttrView("(力量" + attributeDescBean.getPoint() + ")",attributeDescBean.getValue())).width(Gdx.graphics.getWidth() - DpToPx.dipToPx(58f)).padTop(DpToPx.dipToPx(10f)).row();
            }
        }

        if (pointBean.getConstitution() != null && !pointBean.getConstitution().isEmpty()){
            for (ActiveAttrBean.AttributePointBean.AttributeDescBean attributeDescBean : pointBean.getConstitution()) {
                table.add(createSelectAttrView("(体质" + attributeDescBean.getPoint() + ")",attributeDescBean.getValue())).width(Gdx.graphics.getWidth() - DpToPx.dipToPx(58f)).padTop(DpToPx.dipToPx(10f)).row();
            }
        }

        if (pointBean.getEndurance() != null && !pointBean.getEndurance().isEmpty()){
            for (ActiveAttrBean.AttributePointBean.AttributeDescBean attributeDescBean : pointBean.getEndurance()) {
                table.add(createSelectAttrView("(耐力" + attributeDescBean.getPoint() + ")",attributeDescBean.getValue())).width(Gdx.graphics.getWidth() - DpToPx.dipToPx(58f)).padTop(DpToPx.dipToPx(10f)).row();
            }
        }

        if (pointBean.getMagic() != null && !pointBean.getMagic().isEmpty()){
            for (ActiveAttrBean.AttributePointBean.AttributeDescBean attributeDescBean : pointBean.getMagic()) {
                table.add(createSelectAttrView("(精神" + attributeDescBean.getPoint() + ")",attributeDescBean.getValue())).width(Gdx.graphics.getWidth() - DpToPx.dipToPx(58f)).padTop(DpToPx.dipToPx(10f)).row();
            }
        }

        if (pointBean.getAgility() != null && !pointBean.getAgility().isEmpty()){
            for (ActiveAttrBean.AttributePointBean.AttributeDescBean attributeDescBean : pointBean.getAgility()) {
                table.add(createSelectAttrView("(敏捷" + attributeDescBean.getPoint() + ")",attributeDescBean.getValue())).width(Gdx.graphics.getWidth() - DpToPx.dipToPx(58f)).padTop(DpToPx.dipToPx(10f)).row();
            }
        }

        // The table has no children only when all five groups were null or empty, because every
        // entry above adds one child.
        if (table.getChildren().size == 0) {
            table.add(UIUtil.generateLabel(15,"#ff0000","暂无激活属性!"));
        }

        // The 178dp cell height, not the scroll pane's own 238dp, bounds the visible area, so rows
        // past it scroll. The 40dp top pad plus 178dp stays within the 238dp dialog height.
        getContentTable().add(scroll).height(DpToPx.dipToPx(178f)).padTop(DpToPx.dipToPx(40f));
        getContentTable().addActor(closeImg);

        closeImg.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                hide(null);
            }
        });
    }

    /**
     * 选中的属性
     * */
    private Table createSelectAttrView(String attr,String value) {
        // Each row is left-aligned and indented 35dp. The icon, attribute label and value follow
        // each other 8dp apart, and the 25 by 18dp checked icon is shared from checkedTexture.
        Table table = new Table();
        table.left().padLeft(DpToPx.dipToPx(35f));

        VisImage checkedImg = new VisImage(checkedTexture);
        checkedImg.setSize(DpToPx.dipToPx(25f),DpToPx.dipToPx(18f));
        table.add(checkedImg);

        table.add(UIUtil.generateLabel(14,"#333333",attr)).padLeft(DpToPx.dipToPx(8f));
        table.add(UIUtil.generateLabel(14,"#E70000",value)).padLeft(DpToPx.dipToPx(8f));

        return table;
    }

    @Override
    public void hide(Action action) {
        super.hide(action);

        // Disposal follows super.hide, and the list is cleared so that a second hide finds nothing
        // and no texture is disposed twice.
        if (textureList != null && textureList.size() > 0) {
           for (Texture texture : textureList) {
               texture.dispose();
           }
           textureList.clear();
        }
    }
}
