/*
 * Builds a treasure-draw screen and keeps it in step with server data. addViews loads the
 * textures, lays out the widgets and asks TreasureRequest for the treasure list and the exchange
 * list. The request reports back through the TreasureView callbacks on this class. getTreasureList
 * fills the counters, the record list and the twelve prize cells through updateContent. A draw
 * updates the records and counters and opens a result dialog, while exchanges go through the
 * reused PointExchangeDialog and then trigger fresh fetches of both lists.
 */
package com.veldetro.game.screen;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.veldetro.game.FairyGame;
import com.veldetro.game.base.BaseScreen;
import com.veldetro.game.bean.ExchangeBean;
import com.veldetro.game.bean.ExchangeListBean;
import com.veldetro.game.bean.TreasureListBean;
import com.veldetro.game.bean.TreasureResultBean;
import com.veldetro.game.data.AppData;
import com.veldetro.game.dialog.DialogDismissListener;
import com.veldetro.game.dialog.PointExchangeDialog;
import com.veldetro.game.dialog.TreasureResultDialog;
import com.veldetro.game.net.ApiException;
import com.veldetro.game.request.TreasureRequest;
import com.veldetro.game.request.view.TreasureView;
import com.veldetro.game.util.DpToPx;
import com.veldetro.game.util.ScreenManager;
import com.veldetro.game.util.UIUtil;
import com.kotcrab.vis.ui.widget.VisImage;
import com.kotcrab.vis.ui.widget.VisTable;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementing TreasureView lets TreasureRequest hand responses straight to getTreasureList,
 * getTreasureResult, getExchangeList, getExchangeResult and onRequestFail.
 */
public class TreasureScreen extends BaseScreen implements TreasureView {

    private Texture bg;
    private Texture bottomTitle;
    private Texture titleBg;

    private Texture contentDialogBg;
    private Texture pointsBg;
    private Texture contentBg;
    private Texture drawBg;
    private Texture exchangeBg;
    private Texture icBack;

    /**
     * Shows the integral value from either the treasure list or a draw result.
     */
    private Label pointLabel;
    private Texture textListBg;
    /**
     * Holds the draw-record rows; it sits inside scrollPane, so a long record list scrolls inside
     * listTable instead of growing the layout.
     */
    private VisTable textTable;
    private ScrollPane scrollPane;
    /**
     * Shows the remaining-count value from the treasure list and from draw results.
     */
    private Label text;
    private VisTable contentTable;
    /**
     * Twelve prize slots filled by addItemTable in creation order; updateContent writes prize i
     * into slot i.
     */
    private VisImage[] contentImages;
    private Label[] labelNames;
    /**
     * Caption under the single-draw button; it is set only from the treasure list, never from a
     * draw result.
     */
    private Label onceLabel;
    private Label tenLabel;
    /**
     * Created once and reused on every open; getExchangeList pushes fresh data into it.
     */
    private PointExchangeDialog pointDialog;

    private TreasureRequest request;

    public TreasureScreen(Game game) {
        super(game);
    }

    @Override
    protected void processRender() {


    }

    @Override
    protected void addViews() {

        // Every texture created here or in updateContent goes into textureList; a prize icon's
        // texture leaves it when a refresh replaces the icon.
        textureList = new ArrayList<>();
        bg = new Texture("img/ic_treasure_bg.png");
        bottomTitle = new Texture("img/ic_treasure_title.png");
        titleBg = new Texture("img/ic_treasure_title_bg.png");
        pointsBg = new Texture("img/ic_treasure_points_bg.png");
        contentDialogBg = new Texture("img/ic_treasure_content_dialog_bg.png");
        contentBg = new Texture("img/ic_treasure_content_bg.png");
        drawBg = new Texture("img/ic_treasure_draw_bg.png");
        exchangeBg = new Texture("img/ic_treasure_exchange_bg.png");
        icBack = new Texture(Gdx.files.internal("img/ic_back.png"));
        textListBg = new Texture("img/ic_treasure_content_list_bg.png");
        // Size 12 matches the grid loop below: rows 0 and 3 add 1 + 2 + 1 = 4 cells each, and rows
        // 1 and 2 add 1 + 1 = 2 each, 12 in all.
        contentImages = new VisImage[12];
        labelNames = new Label[12];

        // The request is bound to this screen as its view, so each response arrives on one of this
        // class's callbacks.
        request = new TreasureRequest(this);
        request.getTreasureList();
        request.getExchangeList();

        textureList.add(bg);
        textureList.add(titleBg);
        textureList.add(bottomTitle);
        textureList.add(contentDialogBg);
        textureList.add(pointsBg);
        textureList.add(contentBg);
        textureList.add(drawBg);
        textureList.add(exchangeBg);
        textureList.add(icBack);
        textureList.add(textListBg);

        pointDialog = new PointExchangeDialog("");


        TextureRegionDrawable background = new TextureRegionDrawable(bg);
        // Stretching the background's minimum size to the full screen makes the image cover the
        // whole stage.
        background.setMinSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        VisImage bg_img = new VisImage(background);
        stage.addActor(bg_img);

        VisTable backTable = new VisTable();
        backTable.setTouchable(Touchable.enabled);
        VisImage icBackImg = new VisImage(icBack);
        icBackImg.setSize(DpToPx.dipToPx(30), DpToPx.dipToPx(27));
        backTable.add(icBackImg).padRight(DpToPx.dipToPx(6));

        backTable.add(UIUtil.generateLabel(14, "#FFFFFF", "返回"));

        backTable.pack();

        float backHeight = backTable.getHeight();
        // Places the back button 17dp from the left edge, with its top edge 40dp below the top of
        // the screen.
        backTable.setPosition(DpToPx.dipToPx(17), Gdx.graphics.getHeight() - backHeight - DpToPx.dipToPx(40));
        backTable.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                ScreenManager.getInstance().popScreen();
            }
        });
        stage.addActor(backTable);


        VisTable titleTable = new VisTable();
        TextureRegionDrawable titleBgDraw = new TextureRegionDrawable(titleBg);
        titleBgDraw.setMinSize(DpToPx.dipToPx(289), DpToPx.dipToPx(144));
        titleTable.setBackground(titleBgDraw);
        titleTable.pack();
        // Centres the title horizontally with its top flush to the screen top; for example, a
        // 1080px-wide screen and an 868px-wide table give x = (1080 - 868) / 2 = 106.
        titleTable.setPosition((Gdx.graphics.getWidth() - titleTable.getWidth()) / 2, Gdx.graphics.getHeight() - titleTable.getHeight());

        stage.addActor(titleTable);

        VisTable rootTable = new VisTable();
        // Filling the parent and aligning to the top makes the rows added below stack downward
        // from the top of the stage.
        rootTable.setFillParent(true);
        rootTable.top();


        VisTable treasureTable = new VisTable();
        treasureTable.top();
        TextureRegionDrawable contentDialog = new TextureRegionDrawable(contentDialogBg);
        contentDialog.setMinWidth(Gdx.graphics.getWidth());
        contentDialog.setMinHeight(DpToPx.dipToPx(500));
        treasureTable.setBackground(contentDialog);


        VisTable pointsTable = new VisTable();
        TextureRegionDrawable points = new TextureRegionDrawable(pointsBg);
        points.setMinSize(DpToPx.dipToPx(215), DpToPx.dipToPx(28));
        pointsTable.setBackground(points);

        pointLabel = UIUtil.generateLabel(14, "#FFFFFF", "混沌积分: 0");
        pointsTable.add(pointLabel).padRight(DpToPx.dipToPx(10));


        VisTable exchangeTable = new VisTable();
        TextureRegionDrawable exchange = new TextureRegionDrawable(exchangeBg);
        exchange.setMinSize(DpToPx.dipToPx(55), DpToPx.dipToPx(22));
        exchangeTable.setBackground(exchange);
        Label exchangeLabel = UIUtil.generateLabel(12, "#FFFFFF", "兑换");
        exchangeTable.add(exchangeLabel);

        pointsTable.add(exchangeTable);
        treasureTable.add(pointsTable).padTop(DpToPx.dipToPx(60)).row();

        exchangeTable.setTouchable(Touchable.enabled);
        exchangeTable.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // The overlay is shown together with the dialog and cleared only in the dismiss
                // callback registered just after.
                pointDialog.show(stage);
                showOverlay(true);

                pointDialog.setOnDismissCallBack(new DialogDismissListener() {
                    @Override
                    public void onDismiss() {
                        showOverlay(false);
                        // The dialog frees its textures on hide, so its content is fetched and
                        // built again for the next time it opens.
                        request.getExchangeList();
                    }
                });
                // The chosen exchange id goes to postExchange; success comes back through
                // getExchangeResult.
                pointDialog.setOnExchangeCallBack(new PointExchangeDialog.ExchangeCallBack() {
                    @Override
                    public void onCallBack(int id) {
                        request.postExchange(id);
                    }
                });
            }
        });


        // 4 rows of 4 cells; rows 1 and 2 put the draw buttons in the two middle cells
        contentTable = new VisTable();
        for (int i = 0; i < 4; i++) {

            addItemTable(contentTable);

            if (i == 1 || i == 2) {
                VisTable dialogTable = new VisTable();
                TextureRegionDrawable draw = new TextureRegionDrawable(drawBg);
                draw.setMinSize(DpToPx.dipToPx(152), DpToPx.dipToPx(52));
                dialogTable.setBackground(draw);
                if (i == 1) {
                    Label onceTextLabel = UIUtil.generateLabel(17, "#FFFFFF", "抽一次");
                    dialogTable.add(onceTextLabel).row();
                    onceLabel = UIUtil.generateLabel(11, "#FFFFFF", "");
                    dialogTable.add(onceLabel);
                } else {
                    Label tenTextLabel = UIUtil.generateLabel(17, "#FFFFFF", "抽十次");
                    dialogTable.add(tenTextLabel).row();
                    tenLabel = UIUtil.generateLabel(11, "#FFFFFF", "");
                    dialogTable.add(tenLabel);
                }

                // Copies i into a local so the listener can capture it: row 1 draws once and row 2
                // draws ten times.
                int row = i;
                dialogTable.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        super.clicked(event, x, y);
                        request.getTreasureResult(row == 1 ? 1 : 10);
                    }
                });
                // A colspan of 2 makes the button take the two middle cells, so every row still
                // spans four columns.
                contentTable.add(dialogTable).width(DpToPx.dipToPx(152)).height(DpToPx.dipToPx(52)).colspan(2);
            } else {
                addItemTable(contentTable);
                addItemTable(contentTable);
            }

            addItemTable(contentTable);
            contentTable.row();

        }
        treasureTable.add(contentTable).row();

        text = UIUtil.generateLabel(14, "#333333", "剩余混沌结晶*0");
        treasureTable.add(text).padTop(DpToPx.dipToPx(22));

        // The fixed 500dp height matches the panel background's minimum height set above.
        rootTable.add(treasureTable).width(Gdx.graphics.getWidth()).height(DpToPx.dipToPx(500)).padTop(DpToPx.dipToPx(56)).row();


        // The negative top padding pulls the title 10dp up so it overlaps the bottom of the
        // treasure panel.
        rootTable.add(new VisImage(bottomTitle)).width(DpToPx.dipToPx(180))
                .height(DpToPx.dipToPx(20)).padTop(-DpToPx.dipToPx(10)).row();

        stage.addActor(rootTable);

        VisTable listTable = new VisTable();
        TextureRegionDrawable listTableBg = new TextureRegionDrawable(textListBg);
        listTableBg.setMinWidth(DpToPx.dipToPx(350));
        listTable.setBackground(listTableBg);
        listTable.pack();

        textTable = new VisTable();

        textTable.padTop(DpToPx.dipToPx(15));
        textTable.align(Align.topLeft);

        scrollPane = new ScrollPane(textTable);
        listTable.add(scrollPane).expand().fill().top();

        // expand and fill give the record list all the height left below the panel.
        rootTable.add(listTable).width(DpToPx.dipToPx(350))
                .padTop(DpToPx.dipToPx(7)).padBottom(DpToPx.dipToPx(10)).expand().fill().top();

    }

    /**
     * Next free slot in contentImages and labelNames; it only ever increases, so after the twelve
     * calls in addViews it stands at 12.
     */
    int index = 0;

    /**
     * Builds one 94x95dp prize cell with an empty icon and label and stores them at slot index.
     * Because cells are created row by row, slots 0-3 are the top row, 4 and 5 the left and right
     * cells of row 1, 6 and 7 those of row 2, and 8-11 the bottom row.
     */
    private void addItemTable(VisTable contentTable) {

        TextureRegionDrawable draw = new TextureRegionDrawable(contentBg);
        draw.setMinSize(DpToPx.dipToPx(94), DpToPx.dipToPx(95));
        VisTable table = new VisTable();
        table.setBackground(draw);
        VisImage itemImage = new VisImage();
        Label itemLabel = UIUtil.generateLabel(11, "#BD622D", "");
        contentImages[index] = itemImage;
        labelNames[index] = itemLabel;
        table.add(itemImage).width(DpToPx.dipToPx(40)).height(DpToPx.dipToPx(40)).row();

        table.add(itemLabel);
        // The negative 6dp padding makes neighbouring cells overlap slightly.
        contentTable.add(table).width(DpToPx.dipToPx(94)).height(DpToPx.dipToPx(95)).pad(-DpToPx.dipToPx(6));

        index++;

    }

    /**
     * Requires exactly twelve ids and twelve labels and throws otherwise, so a prize list of any
     * other length fails here. Entry i sets slot i's icon and label.
     */
    public void updateContent(List<Integer> itemIds, List<String> labels) {
        if (itemIds.size() != 12 || labels.size() != 12) {
            throw new IllegalArgumentException("Expected 12 image URLs, but got " + itemIds.size() + "=======" + labels.size());
        }

        int imageIndex = 0;
        for (int i = 0; i < itemIds.size(); i++) {

            if (contentImages[imageIndex] != null) {
                // Loads each icon from external storage by item id. Each call creates a new
                // texture, and the one it replaces is freed.
                if (contentImages[imageIndex].getDrawable() != null) {
                    Texture old = ((TextureRegionDrawable) contentImages[imageIndex].getDrawable()).getRegion().getTexture();
                    textureList.remove(old);
                    old.dispose();
                }
                // The icon file is read from external storage at the path AppData builds from the
                // item id.
                Texture texture = new Texture(Gdx.files.external(AppData.getLocalItemPath(itemIds.get(i))));
                contentImages[imageIndex].setDrawable(new TextureRegionDrawable(texture));
                textureList.add(texture);
            }
            labelNames[imageIndex].setText(labels.get(i));
            imageIndex++;
        }
    }

    /**
     * Failures from any request are shown through the game's event notifier, using the exception's
     * message.
     */
    @Override
    public void onRequestFail(ApiException exception) {
        ((FairyGame) game).event.notify(this, exception.getMsg());

    }


    /**
     * Replaces the whole screen state from a treasure-list response: it clears the records, then
     * sets the remaining count, integral and both draw captions. It rebuilds one three-cell row
     * per record and finally repaints the prize grid.
     */
    @Override
    public void getTreasureList(TreasureListBean treasureListBean) {


        textTable.clear();
        text.setText("剩余混沌结晶*" + treasureListBean.getHundunjiejing());
        pointLabel.setText("混沌积分: " + treasureListBean.getIntegral());
        onceLabel.setText(treasureListBean.getOnce());
        tenLabel.setText(treasureListBean.getTen());

        for (int i = 0; i < treasureListBean.getRecordList().size(); i++) {
            // Each record row has three cells: the user name, a fixed phrase and the item name in
            // the record's own colour. The last cell expands, so the row stays packed to the left.
            textTable.left().add(UIUtil.generateLabel(13, "#8E050A", treasureListBean.getRecordList().get(i).getUserName())).padLeft(DpToPx.dipToPx(15)).padBottom(DpToPx.dipToPx(5));
            textTable.left().add(UIUtil.generateLabel(13, "#333333", "福缘深厚获得")).padBottom(DpToPx.dipToPx(5)).padLeft(DpToPx.dipToPx(5));
            textTable.left().add(UIUtil.generateLabel(13, treasureListBean.getRecordList().get(i).getColor(), treasureListBean.getRecordList().get(i).getItemName())).padLeft(DpToPx.dipToPx(5)).padBottom(DpToPx.dipToPx(5)).expandX().fillX().left().row();

        }
        List<Integer> itemIds = new ArrayList<>();
        List<String> labels = new ArrayList<>();

        // Copies the prizes in list order, so prize i lands in slot i of the grid.
        for (int i = 0; i < treasureListBean.getItemList().size(); i++) {
            itemIds.add(treasureListBean.getItemList().get(i).getItemId());
            labels.add(treasureListBean.getItemList().get(i).getName());
        }

        updateContent(itemIds, labels);

    }

    /**
     * Handles a draw result. It replaces the records and updates the remaining count and integral,
     * but leaves the grid and the draw captions unchanged. A new TreasureResultDialog is created
     * for every draw.
     */
    @Override
    public void getTreasureResult(TreasureResultBean treasureResultBean) {
        textTable.clear();

        for (int i = 0; i < treasureResultBean.getRecordList().size(); i++) {
            textTable.left().add(UIUtil.generateLabel(13, "#8E050A", treasureResultBean.getRecordList().get(i).getUserName())).padLeft(DpToPx.dipToPx(15)).padBottom(DpToPx.dipToPx(5));
            textTable.left().add(UIUtil.generateLabel(13, "#333333", "福缘深厚获得")).padBottom(DpToPx.dipToPx(5)).padLeft(DpToPx.dipToPx(5));
            textTable.left().add(UIUtil.generateLabel(13, treasureResultBean.getRecordList().get(i).getColor(), treasureResultBean.getRecordList().get(i).getItemName())).padLeft(DpToPx.dipToPx(5)).padBottom(DpToPx.dipToPx(5)).expandX().fillX().left().row();
        }

        text.setText("剩余混沌结晶*" + treasureResultBean.getHundunjiejing());
        pointLabel.setText("混沌积分: " + treasureResultBean.getIntegral());

        TreasureResultDialog dialog = new TreasureResultDialog("", treasureResultBean.getItemList());
        dialog.show(stage);
        showOverlay(true);
        dialog.setOnDismissCallBack(new DialogDismissListener() {
            @Override
            public void onDismiss() {
                showOverlay(false);

            }
        });
        // The integral changed with the draw, so the exchange dialog's data is fetched again.
        request.getExchangeList();
    }

    @Override
    public void getExchangeList(ExchangeListBean exchangeListBean) {
        // Feeds the reused exchange dialog with the current integral and item list.
        pointDialog.refreshData(exchangeListBean.getIntegral(), exchangeListBean.getItemList());
    }

    /**
     * After a successful exchange the integral has changed, so both lists are fetched again to
     * refresh the dialog and the screen.
     */
    @Override
    public void getExchangeResult(ExchangeBean exchangeBean) {
        ((FairyGame) game).event.notify(this, "恭喜您兑换成功");

        request.getExchangeList();
        request.getTreasureList();
    }
}
