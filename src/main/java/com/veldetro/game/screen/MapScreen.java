/*
 * Shows a vertically scrolling map with 21 level points and a button for a separate battle.
 * addViews sizes the map image to the window width, puts it and the point images into one group
 * inside a scroll pane, and scrolls to the bottom on the next frame. Each point's texture depends
 * on whether LoginUtil's map entry at the same index has getMapFightSuccess set to 1. Tapping a
 * point stores that map's monsters and index in AppData and opens ExperienceScreen. Tapping the
 * mystery image calls MySteryRequest, and getMyStery opens BattleScreen with the first monster of
 * the first returned map.
 */
package com.veldetro.game.screen;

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
import com.veldetro.game.bean.MapListBean;
import com.veldetro.game.bean.MonsterBean;
import com.veldetro.game.data.AppData;
import com.veldetro.game.net.ApiException;
import com.veldetro.game.request.MySteryRequest;
import com.veldetro.game.request.view.MySteryView;
import com.veldetro.game.util.DpToPx;
import com.veldetro.game.util.LoginUtil;
import com.veldetro.game.util.ScreenManager;
import com.veldetro.game.util.UIUtil;

import java.util.ArrayList;
import java.util.List;

public class MapScreen extends BaseScreen implements MySteryView {

    private Image mapImage;
    private ScrollPane scrollPane;
    /**
     * Point positions in dp from the group's bottom-left corner; index i matches texture i and map
     * list entry i.
     */
    private float[][] points;
    private String[] unselectedTextures;
    private String[] selectedTextures;
    private Texture mapTexture;
    private MySteryRequest request;

    private int selectedMaxIndex = -1;
    public MapScreen(Game game) {
        super(game);
    }


    private void initializeTextures() {
        // Fills file names with 1-based numbers, e.g. i = 0 gives img/ic_1_uncheck.png and
        // img/ic_1_check.png; both arrays must already hold 21 slots.
        for (int i = 0; i < 21; i++) {
            unselectedTextures[i] = "img/ic_" + (i + 1) + "_uncheck.png";
            selectedTextures[i] = "img/ic_" + (i + 1) + "_check.png";
        }
    }

    @Override
    protected void addViews() {
        textureList = new ArrayList<>();

        request = new MySteryRequest(this);
        unselectedTextures = new String[21];
        selectedTextures = new String[21];
        points = new float[][]{
                {-16, 78}, {125, 140}, {222, 231}, {83, 305}, {5, 415},
                {147, 475}, {217, 583}, {104, 653}, {23, 752}, {143, 805},
                {223, 918}, {81, 1010}, {30, 1148}, {199, 1208}, {109, 1329},
                {9, 1460}, {203, 1533}, {67, 1651}, {212, 1784}, {23, 1898},
                {189, 1986}
        };

        initializeTextures();

        // 加载地图纹理
        mapTexture = new Texture("img/ic_map_bg.png");
        textureList.add(mapTexture);
        TextureRegionDrawable bgDrawable = new TextureRegionDrawable(mapTexture);

        // 创建地图图片
        mapImage = new Image(bgDrawable);
        float stageWidth = Gdx.graphics.getWidth();
        float mapAspectRatio = (float) mapTexture.getWidth() / (float) mapTexture.getHeight();
        // Keeps the texture's aspect ratio, e.g. a 750x4000 texture on a 1080px wide window gives
        // a ratio of 0.1875 and a height of 5760.
        float mapHeight = stageWidth / mapAspectRatio;

        mapImage.setSize(stageWidth, mapHeight);

        Group group = new Group();
        // The group is as large as the map, so the scroll pane gets the full content height, and
        // the points added to it scroll with the map.
        group.setSize(stageWidth, mapHeight);
        group.addActor(mapImage);

        // 创建ScrollPane，仅允许垂直滚动
        scrollPane = new ScrollPane(group);
        scrollPane.setOverscroll(true, false);
        scrollPane.setFlickScroll(true); // 允许通过滑动手势进行滚动
        scrollPane.setClamp(true); // 防止越界
        scrollPane.setFadeScrollBars(false);
        scrollPane.setScrollingDisabled(true, false); // 禁用水平滚动



        Table table = new Table();
        table.setFillParent(true);
        table.add(scrollPane).width(stageWidth).expand().fill();
        stage.addActor(table);
        // Runs on a later pass of the render loop; setScrollToBottom lays out the pane first so
        // that getMaxY reflects the map height.
        Gdx.app.postRunnable(this::setScrollToBottom);


        Table backTable = new Table();
        backTable.setTouchable(Touchable.enabled);

        Texture icBack = new Texture(Gdx.files.internal("img/ic_back.png"));

        textureList.add(icBack);

        backTable.add(new Image(icBack)).padRight(DpToPx.dipToPx(6));

        Label backLabel = UIUtil.generateLabel(14, "#333333", "返回");

        backTable.add(backLabel);

        Texture teshu = new Texture(Gdx.files.internal("img/ic_0.png"));

        textureList.add(teshu);

        Image mysteryImage = new Image(teshu);

        Table finalTable = new Table();
        finalTable.setFillParent(true);
        // A single full-screen table holds the back button at the top left in one row and the
        // mystery image at the bottom right in the next.
        finalTable.top().left().add(backTable).padTop(DpToPx.dipToPx(40)).padLeft(DpToPx.dipToPx(17)).expand().top().left().row();
        finalTable.bottom().right().add(mysteryImage).padRight(DpToPx.dipToPx(13)).padBottom(DpToPx.dipToPx(69)).expand().bottom().right();


        mysteryImage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                request.getMyStery();
            }
        });


        backTable.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                ScreenManager.getInstance().popScreen();
            }
        });

        stage.addActor(finalTable);


        // 添加关卡点到地图上，并设置监听器
        addPointsToMap(group);
    }

    private void addPointsToMap(Group group) {
        // Scales point sizes and positions by density, e.g. a density of 3.2 gives 1 and 2.0 gives
        // 0.625.
        float scaleFactor = Gdx.graphics.getDensity()/3.2f;
        for (int i = 0; i < points.length; i++) {
            String textureName;
            // Reads the map list by point index, so the list needs an entry for each of the 21
            // points.
            if (LoginUtil.getInstance().getMapList().get(i).getMapFightSuccess()==1) {
                textureName = selectedTextures[i];
            } else {
                textureName = unselectedTextures[i];
            }
            Texture pointTexture = new Texture(textureName);
            textureList.add(pointTexture);
            Image pointImage = new Image(new TextureRegionDrawable(pointTexture));
            // Starts from the texture's own size, then multiplies it by the density scale.
            pointImage.setSize(pointImage.getWidth() * scaleFactor, pointImage.getHeight() * scaleFactor);
            pointImage.setPosition(DpToPx.dipToPx(points[i][0]) * scaleFactor, DpToPx.dipToPx(points[i][1]) * scaleFactor);

            group.addActor(pointImage);

            // 添加点击事件监听器
            int index = i;  // final variable needed for the listener
            pointImage.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    // Stores the map's monsters and index in AppData before switching screens.
                    AppData.monsterBeanList = LoginUtil.getInstance().getMapList().get(index).getMonsterList();
                    AppData.currentMap = index;
                    game.setScreen(new ExperienceScreen(game));
                }
            });
        }
    }

    private void setScrollToBottom() {
        scrollPane.layout();
        scrollPane.setScrollY(scrollPane.getMaxY());
    }

    /**
     * clear removes every point; re-adding mapImage first keeps it beneath the newly built points,
     * which load new textures.
     */
    public void setSelectedMaxIndex(int index) {
        this.selectedMaxIndex = index;
        Group group = (Group) scrollPane.getActor();
        group.clear();
        group.addActor(mapImage);
        addPointsToMap(group);
    }

    @Override
    public void onRequestFail(ApiException e) {
        ((FairyGame) game).event.notify(this, e.getMsg());
    }

    @Override
    public void getMyStery(List<MapListBean> beans) {
        // Takes the first monster of the first map; Integer.valueOf throws NumberFormatException
        // if either id is not numeric.
        MonsterBean bean= beans.get(0).getMonsterList().get(0);
        game.setScreen(new BattleScreen(game, Integer.valueOf(bean.getId()), 0, 1, Integer.valueOf(bean.getMonsterId())));

    }

    @Override
    protected void processRender() {

    }
}
