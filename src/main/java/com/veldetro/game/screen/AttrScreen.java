/*
 * Shows the character attribute page: a two-column list of stats, a panel for spending free
 * attribute points on five base attributes, and talent and bloodline rows with upgrade buttons.
 * addViews starts three requests through AttrRequest and builds the fixed layout; the AttrView
 * callbacks then build or rebuild the point panel (getUserAttrSuccess) and the talent and
 * bloodline rows (onGetUserProperty), and fill in level text (onGetTalentBloodResponse). Plus and
 * minus clicks change five pending counters, bounded by the free points in AppData.userProperty.
 * The confirm button sends those counters with addBit. On success the points are deducted and a
 * property refresh leads to a fresh attribute request, whose response zeroes the counters and
 * rebuilds the panel.
 */
package com.veldetro.game.screen;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.veldetro.game.FairyGame;
import com.veldetro.game.base.BaseScreen;
import com.veldetro.game.bean.ActiveAttrBean;
import com.veldetro.game.bean.AttrItemBean;
import com.veldetro.game.bean.TalentBloodResponseBean;
import com.veldetro.game.bean.UserPropertyBean;
import com.veldetro.game.data.AppData;
import com.veldetro.game.dialog.ActiveAttrDialog;
import com.veldetro.game.dialog.BloodlineDialog;
import com.veldetro.game.dialog.TalentDialog;
import com.veldetro.game.net.ApiException;
import com.veldetro.game.request.AttrRequest;
import com.veldetro.game.request.view.AttrView;
import com.veldetro.game.util.DpToPx;
import com.veldetro.game.util.ScreenManager;
import com.veldetro.game.util.TextConstant;
import com.veldetro.game.util.UIUtil;
import com.kotcrab.vis.ui.widget.VisImage;
import com.kotcrab.vis.ui.widget.VisTable;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own AttrView, so every network response from the AttrRequest created in addViews
 * comes back through the override methods at the bottom of this class.
 */
public class AttrScreen  extends BaseScreen implements AttrView {
    private Texture bgTexture;
    private Texture personTexture;
    private Texture updateTexture;
    private Texture tfxmTexture;
    private Texture sxdTexture;
    private Texture propertyAddTexture;
    private Texture addTexture;
    private Texture subtractTexture;
    private Texture valueBgTexture;
    private Texture rightArrowTexture;
    private Texture back;

    private Table verticalGroup;
    private VisTable attrTable;
    private Table tfxmTable;
    private Label talentLevelLabel;
    private Label bloodLevelLabel;

    /**
     * Snapshot of free points taken when the screen is built, so AppData.userProperty must already
     * be set then; it is refreshed in addBitSuccess and onGetUserProperty and is the base from
     * which updateAvailableAttrPoint subtracts pending points.
     */
    private int availableAttrPoint = AppData.userProperty.getAttributePoint();  // 可用自由属性点
    /**
     * Replaced by a new label each time addAttrsValue rebuilds the panel, so updates always reach
     * the visible panel; it stays null until the first attribute response arrives.
     */
    private Label availableAttrValueLabel;

    private AttrRequest request;

    /**
     * Holds the value labels of the stat list in build order, left column first and then right
     * column; onGetUserProperty relies on this order to update them by index.
     */
    private List<Label> attrLabelList;

    /**
     * The five counters hold points assigned but not yet sent, in the index order 0 to 4 used by
     * checkCanAdd, checkCanSubtract and getAttrValueColor; checkCanAdd keeps their sum no greater
     * than the free points, and getUserAttrSuccess resets them to zero.
     */
    private int strengthAdd; //增加的力量
    private int constitutionAdd;  //增加的体质
    private int enduranceAdd;  //增加的耐力
    private int magicAdd;   //增加的精神
    private int agilityAdd;  // 增加的敏捷

    /**
     * False until the first attribute response has added attrTable; after that each response
     * removes the old table before adding a new one.
     */
    private boolean hasAddAttr;
    /**
     * Stays null until the talent and bloodline response arrives; until then both upgrade buttons
     * do nothing.
     */
    private TalentBloodResponseBean talentBloodResponseBean;

    public AttrScreen(Game game) {
        super(game);
    }

    @Override
    protected void processRender() {

    }

    @Override
    protected void addViews() {
        // The requests start before the widgets below exist, and their callbacks write into
        // verticalGroup, tfxmTable and attrLabelList, so the code relies on responses being
        // delivered after this method returns.
        request = new AttrRequest(this);
        request.getUserProperty();
        request.getAttr();
        request.getTalentBloodList();

        bgTexture = new Texture("img/property_bg.png");
        personTexture = new Texture("img/img_role.png");
        updateTexture = new Texture("img/property_update.png");
        tfxmTexture = new Texture("img/img_tfxm.png");
        sxdTexture = new Texture("img/img_sxd.png");
        propertyAddTexture = new Texture("img/property_add.png");
        addTexture = new Texture("img/add.png");
        subtractTexture = new Texture("img/subtract.png");
        valueBgTexture = new Texture("img/property_word_bg.png");
        rightArrowTexture = new Texture("img/property_arrow_right.png");
        back = new Texture("img/ic_back.png");

        // Must be created before addAttrList runs, because createAttrTable appends each value
        // label to it.
        attrLabelList = new ArrayList<>();

        TextureRegionDrawable rendTextureRegion = new TextureRegionDrawable(bgTexture);

        verticalGroup = new Table();
        verticalGroup.setFillParent(true);
        verticalGroup.setBackground(rendTextureRegion);
        verticalGroup.top();
        verticalGroup.padTop(DpToPx.dipToPx(30));
        Table backTable = createBackTable();
        verticalGroup.add(backTable).left().padLeft(DpToPx.dipToPx(15)).padBottom(DpToPx.dipToPx(15)).row();

        VisImage visImage = new VisImage(personTexture);
        verticalGroup.add(visImage).width(DpToPx.dipToPx(226)).height(DpToPx.heightPx(33)).row();

        // Builds the stat labels now with the values TextConstant gives at this point;
        // onGetUserProperty later overwrites their text in place.
        VisTable table = addAttrList();
        verticalGroup.add(table).padTop(DpToPx.dipToPx(5)).row();

        // Left empty here so it keeps its row position; addTFXM fills it and clears it again on
        // each property refresh.
        tfxmTable = new Table();
        verticalGroup.add(tfxmTable).row();

        stage.addActor(verticalGroup);
    }

    /**
     * 返回菜单
     */
    private Table createBackTable(){
        // The minimum size fixes the icon at 30 by 28 dp, whatever the image's pixel size.
        TextureRegionDrawable drawable = new TextureRegionDrawable(back);
        drawable.setMinSize(DpToPx.dipToPx(30), DpToPx.dipToPx(28));
        Image image = new Image(drawable);
        Label tv = UIUtil.generateLabel(14, "#ffffff", "返回");
        Table table = new Table();
        // Making the whole table touchable lets a tap on either the icon or the text trigger the
        // listener.
        table.setTouchable(Touchable.enabled);
        table.add(image);
        table.add(tv);

        table.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Leaves this screen by popping it from the ScreenManager stack rather than
                // setting a new screen.
                ScreenManager.getInstance().popScreen();
            }
        });
        return table;
    }

    private Table createBottomTable() {
        String[] imagePaths = {"img/game_open_homepage.png", "img/game_open_attr.png", "img/game_open_bag.png",
                "img/game_open_tree.png", "img/game_open_hole.png", "img/game_open_experience.png",
                "img/game_open_mall.png", "img/game_open_pet.png", "img/game_open_map.png",
                "img/game_open_more.png"};

        String[][] bottomTextArrays1 = {
                {"主页", "属性", "背包", "悟道树", "洞府"},
                {"历练", "商城", "宠物", "副本", "更多"}
        };

        VisTable table = new VisTable(true);
        table.padLeft(DpToPx.dipToPx(11));
        table.padBottom(DpToPx.dipToPx(30));

        int index = 0;
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 5; j++){
                Texture texture = new Texture(imagePaths[index]);
                VisImage visImage = new VisImage(texture);
                table.add(visImage).width(DpToPx.dipToPx(62)).height(DpToPx.dipToPx(28))
                        .padRight(DpToPx.dipToPx(6)).padBottom(DpToPx.dipToPx(3));

                int finalI = i;
                int finalJ = j;
                visImage.addListener(new ClickListener(){
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        super.clicked(event, x, y);
                        handleButtonClick(bottomTextArrays1[finalI][finalJ]);
                    }
                });
                index++;
            }
            table.row();
        }
        table.pack();
        return table;
    }

    private void handleButtonClick(String label){
        switch (label) {
            case "主页":
                ScreenManager.getInstance().popScreen();
                break;
            case "属性":
                break;
            case "背包":
                game.setScreen(new BackPackScreen(game));
                break;
            case "历练":
                game.setScreen(new MapScreen(game));
                break;
        }
    }

    /**
     * Builds a fresh points panel from one attribute response and appends it as a new row of
     * verticalGroup; getUserAttrSuccess removes the previous panel before calling this again.
     */
    private void addAttrsValue(ActiveAttrBean bean){
        attrTable = new VisTable();
        attrTable.setWidth(Gdx.graphics.getWidth());
        VisImage sxdImage = new VisImage(sxdTexture);
        attrTable.add(sxdImage).width(DpToPx.dipToPx(226)).height(DpToPx.heightPx(33)).padTop(DpToPx.dipToPx(19)).padBottom(DpToPx.dipToPx(10)).row();

        HorizontalGroup availableAttrGroup = new HorizontalGroup();
        // The starting text reads the free points straight from AppData.userProperty; later
        // changes go through updateAvailableAttrPoint.
        availableAttrGroup.addActor(availableAttrValueLabel = UIUtil.generateLabel(13, "#FAF4E1", String.format("可用自由属性点: %s",""+AppData.userProperty.getAttributePoint())));
        availableAttrGroup.space(DpToPx.dipToPx(8));

        TextureRegionDrawable textureRegionDrawable = new TextureRegionDrawable(propertyAddTexture);
        // A minimum size on the drawable fixes the confirm button at 50 by 24 dp inside the
        // HorizontalGroup, which sizes its children by their preferred size.
        textureRegionDrawable.setMinSize(DpToPx.dipToPx(50), DpToPx.dipToPx(24));
        VisImage attrAdd = new VisImage(textureRegionDrawable);
        {
            attrAdd.setSize(DpToPx.dipToPx(50), DpToPx.dipToPx(24));
        }
        availableAttrGroup.addActor(attrAdd);
        // An empty actor used as a spacer: its width is the screen width minus 316 dp, which
        // pushes the pending-attributes label toward the right edge.
        Actor actor = new Actor();
        actor.setWidth(Gdx.graphics.getWidth() - DpToPx.dipToPx(316));
        availableAttrGroup.addActor(actor);
        Label labelAttr = UIUtil.generateLabel(13, "#FAF4E1", "待激活属性");
        availableAttrGroup.addActor(labelAttr);
        attrTable.add(availableAttrGroup).left().padTop(DpToPx.dipToPx(9)).row();

        String[] attrName = new String[]{"力量", "体质", "耐力", "精神", "敏捷"};
        // Index order here (strength, constitution, endurance, spirit, agility) has to match the
        // counter order used by checkCanAdd and the other index-based helpers, because i is passed
        // on as that index.
        int[] attrValue = new int[]{
                AppData.userProperty.getStrengthAll(),
                AppData.userProperty.getConstitutionAll(),
                AppData.userProperty.getEnduranceAll(),
                AppData.userProperty.getMagicAll(),
                AppData.userProperty.getAgilityAll()
        };

        // Without next-level data no plus or minus rows are built, but the confirm button and the
        // pending-attributes label are still added and active.
        if (bean.getNextAttributePointLevel() != null){
            String[] nextAttrValue = new String[]{
                    bean.getNextAttributePointLevel().getNextStrength().getValue(),
                    bean.getNextAttributePointLevel().getNextConstitution().getValue(),
                    bean.getNextAttributePointLevel().getNextEndurance().getValue(),
                    bean.getNextAttributePointLevel().getNextMagic().getValue(),
                    bean.getNextAttributePointLevel().getNextAgility().getValue()
            };

            int[] attrAddValue = new int[]{
                    bean.getNextAttributePointLevel().getNextStrength().getPoint(),
                    bean.getNextAttributePointLevel().getNextConstitution().getPoint(),
                    bean.getNextAttributePointLevel().getNextEndurance().getPoint(),
                    bean.getNextAttributePointLevel().getNextMagic().getPoint(),
                    bean.getNextAttributePointLevel().getNextAgility().getPoint()
            };

            for (int i = 0; i < 5; i++) {
                HorizontalGroup group = generateChangeAttrValueUI(attrName[i], attrValue[i], attrAddValue[i], nextAttrValue[i], i);
                attrTable.add(group).left().padTop(DpToPx.dipToPx(5)).row();
            }
        }

        attrAdd.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Sends the current pending counters; they are not cleared here, because
                // addBitSuccess still needs their sum to deduct the spent points.
                request.addBit(strengthAdd, constitutionAdd, enduranceAdd, magicAdd, agilityAdd);
            }
        });

        labelAttr.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // The dialog is built with an empty title and shown on this screen's stage.
                ActiveAttrDialog dialog = new ActiveAttrDialog("");
                dialog.addAction(Actions.sequence(Actions.fadeOut(0.4F, Interpolation.fade), Actions.removeActor()));
                dialog.show(stage);
            }
        });
        // Added to verticalGroup after the points panel is fully built, so the layout picks up all
        // rows at once.
        verticalGroup.add(attrTable).left().padLeft(DpToPx.dipToPx(10)).row();
    }

    /**
     * 属性加减行
     * @param value  当前值
     */
    private HorizontalGroup generateChangeAttrValueUI(String attrString, int value, int addValue, String nextValue, int index){
        // A one-element array lets the anonymous click listeners below change the displayed value,
        // because Java lambdas and inner classes can only capture effectively final locals.
        final int[] currentValue = {value};

        HorizontalGroup group = new HorizontalGroup();
        group.setWidth(Gdx.graphics.getWidth());
        group.left();
        group.addActor(UIUtil.generateLabel(13, "#FAF4E1", attrString));
        group.space(DpToPx.dipToPx(13));

        VisTable table = new VisTable();

        VisTable centerTable = new VisTable();
        centerTable.center();
        // A rounded 49 by 17 background holds the value; the plus and minus icons are placed over
        // its edges instead of getting table cells.
        centerTable.setBackground(UIUtil.createCornerBackground(49, 17, 1, "#ffffff", "#768899"));
        Label labelValue = UIUtil.generateLabel(12, "#ffffff", String.valueOf(currentValue[0]));
        centerTable.add(labelValue);

        VisImage subtractImage = new VisImage(subtractTexture);
        subtractImage.setSize(DpToPx.dipToPx(21), DpToPx.dipToPx(21));
        // Added with addActor rather than add, so the table's layout does not move it and the
        // position set below, 10 dp left of the box, stays as it is.
        centerTable.addActor(subtractImage);
        subtractImage.setPosition(DpToPx.dipToPx(-10),DpToPx.dipToPx(-2));

        table.add(centerTable).width(DpToPx.dipToPx(49)).height(DpToPx.dipToPx(17)).padLeft(DpToPx.dipToPx(23));

        VisImage addImage = new VisImage(addTexture);
        addImage.setSize(DpToPx.dipToPx(21), DpToPx.dipToPx(21));
        centerTable.addActor(addImage);
        // At x = 39 dp the 21 dp icon overlaps the right edge of the 49 dp value box, matching the
        // minus icon on the left.
        addImage.setPosition(DpToPx.dipToPx(39),DpToPx.dipToPx(-2));
        group.addActor(table);

        VisTable attrAddTable = new VisTable();
        attrAddTable.right();
        TextureRegionDrawable textureRegionDrawable = new TextureRegionDrawable(valueBgTexture);
        textureRegionDrawable.setMinSize(DpToPx.dipToPx(200), DpToPx.dipToPx(18));
        attrAddTable.setBackground(textureRegionDrawable);
        // Shows the next-level hint; for example, attrString 力量, addValue 3 and nextValue "10"
        // produce the text (力量3)+10.
        attrAddTable.add(UIUtil.generateLabel(11, "#333333", "("+ attrString + addValue +")+" + nextValue));
        VisImage rightArrowImage = new VisImage(rightArrowTexture);
        attrAddTable.add(rightArrowImage).width(DpToPx.dipToPx(6)).height(DpToPx.dipToPx(9.5f))
                .padLeft(DpToPx.dipToPx(5)).padRight(DpToPx.dipToPx(9));
        group.addActor(attrAddTable);

        addImage.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // checkCanAdd both checks the point limit and increments this attribute's counter,
                // so it must run before getAttrValueColor reads that counter; when it returns
                // false nothing on screen changes.
                if (!checkCanAdd(index)){
                    return;
                }
                currentValue[0] = currentValue[0] + 1;
                // The value turns green once this attribute has at least one pending point.
                labelValue.setColor(getAttrValueColor(index));
                labelValue.setText(String.valueOf(currentValue[0]));
                // -1 tells the method to recompute the remaining points, for example 5 free points
                // with 2 pending in strength and none elsewhere shows 3.
                updateAvailableAttrPoint(-1);
            }
        });

        subtractImage.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Decrements only a counter above zero, so the shown value never drops below the
                // value the row was built with.
                if (!checkCanSubtract(index)){
                    return;
                }
                currentValue[0] = currentValue[0] - 1;
                labelValue.setColor(getAttrValueColor(index));
                labelValue.setText(String.valueOf(currentValue[0]));
                // Passes the same -1 as the add handler: it requests a recomputation, not a delta,
                // so the counter that was just decremented raises the shown remainder again.
                updateAvailableAttrPoint(-1);
            }
        });
        return group;
    }

    /**
     * 更新可用属性点
     * @param value -1 则计算剩余可用点
     */
    private void updateAvailableAttrPoint(int value){
        int point = value;
        if (value == -1){
            point = availableAttrPoint - (strengthAdd + constitutionAdd + enduranceAdd + magicAdd + agilityAdd);
        }
        availableAttrValueLabel.setText(String.format("可用自由属性点: %s", "" + point));
    }

    /**
     * Returns green when the attribute at index 0 to 4 has pending points; any other index falls
     * through to white.
     */
    private Color getAttrValueColor(int index){
        if (index == 0){
            return strengthAdd > 0 ? Color.GREEN : Color.WHITE;
        }else if(index == 1){
            return constitutionAdd > 0 ? Color.GREEN : Color.WHITE;
        }else if (index == 2){
            return enduranceAdd > 0 ? Color.GREEN : Color.WHITE;
        }else if (index == 3){
            return magicAdd > 0 ? Color.GREEN : Color.WHITE;
        }else if (index == 4){
            return agilityAdd > 0 ? Color.GREEN : Color.WHITE;
        }
        return Color.WHITE;
    }

    /**
     * 加属性
     */
    private boolean checkCanAdd(int index){
        // Strict greater-than caps the pending sum at the free points: with 3 points and 3 already
        // pending, 3 > 3 is false and the click is rejected.
        boolean canAdd =
                AppData.userProperty.getAttributePoint() >
                        (strengthAdd + constitutionAdd + enduranceAdd + magicAdd + agilityAdd);
        if (!canAdd){
            return false;
        }

        if (index == 0){
            strengthAdd = strengthAdd + 1;
            return true;
        } else if (index == 1) {
            constitutionAdd = constitutionAdd + 1;
            return true;
        } else if (index == 2) {
            enduranceAdd = enduranceAdd + 1;
            return true;
        } else if (index == 3) {
            magicAdd = magicAdd + 1;
            return true;
        } else if (index == 4){
            agilityAdd = agilityAdd + 1;
            return true;
        }

        // Reached only when the limit allows an add but the index is outside 0 to 4; nothing
        // changes then.
        return false;
    }

    /**
     * 减属性
     */
    private boolean checkCanSubtract(int index){
        if (index == 0){
            if (strengthAdd > 0){
                strengthAdd = strengthAdd - 1;
                return true;
            }
        } else if (index == 1) {
            if (constitutionAdd > 0){
                constitutionAdd = constitutionAdd - 1;
                return true;
            }
        } else if (index == 2) {
            if (enduranceAdd > 0){
                enduranceAdd = enduranceAdd - 1;
                return true;
            }
        } else if (index == 3) {
            if (magicAdd > 0){
                magicAdd = magicAdd - 1;
                return true;
            }
        } else if (index == 4){
            if (agilityAdd > 0){
                agilityAdd = agilityAdd - 1;
                return true;
            }
        }
        return false;
    }

    private void addTFXM(){
        // Cleared first so each property refresh replaces the talent and bloodline rows instead of
        // stacking new ones under the old.
        tfxmTable.clear();
        UserPropertyBean.BloodDataBean talentData = AppData.userProperty.getTalentData();
        UserPropertyBean.BloodDataBean bloodData = AppData.userProperty.getBloodData();
        // Missing talent or bloodline data is replaced with an empty bean so createTFXMItem can
        // read its fields without null checks.
        if (talentData == null){
            talentData = new UserPropertyBean.BloodDataBean();
        }
        if (bloodData == null){
            bloodData = new UserPropertyBean.BloodDataBean();
        }

        VisImage tfxmImage = new VisImage(tfxmTexture);
        tfxmTable.add(tfxmImage).width(DpToPx.dipToPx(226)).height(DpToPx.heightPx(33)).padTop(DpToPx.heightPx(19)).padBottom(DpToPx.heightPx(10)).row();

        VisTable itemTable = new VisTable();
        // The talent item is built before the bloodline item, and each build reassigns its own
        // level label field.
        itemTable.add(createTFXMItem(talentData, true)).row();
        itemTable.add(createTFXMItem(bloodData, false)).padTop(DpToPx.dipToPx(10)).row();
        tfxmTable.add(itemTable).left().padLeft(DpToPx.dipToPx(10)).row();
    }

    /**
     * Builds one talent or bloodline row: heading, name with level box, addition text and an
     * upgrade button that opens the matching dialog.
     */
    private Table createTFXMItem(UserPropertyBean.BloodDataBean bloodData, boolean isTalent){
        VisTable table = new VisTable();

        Label tfw = UIUtil.generateLabel(13, "#FFC600", isTalent ? "天赋:" : "血脉:");
        table.add(tfw).left().top();

        VisTable centerTable = new VisTable();
        centerTable.setWidth(DpToPx.dipToPx(133));

        VisTable infoTable = new VisTable();
        infoTable.left();
        // A bloodline with scale 0 shows a fixed prompt in place of its name; talents always show
        // their name.
        Label infoLabel =
                UIUtil.generateLabel(13, "#FAF4E1",
                        !isTalent && bloodData.getScale() == 0 ?
                                "(元婴期可激活)" : bloodData.getName());
        infoTable.add(infoLabel);

        Texture attrBg = new Texture("img/attr_level_bg.png");
        // The per-call texture is added to the inherited textureList instead of a field, because a
        // new one is created on every rebuild.
        textureList.add(attrBg);
        TextureRegionDrawable textureRegionDrawable = new TextureRegionDrawable(attrBg);
        textureRegionDrawable.setMinWidth(DpToPx.widthPx(49));
        textureRegionDrawable.setMinHeight(DpToPx.heightPx(17));

        // A talent with scale 0 or less returns with only its heading, so it gets no name, level
        // label or upgrade button; bloodlines carry on regardless of scale.
        if (isTalent && bloodData.getScale() <= 0){
            return table;
        }

        VisTable levelTable = new VisTable();
        levelTable.setBackground(textureRegionDrawable);

        // The new level label starts empty; onGetUserProperty or onGetTalentBloodResponse later
        // writes the level text into it.
        if (isTalent){
            talentLevelLabel = UIUtil.generateLabel(12, "#333333","");
        }else{
            bloodLevelLabel = UIUtil.generateLabel(12, "#333333","");
        }

        levelTable.add(isTalent ? talentLevelLabel : bloodLevelLabel);
        infoTable.add(levelTable).width(DpToPx.dipToPx(49)).height(DpToPx.heightPx(17)).padLeft(DpToPx.dipToPx(11));
        centerTable.add(infoTable).left().row();

        Label infoAddLabel =
                UIUtil.generateLabel(13, "#FAF4E1",
                        bloodData.getAdditionName());
        centerTable.add(infoAddLabel).left().padTop(DpToPx.heightPx(8));
        table.add(centerTable).padLeft(DpToPx.dipToPx(8));

        VisImage updateImage = new VisImage(updateTexture);
        table.add(updateImage).top().width(DpToPx.dipToPx(60)).height(DpToPx.dipToPx(24)).padLeft(DpToPx.dipToPx(65));

        updateImage.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // The same listener serves both rows; isTalent, captured from the argument,
                // chooses the dialog.
                if (isTalent) {
                    showTalentDialog();
                } else {
                    showBloodDialog();
                }
            }
        });

        return table;
    }

    /**
     * Does nothing before the talent and bloodline response arrives; getIsMax() == 0 means the
     * talent can still be upgraded, anything else shows a max-level toast.
     */
    private void showTalentDialog(){
        if (talentBloodResponseBean != null){
            if (talentBloodResponseBean.getTalent().getIsMax() == 0){
                TalentDialog talentDialog = new TalentDialog(game, "", talentBloodResponseBean.getTalent());
                talentDialog.addAction(Actions.sequence(Actions.fadeOut(0.4F, Interpolation.fade), Actions.removeActor()));
                talentDialog.show(stage);
                talentDialog.setUpgradeListener(new TalentDialog.UpgradeListener() {
                    @Override
                    public void upgradeSuccess() {
                        // After a successful upgrade all three requests run again, which rebuilds
                        // the stat labels, the points panel and the talent rows with the new data.
                        request.getUserProperty();
                        request.getAttr();
                        request.getTalentBloodList();
                    }
                });
            } else {
                showToast("等级已满");
            }
        }
    }

    /**
     * Mirrors showTalentDialog for the bloodline: no action before the response arrives, the
     * upgrade dialog when getIsMax() is 0, otherwise a max-level toast.
     */
    private void showBloodDialog(){
        if (talentBloodResponseBean == null){
            return;
        }
        if (talentBloodResponseBean.getBlood().getIsMax() == 0){
            BloodlineDialog bloodlineDialog = new BloodlineDialog(game, "", talentBloodResponseBean.getBlood());
            bloodlineDialog.addAction(Actions.sequence(Actions.fadeOut(0.4F, Interpolation.fade), Actions.removeActor()));
            bloodlineDialog.show(stage);
            bloodlineDialog.setUpgradeListener(new BloodlineDialog.UpgradeListener() {
                @Override
                public void upgradeSuccess() {
                    request.getUserProperty();
                    request.getAttr();
                    request.getTalentBloodList();
                }
            });
        }else{
            showToast("等级已满");
        }
    }

    /**
     * Splits the stat list by index parity so items read across the rows: with seven items,
     * indices 0, 2, 4 and 6 go left and 1, 3 and 5 go right.
     */
    private VisTable addAttrList() {
        VisTable table = new VisTable();
        List<AttrItemBean> attrItemList = TextConstant.getAttrList();
        List<AttrItemBean> leftAttr = new ArrayList<>();
        List<AttrItemBean> rightAttr = new ArrayList<>();
        for (int i = 0; i < attrItemList.size(); i++){
            if (i % 2 == 0){
                leftAttr.add(attrItemList.get(i));
            }else {
                rightAttr.add(attrItemList.get(i));
            }
        }

        VisTable leftTable = new VisTable();
        // The left column is built first, so its labels take the first places in attrLabelList and
        // the right column's labels follow.
        for (int i = 0; i < leftAttr.size(); i++){
            VisTable atrrTable = createAttrTable(leftAttr.get(i).getName(), leftAttr.get(i).getValue());
            leftTable.add(atrrTable).row();
        }

        VisTable rightTable = new VisTable();
        for (int i = 0; i < rightAttr.size(); i++){
            VisTable atrrTable = createAttrTable(rightAttr.get(i).getName(), rightAttr.get(i).getValue());
            rightTable.add(atrrTable).row();
        }

        table.add(leftTable);
        table.add(rightTable).padLeft(DpToPx.dipToPx(68));
        return table;
    }

    private VisTable createAttrTable(String attrName, String attrValue){
        VisTable table = new VisTable();
        Label attrNameLabel = UIUtil.generateLabel(13, "#FAF4E1", attrName);
        table.add(attrNameLabel).width(DpToPx.dipToPx(63));
        Label label = UIUtil.generateLabel(13, "#FAF4E1", attrValue);
        // The null check lets this method run even if attrLabelList was not created first; each
        // call appends exactly one label.
        if (attrLabelList == null){
            attrLabelList = new ArrayList<>();
        }
        attrLabelList.add(label);
        table.add(label).width(DpToPx.dipToPx(40)).padLeft(DpToPx.dipToPx(12));
        return table;
    }

    @Override
    public void dispose() {
        // Each texture is disposed once and then set to null, so a second dispose call skips it.
        super.dispose();
        if (bgTexture != null) {
            bgTexture.dispose();
            bgTexture = null;
        }

        if(personTexture != null){
            personTexture.dispose();
            personTexture = null;
        }

        if (sxdTexture != null){
            sxdTexture.dispose();
            sxdTexture = null;
        }

        if (propertyAddTexture != null){
            propertyAddTexture.dispose();
            propertyAddTexture = null;
        }

        if (addTexture != null){
            addTexture.dispose();
            addTexture = null;
        }

        if(subtractTexture != null){
            subtractTexture.dispose();
            subtractTexture = null;
        }

        if (back != null) {
            back.dispose();
            back = null;
        }

        if (updateTexture != null){
            updateTexture.dispose();
            updateTexture = null;
        }

        if (tfxmTexture != null){
            tfxmTexture.dispose();
            tfxmTexture = null;
        }

        if (valueBgTexture != null){
            valueBgTexture.dispose();
            valueBgTexture = null;
        }

        if (rightArrowTexture != null){
            rightArrowTexture.dispose();
            rightArrowTexture = null;
        }
    }

    @Override
    public void addBitSuccess() {
        ((FairyGame)game).event.notify(this, "添加成功");
        // Spent points are deducted locally using the pending counters, which are still intact
        // here; for example, 10 free points with 2 strength and 1 agility pending leave 7.
        AppData.userProperty
                .setAttributePoint(
                        AppData.userProperty.getAttributePoint()
                        - (strengthAdd + constitutionAdd + enduranceAdd + magicAdd + agilityAdd)
                );
        availableAttrPoint = AppData.userProperty.getAttributePoint();
        // The property refresh triggers onGetUserProperty, which requests the attributes again;
        // that response zeroes the counters and rebuilds the panel.
        request.getUserProperty();
    }

    @Override
    public void addBitFail(ApiException exception) {

    }

    @Override
    public void getUserAttrSuccess(ActiveAttrBean activeAttrBean) {
        // Stores the response in AppData so other code can read the latest active-attribute data.
        AppData.activeAttrBean = activeAttrBean;
        // Counters are zeroed before the rebuild so the new rows start white and the
        // remaining-points label matches no pending points.
        strengthAdd = 0;
        constitutionAdd = 0;//增加的体质
        enduranceAdd = 0;//增加的耐力
        magicAdd = 0;//增加的精神
        agilityAdd = 0;// 增加的敏捷
        if (!hasAddAttr){
            addAttrsValue(activeAttrBean);
            hasAddAttr = true;
        }else{
            // Later responses, such as the one after a successful addBit or an upgrade, drop the
            // old panel from its parent before building a new one.
            attrTable.remove();
            addAttrsValue(activeAttrBean);
        }
    }

    @Override
    public void onGetUserProperty(UserPropertyBean userProperty) {
        // Calls getAttrList again and splits it the same way as addAttrList, so it needs the same
        // number of items as when the labels were built to keep the indexes aligned.
        List<AttrItemBean> attrItemList = TextConstant.getAttrList();
        List<AttrItemBean> leftAttr = new ArrayList<>();
        List<AttrItemBean> rightAttr = new ArrayList<>();
        for (int i = 0; i < attrItemList.size(); i++){
            if (i % 2 == 0){
                leftAttr.add(attrItemList.get(i));
            }else {
                rightAttr.add(attrItemList.get(i));
            }
        }

        for (int i = 0; i < leftAttr.size(); i++){
            Label label = attrLabelList.get(i);
            label.setText(leftAttr.get(i).getValue());
        }

        for (int i = 0; i < rightAttr.size(); i++){
            // Right-column labels sit after all left-column labels in attrLabelList, so the offset
            // is the size of the left list.
            Label label = attrLabelList.get(leftAttr.size() + i);
            label.setText(rightAttr.get(i).getValue());
        }

        availableAttrPoint = AppData.userProperty.getAttributePoint();
        // The label exists only once the attribute-point response has built the rows.
        if (availableAttrValueLabel != null) updateAvailableAttrPoint(availableAttrPoint);

        // Each property refresh also re-requests attributes, so the points panel is rebuilt
        // against the current data.
        request.getAttr();

        // The new bean is stored only here, after the stat labels and point count are updated and
        // before addTFXM, which reads the talent and bloodline data from it.
        AppData.userProperty = userProperty;

        addTFXM();

        // Level text is applied both here and in onGetTalentBloodResponse, because either response
        // may arrive first. A talent with scale 0 has no level label.
        if (talentBloodResponseBean != null){
            if (talentBloodResponseBean.getTalent() != null && talentLevelLabel != null){
                talentLevelLabel.setText("等级" + talentBloodResponseBean.getTalent().getLevel());
            }
            if (talentBloodResponseBean.getBlood() != null){
                bloodLevelLabel.setText("等级" + talentBloodResponseBean.getBlood().getLevel());
            }
        }
    }

    @Override
    public void onGetTalentBloodResponse(TalentBloodResponseBean talentBloodResponse) {
        // Kept as a field because the upgrade buttons open their dialogs with this data, and
        // onGetUserProperty sets level text from it after each rebuild.
        talentBloodResponseBean = talentBloodResponse;
        // The level labels exist only after addTFXM has built the talent and blood items (and a
        // talent with scale 0 has none); until then onGetUserProperty sets the level text.
        if (talentBloodResponseBean != null){
            if (talentBloodResponseBean.getTalent() != null && talentLevelLabel != null){
                talentLevelLabel.setText("等级" + talentBloodResponseBean.getTalent().getLevel());
            }
            if (talentBloodResponseBean.getBlood() != null && bloodLevelLabel != null){
                bloodLevelLabel.setText("等级" + talentBloodResponseBean.getBlood().getLevel());
            }
        }
    }
}
