/*
 * Shows the player's treasures as a grid of cards under three tabs, with an upgrade dialog for
 * each card. addViews loads the textures, asks LingbaoRequest for the list, and lays out the back
 * button, title banner, tab row and a scroll pane around contentTable. The request answers through
 * the LingbaoView methods. getTreasureList stores the bean and rebuilds the grid for currentTab,
 * and tab clicks rebuild from that stored bean. A card click can open TreasureUpgradeDialog, whose
 * upgrade callback posts an upgrade. postTreasureUpgrade then fetches the list again, so the grid
 * is redrawn with the new data.
 */
package com.veldetro.game.screen;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.veldetro.game.FairyGame;
import com.veldetro.game.base.BaseScreen;
import com.veldetro.game.bean.MyTreasureListBean;
import com.veldetro.game.bean.TreasureItemBean;
import com.veldetro.game.data.AppData;
import com.veldetro.game.dialog.DialogDismissListener;
import com.veldetro.game.dialog.TreasureUpgradeDialog;
import com.veldetro.game.net.ApiException;
import com.veldetro.game.request.LingbaoRequest;
import com.veldetro.game.request.view.LingbaoView;
import com.veldetro.game.util.DpToPx;
import com.veldetro.game.util.ScreenManager;
import com.veldetro.game.util.UIUtil;
import com.kotcrab.vis.ui.widget.VisImage;
import com.kotcrab.vis.ui.widget.VisTable;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes itself to its own LingbaoRequest, so request results and failures arrive at the
 * overriding view methods below.
 */
public class LingbaoScreen extends BaseScreen implements LingbaoView {

    /**
     * Tab indices: currentTabList returns bean.getAll() for 0, getPre() for 1, and getLast() for
     * any other value.
     */
    private static int ALL = 0;
    private static int INNATE = 1;
    private static int ACQUIRED = 2;
    /**
     * Per screen, as addViews always highlights the first tab.
     */
    private int currentTab = ALL;

    /**
     * Loaded in addViews before addBackIcon, addTitle and createTitleTable run, since those
     * helpers read these fields.
     */
    private Texture icBack;
    private Texture titleBg;
    private Texture selectTab;
    private Texture unSelectTab;
    private Texture itemBg;
    private Texture itemLevel;

    private ScrollPane scrollPane;

    /**
     * Tab tables in the same order as titleStrings; updateTitleTableBackground restyles every
     * entry on each tab click.
     */
    private Table[] titleTables;
    /**
     * Card grid inside scrollPane; createTableList clears it and fills it again on every list
     * change.
     */
    private VisTable contentTable;


    /**
     * Last list response; tab clicks rebuild from it instead of sending a new request.
     */
    private MyTreasureListBean mBean;

    private LingbaoRequest request;

    public LingbaoScreen(Game game) {
        super(game);
    }


    @Override
    protected void addViews() {
        // A fresh list on each addViews call; createTableList later appends the item icon textures
        // to it.
        textureList = new ArrayList<>();

        Texture bg = new Texture("img/lingbao_bg.png");

        icBack = new Texture(Gdx.files.internal("img/ic_back.png"));

        titleBg = new Texture("img/ic_lingbao_title.png");

        selectTab = new Texture("img/ic_select_tab.png");

        unSelectTab = new Texture("img/ic_unselect_tab.png");

        itemBg = new Texture("img/ic_lingbao_item_bg.png");

        itemLevel = new Texture("img/ic_item_level.png");

        textureList.add(bg);
        textureList.add(icBack);
        textureList.add(titleBg);
        textureList.add(selectTab);
        textureList.add(unSelectTab);
        textureList.add(itemBg);
        textureList.add(itemLevel);

        request = new LingbaoRequest(this);

        request.getTreasureList();

        TextureRegionDrawable bgDrawable = new TextureRegionDrawable(bg);
        // Sets the minimum size to the full window, so the background image stretches over the
        // whole screen.
        bgDrawable.setMinSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        VisImage bgImage = new VisImage(bgDrawable);
        stage.addActor(bgImage);

        addBackIcon();

        addTitle();

        VisTable mainTable = new VisTable();
        mainTable.setFillParent(true);
        mainTable.top();

        Table titles = new Table();

        String[] titleStrings = new String[]{"全部灵宝", "先天灵宝", "后天灵宝"};

        titleTables = new Table[3];

        for (int i = 0; i < 3; i++) {
            // Only index 0 starts with the selected style, which matches currentTab starting at
            // ALL.
            Table title = createTitleTable(titleStrings[i], i == 0);
            titles.add(title)
                    .width(DpToPx.dipToPx(108))
                    .height(DpToPx.dipToPx(31))
                    .space(DpToPx.dipToPx(6));

            titleTables[i] = title;
        }

        // The top padding leaves room for the back button and title, which are placed by absolute
        // position rather than by this table.
        mainTable.add(titles).padTop(DpToPx.dipToPx(106)).center().row();

        stage.addActor(mainTable);

        contentTable = new VisTable();

        scrollPane = new ScrollPane(contentTable);

        // expand and fill give the scroll pane all the height left below the tab row.
        mainTable.add(scrollPane).padTop(DpToPx.dipToPx(26)).expand().fill().top();

    }

    private void addBackIcon() {

        VisTable backTable = new VisTable();
        backTable.setTouchable(Touchable.enabled);
        VisImage backImage = new VisImage(icBack);
        backImage.setSize(DpToPx.dipToPx(30), DpToPx.dipToPx(27));
        backTable.add(backImage).padRight(DpToPx.dipToPx(6));

        Label backLabel = UIUtil.generateLabel(14, "#FFFFFF", "返回");

        backTable.add(backLabel);

        // pack measures the table first, so the y computation puts its top edge 40dp below the
        // window top.
        backTable.pack();
        float height = backTable.getHeight();
        backTable.setPosition(DpToPx.dipToPx(17), Gdx.graphics.getHeight() - height - DpToPx.dipToPx(40));
        backTable.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                ScreenManager.getInstance().popScreen();
            }
        });
        stage.addActor(backTable);
    }


    private void addTitle() {
        VisTable title = new VisTable();
        TextureRegionDrawable titleDrawable = new TextureRegionDrawable(titleBg);
        titleDrawable.setMinSize(DpToPx.dipToPx(280), DpToPx.dipToPx(36));
        title.setBackground(titleDrawable);
        title.pack();
        // Centres the banner horizontally, e.g. a 1080px window and an 840px banner give x = (1080
        // - 840) / 2 = 120.
        title.setPosition((Gdx.graphics.getWidth() - title.getWidth()) / 2, Gdx.graphics.getHeight() - title.getHeight() - DpToPx.dipToPx(40));
        stage.addActor(title);
    }

    private Table createTitleTable(String titleText, boolean isSelected) {
        Table titleTable = new Table();
        // The same two colours are reapplied by updateTitleTableBackground when the selection
        // changes.
        titleTable.add(UIUtil.generateLabel(15, isSelected ? "#333333" : "#BA944D", titleText)).center();
        titleTable.setBackground(new TextureRegionDrawable(isSelected ? selectTab : unSelectTab));
        titleTable.setTouchable(Touchable.enabled);
        titleTable.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                updateTitleTableBackground(titleTable);
                // Matches on the label text, so these cases must equal titleStrings exactly;
                // otherwise currentTab keeps its previous value.
                switch (titleText) {
                    case "全部灵宝":
                        currentTab = ALL;
                        break;
                    case "先天灵宝":
                        currentTab = INNATE;
                        break;
                    case "后天灵宝":
                        currentTab = ACQUIRED;
                        break;
                }
                createTableList(currentTabList(mBean));
            }
        });
        return titleTable;
    }

    private void updateTitleTableBackground(Table selectedTable) {
        for (Table table : titleTables) {
            // Relies on the label being child 0, as added first in createTitleTable.
            Label label = (Label) table.getChild(0);
            // Sets both the shared style colour and the actor colour on the label.
            label.getStyle().fontColor = table == selectedTable ? Color.valueOf("#333333") : Color.valueOf("#BA944D");
            table.getChild(0).setColor(table == selectedTable ? Color.valueOf("#333333") : Color.valueOf("#BA944D"));
            table.setBackground(new TextureRegionDrawable(table == selectedTable ? selectTab : unSelectTab));
        }
    }

    private void createTableList(List<TreasureItemBean> list) {
        // Removes the previous cards, so switching tabs or refetching never stacks old cards below
        // new ones.
        contentTable.clear();
        // These two drawables are shared by every card built in this call.
        TextureRegionDrawable itemDrawable = new TextureRegionDrawable(itemBg);
        itemDrawable.setMinSize(DpToPx.dipToPx(105), DpToPx.dipToPx(168));
        TextureRegionDrawable levelTableDrawable = new TextureRegionDrawable(itemLevel);
        levelTableDrawable.setMinSize(DpToPx.dipToPx(24), DpToPx.dipToPx(60));
        for (int i = 0; i < list.size(); i++) {
            VisTable groupTable = new VisTable();
            VisTable groupLevelTable = new VisTable();

            groupLevelTable.setBackground(levelTableDrawable);
            groupTable.setBackground(itemDrawable);
            Group group = new Group();
            // Adds one label per character, each on its own row, so the level text reads
            // vertically down the strip.
            for (int j = 0; j < list.get(i).getLingbaoLevelStr().length(); j++) {
                groupLevelTable.add(UIUtil.generateLabel(11, "#333333", String.valueOf(list.get(i).getLingbaoLevelStr().charAt(j)))).row();
            }

            groupTable.pack();
            groupLevelTable.pack();
            // A negative x pushes the strip 12dp past the card's left edge; y puts its top 20dp
            // below the card's top.
            groupLevelTable.setPosition(-DpToPx.dipToPx(12), groupTable.getHeight() - groupLevelTable.getHeight() - DpToPx.dipToPx(20));

            group.addActor(groupLevelTable);

            // Loads the icon from external storage at the AppData path for the item id; each
            // rebuild creates new textures and appends them to textureList.
            Texture texture = new Texture(Gdx.files.external(AppData.getLocalItemPath(list.get(i).getItemData().getItemId())));
            textureList.add(texture);
            VisImage itemIcon = new VisImage(texture);
            itemIcon.setSize(DpToPx.dipToPx(82), DpToPx.dipToPx(82));
            // Centres the icon in the card, then raises it 11dp.
            itemIcon.setPosition((groupTable.getWidth() - itemIcon.getWidth()) / 2, (groupTable.getHeight() - itemIcon.getHeight()) / 2 + DpToPx.dipToPx(11));

            group.addActor(itemIcon);

            Label nameLabel = UIUtil.generateLabel(14, list.get(i).getColor(), list.get(i).getItemData().getName());
            nameLabel.pack();

            // Places the name under the icon: with a dp factor of 1, the 168 card and 82 icon put
            // the icon bottom at 43 + 11 = 54 and the label at 43 - 10 = 33.
            nameLabel.setPosition((groupTable.getWidth() - nameLabel.getWidth()) / 2, (groupTable.getHeight() - itemIcon.getHeight()) / 2 - DpToPx.dipToPx(10));

            group.addActor(nameLabel);

            groupTable.add(group).expand().fill();

            // The fixed cell size equals the card drawable's minimum size of 105 by 168dp.
            contentTable.top().add(groupTable).width(DpToPx.dipToPx(105)).height(DpToPx.dipToPx(168)).padLeft(DpToPx.dipToPx(7)).padRight(DpToPx.dipToPx(7)).padBottom(DpToPx.dipToPx(16));

            // Ends a row after i = 2, 5, 8 and so on, giving three cards per row.
            if ((i + 1) % 3 == 0) {
                contentTable.row();
            }

            // Copies i into a local that the listener can capture.
            int index = i;
            groupTable.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    // Opens the dialog only when the item has upgrade data or a nonzero
                    // isMaxLevel; otherwise the click does nothing.
                    if (list.get(index).getUpgradeData() != null || list.get(index).isMaxLevel() != 0) {

                        TreasureUpgradeDialog dialog = new TreasureUpgradeDialog("", list.get(index));
                        dialog.show(stage);
                        // The overlay stays up while the dialog is open; both dialog callbacks
                        // hide it again.
                        showOverlay(true);
                        dialog.setOnDismissCallBack(new DialogDismissListener() {
                            @Override
                            public void onDismiss() {
                                showOverlay(false);
                            }
                        });
                        dialog.setOnUpgradeCallBack(new TreasureUpgradeDialog.OnUpgradeCallBack() {
                            @Override
                            public void onUpgrade(int treasureId) {
                                showOverlay(false);
                                // The result of this request comes back in postTreasureUpgrade or
                                // onRequestFail.
                                request.postTreasureUpgrade(treasureId);
                            }
                        });
                    }
                }
            });
        }

    }

    @Override
    protected void processRender() {

    }

    @Override
    public void onRequestFail(ApiException e) {
        ((FairyGame) game).event.notify(this, e.getMsg());
    }

    @Override
    public void getTreasureList(MyTreasureListBean bean) {
        this.mBean = bean;
        // Shows the selected tab's list, also when an upgrade fetches the lists again.
        createTableList(currentTabList(bean));
    }

    private List<TreasureItemBean> currentTabList(MyTreasureListBean bean) {
        return currentTab == ALL ? bean.getAll() : (currentTab == INNATE ? bean.getPre() : bean.getLast());
    }

    @Override
    public void postTreasureUpgrade(Object o) {
        ((FairyGame) game).event.notify(this, "升级成功");
        // Fetches the list again; getTreasureList then redraws the grid on the tab still held in
        // currentTab.
        request.getTreasureList();
    }

}
