/*
 * Shows a ranking arena: one top seat and three rows of lesser seats, filled from
 * PlatformXianRequest replies. addViews builds the fixed chrome plus the empty topTable and
 * contentTable and asks for the list; the request answers through the PlatformView methods, and
 * getTopList rebuilds both tables on every reply. Clicking a seat's challenge ring stores
 * isEmptyCategory and otherUserId and then calls postTopPlace; getTopPlace reads those fields to
 * decide between reloading and starting a battle, so only the latest click counts. show() checks
 * AppData flags each time the screen appears to reload the list or lower the shown count.
 */
package com.veldetro.game.screen;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.veldetro.game.FairyGame;
import com.veldetro.game.base.BaseScreen;
import com.veldetro.game.bean.Category;
import com.veldetro.game.bean.TopListBean;
import com.veldetro.game.data.AppData;
import com.veldetro.game.dialog.PlatformAddCountDialog;
import com.veldetro.game.net.ApiException;
import com.veldetro.game.request.PlatformXianRequest;
import com.veldetro.game.request.view.PlatformView;
import com.veldetro.game.util.DpToPx;
import com.veldetro.game.util.ScreenManager;
import com.veldetro.game.util.UIUtil;
import com.kotcrab.vis.ui.widget.VisImage;
import com.kotcrab.vis.ui.widget.VisTable;

import java.util.ArrayList;
import java.util.List;

public class PlatformXianScreen extends BaseScreen implements PlatformView {

    private Texture bg;
    private Texture title;
    private Texture icBack;
    private Texture add;
    private Texture ringChallenge;
    private Texture shadow;
    private Texture textBg;
    private Texture nameBg;

    private Texture manBlack;
    private Texture manWhite;
    private Texture manWhiteTop;
    private Texture manBlackTop;

    private Texture womanBlack;
    private Texture womanWhite;
    private Texture womanBlackTop;
    private Texture womanWhiteTop;


    /**
     * Ticket count from the latest top list; passed to the add-count dialog as its starting value.
     */
    private int challengeTicketNum = 0;
    private Label count;
    private PlatformXianRequest request;

    /**
     * Holds the single top seat; cleared and refilled on each top list.
     */
    private VisTable topTable;
    /**
     * Challenge button of the current top seat, replaced each time createTopTable runs.
     */
    private VisImage challengeImage;

    /**
     * Set by the clicked seat just before postTopPlace; getTopPlace reads it to tell a vacant-seat
     * click from an occupied-seat click.
     */
    private boolean isEmptyCategory = false;

    /**
     * Id of the occupant last clicked; clicks on vacant seats leave it unchanged.
     */
    private int otherUserId;

    private VisTable rootTable;
    private VisTable contentTable;

    public PlatformXianScreen(Game game) {
        super(game);
    }

    /**
     * Nothing is drawn here directly; the background is a stage actor added first in addViews.
     */
    @Override
    protected void processRender() {

    }

    @Override
    protected void addViews() {
        // The request reports back through this screen's PlatformView methods.
        request = new PlatformXianRequest(this);
        textureList = new ArrayList<>();
        bg = new Texture("img/ic_platform_xian_bg.png");
        title = new Texture("img/ic_platform_title_bg.png");
        icBack = new Texture(Gdx.files.internal("img/ic_back.png"));
        add = new Texture("img/ic_add.png");
        ringChallenge = new Texture("img/ic_challenge.png");
        shadow = new Texture("img/ic_shadow.png");
        textBg = new Texture("img/ic_text_bg.png");
        manWhite = new Texture("role/role_man_white.png");
        manBlack = new Texture("role/role_man_black.png");
        womanWhite = new Texture("role/role_woman_white.png");
        womanBlack = new Texture("role/role_woman_black.png");
        nameBg = new Texture("img/ic_platform_name_bg.png");
        manWhiteTop = new Texture("role/role_man_white_top.png");
        manBlackTop = new Texture("role/role_man_black_top.png");
        womanWhiteTop = new Texture("role/role_woman_white_top.png");
        womanBlackTop = new Texture("role/role_woman_black_top.png");
        nameBg = new Texture("img/ic_platform_name_bg.png");
        textureList.add(bg);
        textureList.add(title);
        textureList.add(icBack);
        textureList.add(shadow);
        textureList.add(textBg);
        textureList.add(nameBg);
        textureList.add(manWhite);
        textureList.add(manBlack);
        textureList.add(womanWhite);
        textureList.add(womanBlack);
        textureList.add(manWhiteTop);
        textureList.add(manBlackTop);
        textureList.add(womanWhiteTop);
        textureList.add(womanBlackTop);
        // Asks for the ranking; the reply arrives in getTopList, which writes into count, topTable
        // and contentTable, so those must exist by the time it is delivered.
        request.postTopList();

        // Added to the stage before every other actor, so it is drawn beneath them; its minimum
        // size is the window size, so it covers the full screen.
        TextureRegionDrawable textureRegionDrawable = new TextureRegionDrawable(bg);
        textureRegionDrawable.setMinWidth(Gdx.graphics.getWidth());
        textureRegionDrawable.setMinHeight(Gdx.graphics.getHeight());
        Image bgImage = new Image(textureRegionDrawable);
        stage.addActor(bgImage);

        VisImage titleImage = new VisImage(title);
        titleImage.setSize(DpToPx.dipToPx(280), DpToPx.dipToPx(36));
        float width = titleImage.getWidth();
        float height = titleImage.getHeight();
        // Centred horizontally with x = (window width - image width) / 2, e.g. (1080 - 840) / 2 =
        // 120; the top edge sits 40dp below the window top, level with the back button.
        titleImage.setPosition((Gdx.graphics.getWidth() - width) / 2, Gdx.graphics.getHeight() - height - DpToPx.dipToPx(40));
        stage.addActor(titleImage);

        VisTable backTable = new VisTable();
        backTable.setTouchable(Touchable.enabled);
        VisImage backIcon = new VisImage(icBack);
        backIcon.setSize(DpToPx.dipToPx(30), DpToPx.dipToPx(27));
        backTable.add(backIcon).padRight(DpToPx.dipToPx(6));
        backTable.add(UIUtil.generateLabel(14, "#FFFFFF", "返回"));
        backTable.pack();
        height = backTable.getHeight();
        backTable.setPosition(DpToPx.dipToPx(17), Gdx.graphics.getHeight() - height - DpToPx.dipToPx(40));
        backTable.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                ScreenManager.getInstance().popScreen();
            }
        });
        stage.addActor(backTable);

        VisTable countTable = new VisTable();
        countTable.add(UIUtil.generateLabel(16, "#FFFFFF", "剩余挑战次数")).padRight(DpToPx.dipToPx(10));
        // Holds placeholder text until getTopList replaces it; show() also parses this text as an
        // integer.
        count = UIUtil.generateLabel(16, "#FFC400", "3");
        countTable.add(count).padRight(DpToPx.dipToPx(14));
        VisImage visImage = new VisImage(add);
        visImage.setSize(DpToPx.dipToPx(20), DpToPx.dipToPx(20));
        countTable.add(visImage).width(DpToPx.dipToPx(20)).height(DpToPx.dipToPx(20));
        countTable.setPosition((Gdx.graphics.getWidth() - countTable.getWidth()) / 2, DpToPx.dipToPx(32));
        stage.addActor(countTable);

        rootTable = new VisTable();
        rootTable.setFillParent(true);
        rootTable.top();

        topTable = new VisTable();
        topTable.setSize(DpToPx.dipToPx(135), DpToPx.dipToPx(149));
        // topTable is the first row, 90dp below the top; contentTable in the row below receives
        // the three rows of lesser seats.
        rootTable.add(topTable).padTop(DpToPx.dipToPx(90)).row();
        contentTable = new VisTable();
        rootTable.add(contentTable);

        stage.addActor(rootTable);

        visImage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Opens the dialog with the ticket count from the last top list; a confirmed
                // amount is sent with postAddTime, and the reply in getAddTime reloads the whole
                // list.
                PlatformAddCountDialog platformAddCountDialog = new PlatformAddCountDialog("", challengeTicketNum, 0);
                platformAddCountDialog.show(stage);
                platformAddCountDialog.setOnAddCountCallBack(new PlatformAddCountDialog.OnAddCountCallBack() {
                    @Override
                    public void onCallBack(int addTime) {
                        request.postAddTime(addTime);
                    }

                    @Override
                    public void onDismiss() {

                    }
                });
            }
        });
    }

    /**
     * Shows the error message through the game's event notifier and leaves the current seats as
     * they are.
     */
    @Override
    public void onRequestFail(ApiException exception) {
        ((FairyGame) game).event.notify(this, exception.getMsg());
    }

    @Override
    public void getTopList(TopListBean topListBean) {
        // Clearing both containers first makes every refresh replace the seats instead of
        // appending to them.
        topTable.clearChildren();
        contentTable.clearChildren();

        challengeTicketNum = topListBean.getMyselfData().getChallengeTicketNum();
        // The label shows getTopNum from the user's own data, while challengeTicketNum keeps the ticket
        // count.
        count.setText(String.valueOf(topListBean.getMyselfData().getTopNum()));
        // Only the first entry of getFirst() is shown as the top seat; that list must have at
        // least one element or get(0) throws.
        Category topCategory = topListBean.getFirst().get(0);

        // A seat with no user data is vacant and gets the vacant layout instead of an occupant's.
        if (topCategory.getUserData() != null) {
            topTable.add(createTopTable(topCategory));
        } else {
            topTable.add(createEmptyCategory(topCategory));
        }

        // Rows two to four are built the same way, each as one horizontal row of seats, with 10dp
        // between rows.
        contentTable.add(createTable(topListBean.getSecond())).padTop(DpToPx.dipToPx(10)).row();
        contentTable.add(createTable(topListBean.getThird())).padTop(DpToPx.dipToPx(10)).row();
        contentTable.add(createTable(topListBean.getFour())).padTop(DpToPx.dipToPx(10)).row();
    }

    /**
     * Lays the given seats out left to right in a single row, choosing the vacant or occupied
     * layout for each seat; an empty list yields an empty table.
     */
    private VisTable createTable(List<Category> categories) {
        VisTable cellTable = new VisTable();
        Category tempCategory;

        for (int i = 0; i < categories.size(); i++) {
            tempCategory = categories.get(i);

            if (tempCategory.getUserData() == null) {
                cellTable.add(createEmptyCategory(categories.get(i)));
            } else {
                cellTable.add(createContentTable(categories.get(i)));
            }
        }

        return cellTable;
    }

    private VisTable createTopTable(Category topCategory) {
        VisTable topCell = new VisTable();
        // Uses the larger top textures; sex and color pick one of four, as in getTopRole.
        Texture texture = getTopRole(topCategory.getUserData().getSex(), topCategory.getUserData().getColor());
        TextureRegionDrawable textureRegionDrawable = new TextureRegionDrawable(texture);
        textureRegionDrawable.setMinSize(DpToPx.dipToPx(135), DpToPx.dipToPx(149));
        topCell.setBackground(textureRegionDrawable);
        challengeImage = new VisImage(ringChallenge);
        // Hidden on the player's own seat, so that seat offers no challenge button.
        challengeImage.setVisible(!topCategory.getUserData().isMyself());
        topCell.add(challengeImage).width(DpToPx.dipToPx(56)).height(DpToPx.dipToPx(24)).padTop(DpToPx.dipToPx(55)).row();
        VisTable nameTable = new VisTable();
        textureRegionDrawable = new TextureRegionDrawable(nameBg);
        textureRegionDrawable.setMinSize(DpToPx.dipToPx(75), DpToPx.dipToPx(17));
        nameTable.setBackground(textureRegionDrawable);
        nameTable.add(UIUtil.generateLabel(12, "#FFFFFF", topCategory.getUserData().getName()));
        topCell.add(nameTable).padTop(DpToPx.dipToPx(4)).row();
        VisTable infoTable = new VisTable();
        infoTable.add(UIUtil.generateLabel(14, topCategory.getColor(), topCategory.getName())).expandY().fillY().center().row();
        infoTable.add(UIUtil.generateLabel(11, "#FFFFFF", topCategory.getSpeedScaleStr())).expandY().fillY().center();
        topCell.add(infoTable).padTop(DpToPx.dipToPx(15));

        // Marks an occupied-seat click and records the occupant's id before asking about this
        // seat's order; the reply goes to getTopPlace.
        challengeImage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                isEmptyCategory = false;
                otherUserId = topCategory.getUserData().getId();
                request.postTopPlace(topCategory.getOrder());
            }
        });
        return topCell;
    }


    /**
     * Builds an occupied lesser seat: a 97x97dp role image carrying the challenge button and name
     * plate, and below it a plate with the category name in the category's colour and its speed
     * text. Its button works like the top seat's.
     */
    private VisTable createContentTable(Category category) {
        VisTable contentCell = new VisTable();
        VisTable roleTable = new VisTable();
        Texture texture = getRole(category.getUserData().getSex(), category.getUserData().getColor());
        TextureRegionDrawable textureRegionDrawable = new TextureRegionDrawable(texture);
        textureRegionDrawable.setMinSize(DpToPx.dipToPx(97), DpToPx.dipToPx(97));
        roleTable.setBackground(textureRegionDrawable);
        VisImage visImage = new VisImage(ringChallenge);
        visImage.setVisible(!category.getUserData().isMyself());
        roleTable.add(visImage).width(DpToPx.dipToPx(56)).height(DpToPx.dipToPx(24)).padTop(DpToPx.dipToPx(44)).row();
        VisTable nameTable = new VisTable();
        textureRegionDrawable = new TextureRegionDrawable(nameBg);
        textureRegionDrawable.setMinSize(DpToPx.dipToPx(75), DpToPx.dipToPx(17));
        nameTable.setBackground(textureRegionDrawable);
        nameTable.add(UIUtil.generateLabel(12, "#FFFFFF", category.getUserData().getName()));
        roleTable.add(nameTable).padTop(DpToPx.dipToPx(12));
        contentCell.add(roleTable).row();
        VisTable infoTable = new VisTable();
        textureRegionDrawable = new TextureRegionDrawable(textBg);
        textureRegionDrawable.setMinSize(DpToPx.dipToPx(116), DpToPx.dipToPx(37));
        infoTable.setBackground(textureRegionDrawable);
        infoTable.add(UIUtil.generateLabel(14, category.getColor(), category.getName())).row();
        infoTable.add(UIUtil.generateLabel(11, "#FFFFFF", category.getSpeedScaleStr()));
        contentCell.add(infoTable).padTop(DpToPx.dipToPx(4));

        visImage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                isEmptyCategory = false;
                otherUserId = category.getUserData().getId();
                request.postTopPlace(category.getOrder());
            }
        });

        return contentCell;
    }

    private VisTable createEmptyCategory(Category category) {
        VisTable emptyTable = new VisTable();
        // Builds a vacant seat: a label, a challenge ring and a shadow, then the same info plate
        // the occupied seats use.
        emptyTable.setHeight(DpToPx.dipToPx(150));
        VisTable seatTable = new VisTable();
        VisImage shadowImage = new VisImage(shadow);
        VisImage ringImage = new VisImage(ringChallenge);
        seatTable.add(UIUtil.generateLabel(14, "#B5C1C1", "虚位以待")).padTop(DpToPx.dipToPx(20)).row();
        seatTable.add(ringImage).width(DpToPx.dipToPx(56)).height(DpToPx.dipToPx(24)).padTop(DpToPx.dipToPx(11)).row();
        seatTable.add(shadowImage).width(DpToPx.dipToPx(82)).height(DpToPx.dipToPx(18)).padTop(DpToPx.dipToPx(11));
        emptyTable.add(seatTable).row();

        VisTable infoTable = new VisTable();
        TextureRegionDrawable textureRegionDrawable = new TextureRegionDrawable(textBg);
        textureRegionDrawable.setMinSize(DpToPx.dipToPx(116), DpToPx.dipToPx(37));
        infoTable.setBackground(textureRegionDrawable);
        infoTable.add(UIUtil.generateLabel(14, category.getColor(), category.getName())).row();
        infoTable.add(UIUtil.generateLabel(11, "#FFFFFF", category.getSpeedScaleStr()));
        emptyTable.add(infoTable).padTop(DpToPx.dipToPx(4));

        // The ring is always visible here because the seat has no user; the click marks a
        // vacant-seat click and leaves otherUserId as it was.
        ringImage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                isEmptyCategory = true;
                request.postTopPlace(category.getOrder());
            }
        });

        return emptyTable;
    }

    @Override
    public void getTopPlace(boolean refresh) {

        // When refresh is true the ranking is simply reloaded. Otherwise a vacant-seat click gets
        // a notice and a reload, and an occupied-seat click switches straight to a BattleScreen
        // against otherUserId.
        if (refresh) {
            request.postTopList();
        } else {
            if (isEmptyCategory) {
                ((FairyGame) game).event.notify(this, "登天台已被占领,请去战斗！");
                request.postTopList();
            } else {
                // Switches with game.setScreen rather than through ScreenManager's stack.
                game.setScreen(new BattleScreen(game, otherUserId, 2, 1, 0));
            }
        }
    }

    @Override
    public void show() {
        super.show();

        // Runs every time the screen is shown; a set isTopFightSuccess flag forces a full reload
        // and is cleared, so it acts once per setting.
        if (AppData.isTopFightSuccess) {
            request.postTopList();
            AppData.isTopFightSuccess = false;
        } else {
            // Otherwise a pending refreshCount lowers the shown number by one without a request:
            // label text 3 becomes 2. The label text must parse as an integer or Integer.valueOf
            // throws.
            if (AppData.refreshCount) {
                int currentCount = Integer.valueOf(count.getText().toString());
                count.setText(currentCount - 1);
                AppData.refreshCount = false;
            }
        }
    }

    @Override
    public void getAddTime() {
        // After a ticket purchase reply the list is reloaded, which also refreshes
        // challengeTicketNum and the label.
        request.postTopList();
    }

    /**
     * sex 0 picks the woman textures and any other value picks the man textures; color 0 picks
     * white and any other value picks black. For example, sex 1 with color 3 gives manBlack.
     */
    private Texture getRole(int sex, int color) {
        if (sex == 0) {
            return color == 0 ? womanWhite : womanBlack;
        }

        return color == 0 ? manWhite : manBlack;
    }

    /**
     * Same mapping as getRole, but with the larger textures used for the top seat.
     */
    private Texture getTopRole(int sex, int color) {
        // For example, sex 0 with color 0 gives womanWhiteTop, and sex 2 with color 1 gives
        // manBlackTop.
        if (sex == 0) {
            return color == 0 ? womanWhiteTop : womanBlackTop;
        }

        return color == 0 ? manWhiteTop : manBlackTop;
    }
}
