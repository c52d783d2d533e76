/*
 * Builds a dialog that shows one talent's level, five stone tiles with their quantities, and an
 * experience bar. Tapping a stone sends an upgrade request, and the request's view callbacks come
 * back here. The constructor creates the request with this dialog as its view and then calls
 * loadUI. loadUI loads the textures and builds the fixed frame and close button, then asks
 * addContentView to fill contentTable from talentBean. After a successful upgrade the bean is
 * replaced, contentTable is rebuilt in place, and the optional UpgradeListener is told. Every
 * texture created here is tracked in textureList and disposed when the dialog hides.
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

public class TalentDialog extends VisDialog implements TalentBloodUpgradeView {
    /**
     * Built in the constructor with this dialog as its view, so replies arrive through
     * upgradeSuccess and requestFail.
     */
    private TalentBloodUpgradeRequest request;
    private Texture bgTexture;

    private Texture talent1Texture;
    private Texture talent2Texture;
    private Texture talent3Texture;
    private Texture talent4Texture;
    private Texture talent5Texture;
    private Texture bloodlineStoneBgTexture;
    private Texture bloodlineStoneValueBgTexture;
    private Texture closeTexture;

    private Label levelLabel;

    /**
     * The current talent data, read by addContentView and by the stone click listeners, and
     * replaced after each successful upgrade.
     */
    private TalentBloodResponseBean.TalentBean talentBean;

    /**
     * Holds only the part that is rebuilt after an upgrade, while the background and close button
     * built in loadUI stay as they are.
     */
    private Table contentTable;

    /**
     * Collects every texture this dialog creates, including the gradient made on each content
     * rebuild, so that hide can dispose all of them.
     */
    private List<Texture> textureList = new ArrayList<>();

    private Game game;

    /**
     * Optional, and when it is null a successful upgrade is not reported outward.
     */
    public UpgradeListener listener;

    public TalentDialog(Game game, String title, TalentBloodResponseBean.TalentBean talent) {
        super(title);
        this.game = game;
        this.talentBean = talent;
        request = new TalentBloodUpgradeRequest(this);

        // Runs after talentBean is assigned, because addContentView reads it while loadUI builds
        // the layout.
        loadUI();
    }

    private void loadUI() {
        bgTexture = new Texture("img/attr_talent_bg.png");
        talent1Texture = new Texture("img/talent1.png");
        talent2Texture = new Texture("img/talent2.png");
        talent3Texture = new Texture("img/talent3.png");
        talent4Texture = new Texture("img/talent4.png");
        talent5Texture = new Texture("img/talent5.png");
        bloodlineStoneBgTexture = new Texture("img/bloodline_stone_bg.png");
        bloodlineStoneValueBgTexture = new Texture("img/bloodline_value_bg.png");
        closeTexture = new Texture("img/setting_close.png");
        textureList.add(bgTexture);
        textureList.add(talent1Texture);
        textureList.add(talent2Texture);
        textureList.add(talent3Texture);
        textureList.add(talent4Texture);
        textureList.add(talent5Texture);
        textureList.add(bloodlineStoneBgTexture);
        textureList.add(bloodlineStoneValueBgTexture);
        textureList.add(closeTexture);


        TextureRegionDrawable drawable = new TextureRegionDrawable(bgTexture);
        // The background is as wide as the current screen in pixels and 415 dp tall.
        drawable.setMinSize(Gdx.graphics.getWidth(), DpToPx.dipToPx(415f));
        this.background(drawable);

        VisTable visTable = new VisTable();
        visTable.setFillParent(true);
        visTable.top();

        VisImage visImage = new VisImage(closeTexture);
        visImage.setSize(DpToPx.dipToPx(15f), DpToPx.dipToPx(15f));
        visTable.add(visImage).right().padTop(DpToPx.dipToPx(36f)).row();

        visImage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Goes through the overridden hide, so closing also disposes the tracked textures.
                hide(null);
            }
        });


        // Must exist before addContentView, which clears it first.
        contentTable = new Table();

        addContentView();

        visTable.add(contentTable);

        this.getContentTable().addActor(visTable);

    }

    private void addContentView() {
        // Clearing lets repeated calls after an upgrade replace the rows instead of appending a
        // second copy.
        contentTable.clear();

        // The list must have at least five entries, because createBloodStoneView reads indices 0
        // to 4.
        List<TalentBloodResponseBean.TalentItemBean> itemList = talentBean.getItemList();

        HorizontalGroup hg1 = new HorizontalGroup();
        hg1.addActor(UIUtil.generateLabel(14, "#333333", "等级:"));
        levelLabel = UIUtil.generateLabel(14, "#E70000", talentBean.getLevel() + "");
        hg1.space(DpToPx.dipToPx(5f));
        hg1.addActor(levelLabel);

        contentTable.add(hg1).center().padTop(DpToPx.dipToPx(43f)).padBottom(DpToPx.dipToPx(9f)).row();

        HorizontalGroup hg2 = new HorizontalGroup();
        // Stones 0 to 2 form the first row and stones 3 and 4 the second.
        hg2.addActor(createBloodStoneView(0, itemList));
        hg2.space(DpToPx.dipToPx(7.5f));
        hg2.addActor(createBloodStoneView(1, itemList));
        hg2.space(DpToPx.dipToPx(7.5f));
        hg2.addActor(createBloodStoneView(2, itemList));

        contentTable.add(hg2).padBottom(DpToPx.dipToPx(7.5f)).row();

        HorizontalGroup hg3 = new HorizontalGroup();
        hg3.addActor(createBloodStoneView(3, itemList));
        hg3.space(DpToPx.dipToPx(7.5f));
        hg3.addActor(createBloodStoneView(4, itemList));

        contentTable.add(hg3).padBottom(DpToPx.dipToPx(32f)).row();


        VisTable progressTable = new VisTable();

        progressTable.add(UIUtil.generateLabel(13, "#333333", talentBean.getName()));

        ProgressBar bar = createProgressBar();
        // For example, experience 30 and upgradeExp 120 fill a quarter of the bar, and the label
        // below reads "30/120".
        bar.setRange(0, talentBean.getUpgradeExp());
        bar.setValue(talentBean.getExperience());


        progressTable.add(bar).width(DpToPx.dipToPx(220f)).padLeft(DpToPx.dipToPx(10f));

        Label label = UIUtil.generateLabel(11, "#ffffff", talentBean.getExperience() + "/" + talentBean.getUpgradeExp());

        // The label is added as a free actor laid over the bar rather than as a table cell, so its
        // position must be set by hand.
        progressTable.addActor(label);

        // The x position is the screen width minus 145 dp and the y position is 1 dp, both in
        // progressTable coordinates.
        label.setPosition(Gdx.graphics.getWidth() - DpToPx.dipToPx(145f), DpToPx.dipToPx(1f));

        contentTable.add(progressTable);
    }

    private ProgressBar createProgressBar() {
        // A new gradient texture is made on each call, so each rebuild adds one more entry to
        // textureList for hide to dispose.
        Texture gradientTexture = UIUtil.generateInterpolatedColor(13f, "#FFEABC", "#FFC350");
        textureList.add(gradientTexture);
        return UIUtil.createInterpolatedColorProgressBar(14f, "#A3ABB4", gradientTexture);
    }

    /**
     * The index picks the icon texture and the name color, and index 0 keeps the default grey. Any
     * index outside 0 to 4 leaves texture null, so no icon row is added.
     */
    private Table createBloodStoneView(int index, List<TalentBloodResponseBean.TalentItemBean> list) {
        String name = TextConstant.ATTR_TALENT_STONE_ARRAY[index];
        String color = "#B5C1C1";
        Texture texture = null;

        if (index == 0) {
            texture = talent1Texture;
        } else if (index == 1) {
            color = "#02CC60";
            texture = talent2Texture;
        } else if (index == 2) {
            color = "#00AEFF";
            texture = talent3Texture;
        } else if (index == 3) {
            color = "#BA00FF";
            texture = talent4Texture;
        } else if (index == 4) {
            color = "#FFA600";
            texture = talent5Texture;
        }

        VisTable visTable = new VisTable();
        visTable.setSize(DpToPx.dipToPx(90f), DpToPx.dipToPx(90f));
        TextureRegionDrawable bloodLineStoneBg = new TextureRegionDrawable(bloodlineStoneBgTexture);
        bloodLineStoneBg.setMinSize(DpToPx.dipToPx(90f), DpToPx.dipToPx(90f));
        visTable.setBackground(bloodLineStoneBg);

        // quantity badge in the top-right corner of the stone
        VisTable nodeValue = new VisTable();
        nodeValue.setSize(DpToPx.dipToPx(24f), DpToPx.dipToPx(19.5f));
        TextureRegionDrawable bloodLineStoneValueBg = new TextureRegionDrawable(bloodlineStoneValueBgTexture);
        bloodLineStoneValueBg.setMinSize(DpToPx.dipToPx(24f), DpToPx.dipToPx(19.5f));
        nodeValue.setBackground(bloodLineStoneValueBg);
        nodeValue.add(UIUtil.generateLabel(13, "#ffffff", list.get(index).getQuantity() + ""));
        visTable.addActor(nodeValue);

        // nodeValue is a free actor rather than a cell, so it is placed by hand. With the 90 dp
        // tile size set above it lands in the top-right corner, because scene2d measures from the
        // bottom-left.
        nodeValue.setPosition(visTable.getWidth() - nodeValue.getWidth(), visTable.getHeight() - nodeValue.getHeight());

        if (texture != null) {
            visTable.add(new VisImage(texture)).row();
        }

        visTable.add(UIUtil.generateLabel(13, color, name)).padTop(DpToPx.dipToPx(4f));

        visTable.setTouchable(Touchable.enabled);
        // The checks run in order: a talent at max level shows one toast, a quantity of 0 shows
        // another, and otherwise the item's propType is sent. The quantity is read from the list
        // captured when the tile was built, and each rebuild makes new tiles from the new list.
        visTable.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                if (talentBean.getIsMax() == 1) {
                    showToast("等级已满");
                } else if (list.get(index).getQuantity() == 0) {
                    showToast("数量不足");
                } else {
                    request.talentUpgrade(list.get(index).getPropType());
                }
            }
        });

        return visTable;
    }

    /**
     * The text is sent through the FairyGame event with this dialog as its source, so game must be
     * a FairyGame or the cast throws a ClassCastException.
     */
    private void showToast(String text) {
        ((FairyGame) game).event.notify(this, text);
    }

    @Override
    public void hide(Action action) {
        super.hide(action);
        if (this.textureList != null && !this.textureList.isEmpty()) {
            for (Texture t : this.textureList) {
                t.dispose();
            }
            this.textureList.clear();
        }
    }

    @Override
    public void upgradeSuccess(TalentBloodResponseBean result) {
        talentBean = result.getTalent();
        addContentView();
        if (listener != null) {
            listener.upgradeSuccess();
        }
    }


    @Override
    public void requestFail(ApiException apiException) {
        showToast(apiException.getMsg());
    }

    public void setUpgradeListener(UpgradeListener listener) {
        this.listener = listener;
    }

    /**
     * Notifies the owner of a successful upgrade without passing any data.
     */
    public interface UpgradeListener {
        void upgradeSuccess();
    }
}
