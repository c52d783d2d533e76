/*
 * Shows an upgrade panel for a talent bloodline, with its level, five stone slots with their
 * quantities, and an experience bar. It is the view for TalentBloodUpgradeRequest: tapping a stone
 * sends an upgrade for that stone's prop type. The request reports back through upgradeSuccess or
 * requestFail. On success talentBean is replaced, addContentView rebuilds contentTable from it,
 * and the optional UpgradeListener is told. Textures from loadUI and every progress-bar gradient
 * go into textureList and are disposed on hide. Messages go through the game's event notifier, so
 * game must be a FairyGame.
 */
package com.veldetro.game.dialog;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.veldetro.game.FairyGame;
import com.veldetro.game.bean.TalentBloodResponseBean;
import com.veldetro.game.net.ApiException;
import com.veldetro.game.request.TalentBloodUpgradeRequest;
import com.veldetro.game.request.view.TalentBloodUpgradeView;
import com.veldetro.game.util.DpToPx;
import com.veldetro.game.util.TextConstant;
import com.veldetro.game.util.UIUtil;
import com.kotcrab.vis.ui.widget.VisDialog;
import com.kotcrab.vis.ui.widget.VisImage;
import com.kotcrab.vis.ui.widget.VisTable;

import java.util.ArrayList;
import java.util.List;

public class BloodlineDialog extends VisDialog implements TalentBloodUpgradeView {

    private Texture bgTexture;
    private Texture bloodline1Texture;
    private Texture bloodline2Texture;
    private Texture bloodline3Texture;
    private Texture bloodline4Texture;
    private Texture bloodline5Texture;
    private Texture bloodlineStoneBgTexture;
    private Texture bloodlineStoneValueBgTexture;
    /**
     * Grows by one gradient texture on each rebuild, on top of the nine fixed textures, until hide
     * disposes and clears it.
     */
    private List<Texture> textureList = new ArrayList<>();
    private Texture closeTexture;
    private Table contentTable;
    private TalentBloodResponseBean.TalentBean talentBean;
    private Label levelLabel;
    private TalentBloodUpgradeRequest request;
    private Game game;

    /**
     * talentBean's item list needs at least five entries, because stones 0 to 4 are read from it
     * by index.
     */
    public BloodlineDialog(Game game, String title, TalentBloodResponseBean.TalentBean talentBean) {
        super(title);
        this.game = game;
        this.talentBean = talentBean;
        // The request gets this dialog as its view, so its results arrive in upgradeSuccess and
        // requestFail.
        request = new TalentBloodUpgradeRequest(this);
        loadUI();
    }

    private void loadUI() {
        bgTexture = new Texture("img/attr_bloodline_bg.png");
        bloodline1Texture = new Texture("img/bloodline1.png");
        bloodline2Texture = new Texture("img/bloodline2.png");
        bloodline3Texture = new Texture("img/bloodline3.png");
        bloodline4Texture = new Texture("img/bloodline4.png");
        bloodline5Texture = new Texture("img/bloodline5.png");
        bloodlineStoneBgTexture = new Texture("img/bloodline_stone_bg.png");
        bloodlineStoneValueBgTexture = new Texture("img/bloodline_value_bg.png");
        closeTexture = new Texture("img/setting_close.png");
        textureList.add(bgTexture);
        textureList.add(bloodline1Texture);
        textureList.add(bloodline2Texture);
        textureList.add(bloodline3Texture);
        textureList.add(bloodline4Texture);
        textureList.add(bloodline5Texture);
        textureList.add(bloodlineStoneBgTexture);
        textureList.add(bloodlineStoneValueBgTexture);
        textureList.add(closeTexture);

        TextureRegionDrawable background = new TextureRegionDrawable(bgTexture);
        // The background spans the full screen width and is 415dp high.
        background.setMinSize(Gdx.graphics.getWidth(), DpToPx.dipToPx(415));
        background(background);

        VisTable visTable = new VisTable();
        visTable.setFillParent(true);
        visTable.top();

        VisImage closeImage = new VisImage(closeTexture);
        closeImage.setSize(DpToPx.dipToPx(15), DpToPx.dipToPx(15));
        visTable.add(closeImage).right().padTop(DpToPx.dipToPx(36)).row();
        // Closing only hides the dialog; it does not notify the upgrade listener.
        closeImage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                hide(null);
            }
        });

        contentTable = new Table();
        addContentView();
        visTable.add(contentTable);
        getContentTable().addActor(visTable);
    }

    private void addContentView() {
        // Clearing first makes a rebuild after an upgrade replace the old rows instead of
        // appending to them. levelLabel is also replaced on each rebuild.
        contentTable.clear();
        List<TalentBloodResponseBean.TalentItemBean> itemList = talentBean.getItemList();

        HorizontalGroup levelView = new HorizontalGroup();
        levelView.addActor(UIUtil.generateLabel(14, "#333333", "等级:"));
        levelLabel = UIUtil.generateLabel(14, "#E70000", talentBean.getLevel() + "");
        levelView.space(DpToPx.dipToPx(5));
        levelView.addActor(levelLabel);
        contentTable.add(levelView).center().padTop(DpToPx.dipToPx(43)).padBottom(DpToPx.dipToPx(9)).row();

        // Stones 0 to 2 form the first row and stones 3 and 4 the second.
        HorizontalGroup bloodStoneGroup1 = new HorizontalGroup();
        bloodStoneGroup1.addActor(createBloodStoneView(0, itemList));
        bloodStoneGroup1.space(DpToPx.dipToPx(7.5f));
        bloodStoneGroup1.addActor(createBloodStoneView(1, itemList));
        bloodStoneGroup1.space(DpToPx.dipToPx(7.5f));
        bloodStoneGroup1.addActor(createBloodStoneView(2, itemList));
        contentTable.add(bloodStoneGroup1).padBottom(DpToPx.dipToPx(7.5f)).row();

        HorizontalGroup bloodStoneGroup2 = new HorizontalGroup();
        bloodStoneGroup2.addActor(createBloodStoneView(3, itemList));
        bloodStoneGroup2.space(DpToPx.dipToPx(7.5f));
        bloodStoneGroup2.addActor(createBloodStoneView(4, itemList));
        contentTable.add(bloodStoneGroup2).padBottom(DpToPx.dipToPx(32)).row();

        VisTable progressTable = new VisTable();
        progressTable.add(UIUtil.generateLabel(13, "#333333", talentBean.getName()));
        ProgressBar progressBar = createProgressBar();
        // The bar runs from 0 to the experience needed, so for example 30 of 100 fills 30% of it.
        progressBar.setRange(0, talentBean.getUpgradeExp());
        progressBar.setValue(talentBean.getExperience());
        progressTable.add(progressBar).width(DpToPx.dipToPx(220)).padLeft(DpToPx.dipToPx(10));
        Label numberLabel = UIUtil.generateLabel(11, "#ffffff", talentBean.getExperience() + "/" + talentBean.getUpgradeExp());
        // The count label is placed by absolute position, outside the table layout, at screen
        // width minus 145dp and 1dp up, so it overlays the bar.
        progressTable.addActor(numberLabel);
        numberLabel.setPosition(Gdx.graphics.getWidth() - DpToPx.dipToPx(145), DpToPx.dipToPx(1));
        contentTable.add(progressTable);
    }

    private ProgressBar createProgressBar() {
        // The gradient fill is 13 high inside a 14-high bar. Each call makes a new texture and
        // registers it for disposal.
        float progressH = 13;

        float barH = 14;

        Texture texture = UIUtil.generateInterpolatedColor(progressH, "#FFC350", "#FF560D");
        textureList.add(texture);
        return UIUtil.createInterpolatedColorProgressBar(barH, "#A3ABB4", texture);
    }


    /**
     * index chooses the stone's name from ATTR_BLOODLINE_STONE_ARRAY, its picture and its name
     * color. Index 0 keeps the default grey, and an index outside 0 to 4 leaves no picture row.
     */
    private Table createBloodStoneView(int index, List<TalentBloodResponseBean.TalentItemBean> itemList) {
        String name = TextConstant.ATTR_BLOODLINE_STONE_ARRAY[index];
        Texture image = null;
        String color = "#B5C1C1";
        if (index == 0) {
            image = bloodline1Texture;
        } else if (index == 1) {
            image = bloodline2Texture;
            color = "#02CC60";
        } else if (index == 2) {
            image = bloodline3Texture;
            color = "#00AEFF";
        } else if (index == 3) {
            image = bloodline4Texture;
            color = "#BA00FF";
        } else if (index == 4) {
            image = bloodline5Texture;
            color = "#FFA600";
        }

        VisTable bloodStoneTable = new VisTable();
        bloodStoneTable.setSize(DpToPx.dipToPx(90), DpToPx.dipToPx(90));
        TextureRegionDrawable background = new TextureRegionDrawable(bloodlineStoneBgTexture);
        background.setMinSize(DpToPx.dipToPx(90), DpToPx.dipToPx(90));
        bloodStoneTable.setBackground(background);
        VisTable numberTable = new VisTable();
        numberTable.setSize(DpToPx.dipToPx(24), DpToPx.dipToPx(19.5f));
        TextureRegionDrawable numberBackground = new TextureRegionDrawable(bloodlineStoneValueBgTexture);
        numberBackground.setMinSize(DpToPx.dipToPx(24), DpToPx.dipToPx(19.5f));
        numberTable.setBackground(numberBackground);
        // The quantity badge is a fixed 24x19.5dp table in the stone's top-right corner, added
        // outside the layout.
        numberTable.add(UIUtil.generateLabel(13, "#ffffff", itemList.get(index).getQuantity() + ""));
        bloodStoneTable.addActor(numberTable);
        numberTable.setPosition(bloodStoneTable.getWidth() - numberTable.getWidth(), bloodStoneTable.getHeight() - numberTable.getHeight());
        if (image != null) {
            bloodStoneTable.add(new VisImage(image)).row();
        }
        bloodStoneTable.add(UIUtil.generateLabel(13, color, itemList.get(index).getName())).padTop(DpToPx.dipToPx(4));
        bloodStoneTable.setTouchable(Touchable.enabled);
        // Checks run in order: a maxed talent (getIsMax() equal to 1) shows "level full", then
        // zero quantity shows "not enough", and otherwise the stone's prop type is sent. itemList
        // is the list from when this view was built.
        bloodStoneTable.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if (talentBean.getIsMax() == 1) {
                    showToast("等级已满");
                } else if (itemList.get(index).getQuantity() == 0) {
                    showToast("数量不足");
                } else {
                    request.bloodUpgrade(itemList.get(index).getPropType());
                }
            }
        });
        return bloodStoneTable;
    }

    @Override
    public void hide(Action action) {
        super.hide(action);
        // Disposes every collected texture once and clears the list, so a repeated hide does
        // nothing more.
        if (textureList != null && !textureList.isEmpty()) {
            for (Texture texture :
                    textureList) {
                texture.dispose();
            }
            textureList.clear();
        }
    }

    private void showToast(String msg) {
        ((FairyGame) game).event.notify(this, msg);
    }

    @Override
    public void upgradeSuccess(TalentBloodResponseBean talentBloodResponseBean) {
        // The bloodline in the response replaces the current bean, so a rebuild reads the new
        // level, quantities and experience.
        talentBean = talentBloodResponseBean.getBlood();
        // A dialog closed before the answer has freed its textures and is not rebuilt.
        if (getStage() != null) addContentView();
        // The listener is told even when the dialog is no longer on a stage and was not rebuilt.
        if (listener != null) listener.upgradeSuccess();
    }

    @Override
    public void requestFail(ApiException e) {
        // Shows the error's message as a toast.
        showToast(e.getMsg());
    }

    /**
     * Callback that runs after each successful upgrade.
     */
    public interface UpgradeListener {
        void upgradeSuccess();
    }

    public void setUpgradeListener(UpgradeListener listener) {
        this.listener = listener;
    }

    /**
     * Set through setUpgradeListener; when it is null, no one is notified.
     */
    public UpgradeListener listener;
}
