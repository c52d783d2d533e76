/*
 * Runs a shop screen with four currency tabs along the top, five floor selectors down the left and
 * a scrollable grid of items for the chosen tab and floor. The constructor asks MallRequest for
 * shop data and then builds the layout; requestSuccess stores the reply in mallData and fills the
 * balance label and the grid. Tab and floor listeners change topSelectIndex or floorSelectIndex
 * and rebuild the grid through addMallItem, which reads the matching list from getMallItems.
 * Tapping a buyable item opens a MallItemBuyDialog whose buy button calls request.buyMallItem, and
 * buyMallItemSuccess then hides that dialog, updates the balance and marks single-purchase items
 * as bought.
 */
package com.veldetro.game.dialog;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.veldetro.game.FairyGame;
import com.veldetro.game.base.BaseScreen;
import com.veldetro.game.bean.MallDataBean;
import com.veldetro.game.data.AppData;
import com.veldetro.game.net.ApiException;
import com.veldetro.game.request.MallRequest;
import com.veldetro.game.request.view.MallView;
import com.veldetro.game.screen.AttrScreen;
import com.veldetro.game.screen.BackPackScreen;
import com.veldetro.game.screen.BodhiTreeScreen;
import com.veldetro.game.screen.MapScreen;
import com.veldetro.game.screen.PlatformXianScreen;
import com.veldetro.game.screen.SkillScreen;
import com.veldetro.game.util.DpToPx;
import com.veldetro.game.util.ScreenManager;
import com.veldetro.game.util.UIUtil;
import com.kotcrab.vis.ui.widget.VisImage;
import com.kotcrab.vis.ui.widget.VisTable;

import java.util.ArrayList;
import java.util.List;

public class MallScreen extends BaseScreen implements MallView {
    /**
     * Icon textures made by addMallItem, one per grid cell; a rebuild disposes the icons from the
     * previous grid before it creates new ones.
     */
    private final List<Texture> mallItemTextureList=new ArrayList<>();
    /**
     * Fixed textures loaded once in loadUI; each tab and floor has a plain and a selected version,
     * swapped by setTopTabImg and checkSelectFloor.
     */
    private Texture mallRootBgTexture, bgTexture, treasurePavilionTexture, treasurePavilionSelectedTexture,
            immortalMansionTexture, immortalMansionSelectedTexture,
            voidTowerTexture, voidTowerSelectedTexture, zhanGongTangTexture, zhanGongTangSelectedTexture,
            floor1Texture, floor1SelectedTexture, floor2Texture, floor2SelectedTexture,
            floor3Texture, floor3SelectedTexture, floor4Texture, floor4SelectedTexture,
            floor5Texture, floor5SelectedTexture, mallContainerTexture, mallPurchasedTexture,
            mallSpriteStoneTexture,mallImmortalJadeTexture, back;
    /**
     * Root layout that fills the stage. Its rows are the back button, the tab strip and the
     * balance label, and the first addMallItem with data adds the item scroll pane below them.
     */
    private VisTable outerTable;
    /**
     * Stays null until addMallItem first runs with data, which creates it and wraps it in a
     * ScrollPane; later calls clear and refill the same table.
     */
    private Table topTable, mallItemRootTable;
    private Image treasurePavilionImg, immortalMansionImg, voidTowerImg, zhanGongTangImg, floor1Img, floor2Img, floor3Img,
            floor4Img, floor5Img;
    private Label topLabel;

    /**
     * Selected tab, 0 to 3, read by getMallItems, checkData, showTopLabel and buyMallItemSuccess:
     * 0 uses getCangbaoge, 1 getXianfu, 2 getVoidTower, 3 getDemon.
     */
    private int topSelectIndex = 0;
    /**
     * Selected floor, 0 to 4, used as an index into the current tab's floor list. It is not reset
     * on a tab change, so a new tab opens on the same floor number.
     */
    private int floorSelectIndex = 0;
    /**
     * Null until requestSuccess arrives; while it is null, checkData rejects every floor and
     * addMallItem draws nothing.
     */
    private MallDataBean mallData;
    /**
     * Request object that reports back through the MallView callbacks on this screen.
     */
    private MallRequest request;
    /**
     * The buy dialog opened most recently; buyMallItemSuccess hides it, so it must be set before a
     * purchase can succeed.
     */
    private MallItemBuyDialog dialog;
    private String curBuyItemId="";

    /**
     * The fetch starts before loadUI runs, but requestSuccess uses outerTable and topLabel, which
     * only exist once loadUI has finished.
     */
    public MallScreen(Game game) {
        super(game);
        request = new MallRequest(this);
        request.getMallData();
        loadUI();
    }

    /**
     * Loads textures, lays out the background, back button, tabs, floors and balance label, and
     * attaches every tab and floor listener. The initial images (tab 0 and floor 1 selected) match
     * the field defaults of 0 for both indices.
     */
    private void loadUI() {
        mallRootBgTexture = new Texture("img/mall_root_bg.png");
        bgTexture = new Texture("img/mall_bg.png");
        treasurePavilionTexture = new Texture("img/treasure_pavilion.png");
        treasurePavilionSelectedTexture = new Texture("img/treasure_pavilion_selected.png");
        immortalMansionTexture = new Texture("img/immortal_mansion.png");
        immortalMansionSelectedTexture = new Texture("img/immortal_mansion_selected.png");
        voidTowerTexture = new Texture("img/void_tower.png");
        voidTowerSelectedTexture = new Texture("img/void_tower_selected.png");
        zhanGongTangTexture = new Texture("img/zhan_gong_tang.png");
        zhanGongTangSelectedTexture = new Texture("img/zhan_gong_tang_selected.png");
        floor1Texture = new Texture("img/floor1.png");
        floor1SelectedTexture = new Texture("img/floor1_selected.png");
        floor2Texture = new Texture("img/floor2.png");
        floor2SelectedTexture = new Texture("img/floor2_selected.png");
        floor3Texture = new Texture("img/floor3.png");
        floor3SelectedTexture = new Texture("img/floor3_selected.png");
        floor4Texture = new Texture("img/floor4.png");
        floor4SelectedTexture = new Texture("img/floor4_selected.png");
        floor5Texture = new Texture("img/floor5.png");
        floor5SelectedTexture = new Texture("img/floor5_selected.png");
        mallContainerTexture = new Texture("img/mall_container.png");
        mallPurchasedTexture = new Texture("img/mall_purchased.png");
        mallSpriteStoneTexture = new Texture("img/mall_spirit_stone.png");
        mallImmortalJadeTexture=new Texture("img/mall_immortal_jade.png");
        back = new Texture("img/ic_back.png");
        // These textures are registered in textureList, the list that BaseScreen keeps.
        textureList.add(mallRootBgTexture);
        textureList.add(bgTexture);
        textureList.add(floor1Texture);
        textureList.add(floor1SelectedTexture);
        textureList.add(floor2Texture);
        textureList.add(floor2SelectedTexture);
        textureList.add(floor3Texture);
        textureList.add(floor3SelectedTexture);
        textureList.add(floor4Texture);
        textureList.add(floor4SelectedTexture);
        textureList.add(floor5Texture);
        textureList.add(floor5SelectedTexture);
        textureList.add(mallContainerTexture);
        textureList.add(back);
        // The panel background spans the screen width and its height minus 173 dp. Because it is
        // placed at y = 147 dp from the bottom, its top edge sits 26 dp below the top of the
        // screen.
        TextureRegionDrawable bgRegionDrawable = new TextureRegionDrawable(bgTexture);
        bgRegionDrawable.setMinWidth(Gdx.graphics.getWidth());
        bgRegionDrawable.setMinHeight(Gdx.graphics.getHeight() - DpToPx.dipToPx(173));
        outerTable = new VisTable();
        outerTable.setFillParent(true);
        outerTable.padTop(DpToPx.dipToPx(26));
        // Added as a free actor rather than a table cell, so the table's rows never move it and it
        // keeps its explicit position.
        Image bgImage = new Image(bgRegionDrawable);
        outerTable.addActor(bgImage);
        bgImage.setPosition(0, DpToPx.dipToPx(147));
        // The back button takes the first row, aligned left.
        outerTable.add(createBackTable()).left().padLeft(DpToPx.dipToPx(15)).padBottom(DpToPx.dipToPx(15)).row();
        // The tabs are placed by hand inside topTable instead of in cells, so that they can
        // overlap.
        topTable = new Table();
        // Each tab is 90 x 31 dp. The x positions 35, 103, 171 and 238 dp are 68, 68 and 67 dp
        // apart, so neighbouring tabs overlap by about 22 to 23 dp, and the order set in
        // checkTopSelect decides which one covers the other.
        int topBtnW = DpToPx.dipToPx(90);
        int topBtnH = DpToPx.dipToPx(31);
        // Tab 0 starts with its selected texture, matching topSelectIndex = 0.
        TextureRegionDrawable treasureDrawable = new TextureRegionDrawable(treasurePavilionSelectedTexture);
        treasureDrawable.setMinSize(topBtnW, topBtnH);
        treasurePavilionImg = new Image(treasureDrawable);
        TextureRegionDrawable immortalDrawable = new TextureRegionDrawable(immortalMansionTexture);
        immortalDrawable.setMinSize(topBtnW, topBtnH);
        immortalMansionImg = new Image(immortalDrawable);
        TextureRegionDrawable voidDrawable = new TextureRegionDrawable(voidTowerTexture);
        voidDrawable.setMinSize(topBtnW, topBtnH);
        voidTowerImg = new Image(voidDrawable);
        TextureRegionDrawable zgDrawabe = new TextureRegionDrawable(zhanGongTangTexture);
        zgDrawabe.setMinSize(topBtnW, topBtnH);
        zhanGongTangImg = new Image(zgDrawabe);
        topTable.addActor(immortalMansionImg);
        topTable.addActor(treasurePavilionImg);
        topTable.addActor(voidTowerImg);
        topTable.addActor(zhanGongTangImg);
        // The x positions are relative to topTable; each tab's y is 0 inside its row.
        treasurePavilionImg.setPosition(DpToPx.dipToPx(35), 0);
        immortalMansionImg.setPosition(DpToPx.dipToPx(103), 0);
        voidTowerImg.setPosition(DpToPx.dipToPx(171), 0);
        zhanGongTangImg.setPosition(DpToPx.dipToPx(238), 0);
        // Floor 1 starts selected, matching floorSelectIndex = 0.
        floor1Img = new Image(floor1SelectedTexture);
        floor2Img = new Image(floor2Texture);
        floor3Img = new Image(floor3Texture);
        floor4Img = new Image(floor4Texture);
        floor5Img = new Image(floor5Texture);
        Table floorTable = new Table();
        floorTable.addActor(floor1Img);
        floorTable.addActor(floor2Img);
        floorTable.addActor(floor3Img);
        floorTable.addActor(floor4Img);
        floorTable.addActor(floor5Img);
        // libGDX counts y from the bottom, so the floors run downward from the screen height minus
        // 157 dp in 66 dp steps. Floor 5 ends up at height − 157 − 264 = height − 421 dp.
        floor1Img.setPosition(DpToPx.dipToPx(1), Gdx.graphics.getHeight() - DpToPx.dipToPx(157));
        floor2Img.setPosition(DpToPx.dipToPx(1), Gdx.graphics.getHeight() - DpToPx.dipToPx(157) - DpToPx.dipToPx(66));
        floor3Img.setPosition(DpToPx.dipToPx(1), Gdx.graphics.getHeight() - DpToPx.dipToPx(157) - DpToPx.dipToPx(66) * 2);
        floor4Img.setPosition(DpToPx.dipToPx(1), Gdx.graphics.getHeight() - DpToPx.dipToPx(157) - DpToPx.dipToPx(66) * 3);
        floor5Img.setPosition(DpToPx.dipToPx(1), Gdx.graphics.getHeight() - DpToPx.dipToPx(157) - DpToPx.dipToPx(66) * 4);
        // The tab strip spans the full width so that the hand-set x offsets line up with the
        // screen's left edge.
        outerTable.add(topTable).padTop(DpToPx.dipToPx(20)).width(Gdx.graphics.getWidth()).row();
        // The text starts empty and is set by showTopLabel once data arrives.
        topLabel = UIUtil.generateLabel(13, "#333333", "");
        outerTable.add(topLabel).padTop(DpToPx.dipToPx(25)).row();
        // top() aligns the rows to the top of the root table. floorTable is added as a raw actor,
        // so the absolute floor positions above apply.
        outerTable.top().addActor(floorTable);
        // The full-screen backdrop is added to the stage before outerTable, so it is drawn beneath
        // every other widget.
        TextureRegionDrawable rootBgDrawable = new TextureRegionDrawable(mallRootBgTexture);
        rootBgDrawable.setMinSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        VisImage mallRootImg = new VisImage(rootBgDrawable);
        stage.addActor(mallRootImg);
        stage.addActor(outerTable);
        // Orders the tab actors so that tab 0 is drawn above its neighbours.
        checkTopSelect(0);
        // Each tab listener ignores clicks on the tab already shown. It then updates the index,
        // images and z-order, rebuilds the grid and shows the matching currency. The floor is not
        // checked with checkData here, so a floor missing on the new tab yields an empty grid.
        treasurePavilionImg.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // A repeat click on the selected tab would only rebuild the same grid and reload
                // every icon texture, so it returns early.
                if (topSelectIndex == 0) return;
                topSelectIndex = 0;
                checkTopSelect(0);
                addMallItem();
                showTopLabel(mallData);
            }
        });
        // Same steps as tab 0, for tab 1.
        immortalMansionImg.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if (topSelectIndex == 1) return;
                topSelectIndex = 1;
                checkTopSelect(1);
                addMallItem();
                showTopLabel(mallData);
            }
        });
        // Same steps as tab 0, for tab 2.
        voidTowerImg.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if (topSelectIndex == 2) return;
                topSelectIndex = 2;
                checkTopSelect(2);
                addMallItem();
                showTopLabel(mallData);
            }
        });
        // Same steps as tab 0, for tab 3.
        zhanGongTangImg.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if (topSelectIndex == 3) return;
                topSelectIndex = 3;
                checkTopSelect(3);
                addMallItem();
                showTopLabel(mallData);
            }
        });
        // Each floor listener changes the floor only when checkData accepts it. A rejected click
        // leaves the previous floor highlighted and the grid as it was.
        floor1Img.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Clicking the floor already shown does nothing.
                if (floorSelectIndex == 0) return;
                // Stops here if there is no data or the floor does not exist on this tab, and also
                // when the floor's canBuy is 0, in which case checkData shows a notice.
                if (!checkData(0)) return;
                floorSelectIndex = 0;
                // checkSelectFloor reads the field, so the index must be assigned first.
                checkSelectFloor();
                addMallItem();
            }
        });
        floor2Img.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if (floorSelectIndex == 1) return;
                if (!checkData(1)) return;
                floorSelectIndex = 1;
                checkSelectFloor();
                addMallItem();
            }
        });
        floor3Img.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if (floorSelectIndex == 2) return;
                if (!checkData(2)) return;
                floorSelectIndex = 2;
                checkSelectFloor();
                addMallItem();
            }
        });
        floor4Img.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if (floorSelectIndex == 3) return;
                if (!checkData(3)) return;
                floorSelectIndex = 3;
                checkSelectFloor();
                addMallItem();
            }
        });
        floor5Img.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if (floorSelectIndex == 4) return;
                if (!checkData(4)) return;
                floorSelectIndex = 4;
                checkSelectFloor();
                addMallItem();
            }
        });
    }

    /**
     * Builds the row with the back icon and its label; a click pops this screen from
     * ScreenManager.
     */
    private Table createBackTable() {
        Image backImg = new Image(back);
        Label label = UIUtil.generateLabel(14, "#ffffff", "返回");
        Table table = new Table();
        // Making the table touchable lets clicks anywhere on its bounds reach the listener, not
        // only clicks on the icon or label.
        table.setTouchable(Touchable.enabled);
        table.add(backImg);
        table.add(label);
        table.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                ScreenManager.getInstance().popScreen();
            }
        });
        return table;
    }

    /**
     * Decides whether the floor at position can be opened on the current tab. It returns false
     * silently when mallData, the tab list or that floor is missing. When the floor's canBuy is 0,
     * it shows a notice and returns false. Example: on tab 1 with three xianfu floors, position 3
     * fails because size 3 <= 3.
     */
    private boolean checkData(int position) {
        if (mallData == null) {
            return false;
        }
        // Only the branch that matches topSelectIndex runs its checks.
        if (topSelectIndex == 0) {
            if (mallData.getCangbaoge() == null || mallData.getCangbaoge().size() <= position) {
                return false;
            }
            if (mallData.getCangbaoge().get(position).getCanBuy() == 0) {
                ((FairyGame) game).event.notify(this, "境界不足");
                return false;
            }
        }
        if (topSelectIndex == 1) {
            if (mallData.getXianfu() == null || mallData.getXianfu().size() <= position) {
                return false;
            }
            if (mallData.getXianfu().get(position).getCanBuy() == 0) {
                ((FairyGame) game).event.notify(this, "境界不足");
                return false;
            }
        }
        if (topSelectIndex == 2) {
            if (mallData.getVoidTower() == null || mallData.getVoidTower().size() <= position) {
                return false;
            }
            if (mallData.getVoidTower().get(position).getCanBuy() == 0) {
                ((FairyGame) game).event.notify(this, "境界不足");
                return false;
            }
        }
        if (topSelectIndex == 3) {
            if (mallData.getDemon() == null || mallData.getDemon().size() <= position) {
                return false;
            }
            if (mallData.getDemon().get(position).getCanBuy() == 0) {
                ((FairyGame) game).event.notify(this, "境界不足");
                return false;
            }
        }
        // An index outside 0 to 3 matches no branch, so it is accepted.
        return true;
    }

    /**
     * Swaps the tab textures and rebuilds topTable's child order for the selected index.
     */
    private void checkTopSelect(int index) {
        setTopTabImg(index);
        // clear() only detaches the tab images. The positions set in loadUI stay on the actors, so
        // adding them again puts them back in place. An index outside 0 to 3 leaves the strip
        // empty.
        topTable.clear();
        // the selected tab is added last so it is drawn above the others
        if (index == 0) {
            topTable.addActor(immortalMansionImg);
            topTable.addActor(voidTowerImg);
            topTable.addActor(zhanGongTangImg);
            topTable.addActor(treasurePavilionImg);
        } else if (index == 1) {
            topTable.addActor(treasurePavilionImg);
            topTable.addActor(voidTowerImg);
            topTable.addActor(zhanGongTangImg);
            topTable.addActor(immortalMansionImg);
        } else if (index == 2) {
            topTable.addActor(treasurePavilionImg);
            topTable.addActor(immortalMansionImg);
            topTable.addActor(zhanGongTangImg);
            topTable.addActor(voidTowerImg);
        } else if (index == 3) {
            topTable.addActor(treasurePavilionImg);
            topTable.addActor(immortalMansionImg);
            topTable.addActor(voidTowerImg);
            topTable.addActor(zhanGongTangImg);
        }
    }

    /**
     * Gives the tab at currentIndex its selected texture and the other three their plain texture.
     * These new drawables have no min size set, so their min size is the texture's own pixel size,
     * not the 90 x 31 dp set in loadUI.
     */
    private void setTopTabImg(int currentIndex) {
        treasurePavilionImg.setDrawable(new TextureRegionDrawable(currentIndex == 0 ? treasurePavilionSelectedTexture : treasurePavilionTexture));
        immortalMansionImg.setDrawable(new TextureRegionDrawable(currentIndex == 1 ? immortalMansionSelectedTexture : immortalMansionTexture));
        voidTowerImg.setDrawable(new TextureRegionDrawable(currentIndex == 2 ? voidTowerSelectedTexture : voidTowerTexture));
        zhanGongTangImg.setDrawable(new TextureRegionDrawable(currentIndex == 3 ? zhanGongTangSelectedTexture : zhanGongTangTexture));
    }

    /**
     * Gives the floor at floorSelectIndex its selected texture and the other four their plain
     * texture.
     */
    private void checkSelectFloor() {
        floor1Img.setDrawable(new TextureRegionDrawable(floorSelectIndex == 0 ? floor1SelectedTexture : floor1Texture));
        floor2Img.setDrawable(new TextureRegionDrawable(floorSelectIndex == 1 ? floor2SelectedTexture : floor2Texture));
        floor3Img.setDrawable(new TextureRegionDrawable(floorSelectIndex == 2 ? floor3SelectedTexture : floor3Texture));
        floor4Img.setDrawable(new TextureRegionDrawable(floorSelectIndex == 3 ? floor4SelectedTexture : floor4Texture));
        floor5Img.setDrawable(new TextureRegionDrawable(floorSelectIndex == 4 ? floor5SelectedTexture : floor5Texture));
    }

    /**
     * Left empty; the layout is built in loadUI.
     */
    @Override
    protected void addViews() {

    }

    /**
     * Left empty; there is no per-frame work for this screen.
     */
    @Override
    protected void processRender() {

    }

    /**
     * Stores the fetched data and redraws the label and grid for the current tab and floor.
     * Indices left over from earlier are kept, and getMallItems returns an empty list if they no
     * longer fit the new data.
     */
    @Override
    public void requestSuccess(MallDataBean mallDataBean) {
        mallData = mallDataBean;
        showTopLabel(mallDataBean);
        addMallItem();
    }

    /**
     * Shows the player's balance in the currency of the current tab. The bean is a parameter so
     * that buyMallItemSuccess can show the balances from a purchase reply without replacing
     * mallData.
     */
    private void showTopLabel(MallDataBean mallDataBean) {
        // With no bean or no user info, the label keeps its previous text.
        if (mallDataBean == null || mallDataBean.getUserInfo() == null) return;
        if (topSelectIndex == 0) {
            topLabel.setText("灵石: " + mallDataBean.getUserInfo().getSpiritStone());
        }else if (topSelectIndex == 1){
            topLabel.setText("仙玉: "+ mallDataBean.getUserInfo().getFairyJade());
        }else if (topSelectIndex == 2) {
            // Tabs 2 and 3 fall back to "无" when the balance is null.
            String towerMoney = mallDataBean.getUserInfo().getTowerMoney();
            topLabel.setText("虚空币: " + (towerMoney != null ? towerMoney : "无"));
        } else if (topSelectIndex == 3) {
            String demonAchieve = mallDataBean.getUserInfo().getDemonAchieve();
            topLabel.setText("战功: " + (demonAchieve != null ? demonAchieve : "无"));
        }
    }

    /**
     * Rebuilds the item grid from getMallItems for the current tab and floor. Each cell shows the
     * name, a background, the item icon, an overlay when canBuy is 0, and the price with its
     * currency icon. Cells fill rows of three.
     */
    private void addMallItem() {
        // Without data there is nothing to show, and the scroll pane is not created yet.
        if (mallData == null) return;
        List<MallDataBean.MallItemListBean.MallItem> mallItemList = getMallItems();
        // On the first call, the scroll pane becomes the next outerTable cell, 460 dp tall, under
        // the balance label.
        if (mallItemRootTable == null) {
            mallItemRootTable = new Table();
            mallItemRootTable.top();
            ScrollPane scrollPane = new ScrollPane(mallItemRootTable);
            outerTable.add(scrollPane).height(DpToPx.dipToPx(460)).center().top().padTop(DpToPx.dipToPx(15));
        } else {
            // Removes the old cells and frees their icon textures before the new ones are created.
            mallItemRootTable.clear();
            if(!mallItemTextureList.isEmpty()){
                for (Texture texture : mallItemTextureList) {
                    texture.dispose();
                }
            }
        }
        // Item cell size in pixels: 80 x 92.5 dp. The icon and price positions below are measured
        // from this cell's bottom-left corner.
        int itemWidth = DpToPx.dipToPx(80);
        int itemHeight = DpToPx.dipToPx(92.5f);
        for (int i = 0; i < mallItemList.size(); i++) {
            MallDataBean.MallItemListBean.MallItem mallItem = mallItemList.get(i);
            Table columnTable = new Table();
            columnTable.add(UIUtil.generateLabel(14, "#333333", mallItem.getItemName())).row();
            Group itemGroup = new Group();
            TextureRegionDrawable itemBgDrawable = new TextureRegionDrawable(mallContainerTexture);
            itemBgDrawable.setMinSize(itemWidth, itemHeight);
            Image itemBgImg = new Image(itemBgDrawable);
            itemGroup.addActor(itemBgImg);
            // The icon is read from external storage at the path AppData.getLocalItemPath gives
            // for the item id. The file must already exist there, or the Texture constructor
            // throws.
            Texture icon=new Texture(Gdx.files.external(AppData.getLocalItemPath(mallItem.getItemId())));
            TextureRegionDrawable itemIconDrawable = new TextureRegionDrawable(icon);
            itemIconDrawable.setMinWidth(DpToPx.dipToPx(40));
            itemIconDrawable.setMinHeight(DpToPx.dipToPx(37));
            // Tracked so the next rebuild can dispose it.
            mallItemTextureList.add(icon);
            Image itemIconImg = new Image(itemIconDrawable);
            itemGroup.addActor(itemIconImg);
            itemIconImg.setPosition(DpToPx.dipToPx(21), DpToPx.dipToPx(31));
            // canBuy 0 draws the purchased overlay over the icon. The click listener below also
            // checks canBuy, so the same flag blocks the dialog.
            if (mallItem.getCanBuy()==0) {
                Image purImg = new Image(mallPurchasedTexture);
                itemGroup.addActor(purImg);
                purImg.setPosition(DpToPx.dipToPx(8), DpToPx.dipToPx(25));
            }

            // Currency icon for the price, loaded from the local item path of priceItemId and
            // registered in textureList instead of mallItemTextureList.
            Texture texture = new Texture(Gdx.files.external(AppData.getLocalItemPath(mallItem.getPriceItemId())));
            textureList.add(texture);
            TextureRegionDrawable spriteStoneDrawable = new TextureRegionDrawable(texture);
            spriteStoneDrawable.setMinSize(DpToPx.dipToPx(11), DpToPx.dipToPx(11));
            Image spriteStoneImg = new Image(spriteStoneDrawable);
            Label priceLabel = UIUtil.generateLabel(12, "#333333", mallItem.getPrice());
            itemGroup.addActor(spriteStoneImg);
            itemGroup.addActor(priceLabel);
            // The price label is centred on the cell's middle (40 dp), and the 11 dp currency icon
            // sits 12 dp left of the label. Example: if dipToPx(40) = 120 and dipToPx(12) = 36, a
            // 60 px label starts at 90 and its icon at 54.
            spriteStoneImg.setPosition(DpToPx.dipToPx(40) - priceLabel.getWidth() / 2 - DpToPx.dipToPx(12),
                    DpToPx.dipToPx(8));
            priceLabel.setPosition(DpToPx.dipToPx(40) - priceLabel.getWidth() / 2, DpToPx.dipToPx(8));
            columnTable.add(itemGroup).width(itemWidth).height(itemHeight);
            // Every third cell ends a row. Example: 7 items make rows of 3, 3 and 1, and only the
            // cells that don't end a row get the 11 dp right gap.
            if ((i + 1) % 3 == 0) {
                mallItemRootTable.add(columnTable).padBottom(DpToPx.dipToPx(20)).row();
            } else {
                mallItemRootTable.add(columnTable).padRight(DpToPx.dipToPx(11)).padBottom(DpToPx.dipToPx(20));
            }
            // The listener reads canBuy when clicked, so a later setCanBuy(0) on the same item
            // also blocks it.
            columnTable.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    if(mallItem.getCanBuy()==1){
                        // The second argument is true only while tab 0 is shown at click time.
                        showMallItemBuyDialog(mallItem,topSelectIndex==0);
                    }
                }
            });
        }
    }

    /**
     * `isSpriteStone` is true only for tab 0. Each call replaces `dialog`, which buyMallItemSuccess
     * hides later, so the success callback acts on the dialog opened most recently.
     */
    private void showMallItemBuyDialog(final MallDataBean.MallItemListBean.MallItem mallItem, boolean isSpriteStone) {
         // The dialog gets the item's display fields, price and price item id. Its first argument
         // is an empty string.
         dialog = new MallItemBuyDialog("",
                mallItem.getItemName(),
                mallItem.getItemId(),
                mallItem.getTitle(),
                mallItem.getContent(),
                mallItem.getQuantity(),
                isSpriteStone,
                mallItem.getPrice(),
                mallItem.getPriceItemId()
        );
        // Shown before the listener is attached; a buy only fires through that listener.
        dialog.show(stage);
        dialog.setOnClickBuyBtnListener(new MallItemBuyDialog.OnClickBuyBtnListener() {
            @Override
            public void onClickBuyBtn() {
                // Sends the purchase by mall item id. The reply reaches buyMallItemSuccess or
                // requestFail.
                request.buyMallItem(mallItem.getMallItemId());
            }
        });
    }

    private Table createBottomTable() {
        String[] images = {
                "img/game_open_homepage.png", "img/game_open_attr.png", "img/game_open_bag.png", "img/game_open_tree.png",
                "img/game_open_hole.png", "img/game_open_experience.png", "img/game_open_mall.png",
                "img/game_open_pet.png", "img/game_open_map.png", "img/game_open_more.png"
        };
        String[][] buttons = {{"主页", "属性", "背包", "悟道树", "洞府"}, {"历练", "商城", "宠物", "副本", "更多"}};
        VisTable table = new VisTable(true);
        table.padLeft(DpToPx.dipToPx(11));
        table.padBottom(DpToPx.dipToPx(30));
        int index = 0;
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 5; j++) {
                Texture texture = new Texture(images[index]);
                textureList.add(texture);
                VisImage img = new VisImage(texture);
                table.add(img).width(DpToPx.dipToPx(62)).height(DpToPx.dipToPx(28))
                        .padRight(DpToPx.dipToPx(6)).padBottom(DpToPx.dipToPx(3));

                final int x = i;
                final int y = j;
                index++;

                img.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x1, float y1) {
                        super.clicked(event, x1, y1);
                        handleButtonClick(buttons[x][y]);
                    }
                });
            }
            table.row();
        }
        table.pack();
        return table;
    }

    private void handleButtonClick(String action) {
        switch (action) {
            case "属性":
                game.setScreen(new AttrScreen(game));
                break;
            case "更多":
                game.setScreen(new SkillScreen(game));
                break;
            case "背包":
                game.setScreen(new BackPackScreen(game));
                break;
            case "洞府":
                game.setScreen(new PlatformXianScreen(game));
                break;
            case "悟道树":
                game.setScreen(new BodhiTreeScreen(game));
                break;
            case "历练":
                game.setScreen(new MapScreen(game));
                break;
            case "主页":
                ScreenManager.getInstance().popScreen();
                break;
        }
    }

    /**
     * Returns the item list for the current tab and floor, or an empty list when the tab list is
     * null or shorter than floorSelectIndex, or the floor has no item list. The caller must check
     * mallData for null first.
     */
    private List<MallDataBean.MallItemListBean.MallItem> getMallItems() {
        // Starts as an empty list, so an index outside 0 to 3 also yields nothing.
        List<MallDataBean.MallItemListBean.MallItem> mallItemList = new ArrayList<>();
        // Example: with floorSelectIndex 2 and a tab that has two floors, size 2 > 2 is false, so
        // the list stays empty.
        if (topSelectIndex == 0 && mallData.getCangbaoge() != null && mallData.getCangbaoge().size() > floorSelectIndex) {
            mallItemList = mallData.getCangbaoge().get(floorSelectIndex).getMallItemList();
        }
        if (topSelectIndex == 1 && mallData.getXianfu() != null && mallData.getXianfu().size() > floorSelectIndex) {
            mallItemList = mallData.getXianfu().get(floorSelectIndex).getMallItemList();
        }
        if (topSelectIndex == 2 && mallData.getVoidTower() != null && mallData.getVoidTower().size() > floorSelectIndex) {
            mallItemList = mallData.getVoidTower().get(floorSelectIndex).getMallItemList();
        }
        if (topSelectIndex == 3 && mallData.getDemon() != null && mallData.getDemon().size() > floorSelectIndex) {
            mallItemList = mallData.getDemon().get(floorSelectIndex).getMallItemList();
        }
        return mallItemList != null ? mallItemList : new ArrayList<>();
    }

    /**
     * Shows the error message through the game's event channel; a null exception is ignored.
     */
    @Override
    public void requestFail(ApiException e) {
        if (e != null) {
            ((FairyGame)game).event.notify(this,e.getMsg());
        }
    }

    /**
     * Hides the last dialog, shows the balances from the reply, then finds the bought item by
     * mallItemId on the current tab and floor. An item with canMany 0 gets canBuy 0 and the grid
     * is rebuilt, so it shows as purchased and can't be opened again. The reply bean does not
     * replace mallData.
     */
    @Override
    public void buyMallItemSuccess(MallDataBean mallDataBean, String mallItemId) {
        Gdx.app.log("MallDialog", "buyMallItemSuccess");
        ((FairyGame)game).event.notify(this,"购买成功");
        // Uses the dialog field, so it acts on the dialog from the latest showMallItemBuyDialog
        // call.
        dialog.hide(null);
        // This check only skips the label; the grid update below runs either way.
        if(mallDataBean!=null && mallDataBean.getUserInfo()!=null){
            showTopLabel(mallDataBean);
        }
        // The lookup uses the tab and floor shown now, not the ones that were shown when the
        // dialog opened. If the user has switched since then, the item may not be found, and
        // nothing changes.
        if(topSelectIndex == 0 && mallData!=null && mallData.getCangbaoge().size()>floorSelectIndex){
            List<MallDataBean.MallItemListBean.MallItem> mallItems = mallData.getCangbaoge().get(floorSelectIndex).getMallItemList();
            if(mallItems!=null && !mallItems.isEmpty()){
                // Linear search for the first item with the same mall item id. Example: ids [a, b,
                // c] and "b" give index 1.
                int index=-1;
                for(int i=0;i<mallItems.size();i++){
                    // mallItemId is the receiver, so it must be non-null here.
                    if(mallItemId.equals(mallItems.get(i).getMallItemId())){
                        index=i;
                        break;
                    }
                }
                // If no item matches, the grid is left as it is.
                if(index!=-1){
                    // canMany 0 means the item can be bought only once, so it is locked; any other
                    // value leaves it buyable and skips the rebuild.
                    if(mallItems.get(index).getCanMany()==0){
                        // This is the same object as mallItems.get(index), so the change is made
                        // in mallData itself and the rebuild reads it.
                        mallData.getCangbaoge().get(floorSelectIndex).getMallItemList().get(index).setCanBuy(0);
                        addMallItem();
                    }
                }
            }
            // Each tab branch returns, so at most one branch runs per call.
            return;
        }
        // Same lookup and lock as tab 0, on the xianfu list.
        if(topSelectIndex == 1 && mallData!=null && mallData.getXianfu().size()>floorSelectIndex){
            List<MallDataBean.MallItemListBean.MallItem> mallItems = mallData.getXianfu().get(floorSelectIndex).getMallItemList();
            if(mallItems!=null && !mallItems.isEmpty()){
                int index=-1;
                for(int i=0;i<mallItems.size();i++){
                    if(mallItemId.equals(mallItems.get(i).getMallItemId())){
                        index=i;
                        break;
                    }
                }
                if(index!=-1){
                    if(mallItems.get(index).getCanMany()==0){
                        mallData.getXianfu().get(floorSelectIndex).getMallItemList().get(index).setCanBuy(0);
                        addMallItem();
                    }
                }
            }
            return;
        }
        // Same lookup and lock as tab 0, on the voidTower list.
        if(topSelectIndex == 2 && mallData!=null && mallData.getVoidTower().size()>floorSelectIndex){
            List<MallDataBean.MallItemListBean.MallItem> mallItems = mallData.getVoidTower().get(floorSelectIndex).getMallItemList();
            if(mallItems!=null && !mallItems.isEmpty()){
                int index=-1;
                for(int i=0;i<mallItems.size();i++){
                    if(mallItemId.equals(mallItems.get(i).getMallItemId())){
                        index=i;
                        break;
                    }
                }
                if(index!=-1){
                    if(mallItems.get(index).getCanMany()==0){
                        mallData.getVoidTower().get(floorSelectIndex).getMallItemList().get(index).setCanBuy(0);
                        addMallItem();
                    }
                }
            }
            return;
        }
        // Same lookup and lock as tab 0, on the demon list.
        if(topSelectIndex == 3 && mallData!=null && mallData.getDemon().size()>floorSelectIndex){
            List<MallDataBean.MallItemListBean.MallItem> mallItems = mallData.getDemon().get(floorSelectIndex).getMallItemList();
            if(mallItems!=null && !mallItems.isEmpty()){
                int index=-1;
                for(int i=0;i<mallItems.size();i++){
                    if(mallItemId.equals(mallItems.get(i).getMallItemId())){
                        index=i;
                        break;
                    }
                }
                if(index!=-1){
                    if(mallItems.get(index).getCanMany()==0){
                        mallData.getDemon().get(floorSelectIndex).getMallItemList().get(index).setCanBuy(0);
                        addMallItem();
                    }
                }
            }
        }
    }
}
