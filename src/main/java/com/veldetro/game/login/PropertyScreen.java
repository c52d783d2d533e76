/*
 * Builds a scrollable character-creation screen where the player rolls five attribute values, a
 * talent and a bloodline, picks a sex and enters a name before a role is created on the chosen
 * server. addViews lays out the widgets and stores the labels, bars and reset images in fields,
 * then setContent fires the three random requests and setListener wires the clicks. Results come
 * back through the PropertyView callbacks, which record each returned id and refresh the matching
 * widgets. The create button sends those ids only once all three are present, and the success
 * callback moves on to GameOpenScreen.
 */
package com.veldetro.game.login;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.veldetro.game.FairyGame;
import com.veldetro.game.base.BaseScreen;
import com.veldetro.game.bean.AttrBean;
import com.veldetro.game.bean.BloodBean;
import com.veldetro.game.bean.TalentBean;
import com.veldetro.game.data.AppData;
import com.veldetro.game.event.EventManager;
import com.veldetro.game.net.ApiException;
import com.veldetro.game.request.PropertyRequest;
import com.veldetro.game.request.view.PropertyView;
import com.veldetro.game.screen.GameOpenScreen;
import com.veldetro.game.util.DpToPx;
import com.veldetro.game.util.FontUtil;
import com.veldetro.game.util.UIUtil;
import com.kotcrab.vis.ui.widget.VisImage;
import com.kotcrab.vis.ui.widget.VisLabel;
import com.kotcrab.vis.ui.widget.VisTable;

/**
 * @description: 资质界面
 */
public class PropertyScreen extends BaseScreen implements PropertyView {
    /**
     * Server the role is created on; it is passed through unchanged to createRole when the create
     * button is pressed.
     */
    private String serverId;

    public PropertyScreen(Game game, String serverId) {
        super(game);
        this.serverId = serverId;
    }

    private Texture bg;
    /**
     * Created in addViews with this screen as its view, so its results arrive through the
     * PropertyView callbacks below.
     */
    private PropertyRequest request;
    private VisLabel allProperty;//总资质
    private VisImage propertyResetImg;//资质重置
    private Label powerValueLabel;
    private Label constitutionValueLabel;
    private Label enduranceValueLabel;
    private Label magicValueLabel;
    private Label agilityValueLabel;
    private Label bloodLabel;
    private VisImage bloodImage;
    private Label talentLabel;
    private VisImage talentImage;
    private ProgressBar powerBar;
    private ProgressBar constitutionBar;
    private ProgressBar enduranceBar;
    private ProgressBar magicBar;
    private ProgressBar agilityBar;
    private ScrollPane scrollPane;
    private VisTable contentTable;
    private TextField editUsername;//输入用户名

    /**
     * An empty id means that roll has not yet come back successfully; the create button refuses to
     * proceed while any of the three is empty.
     */
    private String attrId = "";
    private String talentId = "";
    private String bloodId = "";
    /**
     * Starts true to match the male image, which setSex draws as checked at first.
     */
    private Boolean isMan = true;

    private VisImage gotoMain; //创建角色按钮


    @Override
    protected void addViews() {
        // Full-screen background drawn in processRender and freed in dispose.
        bg = new Texture("login/property_bg.png");
        VisTable rootTable = new VisTable();
        rootTable.setFillParent(true);
        rootTable.top();

        contentTable = new VisTable();
        // Content starts 136 dp below the top edge of the scroll area.
        contentTable.top().padTop(DpToPx.dipToPx(136));

        scrollPane = new ScrollPane(contentTable);
        scrollPane.setFillParent(true);
        scrollPane.setOverscroll(true, false);
        scrollPane.setFlickScroll(true);
        scrollPane.setClamp(true);
        scrollPane.setFadeScrollBars(false);
        // Horizontal scrolling is off and vertical overscroll is off, so the content only scrolls
        // vertically and stops at its ends.
        scrollPane.setScrollingDisabled(true, false);

        // The scroll pane cell is pinned to the full screen width so the separator lines, which
        // also use the screen width, span the whole row.
        rootTable.add(scrollPane).width(Gdx.graphics.getWidth()).expand().fill();

        // Must exist before setContent runs at the end of this method, since setContent calls it
        // straight away.
        request = new PropertyRequest(this);

        Texture propertyTexture = new Texture("login/ic_property.png");
        VisImage propertyTitleImage = new VisImage(propertyTexture);
        contentTable.add(propertyTitleImage).align(Align.center).width(DpToPx.dipToPx(226)).height(DpToPx.dipToPx(33)).row();

        VisTable propertyTable = new VisTable();
        propertyTable.setWidth(DpToPx.dipToPx(170));
        Label.LabelStyle style = new Label.LabelStyle();
        style.font = FontUtil.getFont(15, "#333333", "总资质: 0");
        allProperty = new VisLabel("总资质: 0", style);
        Texture resetTexture = new Texture("login/ic_property_reset.png");
        propertyResetImg = new VisImage(resetTexture);
        propertyResetImg.setSize(DpToPx.dipToPx(61), DpToPx.dipToPx(22));
        propertyTable.add(allProperty);
        // This reset image is the one setListener binds to a new random attribute roll.
        propertyTable.add(propertyResetImg).width(DpToPx.dipToPx(61)).height(DpToPx.dipToPx(22)).padLeft(DpToPx.dipToPx(9)).row();

        contentTable.add(propertyTable).right().padTop(DpToPx.dipToPx(10)).padRight(DpToPx.dipToPx(15)).padBottom(DpToPx.dipToPx(7)).expandX().row();

        // setPropertyBar fills the five value labels and bar fields that getRandomAttr later
        // updates.
        contentTable.add(setPropertyBar()).expandX().row();
        contentTable.row();
        Table firstLineTable = new Table();
        firstLineTable.add(UIUtil.createHorizontalLineImage(Gdx.graphics.getWidth(), 0.5f, Color.valueOf("#B0C2CF"))).width(Gdx.graphics.getWidth()).height(DpToPx.dipToPx(1)).padTop(DpToPx.dipToPx(14)).row();
        contentTable.add(firstLineTable).expandX().row();

        Texture talentTexture = new Texture("login/ic_talent.png");
        VisImage talentTitleImage = new VisImage(talentTexture);
        contentTable.add(talentTitleImage).align(Align.center).width(DpToPx.dipToPx(226)).height(DpToPx.dipToPx(33)).padTop(DpToPx.dipToPx(14)).expandX().row();

        // setTalent also assigns talentLabel and talentImage, which the talent callback and
        // setListener depend on.
        contentTable.add(setTalent()).width(DpToPx.dipToPx(280)).height(DpToPx.dipToPx(36)).padTop(DpToPx.dipToPx(14)).align(Align.right).expandX().row();

        Table talentLineTable = new Table();
        talentLineTable.add(UIUtil.createHorizontalLineImage(Gdx.graphics.getWidth(), 0.5f, Color.valueOf("#B0C2CF"))).width(Gdx.graphics.getWidth()).height(DpToPx.dipToPx(1)).padTop(DpToPx.dipToPx(14)).row();
        contentTable.add(talentLineTable).expandX().row();

        Texture bloodTexture = new Texture("login/ic_blood.png");
        VisImage bloodTitleImage = new VisImage(bloodTexture);
        contentTable.add(bloodTitleImage).align(Align.center).width(DpToPx.dipToPx(226)).height(DpToPx.dipToPx(33)).padTop(DpToPx.dipToPx(14)).expandX().row();

        // setBlood also assigns bloodLabel and bloodImage, which the blood callback and
        // setListener depend on.
        contentTable.add(setBlood()).width(DpToPx.dipToPx(280)).height(DpToPx.dipToPx(36)).padTop(DpToPx.dipToPx(14)).align(Align.right).expandX().row();

        Table bloodLineTable = new Table();
        bloodLineTable.add(UIUtil.createHorizontalLineImage(Gdx.graphics.getWidth(), 0.5f, Color.valueOf("#B0C2CF"))).width(Gdx.graphics.getWidth()).height(DpToPx.dipToPx(1)).padTop(DpToPx.dipToPx(14)).row();
        contentTable.add(bloodLineTable).expandX().row();


        Texture sexTexture = new Texture("login/ic_sex.png");
        VisImage sexTitleImage = new VisImage(sexTexture);
        contentTable.add(sexTitleImage).align(Align.center).padTop(DpToPx.dipToPx(14)).width(DpToPx.dipToPx(156)).height(DpToPx.dipToPx(33)).expandX().row();

        contentTable.add(setSex()).width(DpToPx.dipToPx(250)).center().align(Align.center).padTop(DpToPx.dipToPx(17)).expandX().row();
        editUsername = LoginTextFieldStyle.createDefaultTextField("请输入道友道号","请输入道友道号");
        editUsername.setWidth(DpToPx.dipToPx(200));
        editUsername.setHeight(DpToPx.dipToPx(44));
        contentTable.add(editUsername).width(DpToPx.dipToPx(250)).height(DpToPx.dipToPx(44)).padTop(DpToPx.dipToPx(17)).expand().row();
        // On devices with this flag, tapping the name field also forwards it with a prompt to the
        // shared EventManager keyboard listener.
        if (AppData.isHuaWeiPhone) {
            editUsername.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    EventManager.getInstance().notifyKeyboardListener(editUsername, "请输入你的昵称");
                }
            });
        }
        gotoMain = new VisImage(new Texture("login/login_btn.png"));
        contentTable.add(gotoMain).padTop(DpToPx.dipToPx(10)).padBottom(DpToPx.dipToPx(20)).expandX().row();

        stage.addActor(rootTable);
        // Order matters: setContent needs the request and labels created above, and setListener
        // needs the reset images that setTalent and setBlood assign.
        setContent();
        setListener();
    }

    private void setListener() {
        propertyResetImg.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Each click asks for a fresh roll; getRandomAttr(AttrBean) then replaces attrId
                // and every bar and label.
                request.getRandomAttr();
            }
        });

        talentImage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                request.getRandomTalent();
            }
        });

        bloodImage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                request.getRandomBlood();
            }
        });

        gotoMain.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Any roll that failed or has not returned leaves its id empty, so creation is
                // blocked and the player is told to re-enter.
                if (attrId.isEmpty() || talentId.isEmpty() || bloodId.isEmpty()) {
                    ((FairyGame) game).event.notify(this,"未知错误,请重新进入");
                    return;
                }
                if (editUsername.getText().isEmpty()) {
                    ((FairyGame) game).event.notify(this,"道友，请输入你的道号");
                    return;
                }
                // The name is trimmed before sending; sex comes from the current isMan toggle.
                request.createRole(attrId,talentId,bloodId,editUsername.getText().trim(),isMan,serverId);
            }
        });
    }

    /**
     * Fires all three rolls at once; each answer arrives on its own callback, in whatever order
     * the requests complete.
     */
    private void setContent() {
        request.getRandomTalent();
        request.getRandomAttr();
        request.getRandomBlood();
    }

    /**
     * 性别
     */
    private VisTable setSex() {
        VisTable sexTable = new VisTable();
        VisTable manTable = new VisTable();
        VisTable womanTable = new VisTable();
        // Both drawables are shared by the two images, and a tap swaps them, so exactly one option
        // shows as checked at a time.
        TextureRegionDrawable uncheckedDrawable = new TextureRegionDrawable(new Texture("login/ic_uncheck.png"));
        TextureRegionDrawable checkedDrawable = new TextureRegionDrawable(new Texture("login/ic_check.png"));
        VisImage manImage = new VisImage(checkedDrawable);
        VisImage womanImage = new VisImage(uncheckedDrawable);
        Label manLabel = UIUtil.generateLabel(15, "#333333", "男");
        Label womanLabel = UIUtil.generateLabel(15, "#333333", "女");
        manTable.add(manImage).padRight(DpToPx.dipToPx(10));
        manTable.add(manLabel);
        womanTable.add(womanImage).padRight(DpToPx.dipToPx(10));
        womanTable.add(womanLabel);
        sexTable.add(manTable).padRight(DpToPx.dipToPx(35));
        sexTable.add(womanTable);




        // Only the check images react to touch, not the text labels; returning true marks the
        // touch as handled on touch-down.
        manImage.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                manImage.setDrawable(checkedDrawable);
                womanImage.setDrawable(uncheckedDrawable);
                isMan = true;
                return true;
            }
        });

        womanImage.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                womanImage.setDrawable(checkedDrawable);
                manImage.setDrawable(uncheckedDrawable);
                isMan = false;
                return true;
            }
        });

        return sexTable;
    }

    /**
     * 血脉
     */
    private VisTable setBlood() {
        VisTable bloodTable = new VisTable();
        bloodTable.setBackground(new TextureRegionDrawable(new Texture("login/ic_property_bg.png")));
        // This text never changes; getRandomBlood only recolors it to match the rolled star level.
        bloodTable.add(bloodLabel = UIUtil.generateLabel(14, "#00AEFF", "???:" + "进入游戏可查看"));

        Texture resetTexture = new Texture("login/ic_property_reset.png");
        bloodImage = new VisImage(resetTexture);
        // Kept in a field so setListener can bind it to a new blood roll.
        bloodTable.add(bloodImage).width(DpToPx.dipToPx(61)).height(DpToPx.dipToPx(22)).padLeft(DpToPx.dipToPx(11));

        bloodTable.row();

        return bloodTable;
    }

    /**
     * 天赋
     */
    private VisTable setTalent() {
        VisTable talentTable = new VisTable();
        talentTable.right();
        talentTable.setBackground(new TextureRegionDrawable(new Texture("login/ic_property_bg.png")));
        // Starts empty and is filled by getRandomTalent once the first talent roll returns.
        talentTable.add(talentLabel = UIUtil.generateLabel(14, "#00AEFF", ""));

        Texture resetTexture = new Texture("login/ic_property_reset.png");
        talentImage = new VisImage(resetTexture);

        talentTable.add(talentImage).width(DpToPx.dipToPx(61)).height(DpToPx.dipToPx(22)).padLeft(DpToPx.dipToPx(23)).padRight(DpToPx.dipToPx(15));

        talentTable.row();

        return talentTable;
    }

    private VisTable setPropertyBar() {
        VisTable propertyBarTable = new VisTable();

        // The true flag applies VisUI's default cell spacing between the label, bar and value
        // columns.
        VisTable barTable = new VisTable(true);

        Label powerLabel = UIUtil.generateLabel(14, "#333333", "力量");
        powerValueLabel = UIUtil.generateLabel(14, "#333333", "0");
        // Each bar starts at 0 on a 135 x 10 dp track with 2 dp corners, and it is kept in a field
        // for getRandomAttr to update.
        powerBar = createProgressBar("#728AA9", "#FFD98F", 0, 135, 10, 2);
        barTable.add(powerLabel).padRight(DpToPx.dipToPx(15));
        barTable.add(powerBar).width(DpToPx.dipToPx(135)).height(DpToPx.dipToPx(10)).padRight(DpToPx.dipToPx(15));
        barTable.add(powerValueLabel).row();


        Label constitutionLabel = UIUtil.generateLabel(14, "#333333", "体质");
        constitutionValueLabel = UIUtil.generateLabel(14, "#333333", "0");
        constitutionBar = createProgressBar("#728AA9", "#FFD98F", 0, 135, 10, 2);
        barTable.add(constitutionLabel).padRight(DpToPx.dipToPx(15));
        barTable.add(constitutionBar).width(DpToPx.dipToPx(135)).height(DpToPx.dipToPx(10)).padRight(DpToPx.dipToPx(15));
        barTable.add(constitutionValueLabel).row();


        Label enduranceLabel = UIUtil.generateLabel(14, "#333333", "耐力");
        enduranceValueLabel = UIUtil.generateLabel(14, "#333333", "0");
        enduranceBar = createProgressBar("#728AA9", "#FFD98F", 0, 135, 10, 2);
        barTable.add(enduranceLabel).padRight(DpToPx.dipToPx(15));
        barTable.add(enduranceBar).width(DpToPx.dipToPx(135)).height(DpToPx.dipToPx(10)).padRight(DpToPx.dipToPx(15));
        barTable.add(enduranceValueLabel).row();


        Label magicLabel = UIUtil.generateLabel(14, "#333333", "魔力");
        magicValueLabel = UIUtil.generateLabel(14, "#333333", "0");
        magicBar = createProgressBar("#728AA9", "#FFD98F", 0, 135, 10, 2);
        barTable.add(magicLabel).padRight(DpToPx.dipToPx(15));
        barTable.add(magicBar).width(DpToPx.dipToPx(135)).height(DpToPx.dipToPx(10)).padRight(DpToPx.dipToPx(15));
        barTable.add(magicValueLabel).row();


        Label agilityLabel = UIUtil.generateLabel(14, "#333333", "敏捷");
        agilityValueLabel = UIUtil.generateLabel(14, "#333333", "0");
        agilityBar = createProgressBar("#728AA9", "#FFD98F", 0, 135, 10, 2);
        barTable.add(agilityLabel).padRight(DpToPx.dipToPx(15));
        barTable.add(agilityBar).width(DpToPx.dipToPx(135)).height(DpToPx.dipToPx(10)).padRight(DpToPx.dipToPx(15));
        barTable.add(agilityValueLabel).row();

        propertyBarTable.add(barTable).padBottom(DpToPx.dipToPx(8)).row();
        propertyBarTable.setPosition((Gdx.graphics.getWidth() - propertyBarTable.getWidth()) / 2, Gdx.graphics.getHeight() - DpToPx.dipToPx(256));

        return propertyBarTable;
    }

    /**
     * Draws the bar's track and fill into pixmaps at runtime; width, height and radius are in dp
     * and are converted to pixels first.
     */
    private ProgressBar createProgressBar(String backgroundColor, String knobColor, int value, int width, int height, int radius) {
        int w = DpToPx.dipToPx(width);  // 宽度
        int h = DpToPx.dipToPx(height);  // 高度
        int r = DpToPx.dipToPx(radius);  // 圆角

        Pixmap backgroundPixmap = new Pixmap(w, h, Pixmap.Format.RGBA8888);
        backgroundPixmap.setColor(Color.valueOf(backgroundColor));
        // A rounded rectangle is made from two crossed rectangles plus four corner circles; the
        // minus one is needed because pixel indices run from 0 to w - 1, so with w = 20 and r = 4
        // the right circles are centered at x = 15 and cover x = 11..19.
        backgroundPixmap.fillRectangle(r, 0, w - 2 * r, h);  // 填充中间的长方形部分
        backgroundPixmap.fillRectangle(0, r, w, h - 2 * r);  // 填充左右长方形部分
        backgroundPixmap.fillCircle(r, r, r);  // 左上圆角
        backgroundPixmap.fillCircle(r, h - r - 1, r);  // 左下圆角
        backgroundPixmap.fillCircle(w - r - 1, r, r);  // 右上圆角
        backgroundPixmap.fillCircle(w - r - 1, h - r - 1, r);  // 右下圆角
        TextureRegionDrawable backgroundDrawable = new TextureRegionDrawable(new TextureRegion(new Texture(backgroundPixmap)));

        Pixmap knobPixmap = new Pixmap(w, h, Pixmap.Format.RGBA8888);
        // The fill is first drawn in black at full size and then redrawn one pixel inset in the
        // fill color, which leaves a one-pixel dark outline around it.
        knobPixmap.setColor(Color.BLACK);
        knobPixmap.fillRectangle(r, 0, w - 2 * r, h);  // 填充中间的长方形部分
        knobPixmap.fillRectangle(0, r, w, h - 2 * r);  // 填充左右长方形部分
        knobPixmap.fillCircle(r, r, r);  // 左上圆角
        knobPixmap.fillCircle(r, h - r - 1, r);  // 左下圆角
        knobPixmap.fillCircle(w - r - 1, r, r);  // 右上圆角
        knobPixmap.fillCircle(w - r - 1, h - r - 1, r);  // 右下圆角
        knobPixmap.setColor(Color.valueOf(knobColor));
        // The inset shape is one pixel smaller on every side, so with h = 20 it covers rows 1..18
        // and the lower circles move to y = h - r - 2.
        knobPixmap.fillRectangle(r + 1, 1, w - 2 * (r + 1), h - 2);  // 填充中间的长方形部分
        knobPixmap.fillRectangle(1, r + 1, w - 2, h - 2 * (r + 1));  // 填充左右长方形部分
        knobPixmap.fillCircle(r + 1, r + 1, r);  // 左上圆角
        knobPixmap.fillCircle(r + 1, h - r - 2, r);  // 左下圆角
        knobPixmap.fillCircle(w - r - 2, r + 1, r);  // 右上圆角
        knobPixmap.fillCircle(w - r - 2, h - r - 2, r);  // 右下圆角
        TextureRegionDrawable knobDrawable = new TextureRegionDrawable(new TextureRegion(new Texture(knobPixmap)));

        ProgressBar.ProgressBarStyle progressBarStyle = new ProgressBar.ProgressBarStyle();
        progressBarStyle.background = backgroundDrawable;
        // Only knobBefore is set, so the fill is drawn from the start of the track up to the
        // current value and no separate knob appears.
        progressBarStyle.knobBefore = knobDrawable;  // 设置knobBefore样式

        // The range is fixed at 0..30 in steps of 1 whatever value is passed in; for example, a
        // value of 18 fills 18 / 30 = 60% of the track.
        ProgressBar progressBar = new ProgressBar(0, 30, 1, false, progressBarStyle);
        progressBar.setValue(value);
        progressBar.setSize(w, h);

        // The textures already hold the pixel data, so the pixmaps can be freed here; the textures
        // live on until dispose.
        backgroundPixmap.dispose();  // 释放资源
        knobPixmap.dispose();  // 释放资源

        return progressBar;
    }


    @Override
    protected void processRender() {
        stage.getBatch().begin();
        // Stretches the background to the current screen size, inside its own begin/end pair on
        // the stage batch.
        stage.getBatch().draw(bg, 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        stage.getBatch().end();
    }

    @Override
    public void dispose() {
        super.dispose();
        bg.dispose();

        // Frees textures from images that are direct children of contentTable or one level down
        // inside a child Table; the bars' drawn textures are handled separately below.
        for (Actor child : contentTable.getChildren()) {
            if (child instanceof VisImage) {
                // Images created here from a Texture or a TextureRegionDrawable carry a
                // TextureRegionDrawable, which this cast relies on.
                TextureRegionDrawable drawable = (TextureRegionDrawable) ((VisImage) child).getDrawable();
                if (drawable != null && drawable.getRegion().getTexture() != null) {
                    drawable.getRegion().getTexture().dispose();
                }
            } else if (child instanceof Table) {
                Table childTable = (Table) child;
                for (Actor innerChild : childTable.getChildren()) {
                    if (innerChild instanceof VisImage) {
                        TextureRegionDrawable drawable = (TextureRegionDrawable) ((VisImage) innerChild).getDrawable();
                        if (drawable != null && drawable.getRegion().getTexture() != null) {
                            drawable.getRegion().getTexture().dispose();
                        }
                    }
                }
            }
        }
        // The bars' drawn backgrounds and knobs are not images, so they are freed here.
        for (ProgressBar bar : new ProgressBar[]{powerBar, constitutionBar, enduranceBar, magicBar, agilityBar}) {
            ((TextureRegionDrawable) bar.getStyle().background).getRegion().getTexture().dispose();
            ((TextureRegionDrawable) bar.getStyle().knobBefore).getRegion().getTexture().dispose();
        }
    }

    @Override
    public void onRequestFail(ApiException e) {
        ((FairyGame) game).event.notify(this,e.getMsg());
    }

    @Override
    public void getRandomTalent(TalentBean bean) {
        // Stored so the create button can send it; the label shows name:addition+scale%, so a bean
        // with addition 5 and scale 10 gives name:5+10%.
        talentId = bean.getRandTalentId();
        String showContent = bean.getName() + ":" + bean.getAddition() + "+" + bean.getScale() + "%";
        // The label's font color follows the talent's star level through getColor.
        talentLabel.getStyle().fontColor = Color.valueOf(getColor(bean.getStar()));
        talentLabel.setText(showContent);
    }

    @Override
    public void getRandomAttr(AttrBean bean) {
        // Each value is written to both its text label and its bar; the bars cap at 30, so a
        // higher value still shows its full number in the label.
        attrId = bean.getRandAttributeId();
        powerValueLabel.setText(String.valueOf(bean.getStrength()));
        powerBar.setValue(bean.getStrength());
        constitutionValueLabel.setText(String.valueOf(bean.getConstitution()));
        constitutionBar.setValue(bean.getConstitution());
        enduranceValueLabel.setText(String.valueOf(bean.getEndurance()));
        enduranceBar.setValue(bean.getEndurance());
        magicValueLabel.setText(String.valueOf(bean.getMagic()));
        magicBar.setValue(bean.getMagic());
        agilityValueLabel.setText(String.valueOf(bean.getAgility()));
        agilityBar.setValue(bean.getAgility());
        // The total is the plain sum of the five values, so 12, 8, 10, 5 and 7 show as 42.
        allProperty.setText("总资质: " + (bean.getStrength() + bean.getConstitution() + bean.getEndurance() + bean.getMagic() + bean.getAgility()));
    }

    @Override
    public void getRandomBlood(BloodBean bean) {
        // Only the id and the label color change here; the label text stays as set in setBlood.
        bloodId = bean.getRandBloodId();
        bloodLabel.getStyle().fontColor = Color.valueOf(getColor(bean.getStar()));
    }

    @Override
    public void createRole() {
        ((FairyGame) game).event.notify(this,"创建角色成功");
        // Leaves this screen as soon as the role is created.
        game.setScreen(new GameOpenScreen(game));
    }

    /**
     * Maps star levels 1 to 5 onto five fixed hex colors; any other star value returns the empty
     * string it starts with.
     */
    private String getColor(int star) {
        String color = "";
        switch (star) {
            case 1:
                color = "#B5C1C1";
                break;
            case 2:
                color = "#02CC60";
                break;
            case 3:
                color = "#00AEFF";
                break;
            case 4:
                color = "#BA00FF";
                break;
            case 5:
                color = "#FFA600";
                break;
        }
        return color;
    }

    @Override
    public boolean needBackScreen() {
        return false;
    }
}
