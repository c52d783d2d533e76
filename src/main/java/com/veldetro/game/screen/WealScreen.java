/*
 * A two-tab rewards screen: one tab shows purchasable member cards, the other shows an ad-watching
 * panel with a daily progress reward. A WealRequest created with this screen as its WealView
 * fetches data and calls back into the WealView methods below. Each callback rebuilds
 * contentTable, which sits inside a horizontally scrolling pane. Tab clicks swap the highlight and
 * request fresh data. The buy, use and receive-max callbacks shown here re-fetch their list so the
 * panel redraws. Textures loaded once in addViews go into textureList, while textures created per
 * movie panel go into movieTextureList and are freed on each movie rebuild and on dispose.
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
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.veldetro.game.FairyGame;
import com.veldetro.game.base.BaseScreen;
import com.veldetro.game.bean.MovieListBean;
import com.veldetro.game.bean.UseMovieBean;
import com.veldetro.game.bean.WealListBean;
import com.veldetro.game.data.AppData;
import com.veldetro.game.net.ApiException;
import com.veldetro.game.request.WealRequest;
import com.veldetro.game.request.view.WealView;
import com.veldetro.game.util.DpToPx;
import com.veldetro.game.util.ScreenManager;
import com.veldetro.game.util.UIUtil;
import com.kotcrab.vis.ui.widget.VisImage;
import com.kotcrab.vis.ui.widget.VisLabel;
import com.kotcrab.vis.ui.widget.VisTable;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements WealView so the request object can deliver results and failures straight back to this
 * screen's rebuild methods.
 */
public class WealScreen extends BaseScreen implements WealView {

    /**
     * Tab header for member cards; its label must stay its first child because selectBackground
     * reads it with getChild(0).
     */
    private VisTable memberTable;
    /**
     * Tab header for the movie panel; it has the same first-child label rule as memberTable.
     */
    private VisTable advertTable;
    private final WealRequest request;
    private Texture selectBg,lifeLongBg,comeBg;
    private Texture unselectBg;
    private Texture monthBg,seasonBg,yearBg;
    private Texture buyBg;
    private Texture receivedBg;
    private Texture movieBg;
    private Texture movieTitleBg;
    private Texture icMovie;
    private Texture lingqu,yilingquu;
    private Texture bg;
    private Texture icBack;
    private TextureRegionDrawable selectDrawable;
    private TextureRegionDrawable unSelectDrawable;
    private TextureRegionDrawable monthDrawable;
    private TextureRegionDrawable seasonDrawable;
    private TextureRegionDrawable yearDrawable;
    private TextureRegionDrawable lifeLongDrawable;
    /**
     * Shared container that every result callback clears and refills with either member cards or
     * the single movie panel.
     */
    private VisTable contentTable;
    private Texture contentBg;
    /**
     * Textures owned by the current movie panel: the item icon plus the two progress bar textures
     * from createProgressBar.
     */
    private final List<Texture> movieTextureList = new ArrayList<>();

    /**
     * The member-card request fires right away, and its result is written into contentTable. That
     * table therefore has to exist, built by addViews, by the time the response arrives.
     */
    public WealScreen(Game game) {
        super(game);
        this.request = new WealRequest(this);
        request.getMemberCardList();
    }

    @Override
    protected void addViews() {
        // Only the screen-lifetime textures are collected here. Per-panel textures go to
        // movieTextureList instead.
        textureList = new ArrayList<>();
        bg = new Texture("img/weal_bg.png");
        icBack = new Texture(Gdx.files.internal("img/ic_back.png"));

        selectBg = new Texture("img/ic_weal_select_bg.png");
        unselectBg = new Texture("img/ic_weal_unselect_bg.png");
        monthBg = new Texture("img/weal_month_bg.png");
        seasonBg = new Texture("img/weal_season_bg.png");
        yearBg = new Texture("img/weal_year_bg.png");
        lifeLongBg = new Texture("img/weal_lifelong_bg.png");
        buyBg = new Texture("img/ic_upgrade_btn_bg.png");
        receivedBg = new Texture("img/ic_weal_has_receive_bg.png");


        movieBg = new Texture("img/ic_wear_movie_bg.png");
        movieTitleBg = new Texture("img/ic_wear_movie_title_bg.png");
        icMovie = new Texture("img/game_video.png");
        contentBg = new Texture("img/ic_wear_content_bg.png");
        lingqu = new Texture("img/ic_lingqu.png");
        yilingquu = new Texture("img/ic_yilingqu.png");
        comeBg = new Texture("img/ic_income_bg.png");

        textureList.add(bg);
        textureList.add(selectBg);
        textureList.add(unselectBg);
        textureList.add(monthBg);
        textureList.add(seasonBg);
        textureList.add(yearBg);
        textureList.add(lifeLongBg);
        textureList.add(buyBg);
        textureList.add(movieBg);
        textureList.add(movieTitleBg);
        textureList.add(icMovie);
        textureList.add(lingqu);
        textureList.add(yilingquu);
        textureList.add(icBack);
        textureList.add(receivedBg);
        textureList.add(contentBg);
        textureList.add(comeBg);

        // Both tab headers use a 155x34 dp minimum so swapping the selected and unselected
        // drawables never changes the header size.
        selectDrawable = new TextureRegionDrawable(selectBg);
        selectDrawable.setMinSize(DpToPx.dipToPx(155), DpToPx.dipToPx(34));
        unSelectDrawable = new TextureRegionDrawable(unselectBg);
        unSelectDrawable.setMinSize(DpToPx.dipToPx(155), DpToPx.dipToPx(34));

        // Card backgrounds are 215x450 dp, which matches the fixed 215 dp cell width each card
        // gets in getMemberCardList.
        monthDrawable = new TextureRegionDrawable(monthBg);
        monthDrawable.setMinSize(DpToPx.dipToPx(215), DpToPx.dipToPx(450));
        seasonDrawable = new TextureRegionDrawable(seasonBg);
        seasonDrawable.setMinSize(DpToPx.dipToPx(215), DpToPx.dipToPx(450));
        yearDrawable = new TextureRegionDrawable(yearBg);
        yearDrawable.setMinSize(DpToPx.dipToPx(215), DpToPx.dipToPx(450));
        lifeLongDrawable = new TextureRegionDrawable(lifeLongBg);
        lifeLongDrawable.setMinSize(DpToPx.dipToPx(215), DpToPx.dipToPx(450));

        // The background is sized to the window in pixels, not dp, so it covers the whole stage.
        TextureRegionDrawable drawable = new TextureRegionDrawable(bg);
        drawable.setMinSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        VisImage bgImg = new VisImage(drawable);
        stage.addActor(bgImg);

        addBackIcon();

        // The root table fills the stage and aligns content to the top. The tab row sits 100 dp
        // below the top, and the scroll pane sits 45 dp below the tabs.
        VisTable table = new VisTable();
        table.setFillParent(true);
        table.top();
        VisTable selTable = new VisTable();
        memberTable = new VisTable();
        // The member tab starts highlighted, matching the member-card request the constructor
        // already issued.
        VisLabel memberLabel = UIUtil.generateLabel(16, "#333333", "会员卡");
        memberTable.add(memberLabel);
        memberTable.setBackground(selectDrawable);

        advertTable = new VisTable();
        VisLabel advertLabel = UIUtil.generateLabel(16, "#B7A57C", "观影楼");
        advertTable.add(advertLabel);
        advertTable.setBackground(unSelectDrawable);
        selTable.add(memberTable).padRight(DpToPx.dipToPx(10));
        selTable.add(advertTable);
        table.add(selTable).padTop(DpToPx.dipToPx(100)).center().row();
        stage.addActor(table);

        contentTable = new VisTable();
        ScrollPane scrollPane = new ScrollPane(contentTable);
        // Overscroll and flick apply on x. Scrolling is disabled on y, so cards lay out in one
        // horizontal strip.
        scrollPane.setOverscroll(false, true);
        scrollPane.setFlickScroll(true);
        scrollPane.setClamp(true);
        scrollPane.setFadeScrollBars(false);
        scrollPane.setScrollingDisabled(false, true);
        table.add(scrollPane).padTop(DpToPx.dipToPx(45)).expandX().fill();


        memberTable.setTouchable(Touchable.enabled);
        memberTable.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // The highlight switches immediately, but the content is replaced only when the
                // getMemberCardList callback arrives.
                selectBackground(true);
                request.getMemberCardList();
            }
        });
        advertTable.setTouchable(Touchable.enabled);
        advertTable.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Same flow as the member tab: highlight first, then the getMovieList callback
                // rebuilds the content.
                selectBackground(false);
                request.getMovieList();
            }
        });
    }

    /**
     * Toggles the tabs as a pair. When member is true, the member tab gets the selected background
     * and dark text, and the advert tab gets the unselected look; false gives the reverse.
     */
    private void selectBackground(boolean member) {
        memberTable.setBackground(member ? selectDrawable : unSelectDrawable);
        advertTable.setBackground(member ? unSelectDrawable : selectDrawable);
        // The cast relies on addViews having added the label as the header's first child.
        Label memberLabel = (Label) memberTable.getChild(0);
        memberLabel.getStyle().fontColor = member ? Color.valueOf("#333333") : Color.valueOf("#B7A57C");
        memberLabel.setColor(member ? Color.valueOf("#333333") : Color.valueOf("#B7A57C"));
        Label advertLabel = (Label) advertTable.getChild(0);
        advertLabel.getStyle().fontColor = member ? Color.valueOf("#B7A57C") : Color.valueOf("#333333");
        advertLabel.setColor(member ? Color.valueOf("#B7A57C") : Color.valueOf("#333333"));
    }

    private void addBackIcon() {
        VisTable table = new VisTable();
        table.setTouchable(Touchable.enabled);
        VisImage backImg = new VisImage(icBack);
        backImg.setSize(DpToPx.dipToPx(30), DpToPx.dipToPx(27));
        table.add(backImg).padRight(DpToPx.dipToPx(6));
        table.add(UIUtil.generateLabel(14, "#FFFFFF", "返回"));
        // Packing first gives the table its real height, which the position below needs.
        table.pack();
        float height = table.getHeight();
        // Stage y grows upward, so subtracting the height plus 40 dp from the screen height puts
        // the button near the top-left corner, 17 dp from the left edge.
        table.setPosition(DpToPx.dipToPx(17), Gdx.graphics.getHeight() - height - DpToPx.dipToPx(40));
        table.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Going back is delegated to ScreenManager's screen stack.
                ScreenManager.getInstance().popScreen();
            }
        });
        stage.addActor(table);
    }

    @Override
    protected void processRender() {
    }

    /**
     * Frees the textures of the last movie panel: its item icon and its progress bar.
     */
    private void disposeMovieTextures() {
        // Runs both on screen disposal and before each movie panel rebuild, so only one panel's
        // textures are alive at a time.
        for (Texture texture : movieTextureList) {
            texture.dispose();
        }
        // Clearing the list keeps a later call from disposing the same textures twice.
        movieTextureList.clear();
    }

    @Override
    public void dispose() {
        super.dispose();
        // Frees the per-panel textures after the base class cleanup; static textures live in
        // textureList instead.
        disposeMovieTextures();
    }

    /**
     * Failures from any request are shown as a message through the game's event notifier; the
     * current content is left as it was.
     */
    @Override
    public void onRequestFail(ApiException exception) {
        ((FairyGame)game).event.notify(this,exception.getMsg());
    }

    @Override
    public void getMemberCardList(List<WealListBean> list) {
        // Removes the previous cards or movie panel. movieTextureList is left alone here; those
        // textures are freed on the next movie rebuild or on dispose.
        contentTable.clearChildren();
       for (int i = 0;i < list.size();i++){
           VisTable item = new VisTable();
           WealListBean bean = list.get(i);
           // Types 1 to 4 each pick one card background. Any other type gets no background but
           // still receives the same labels and button.
           if (bean.getType() == 1){
               item.setBackground(monthDrawable);
           }else if (bean.getType() == 2){
               item.setBackground(seasonDrawable);
           }else if (bean.getType() == 3){
               item.setBackground(yearDrawable);
           }else if (bean.getType() == 4){
               item.setBackground(lifeLongDrawable);
           }
           // Types 1 and 2 draw text in white and every other type in dark grey. The same rule
           // repeats for each of the five info labels.
           VisLabel lingShiLabel = UIUtil.generateLabel(12, bean.getType() == 1 || bean.getType() == 2 ? "#FFFFFF" : "#333333", bean.getLingshiStr());

           item.add(lingShiLabel).row();
           VisLabel dayLabel = UIUtil.generateLabel(12, bean.getType() == 1 || bean.getType() == 2 ? "#FFFFFF" : "#333333",bean.getFastCountStr());
           item.add(dayLabel).padTop(DpToPx.dipToPx(5)).row();
           VisLabel suiPianLabel = UIUtil.generateLabel(12, bean.getType() == 1 || bean.getType() == 2 ? "#FFFFFF" : "#333333", bean.getSuipianStr());
           item.add(suiPianLabel).padTop(DpToPx.dipToPx(5)).row();
           VisLabel movieLabel = UIUtil.generateLabel(12, bean.getType() == 1 || bean.getType() == 2 ? "#FFFFFF" : "#333333", bean.getMovieCountStr());
           item.add(movieLabel).padTop(DpToPx.dipToPx(5)).row();
           VisLabel speedLabel = UIUtil.generateLabel(12,bean.getType() == 1 || bean.getType() == 2 ? "#FFFFFF" : "#333333",bean.getSpeedStr());
           item.add(speedLabel).padTop(DpToPx.dipToPx(5)).row();
           VisTable buyClick = new VisTable();
           // The greyed received background appears only when the card is owned and already
           // claimed (has 1, hasReceive 1). Every other combination shows the buy background.
           TextureRegionDrawable drawable = new TextureRegionDrawable((bean.getHas() == 1 && bean.getHasReceive() == 1) ? receivedBg : buyBg);
           drawable.setMinSize(DpToPx.dipToPx(141),DpToPx.dipToPx(41));
           buyClick.setBackground(drawable);
           // Owned cards show the claimed or claim text depending on hasReceive; unowned cards
           // show the price string.
           VisLabel buyLabel = UIUtil.generateLabel(16,"#333333", bean.getHas() == 1 ? (bean.getHasReceive() == 1 ? "已领取" : "领取") : bean.getXianyuStr());
           buyClick.add(buyLabel);

           VisTable table = new VisTable();
           table.add(buyClick).row();
           // Owned non-lifelong cards show the remaining days, rounded up from endTime seconds.
           // Lifelong cards and unowned cards show the bean's day string instead.
           table.add(UIUtil.generateLabel(12, "#333333",bean.getHas() == 1 && bean.getType() != 4 ? "剩余: " + convertSecondsToDays(bean.getEndTime()) + "天" : bean.getDayStr())).padTop(DpToPx.dipToPx(6));
           // The card is packed here so its width and height are known before the overlay tables
           // are positioned against them.
           item.pack();
           TextureRegionDrawable comeDrawable = new TextureRegionDrawable(comeBg);
           comeDrawable.setMinSize(DpToPx.dipToPx(42),DpToPx.dipToPx(128));
           VisTable comeTable = new VisTable();
           comeTable.setBackground(comeDrawable);
           // a leading number takes the first two characters on one row, the rest run vertically
           for (int j = 0;j < bean.getIncomeStr().length();j++){
               // The digit test always looks at the first character. For example "30ab" puts '3'
               // and '0' side by side on one row, then 'a' and 'b' each on their own row spanning
               // both columns. A string starting with a letter stacks every character vertically,
               // and an empty string adds nothing.
               if (Character.isDigit(bean.getIncomeStr().charAt(0))){
                   if (j == 0){
                       comeTable.add(UIUtil.generateLabel(14, "#333333", String.valueOf(bean.getIncomeStr().charAt(j))));
                   }else if (j == 1){
                       comeTable.add(UIUtil.generateLabel(14, "#333333", String.valueOf(bean.getIncomeStr().charAt(j)))).row();
                   }else {
                       comeTable.add(UIUtil.generateLabel(14, "#333333", String.valueOf(bean.getIncomeStr().charAt(j)))).colspan(2).row();
                   }
               }else {
                   comeTable.add(UIUtil.generateLabel(14, "#333333", String.valueOf(bean.getIncomeStr().charAt(j)))).row();
               }
           }

           comeTable.pack();
           // Added as a free actor, not a cell, so it overlays the card flush with its right edge,
           // with its top 20 dp below the card's top.
           comeTable.setPosition(item.getWidth() - comeTable.getWidth(), item.getHeight() - comeTable.getHeight() - DpToPx.dipToPx(20));
           item.addActor(comeTable);
           table.pack();
           // The button block is centred horizontally and placed 30 dp above the card's bottom
           // edge, again as an overlay.
           table.setPosition((item.getWidth() - table.getWidth()) / 2f,DpToPx.dipToPx(30));
           item.addActor(table);
           // Every card gets the same 215 dp cell width, so all cards line up in the horizontal
           // row.
           contentTable.add(item).width(DpToPx.dipToPx(215));

           buyClick.setTouchable(Touchable.enabled);
           buyClick.addListener(new ClickListener(){
               @Override
               public void clicked(InputEvent event, float x, float y) {
                   super.clicked(event, x, y);
                   // Three cases apply: owned and unclaimed sends a claim request, owned and
                   // claimed does nothing, and unowned sends a purchase. The bean is captured per
                   // loop pass, so each button acts on its own card.
                   if (bean.getHas() == 1) {
                       if (bean.getHasReceive() == 0){
                           request.postReceiveMemberCard(bean.getMemberCardId());
                       }
                   }else {
                       request.postBuyMemberCard(bean.getMemberCardId());
                   }
               }
           });
       }
    }

    /**
     * Rounds up to whole days. For example, 90000 seconds is 1 full day plus 3600 seconds, giving
     * 2. Exactly 86400 gives 1, and 0 gives 0.
     */
    public int convertSecondsToDays(long seconds) {
        long days = seconds / (60 * 60 * 24);
        if (seconds % (60 * 60 * 24) != 0) {
            days++;
        }
        return (int) days;
    }


    @Override
    public void postBuyMemberCard(Object object) {
        // The purchase result is ignored; reloading the list redraws the cards with their new
        // owned state.
        request.getMemberCardList();
    }

    @Override
    public void getMovieList(MovieListBean bean) {
        // The old panel is detached before its textures are disposed, so no remaining actor draws
        // a freed texture.
        contentTable.clearChildren();
        disposeMovieTextures();
        VisTable table = new VisTable();
        table.top();
        TextureRegionDrawable drawable = new TextureRegionDrawable(movieBg);
        drawable.setMinSize(DpToPx.dipToPx(351), DpToPx.dipToPx(410));
        table.setBackground(drawable);
        VisTable labelTable = new VisTable();
        TextureRegionDrawable titleDrawable = new TextureRegionDrawable(movieTitleBg);
        titleDrawable.setMinSize(DpToPx.dipToPx(213),DpToPx.dipToPx(35));
        labelTable.setBackground(titleDrawable);
        // The title shows the reward per ad view taken from onceXianyu.
        labelTable.add(UIUtil.generateLabel(15, "#333333", "观看一次广告获得" + bean.getOnceXianyu() + "仙玉"));
        table.add(labelTable).padTop(DpToPx.dipToPx(64)).row();
        table.add(UIUtil.generateLabel(12, "#333333", "今日剩余次数" + bean.getLastTimes() + "次")).padTop(DpToPx.dipToPx(10)).row();

        // Two columns: the left holds the use button and the remaining ticket count, and the right
        // holds a second button with a video icon.
        VisTable movieTable = new VisTable();
        movieTable.top();

        VisTable movieClickTable = new VisTable();
        VisTable movieLeftTable = new VisTable();
        VisTable rightTable = new VisTable();
        VisTable movieCountTable = new VisTable();
        TextureRegionDrawable useDrawable = new TextureRegionDrawable(buyBg);
        useDrawable.setMinSize(DpToPx.dipToPx(133), DpToPx.dipToPx(41));
        movieClickTable.setBackground(useDrawable);
        movieClickTable.add(UIUtil.generateLabel(16, "#333333", "使用"));
        TextureRegionDrawable rightDrawable = new TextureRegionDrawable(buyBg);
        rightDrawable.setMinSize(DpToPx.dipToPx(133), DpToPx.dipToPx(41));
        rightTable.setBackground(rightDrawable);
        rightTable.add(new VisImage(icMovie)).width(DpToPx.dipToPx(17)).height(DpToPx.dipToPx(14)).padRight(DpToPx.dipToPx(5));
        rightTable.add(UIUtil.generateLabel(16, "#333333", "获取仙玉"));
        movieLeftTable.add(movieClickTable).row();
        VisLabel countLabel = UIUtil.generateLabel(12, "#333333", "剩余观影令: " + bean.getMovieCount() + "个");
        movieLeftTable.add(countLabel).padTop(DpToPx.dipToPx(8));
        movieTable.add(movieLeftTable).padRight(DpToPx.dipToPx(20));
        movieCountTable.add(rightTable).row();
        VisLabel rightLabel = UIUtil.generateLabel(12, "#333333","");
        movieCountTable.add(rightLabel).padTop(DpToPx.dipToPx(8));
        movieTable.add(movieCountTable);
        table.add(movieTable).padTop(DpToPx.dipToPx(25)).row();


        VisTable cardVisTable = new VisTable();
        TextureRegionDrawable cardDrawable = new TextureRegionDrawable(contentBg);
        cardDrawable.setMinSize(DpToPx.dipToPx(285),DpToPx.dipToPx(122));
        cardVisTable.setBackground(cardDrawable);
        cardVisTable.top();
        VisTable titleMovieTable = new VisTable();
        // The progress title text is built from lastTimes, the same value shown as today's
        // remaining count above.
        titleMovieTable.add(UIUtil.generateLabel(14, "#333333", "在观影" + bean.getLastTimes() + "次可领取")).padRight(DpToPx.dipToPx(5));
        titleMovieTable.add(UIUtil.generateLabel(14, "#B5C1C1", "(每日0点更新)"));
        cardVisTable.add(titleMovieTable).padTop(DpToPx.dipToPx(15)).row();

        // Creates a 14 dp track with a 13 dp fill. The bar's textures land in movieTextureList
        // through createProgressBar.
        ProgressBar progressBar = createProgressBar(14,13,"#728AA9","#FAF4E1");
        // Replaces the default 0 to 100 range. For example, maxTimes 5 with hasMovieCount 3 fills
        // three fifths of the 170 dp bar.
        progressBar.setRange(0, bean.getMaxTimes());
        progressBar.setValue(bean.getHasMovieCount());

        VisTable progressTable = new VisTable();
        VisTable progressLeftLabel = new VisTable();
        progressLeftLabel.add(progressBar).width(DpToPx.dipToPx(170));
        // 创建一个包含文本标签和进度条的 Table
        VisLabel progressLabel = UIUtil.generateLabel(10, "#333333", "  " + bean.getHasMovieCount() + "/" + bean.getMaxTimes());
        // Added as a free actor, so the count text overlays the bar at its local origin instead of
        // taking a layout cell.
        progressLeftLabel.addActor(progressLabel);
        progressTable.add(progressLeftLabel).width(DpToPx.dipToPx(170)).padRight(DpToPx.dipToPx(9));
        // The item icon is read from external storage at the path AppData gives for the item id.
        // It is tracked so the next rebuild or dispose frees it.
        Texture itemTexture = new Texture(Gdx.files.external(AppData.getLocalItemPath(bean.getItemId())));
        movieTextureList.add(itemTexture);
        progressTable.add(new VisImage(itemTexture)).width(DpToPx.dipToPx(22)).height(DpToPx.dipToPx(22)).padRight(DpToPx.dipToPx(3));
        progressTable.add(UIUtil.generateLabel(12, "#333333", "仙玉*" + bean.getSuccessXianyu()));
        cardVisTable.add(progressTable).padTop(DpToPx.dipToPx(25)).row();
        VisImage ylImage = new VisImage(yilingquu);
        VisImage lqImage = new VisImage(lingqu);
        // Three states are shown. If the reward cannot be claimed yet, the label text appears. If
        // it can be claimed and already has been, the claimed image appears. Otherwise the
        // claimable image appears.
        if (bean.getCanReceiveMax() == 1){
            if (bean.isReceiveMax() == 1){
                cardVisTable.add(ylImage).width(DpToPx.dipToPx(61)).height(DpToPx.dipToPx(22)).padTop(DpToPx.dipToPx(10)).row();
            }else {
                cardVisTable.add(lqImage).width(DpToPx.dipToPx(61)).height(DpToPx.dipToPx(22)).padTop(DpToPx.dipToPx(10)).row();
            }
        }else {
            cardVisTable.add(UIUtil.generateLabel(14,"#B5C1C1","未达成")).padTop(DpToPx.dipToPx(10)).row();
        }
        // The listener is attached regardless of state, but it can only fire when lqImage was
        // actually added to the card.
        lqImage.setTouchable(Touchable.enabled);
        lqImage.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                request.getReceiveMax();
            }
        });

        table.add(cardVisTable).padTop(DpToPx.dipToPx(26));
        contentTable.add(table);

        movieClickTable.setTouchable(Touchable.enabled);
        movieClickTable.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Spends a movie ticket; a successful result arrives in postUseMovie, which
                // reloads this panel.
                request.postUseMovie();
            }
        });
    }

    @Override
    public void postUseMovie(UseMovieBean bean) {
        ((FairyGame)game).event.notify(this,"领取仙玉成功");
        // Reloading the panel refreshes the remaining count, ticket count and progress after use.
        request.getMovieList();
    }

    @Override
    public void getReceiveMax(Object object) {
        ((FairyGame)game).event.notify(this,"领取成功");
        // Reloading the panel switches the reward area to the claimed image when the server
        // reports it claimed.
        request.getMovieList();
    }

    /**
     * Builds a bar from two 1-pixel-wide solid textures, heights in dp, that the bar stretches
     * horizontally. Both textures belong to the current movie panel.
     */
    private ProgressBar createProgressBar(int bgHeight,int knobBeforeHeight,String bg,String before) {
        // 创建进度条背景纹理
        Pixmap bgPixmap = new Pixmap(1, DpToPx.dipToPx(bgHeight), Pixmap.Format.RGBA8888);
        bgPixmap.setColor(Color.valueOf(bg));
        bgPixmap.fill();
        Texture bgTexture = new Texture(bgPixmap);
        // The pixmap is disposed as soon as the Texture has been created from it.
        bgPixmap.dispose();
        // Tracked so disposeMovieTextures frees it; calling this outside the movie panel would tie
        // the bar's lifetime to that panel anyway.
        movieTextureList.add(bgTexture);
        Drawable background = new TextureRegionDrawable(new TextureRegion(bgTexture)); // 背景
        // 创建进度条填充纹理
        Pixmap knobPixmap = new Pixmap(1, DpToPx.dipToPx(knobBeforeHeight), Pixmap.Format.RGBA8888);
        knobPixmap.setColor(Color.valueOf(before));
        knobPixmap.fill();
        Texture knobTexture = new Texture(knobPixmap);
        knobPixmap.dispose();
        movieTextureList.add(knobTexture);
        Drawable knobBefore = new TextureRegionDrawable(new TextureRegion(knobTexture)); // 前景
        // 创建进度条样式
        ProgressBar.ProgressBarStyle progressBarStyle = new ProgressBar.ProgressBarStyle();
        progressBarStyle.background = background;
        progressBarStyle.knobBefore = knobBefore;
        // 创建进度条并设置样式和范围
        ProgressBar progressBar = new ProgressBar(0, 100, 1, false, progressBarStyle);
        progressBar.setValue(0f);
        return progressBar;
    }
}
