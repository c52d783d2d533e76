/*
 * Shows a leaderboard dialog with three tabs, a ranking list that scrolls vertically, and a bottom
 * panel for the logged-in player's own entry. The constructor loads the textures and sends the
 * rank request, then builds the static layout in initUI. When the response reaches getRankList,
 * the bean is stored, the bottom panel is filled, and the list is placed in a new ScrollPane.
 * After that, clicking a tab changes currentText and rebuilds the list and the bottom panel from
 * the stored bean. Every texture, including the medal images made for each rebuild, goes into
 * textureList and is disposed in hide.
 */
package com.veldetro.game.dialog;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.veldetro.game.FairyGame;
import com.veldetro.game.bean.RankBean;
import com.veldetro.game.bean.RankListBean;
import com.veldetro.game.net.ApiException;
import com.veldetro.game.request.LeaderBoardRequest;
import com.veldetro.game.request.view.LeaderBoardView;
import com.veldetro.game.util.DpToPx;
import com.veldetro.game.util.LoginUtil;
import com.veldetro.game.util.UIUtil;
import com.kotcrab.vis.ui.widget.VisDialog;
import com.kotcrab.vis.ui.widget.VisImage;
import com.kotcrab.vis.ui.widget.VisTable;

import java.util.ArrayList;
import java.util.List;

public class LeaderBoardDialog extends VisDialog implements LeaderBoardView {

    private Game mGame;
    private final Texture bg;
    private final Texture close;
    private final Texture titleBg;
    private final Texture tabBorderBg;
    private final Texture tabSelected;
    private final Texture tabUnSelected;
    private final Texture bottomBg;
    private final Texture itemBg;

    /**
     * Holds every texture the dialog creates so that hide can dispose them together.
     */
    private List<Texture> textureList = new ArrayList<>();

    /**
     * Tab order matters: index 0, 1 and 2 line up with the currentPosition values that
     * setBottomContent uses to pick the player's attribute.
     */
    private String[] tabList;
    private String[] contentTabList;
    /**
     * Starts equal to tabList[0], which matches initUI drawing the first tab as selected (i == 0).
     */
    private String currentText = "修为榜";

    private Label title;
    private Label ranking;
    private Label playerInfo;
    private Label level;
    private VisTable rootTable;

    private List<RankBean> rankList;

    /**
     * Kept parallel to tabList so updateTitleTableBackground can find the clicked tab by identity.
     */
    private VisTable[] titleTables;

    private List<Label> attributeLabels;

    private final LeaderBoardRequest request;
    /**
     * Stays null until getRankList runs; createContentTable and the tab click handler both check
     * it first.
     */
    private RankListBean rankListBean;
    private ScrollPane scrollPane;
    private VerticalGroup group;
    private Label nameLabel;
    private Label levelLabel;

    public LeaderBoardDialog(String titleDialog, Game mGame) {
        super(titleDialog);
        this.mGame = mGame;

        bg = new Texture("img/ic_leader_board_bg.png");
        close = new Texture("img/ic_close.png");
        titleBg = new Texture("img/ic_leader_board_title_bg.png");
        tabBorderBg = new Texture("img/ic_tab_border_bg.png");
        tabSelected = new Texture("img/ic_leader_tab_select.png");
        tabUnSelected = new Texture("img/ic_leader_tab_unselect.png");
        bottomBg = new Texture("img/ic_rank_bottom_bg.png");
        itemBg = new Texture("img/ic_rank_item_bg.png");

        textureList.add(bg);
        textureList.add(close);
        textureList.add(titleBg);
        textureList.add(tabBorderBg);
        textureList.add(tabSelected);
        textureList.add(tabUnSelected);
        textureList.add(bottomBg);
        textureList.add(itemBg);
        tabList = new String[]{"修为榜","战力榜","潜龙榜"};
        contentTabList = new String[]{"排名","玩家信息","修为","奖励"};
        attributeLabels = new ArrayList<>();
        titleTables = new VisTable[tabList.length];

        // getRankList uses rootTable, group, nameLabel and levelLabel, which only exist after
        // initUI, so the response has to arrive after initUI returns.
        request = new LeaderBoardRequest(this);
        request.postRankList();
        initUI();
    }

    private void initUI() {
        TextureRegionDrawable textureRegionDrawable = new TextureRegionDrawable(bg);
        textureRegionDrawable.setMinSize(DpToPx.dipToPx(371),DpToPx.dipToPx(653));
        this.setBackground(textureRegionDrawable);
        setCloseVisImage();

        rootTable = new VisTable();
        rootTable.setFillParent(true);
        rootTable.top();

        // rootTable fills the content table as a free actor and stacks its rows from the top,
        // while the player panel is added below as a bottom-aligned cell.
        getContentTable().addActor(rootTable);

        VisTable titleTable = new VisTable();
        TextureRegionDrawable titleBgDrawable = new TextureRegionDrawable(titleBg);
        titleBgDrawable.setMinSize(DpToPx.dipToPx(277),DpToPx.dipToPx(27));
        titleTable.setBackground(titleBgDrawable);
        titleTable.add(title = UIUtil.generateLabel(14,"#333333","距离结束时间(暂未开发)"));
        rootTable.add(titleTable).padTop(DpToPx.dipToPx(84)).row();

        VisTable tabTitleTable = new VisTable();
        TextureRegionDrawable tabBorderDrawable = new TextureRegionDrawable(tabBorderBg);
        tabBorderDrawable.setMinSize(DpToPx.dipToPx(325),DpToPx.dipToPx(50));
        tabTitleTable.setBackground(tabBorderDrawable);
        // Each tab gets a fixed 80x30 dp cell, and the tab matching currentText's initial value
        // starts with the selected background.
        for (int i=0;i< tabList.length;i++) {
            titleTables[i] = createTitleTable(tabList[i],i == 0);
            tabTitleTable.bottom().add(titleTables[i]).width(DpToPx.dipToPx(80)).height(DpToPx.dipToPx(30)).space(DpToPx.dipToPx(12));
        }
        rootTable.add(tabTitleTable).padTop(DpToPx.dipToPx(17)).row();

        rootTable.add(createContentTab()).padTop(DpToPx.dipToPx(31)).row();
        rootTable.add(UIUtil.createHorizontalLineImage(DpToPx.dipToPx(300),1f, Color.valueOf("#DAC49A"))).padTop(DpToPx.dipToPx(13)).row();
        getContentTable().bottom().add(setBottomTable()).padBottom(DpToPx.dipToPx(20));
    }

    //底部显示当前玩家的排名
    private VisTable setBottomTable() {
        VisTable bottomTable = new VisTable();
        TextureRegionDrawable bottomBgDrawable = new TextureRegionDrawable(bottomBg);
        bottomBgDrawable.setMinSize(DpToPx.dipToPx(351),DpToPx.dipToPx(60));
        bottomTable.setBackground(bottomBgDrawable);

        group = new VerticalGroup();
        group.space(DpToPx.dipToPx(5));
        group.addActor(UIUtil.generateLabel(15,"#8E2900","未上榜"));
        group.addActor(UIUtil.generateLabel(11,"#333333","我的排名"));

        bottomTable.add(group).width(DpToPx.dipToPx(100));

        VisTable nameTable = new VisTable();
        nameTable.add(nameLabel = UIUtil.generateLabel(14,"#333333","夜孤寂"));
        bottomTable.add(nameTable).width(DpToPx.dipToPx(100));

        VisTable levelTable = new VisTable();
        levelTable.add(levelLabel = UIUtil.generateLabel(13,"#333333","元婴九重"));
        bottomTable.add(levelTable).width(DpToPx.dipToPx(100));

        return bottomTable;
    }

    private VisTable createContentTab() {
        VisTable contentTab = new VisTable();

        ranking = UIUtil.generateLabel(15,"#5B4208","排名");
        playerInfo = UIUtil.generateLabel(15,"#5B4208","玩家信息");
        level = UIUtil.generateLabel(15,"#5B4208","修为");

        contentTab.add(ranking).padRight(DpToPx.dipToPx(48));
        contentTab.add(playerInfo).padRight(DpToPx.dipToPx(48));
        contentTab.add(level);
        return contentTab;
    }

    /**
     * Returns an empty table while no data has been received. Otherwise it picks the list that
     * matches currentText, copies it into rankList, and builds one 40 dp row per entry. A
     * currentText matching no case leaves rankList empty and the header label blank.
     */
    private VisTable createContentTable() {
        if (rankListBean ==null) {
            return new VisTable();
        }
        VisTable contentTable = new VisTable();
        contentTable.top();
        rankList = new ArrayList<>();
        String currentLabelText = "";
        switch (currentText) {
            case "修为榜":
                rankList.addAll(rankListBean.getLevelRank());
                currentLabelText = "修为";
                break;
            case "战力榜":
                rankList.addAll(rankListBean.getCombatPowerRank());
                currentLabelText = "战力";
                break;
            case "潜龙榜":
                rankList.addAll(rankListBean.getPotentialRank());
                currentLabelText = "潜力";
                break;
        }
        // Keeps the third column header in step with the selected tab.
        level.setText(currentLabelText);

        float iconWidth = DpToPx.dipToPx(100);
        float nameWidth = DpToPx.dipToPx(100);
        float levelWidth = DpToPx.dipToPx(100);
        for (int i=0;i<rankList.size();i++) {
            VisTable rowTable = new VisTable();
            rowTable.center();
            RankBean rankBean = rankList.get(i);
            // Positions 0, 1 and 2 get the gold, silver and bronze medal images in that order, and
            // later rows show the 1-based number, so index 3 shows "4".
            if (i < 3) {
                String rankTexture;
                if (i==0) {
                    rankTexture = "img/ic_gold_icon.png";
                }else if (i==1) {
                    rankTexture = "img/ic_silver_icon.png";
                }else {
                    rankTexture = "img/ic_bronze_icon.png";
                }
                VisTable rankTable = new VisTable();
                // A new Texture is created for each medal row on every rebuild; textureList holds
                // it until hide.
                Texture medal = new Texture(rankTexture);
                textureList.add(medal);
                Image rankImage = new Image(medal);
                rankImage.setSize(DpToPx.dipToPx(29),DpToPx.dipToPx(26));
                rankTable.add(rankImage).width(DpToPx.dipToPx(29)).height(DpToPx.dipToPx(26));
                rowTable.add(rankTable).width(iconWidth).expand().fill();
            } else {
                VisTable rankTable = new VisTable();
                rankTable.add(UIUtil.generateLabel(14,"#333333",String.valueOf(i+1)));
                rowTable.add(rankTable).width(iconWidth).expand().fill();
            }

            VisTable nameTable = new VisTable();
            nameTable.add(UIUtil.generateLabel(14,"#333333",rankBean.getName()));
            rowTable.add(nameTable).width(nameWidth).expand().fill();

            String attributeValue = getAttributeValue(rankBean,currentText);

            VisTable levelTable = new VisTable();
            levelTable.add(UIUtil.generateLabel(14,"#333333",attributeValue));
            rowTable.add(levelTable).width(levelWidth).expand().fill();

           // Rows at even 1-based positions (2, 4, 6, ...) get the striped item background, and
           // odd rows stay transparent.
           if ((1+rankList.indexOf(rankBean)) % 2 ==0) {
               TextureRegionDrawable itemBgDrawable = new TextureRegionDrawable(itemBg);
               itemBgDrawable.setMinSize(DpToPx.dipToPx(300),DpToPx.dipToPx(40));
               rowTable.setBackground(itemBgDrawable);
           }

            contentTable.add(rowTable).height(DpToPx.dipToPx(40)).expandX().fillX().row();
        }
        return contentTable;
    }

    /**
     * Maps a tab's text to the matching RankBean field and returns an empty string for any other
     * text.
     */
    private String getAttributeValue(RankBean rankBean,String currentText) {
        switch (currentText) {
            case "修为榜":
                return rankBean.getLevelName();
            case "战力榜":
                return rankBean.getCombatPower();
            case "潜龙榜":
                return rankBean.getPotential();
            default:
                return "";
        }
    }

    /*创建头部标题Table*/
    private VisTable createTitleTable(String text,boolean isSelected) {
        VisTable titleTable = new VisTable();
        titleTable.add(UIUtil.generateLabel(15,"#FFFFFF",text)).center();
        titleTable.setBackground(new TextureRegionDrawable(isSelected ? tabSelected : tabUnSelected));

        // Tables pass hits only to their children by default, so this line makes the whole tab
        // area clickable.
        titleTable.setTouchable(Touchable.enabled);
        titleTable.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Until the rank response arrives the tabs stay on the first one.
                if (rankListBean == null) return;
                currentText = text;
                // Order matters here: currentText is set first, because the content rebuild below
                // reads it.
                updateTitleTableBackground(titleTable);
                String level;
                switch (currentText) {
                    case "修为榜":
                       setBottomContent(rankListBean.getLevelRank(),0);
                        level = "修为";
                        break;
                    case "战力榜":
                        setBottomContent(rankListBean.getCombatPowerRank(),1);
                        level = "战力";
                        break;
                    case "潜龙榜":
                        setBottomContent(rankListBean.getPotentialRank(),2);
                        level = "潜力";
                        break;
                    default:
                        level = "";
                        break;
                }
                // Written through the outer instance because the local variable level hides the
                // field of the same name.
                LeaderBoardDialog.this.level.setText(level);
                // scrollPane is null until getRankList has built it.
                if (scrollPane !=null) {
                    scrollPane.setWidget(createContentTable());
                }
            }
        });
        return titleTable;
    }

    /*设置每个Table的背景样式*/
    private void updateTitleTableBackground(Table tableToSelect) {
        for (Table titleTable : titleTables) {
            if (titleTable == tableToSelect) {
                titleTable.setBackground(new TextureRegionDrawable(tabSelected));
            } else {
                titleTable.setBackground(new TextureRegionDrawable(tabUnSelected));
            }
        }
    }

    /**
     * The overlay table fills the content table and anchors the close image at the top right. Hits
     * reach the image and bubble up to the listener on the overlay.
     */
    private void setCloseVisImage() {
        VisTable closeTable = new VisTable();
        closeTable.setFillParent(true);
        closeTable.top().right();
        VisImage closeImage = new VisImage(close);
        closeImage.setSize(DpToPx.dipToPx(15),DpToPx.dipToPx(15));
        closeTable.add(closeImage).padTop(DpToPx.dipToPx(81)).padRight(DpToPx.dipToPx(35));
        getContentTable().addActor(closeTable);
        closeTable.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                LeaderBoardDialog.this.hide(null);
            }
        });
    }

    @Override
    public void hide(Action action) {
        super.hide(action);
        for (Texture texture: textureList) {
            if (texture!=null) {
                texture.dispose();
            }
        }
        textureList.clear();
    }

    @Override
    public void onRequestFail(ApiException e) {
        ((FairyGame) mGame).event.notify(this,e.getMsg());
    }

    @Override
    public void getRankList(RankListBean rankListBean) {
        this.rankListBean = rankListBean;
        setBottomContent(rankListBean.getLevelRank(),0);
        scrollPane = new ScrollPane(createContentTable());
        scrollPane.setOverscroll(true, false);
        scrollPane.setFlickScroll(true);
        scrollPane.setClamp(true);
        scrollPane.setFadeScrollBars(false);
        scrollPane.setScrollingDisabled(true, false);
        rootTable.add(scrollPane).minHeight(DpToPx.dipToPx(400)).padBottom(DpToPx.dipToPx(80));
    }

    /**
     * Searches the given rank list for the logged-in user's ID. On a match, the panel shows only
     * the 1-based rank (index 4 shows "5"). With no match, it goes back to the unranked text and
     * caption. currentPosition 0 shows the level name, 1 shows combat power, and any other value
     * shows potential.
     */
    private void setBottomContent(List<RankBean> rankBeans,int currentPosition) {
        boolean isHaveRank = false;
        for (int i=0;i< rankBeans.size();i++) {
            RankBean rankBean = rankBeans.get(i);
            if (rankBean.getUserId().equals(LoginUtil.getInstance().getUserId())) {
                isHaveRank = true;
                group.clear();
                group.addActor(UIUtil.generateLabel(15,"#8E2900",String.valueOf(i+1)));
                break;
            }
        }
        if (!isHaveRank) {
            group.clear();
            group.addActor(UIUtil.generateLabel(15,"#8E2900","未上榜"));
            group.addActor(UIUtil.generateLabel(11,"#333333","我的排名"));
        }
        nameLabel.setText(rankListBean.getUserData().getName());
        levelLabel.setText(currentPosition == 0 ? rankListBean.getUserData().getLevelName() : (currentPosition == 1 ? rankListBean.getUserData().getCombatPower() : rankListBean.getUserData().getPotential()));
    }
}
