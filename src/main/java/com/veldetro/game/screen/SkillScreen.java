/*
 * Builds a skill screen: a full-window background, the player's role image, a row of three top
 * tabs over a row of six bottom tabs, a scrollable list of skill entries, six decorative icon
 * panels along the left and right edges, and a back button. addViews creates a SkillRequest bound
 * to this screen and asks for the list. The answer comes back through the SkillView callback
 * getCheatsList, which stores it in mBean. refreshData then uses selectName to pick one sub-list
 * and addItem rebuilds the rows from it. Clicking a tab changes selectName and re-runs
 * refreshData. A row's study button sends getStudyCheats, and its callback requests the list
 * again, so the same path redraws the rows.
 */
package com.veldetro.game.screen;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.veldetro.game.FairyGame;
import com.veldetro.game.base.BaseScreen;
import com.veldetro.game.bean.SkillListBean;
import com.veldetro.game.bean.XinfaBean;
import com.veldetro.game.data.AppData;
import com.veldetro.game.dialog.MallScreen;
import com.veldetro.game.net.ApiException;
import com.veldetro.game.request.SkillRequest;
import com.veldetro.game.request.view.SkillView;
import com.veldetro.game.util.DpToPx;
import com.veldetro.game.util.LoginUtil;
import com.veldetro.game.util.ScreenManager;
import com.veldetro.game.util.UIUtil;
import com.kotcrab.vis.ui.widget.VisImage;
import com.kotcrab.vis.ui.widget.VisTable;

import java.util.ArrayList;
import java.util.List;

/**
 * 技能界面
 */
public class SkillScreen extends BaseScreen implements SkillView {


    /**
     * Loaded once in addViews; only some of these are added to the inherited textureList, and the
     * rest are held here for drawables built later, such as the row buttons in addItem.
     */
    private Texture bg, defaultTabBg, selectTab, skill1, skill2, skill3, skill4, skill5, skill6, contentBg;
    private Texture back, btnFinish, btnBg;
    private VisTable topTable, bottomTable;

    private VisTable itemTable, contentTable;
    private SkillRequest request;

    private SkillListBean mBean;
    /**
     * Textures created for the current list rows; disposeItemTextures frees them before each
     * rebuild and when the screen is disposed.
     */
    private List<Texture> itemTextureList = new ArrayList<>();
    /**
     * Name of the selected tab, matched by the refreshData switch; it starts as the first top tab
     * so the first server response fills the list for the tab that setTopTab highlights.
     */
    private String selectName = "神通";

    /**
     * Highlight drawables shared by every tab of a row and swapped in on selection; top is 100x35
     * dp and bottom 60x32 dp, the same as the cell heights set in addViews.
     */
    private TextureRegionDrawable topDrawableBg, bottomDrawableBg;

    public SkillScreen(Game game) {
        super(game);
    }

    /**
     * Parallel to the name arrays: topTables[i] is the tab built for topTabNames[i];
     * updateTableBackground walks both arrays to reset every tab on each click.
     */
    private VisTable[] topTables;
    private VisTable[] bottomTables;
    private String[] topTabNames;
    private String[] bottomTabNames;


    @Override
    protected void addViews() {
        // Created first so its callbacks (getCheatsList, getStudyCheats, onRequestFail) reach this
        // screen.
        request = new SkillRequest(this);
        topTabNames = new String[]{"神通", "秘技", "元法"};
        topTables = new VisTable[topTabNames.length];
        bottomTabNames = new String[]{"心法", "灵谱", "秘术", "道诀", "真经", "秘典"};
        bottomTables = new VisTable[bottomTabNames.length];


        // Inherited list that gathers textures created here, including each transparent texture
        // from createTransparentDrawable.
        textureList = new ArrayList<>();
        bg = new Texture("img/ic_skill_bg.png");
        contentBg = new Texture("img/ic_skill_content_bg.png");
        skill1 = new Texture("img/ic_skill_1.png");
        skill2 = new Texture("img/ic_skill_2.png");
        skill3 = new Texture("img/ic_skill_3.png");
        skill4 = new Texture("img/ic_skill_4.png");
        skill5 = new Texture("img/ic_skill_5.png");
        skill6 = new Texture("img/ic_skill_6.png");
        selectTab = new Texture("img/ic_tab_selected.png");
        defaultTabBg = new Texture("img/ic_skill_default_tab_bg.png");
        btnFinish = new Texture("img/ic_skill_upgrade_finish.png");
        btnBg = new Texture("img/ic_upgrade_btn_bg.png");
        back = new Texture("img/ic_back.png");
        textureList.add(defaultTabBg);
        textureList.add(bg);
        textureList.add(skill1);
        textureList.add(skill2);
        textureList.add(skill3);
        textureList.add(skill4);
        textureList.add(skill5);
        textureList.add(skill6);
        textureList.add(back);

        // The response arrives later through getCheatsList(SkillListBean), which fills the list.
        request.getCheatsList();

        topDrawableBg = new TextureRegionDrawable(selectTab);
        topDrawableBg.setMinSize(DpToPx.dipToPx(100), DpToPx.dipToPx(35));
        bottomDrawableBg = new TextureRegionDrawable(selectTab);
        bottomDrawableBg.setMinSize(DpToPx.dipToPx(60), DpToPx.dipToPx(32));
        TextureRegionDrawable textureRegionBg = new TextureRegionDrawable(bg);
        // Stretches the background to the whole window regardless of the texture's own size.
        textureRegionBg.setMinSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        VisImage bgImg = new VisImage(textureRegionBg);
        stage.addActor(bgImg);


        VisTable table = new VisTable();
        table.setFillParent(true);
        table.top();
        stage.addActor(table);
        // The stage draws actors in the order they were added, so the back button sits above the
        // layout table.
        addBackButton();

        VisImage roleImg = new VisImage(LoginUtil.getInstance().getRole());
        table.add(roleImg).width(DpToPx.dipToPx(338)).height(DpToPx.dipToPx(344)).padTop(DpToPx.dipToPx(27)).row();


        VisTable topTabTab = new VisTable(true);
        TextureRegionDrawable defabultRegionDraw = new TextureRegionDrawable(defaultTabBg);
        defabultRegionDraw.setMinSize(DpToPx.dipToPx(348), DpToPx.dipToPx(68));
        topTabTab.setBackground(defabultRegionDraw);

        topTable = new VisTable();
        bottomTable = new VisTable();

        // Must run after topTables, topDrawableBg and topTable exist, because setTopTab writes
        // into all three.
        setTopTab(topTabNames);
        setBottomTab(bottomTabNames);

        topTabTab.add(topTable).height(DpToPx.dipToPx(35)).padLeft(DpToPx.dipToPx(13)).padRight(DpToPx.dipToPx(13)).row();
        // One-pixel divider between the top and bottom tab rows, as wide as the tab background.
        VisImage image = UIUtil.createHorizontalLineImage(DpToPx.dipToPx(348), 1f, Color.valueOf("#97C4E9"));
        topTabTab.add(image).row();
        topTabTab.add(bottomTable).height(DpToPx.dipToPx(32)).padLeft(DpToPx.dipToPx(13)).padRight(DpToPx.dipToPx(13));
        table.add(topTabTab).padTop(DpToPx.dipToPx(15)).row();

        contentTable = new VisTable();
        TextureRegionDrawable contenxtDrawable = new TextureRegionDrawable(contentBg);
        contenxtDrawable.setMinSize(DpToPx.dipToPx(349), DpToPx.dipToPx(270));
        contentTable.setBackground(contenxtDrawable);

        itemTable = new VisTable();
        itemTable.top();
        // Scrolls vertically only; itemTable.top() keeps a short list pinned to the top of the
        // pane.
        ScrollPane scrollPane = new ScrollPane(itemTable);
        scrollPane.setOverscroll(true, false);
        scrollPane.setFlickScroll(true);
        scrollPane.setClamp(true);
        scrollPane.setFadeScrollBars(false);
        scrollPane.setScrollingDisabled(true, false);
        contentTable.add(scrollPane).minHeight(DpToPx.dipToPx(240)).padTop(DpToPx.dipToPx(10)).padBottom(DpToPx.dipToPx(10)).expandY().fillY().top();
        // expand().fill() lets the content area take the leftover height, never less than 240 dp.
        table.add(contentTable).minHeight(DpToPx.dipToPx(240)).width(DpToPx.dipToPx(349)).padTop(DpToPx.dipToPx(10)).padBottom(DpToPx.dipToPx(20)).expand().fill();

        // Six icon panels at fixed dp offsets: 1 to 3 hug the left edge and 4 to 6 the right, each
        // column stepping down 135 and 268 dp from the top. The middle panel of each side is
        // pushed outward: panel 2 starts at x = -34 dp, and panel 5 at width - w + 31 dp, so 31 dp
        // of it lie past the right edge.
        VisTable bgTable1 = skillIcon(1, "", "");
        bgTable1.pack();
        bgTable1.setPosition(DpToPx.dipToPx(11), Gdx.graphics.getHeight() - bgTable1.getHeight());
        stage.addActor(bgTable1);


        VisTable bgTable2 = skillIcon(2, "", "");
        bgTable2.pack();
        bgTable2.setPosition(-DpToPx.dipToPx(34), Gdx.graphics.getHeight() - bgTable2.getHeight() - DpToPx.dipToPx(135));
        stage.addActor(bgTable2);

        VisTable bgTable3 = skillIcon(3, "", "");
        bgTable3.pack();
        bgTable3.setPosition(DpToPx.dipToPx(11), Gdx.graphics.getHeight() - bgTable3.getHeight() - DpToPx.dipToPx(268));
        stage.addActor(bgTable3);


        VisTable bgTable4 = skillIcon(4, "", "");
        bgTable4.pack();
        bgTable4.setPosition(Gdx.graphics.getWidth() - bgTable4.getWidth() - DpToPx.dipToPx(15), Gdx.graphics.getHeight() - bgTable4.getHeight());
        stage.addActor(bgTable4);

        VisTable bgTable5 = skillIcon(5, "", "");
        bgTable5.pack();
        bgTable5.setPosition(Gdx.graphics.getWidth() - bgTable5.getWidth() + DpToPx.dipToPx(31), Gdx.graphics.getHeight() - bgTable5.getHeight() - DpToPx.dipToPx(135));
        stage.addActor(bgTable5);

        VisTable bgTable6 = skillIcon(6, "", "");
        bgTable6.pack();
        bgTable6.setPosition(Gdx.graphics.getWidth() - bgTable6.getWidth() - DpToPx.dipToPx(15), Gdx.graphics.getHeight() - bgTable6.getHeight() - DpToPx.dipToPx(268));
        stage.addActor(bgTable6);
    }


    /**
     * Highlights one tab across both rows and resets all others. The isTopTab flag makes a match
     * count only in the row the click came from.
     */
    private void updateTableBackground(VisTable selectedTable, boolean isTopTab) {
        // Update top tab backgrounds
        for (VisTable table : topTables) {
            boolean isSelected = table == selectedTable && isTopTab;
            updateTableAppearance(table, isSelected, true);
        }
        // Update bottom tab backgrounds
        for (VisTable table : bottomTables) {
            boolean isSelected = table == selectedTable && !isTopTab;
            updateTableAppearance(table, isSelected, false);
        }
    }

    /**
     * Relies on the tab's first child being the Label added in setTopTab or setBottomTab; any
     * other first child makes the cast throw. Unselected text is white on top and #91ADD7 on the
     * bottom, matching the initial colours.
     */
    private void updateTableAppearance(VisTable table, boolean isSelected, boolean isTopTab) {
        if (isSelected) {
            table.setBackground(isTopTab ? topDrawableBg : bottomDrawableBg);
            ((Label) table.getChildren().first()).setColor(Color.BLACK);
        } else {
            // Each deselect allocates a fresh 1x1 texture through createTransparentDrawable, so
            // every click adds one texture per unselected tab to textureList.
            table.setBackground(createTransparentDrawable());
            ((Label) table.getChildren().first()).setColor(isTopTab ? Color.WHITE : Color.valueOf("#91ADD7"));
        }
    }

    /**
     * The tab at index 0 starts highlighted with black text, in step with the initial selectName.
     */
    private void setTopTab(String[] tabNames) {
        for (int i = 0; i < tabNames.length; i++) {
            String name = tabNames[i];
            VisTable table = new VisTable();
            table.add(UIUtil.generateLabel(15, "#FFFFFF", name));
            table.setBackground(i == 0 ? topDrawableBg : createTransparentDrawable());
            table.getChild(0).setColor(i == 0 ? Color.BLACK : Color.WHITE);
            topTables[i] = table;
            topTable.add(table).width(DpToPx.dipToPx(100)).expand().fill();
            // A click highlights this tab, stores its captured name as selectName and rebuilds the
            // list through refreshData.
            table.setTouchable(Touchable.enabled);
            table.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    updateTableBackground(table, true);
                    selectName = name;
                    refreshData();
                }
            });
        }
    }

    /**
     * Bottom tabs start with no background and unselected colour; none is highlighted until
     * clicked.
     */
    private void setBottomTab(String[] tabNames) {
        for (int i = 0; i < tabNames.length; i++) {
            String name = tabNames[i];
            VisTable table = new VisTable();
            table.add(UIUtil.generateLabel(14, "#91ADD7", name));
            bottomTables[i] = table;

            bottomTable.add(table).width(DpToPx.dipToPx(60)).expand().fill();

            table.setTouchable(Touchable.enabled);
            table.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    updateTableBackground(table, false);
                    selectName = name;
                    refreshData();
                }
            });
        }
    }

    /**
     * Dispatches on the selected tab label, so each case string must match an entry in topTabNames
     * or bottomTabNames exactly. A name with no case leaves the list unchanged. mBean is only set
     * in getCheatsList, so a tab clicked before the first response is shown when it arrives.
     */
    private void refreshData() {
        if (mBean == null) {
            return;
        }
        switch (selectName) {
            case "神通":
                addItem(mBean.getShentong());
                break;
            case "秘技":
                addItem(mBean.getMiji());
                break;
            case "元法":
                addItem(mBean.getYuanfa());
                break;
            case "心法":
                addItem(mBean.getXinfa());
                break;
            case "灵谱":
                addItem(mBean.getLingpu());
                break;
            case "秘术":
                addItem(mBean.getMishu());
                break;
            case "道诀":
                addItem(mBean.getDaojue());
                break;
            case "真经":
                addItem(mBean.getZhenjing());
                break;
            case "秘典":
                addItem(mBean.getMidian());
                break;
        }
    }

    /**
     * Clears the old rows and frees their textures before building. Each bean gives one row: an
     * icon loaded from external storage, the name with the current name in brackets, and the
     * attribute. The row ends with either an upgrade cost plus study button or a finished badge,
     * followed by a divider line. An empty list leaves the pane empty.
     */
    private void addItem(List<XinfaBean> beanList) {
        itemTable.clearChildren();
        disposeItemTextures();
        for (int i = 0; i < beanList.size(); i++) {
            VisTable table = new VisTable();
            table.left();
            // Each row loads a new Texture from external storage via the item's local path; these
            // are freed on the next rebuild or with the screen.
            Texture itemTexture = new Texture(Gdx.files.external(AppData.getLocalItemPath(beanList.get(i).getItemId())));
            itemTextureList.add(itemTexture);
            VisImage image = new VisImage(itemTexture);
            image.setSize(DpToPx.dipToPx(40), DpToPx.dipToPx(40));
            table.add(image).width(DpToPx.dipToPx(40)).height(DpToPx.dipToPx(40));

            VisTable infoTable = new VisTable();
            infoTable.left();
            infoTable.add(UIUtil.generateLabel(13, "#333333", beanList.get(i).getCheatsName() + " (" + beanList.get(i).getCurrentName() + ")")).padBottom(DpToPx.dipToPx(10)).row();
            infoTable.add(UIUtil.generateLabel(12, "#333333", beanList.get(i).getAttribute())).left();
            table.add(infoTable).padLeft(DpToPx.dipToPx(10)).padTop(DpToPx.dipToPx(3)).left().expandX().fillX();

            // isMaxLevel is an int flag; 0 shows the upgrade block, and any other value shows the
            // finished badge.
            if (beanList.get(i).isMaxLevel() == 0) {
                //升级
                VerticalGroup group = new VerticalGroup();
                if (selectName.equals("元法")) {
                    // For the 元法 tab the upgrade string is stripped of newlines and split on
                    // commas, then the third and second parts are shown on two lines. For example
                    // "a,b,c" yields "c" above "b"; with fewer than three parts only the button
                    // appears.
                    String[] upgradeRequirement = beanList.get(i).getUpgradeStr().replace("\n", "").split(",");
                    if (upgradeRequirement.length >= 3) {
                        group.addActor(UIUtil.generateLabel(12, "#333333", upgradeRequirement[2] + "\n" + upgradeRequirement[1]));
                    }
                } else {
                    // Other tabs show spirit stones (灵石) and cultivation (修为) from the bean's own
                    // fields.
                    group.addActor(UIUtil.generateLabel(12, "#333333", "灵石:" + beanList.get(i).getLingshi() + "\n修为:" + beanList.get(i).getExperience()));
                }
                group.space(DpToPx.dipToPx(8));
                VisTable canTouchTable = new VisTable();
                TextureRegionDrawable drawable = new TextureRegionDrawable(btnBg);
                drawable.setMinSize(DpToPx.dipToPx(95), DpToPx.dipToPx(27));
                canTouchTable.setBackground(drawable);
                canTouchTable.add(UIUtil.generateLabel(16, "#333333", "参悟"));
                group.addActor(canTouchTable);
                table.add(group).row();

                canTouchTable.setTouchable(Touchable.enabled);

                // The listener captures the index and this beanList, so a click acts on the list
                // as it was when the row was built.
                final int finalI = i;
                canTouchTable.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        super.clicked(event, x, y);
                        // Success arrives in getStudyCheats, which reloads the whole list.
                        request.getStudyCheats(beanList.get(finalI).getUserCheatsId());
                    }
                });
            } else {
                //已满级
                VisTable canTouchTable = new VisTable();
                // The finished badge has no listener, so maxed entries cannot be studied.
                TextureRegionDrawable drawable = new TextureRegionDrawable(btnFinish);
                drawable.setMinSize(DpToPx.dipToPx(95), DpToPx.dipToPx(27));
                canTouchTable.setBackground(drawable);
                table.add(canTouchTable).row();
            }

            // growX stretches each row across the pane so the button column sits at the right.
            itemTable.add(table).growX().row();
            VisImage lineImage = UIUtil.createHorizontalLineImage(DpToPx.dipToPx(307), 1f, Color.valueOf("#979797"));
            itemTable.add(lineImage).center().padTop(DpToPx.dipToPx(10)).padBottom(DpToPx.dipToPx(10)).row();
        }
    }


    /**
     * Packed here so callers can read its size for positioning; the background comes from setIcon
     * and sets the panel's minimum size of 147x130 dp.
     */
    private VisTable skillIcon(int type, String name, String desc) {
        VisTable table = new VisTable();
        table.add(UIUtil.generateLabel(15, "#FFFFFF", name)).row();
        table.add(UIUtil.generateLabel(10, "#FFFFFF", desc));
        table.setBackground(setIcon(type));
        table.pack();
        return table;
    }

    /**
     * Only types 1 to 6 are mapped. Any other value leaves draw null, and setMinSize then throws
     * NullPointerException.
     */
    private TextureRegionDrawable setIcon(int type) {
        TextureRegionDrawable draw = null;
        switch (type) {
            case 1:
                draw = new TextureRegionDrawable(skill1);
                break;
            case 2:
                draw = new TextureRegionDrawable(skill2);
                break;
            case 3:
                draw = new TextureRegionDrawable(skill3);
                break;
            case 4:
                draw = new TextureRegionDrawable(skill4);
                break;
            case 5:
                draw = new TextureRegionDrawable(skill5);
                break;
            case 6:
                draw = new TextureRegionDrawable(skill6);
                break;
        }
        draw.setMinSize(DpToPx.dipToPx(147), DpToPx.dipToPx(130));
        return draw;
    }


    /**
     * Builds a clear 1x1 texture. The Pixmap can be disposed once the Texture is made from it, but
     * the Texture is kept in textureList for later disposal.
     */
    private Drawable createTransparentDrawable() {
        Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        pixmap.setColor(Color.CLEAR);
        pixmap.fill();
        Texture texture = new Texture(pixmap);
        textureList.add(texture);
        pixmap.dispose();
        return new TextureRegionDrawable(new TextureRegion(texture));
    }

    /**
     * The list is cleared after disposal so a later call never disposes the same texture twice.
     */
    private void disposeItemTextures() {
        for (Texture texture : itemTextureList) {
            texture.dispose();
        }
        itemTextureList.clear();
    }

    @Override
    public void dispose() {
        // The parent disposes first; the per-row textures are tracked separately and freed here.
        super.dispose();
        disposeItemTextures();
    }

    @Override
    protected void processRender() {

    }

    /**
     * Shows the server error message through the game's event notifier.
     */
    @Override
    public void onRequestFail(ApiException e) {
        ((FairyGame) game).event.notify(this, e.getMsg());
    }

    /**
     * Stores the response for later tab clicks, then shows the sub-list for the current tab.
     */
    @Override
    public void getCheatsList(SkillListBean bean) {
        this.mBean = bean;
        if (selectName.isEmpty()) {
            addItem(bean.getShentong());
        } else {
            refreshData();
        }
    }

    /**
     * Confirms success, then requests the list again so the studied entry shows its new level.
     */
    @Override
    public void getStudyCheats(Object bean) {
        ((FairyGame) game).event.notify(this, "参悟成功");
        request.getCheatsList();
    }

    /**
     * Builds a 2x5 grid of image buttons. index walks pngs in step with the nested loops, so index
     * = row*5 + col. For example, row 1, col 2 gives index 7: the pet image and the label 宠物.
     */
    private Table createBottomTable() {
        String[] pngs = new String[]{"img/game_open_homepage.png", "img/game_open_attr.png", "img/game_open_bag.png", "img/game_open_tree.png",
                "img/game_open_hole.png", "img/game_open_experience.png", "img/game_open_mall.png", "img/game_open_pet.png", "img/game_open_map.png",
                "img/game_open_more.png"};
        String[][] texts = {{"主页", "属性", "背包", "悟道树", "洞府"}, {"历练", "商城", "宠物", "副本", "更多"}};
        VisTable table = new VisTable(true);
        table.padLeft(DpToPx.dipToPx(11));
        table.padBottom(DpToPx.dipToPx(30));
        int index = 0;
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 5; j++) {
                Texture texture = new Texture(pngs[index]);
                textureList.add(texture);
                VisImage visImage = new VisImage(texture);
                table.add(visImage).width(DpToPx.dipToPx(62)).height(DpToPx.dipToPx(28)).padRight(DpToPx.dipToPx(6)).padBottom(DpToPx.dipToPx(3));
                final int row = i;
                final int col = j;
                visImage.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        super.clicked(event, x, y);
                        handleButtonClick(texts[row][col]);
                    }
                });
                index++;
            }
            // Ends each grid row after five cells.
            table.row();
        }
        table.pack();
        return table;
    }


    /**
     * Labels with no case (宠物, 副本, 更多) do nothing. 主页 pops back through ScreenManager, while the
     * other cases replace the screen with a new instance.
     */
    private void handleButtonClick(String text) {
        switch (text) {
            case "历练":
                game.setScreen(new MapScreen(game));
                break;
            case "属性":
                game.setScreen(new AttrScreen(game));
                break;
            case "背包":
                game.setScreen(new BackPackScreen(game));
                break;
            case "主页":
                ScreenManager.getInstance().popScreen();
                break;
            case "商城":
                game.setScreen(new MallScreen(game));
                break;
            case "洞府":
                game.setScreen(new PlatformXianScreen(game));
                break;
            case "悟道树":
                game.setScreen(new BodhiTreeScreen(game));
                break;
        }
    }


    /**
     * Back arrow plus label, placed 57 dp below the top edge. Clicking anywhere on the table pops
     * the current screen.
     */
    private void addBackButton() {
        Image imageBack = new Image(back);
        Label label = UIUtil.generateLabel(14, "#FFFFFF", "返回");
        Table table = new Table();
        table.setTouchable(Touchable.enabled);
        table.add(imageBack).padLeft(DpToPx.dipToPx(97)).padRight(DpToPx.dipToPx(6)).width(DpToPx.dipToPx(30)).height(DpToPx.dipToPx(27));
        table.add(label);
        table.setPosition(0, Gdx.graphics.getHeight() - DpToPx.dipToPx(40) - DpToPx.dipToPx(17));
        table.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                ScreenManager.getInstance().popScreen();
            }
        });
        stage.addActor(table);
    }
}
