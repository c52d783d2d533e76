/*
 * Shows a daily sign-in reward grid inside a modal dialog. The constructor creates a SignInRequest
 * with this dialog as its view and asks it for the list. It then loads the fixed textures and
 * builds the background, close icon and sign-in button in loadUi. When the request answers through
 * getSignInList, one card is built per entry, five per row, inside a vertically scrolling pane
 * below the header. Tapping the button calls postSignIn on the request; the success callback
 * toasts, hides the dialog and informs the dismiss listener, and hide disposes every texture kept
 * in textureList, item icons included.
 */
package com.veldetro.game.dialog;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.veldetro.game.FairyGame;
import com.veldetro.game.bean.SignInListBean;
import com.veldetro.game.data.AppData;
import com.veldetro.game.net.ApiException;
import com.veldetro.game.request.SignInRequest;
import com.veldetro.game.request.view.SignInView;
import com.veldetro.game.util.DpToPx;
import com.veldetro.game.util.UIUtil;
import com.kotcrab.vis.ui.widget.VisDialog;
import com.kotcrab.vis.ui.widget.VisImage;
import com.kotcrab.vis.ui.widget.VisTable;

import java.util.ArrayList;
import java.util.List;

public class SignInDialog extends VisDialog implements SignInView {
    private final Texture bg;
    private final Texture close;
    private final Texture btnBg;
    private final Texture valueBg;
    private final Texture signInItemBg;
    private final Texture signInBg;
    private final Texture signView;
    private final SignInRequest request;
    /**
     * Collects the fixed textures and each item icon loaded in getSignInList, so hide can dispose
     * them all in one loop.
     */
    private final List<Texture> textureList;
    /**
     * Set through setOnDissMissCallBack; postSignIn and the close handler call it without a null
     * check, so it has to be set before either can fire.
     */
    private DialogDismissListener dialogDismissListener;
    /**
     * Outer table that getSignInList fills with the scroll pane; the local rootTable inside that
     * method shadows it, hence the this. qualifier there.
     */
    private VisTable rootTable;
    private Game game;

    public SignInDialog(Game game, String title) {
        super(title);
        this.game = game;
        textureList = new ArrayList<>();
        request = new SignInRequest(this);
        // The list request starts before the textures below are loaded, and getSignInList uses
        // signInItemBg, valueBg and signView, so its callback must arrive after the constructor
        // finishes.
        request.getSignInList();
        bg = new Texture(Gdx.files.internal("img/ic_signin_dialog_bg.png"));
        close = new Texture(Gdx.files.internal("img/ic_close.png"));
        btnBg = new Texture(Gdx.files.internal("img/ic_upgrade_btn_bg.png"));
        valueBg = new Texture(Gdx.files.internal("img/sign_in_value_bg.png"));
        signInItemBg = new Texture(Gdx.files.internal("img/ic_sign_in_item_bg.png"));
        signInBg = new Texture(Gdx.files.internal("img/ic_signin.png"));
        signView = new Texture(Gdx.files.internal("img/ic_sign_view.png"));
        textureList.add(bg);
        textureList.add(close);
        textureList.add(btnBg);
        textureList.add(valueBg);
        textureList.add(signInItemBg);
        textureList.add(signInBg);
        textureList.add(signView);
        loadUi();
    }

    private void loadUi() {
        TextureRegionDrawable textureRegionDrawable = new TextureRegionDrawable(bg);
        // The background min size, 375 by 515 dp in pixels, sets the dialog's preferred size.
        textureRegionDrawable.setMinSize(DpToPx.dipToPx(375), DpToPx.dipToPx(515));
        setBackground(textureRegionDrawable);
        rootTable = new VisTable();
        rootTable.setFillParent(true);
        rootTable.top();
        // rootTable is added with addActor rather than add, so it is not a layout cell;
        // setFillParent makes it cover the content table, and top() keeps its contents at the top.
        getContentTable().addActor(rootTable);
        VisTable button = new VisTable();
        TextureRegionDrawable drawable = new TextureRegionDrawable(btnBg);
        drawable.setMinSize(DpToPx.dipToPx(146), DpToPx.dipToPx(41));
        button.setBackground(drawable);
        button.add(UIUtil.generateLabel(16, "#333333", "签到"));
        // bottom() aligns the content table's cells to the bottom, so the button sits 24 dp above
        // the lower edge while rootTable overlays the rest.
        getContentTable().bottom().add(button).padBottom(DpToPx.dipToPx(24));
        setCloseVisImage();
        // Tables pass touches only to their children by default, so this lets taps on the button's
        // background reach the listener.
        button.setTouchable(Touchable.enabled);
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                request.postSignIn();
            }
        });
    }

    @Override
    public void onRequestFail(ApiException e) {
        ((FairyGame) game).event.notify(this, e.getMsg());
    }

    @Override
    public void getSignInList(List<SignInListBean> signInListBeans) {
        VisTable rootTable = new VisTable();
        // line counts the cards in the current row; after the fifth it calls row() and resets, so
        // 7 entries give a row of 5 and a row of 2.
        int line = 0;
        for (int i = 0; i < signInListBeans.size(); i++) {
            TextureRegionDrawable drawable = new TextureRegionDrawable(signInItemBg);
            drawable.setMinSize(DpToPx.dipToPx(55), DpToPx.dipToPx(80));
            SignInListBean listBean = signInListBeans.get(i);
            // Item icons are read from external storage at the path AppData.getLocalItemPath gives
            // for the item id, and each is added to textureList for disposal.
            Texture texture = new Texture(Gdx.files.external(AppData.getLocalItemPath(listBean.getItemId())));
            textureList.add(texture);
            VisImage image = new VisImage(texture);
            String name = listBean.getName();
            int quantity = listBean.getQuantity();
            Label label = UIUtil.generateLabel(9, "#ffffff", String.valueOf(quantity));
            VisTable visTable = new VisTable();
            VisTable bgTable = new VisTable();
            bgTable.setBackground(drawable);
            bgTable.add(UIUtil.generateLabel(11, "#3F5B73", listBean.getOrderStr())).padTop(DpToPx.dipToPx(5)).row();
            bgTable.add(new VisImage(signView)).width(DpToPx.dipToPx(55)).height(DpToPx.dipToPx(6)).row();
            bgTable.setSize(DpToPx.dipToPx(55), DpToPx.dipToPx(80));
            VisTable visTable1 = new VisTable();
            visTable1.setSize(DpToPx.dipToPx(45), DpToPx.dipToPx(45));
            visTable1.add(image).width(DpToPx.dipToPx(40)).height(DpToPx.dipToPx(40));
            bgTable.add(visTable1).width(DpToPx.dipToPx(45)).height(DpToPx.dipToPx(45)).padTop(DpToPx.dipToPx(5)).padBottom(DpToPx.dipToPx(5)).row();
            visTable.add(bgTable).row();
            visTable.add(UIUtil.generateLabel(11, "#333333", name)).padTop(DpToPx.dipToPx(5));
            // Packing gives visTable1 the size of its 40 by 40 dp image cell in place of the 45 by
            // 45 set earlier, and the badge position below uses that size.
            visTable1.pack();
            Container container = new Container(label);
            container.setBackground(new TextureRegionDrawable(valueBg));
            container.padLeft(5);
            container.padRight(5);
            container.padTop(2);
            container.padBottom(2);
            container.pack();
            float v = DpToPx.dipToPx(21);
            // The quantity badge is at least 21 dp wide and widens only if the packed label plus
            // padding is wider; its height is 15.5 dp.
            container.setSize(Math.max(container.getWidth(), v), DpToPx.dipToPx(15.5f));
            // Setting x to visTable1's width minus the badge width plus 15 dp puts the badge's
            // right edge 15 dp past visTable1's right edge; y does the same for the top edge, in
            // bgTable's local coordinates because the badge is added with addActor.
            container.setPosition(visTable1.getWidth() - container.getWidth() + DpToPx.dipToPx(15), visTable1.getHeight() - container.getHeight() + DpToPx.dipToPx(15));
            // A quantity of zero hides the badge.
            container.setVisible(quantity != 0);
            bgTable.addActor(container);
            VisImage image1 = new VisImage(signInBg);
            image1.setSize(DpToPx.dipToPx(35), DpToPx.dipToPx(35));
            Container container1 = new Container(image1);
            container1.setBackground(getDrawable());
            container1.center();
            container1.pack();
            container1.setSize(DpToPx.dipToPx(55), DpToPx.dipToPx(80));
            // container1 becomes a child of bgTable, so its position is local; bgTable has only
            // been sized, not positioned, so getX and getY give 0 here and the overlay starts at
            // the card's origin.
            container1.setPosition(bgTable.getX(), bgTable.getY());
            // Only entries with signStatus 1 get the translucent overlay with the sign-in mark,
            // covering the whole 55 by 80 dp card.
            if (listBean.getSignStatus() == 1) {
                bgTable.addActor(container1);
            }
            rootTable.add(visTable).padRight(DpToPx.dipToPx(5)).padBottom(DpToPx.dipToPx(20));
            line++;
            if (line == 5) {
                rootTable.row();
                line = 0;
            }
        }
        ScrollPane scrollPane = new ScrollPane(rootTable);
        // Horizontal scrolling is off and vertical scrolling stays on, and the scroll bars never
        // fade out.
        scrollPane.setScrollingDisabled(true, false);
        scrollPane.setFadeScrollBars(false);
        // The pane sits 93 dp below the top of the outer rootTable, clear of the header in the
        // background image.
        this.rootTable.add(scrollPane).padTop(DpToPx.dipToPx(93));
    }

    private TextureRegionDrawable getDrawable() {
        Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        // Color(int) reads 0xEAF5FFFF as RGBA8888, and mul with alpha 0.5 takes its alpha from 1
        // to 0.5, giving a half-transparent pale fill.
        pixmap.setColor(new Color(0xEAF5FFFF).mul(1f, 1f, 1f, 0.5f));
        pixmap.fill();
        Texture texture = new Texture(pixmap);
        TextureRegion region = new TextureRegion(texture);
        TextureRegionDrawable drawable = new TextureRegionDrawable(region);
        drawable.setMinSize(DpToPx.dipToPx(55), DpToPx.dipToPx(80));
        return drawable;
    }

    @Override
    public void postSignIn(Object o) {
        ((FairyGame) game).event.notify(this, "签到成功");
        hide(null);
        dialogDismissListener.onDismiss();
    }

    /**
     * The close icon sits in a fill-parent table aligned top-right, 66 dp from the top and 17 dp
     * from the right.
     */
    private void setCloseVisImage() {
        VisTable visTable = new VisTable();
        visTable.setFillParent(true);
        visTable.top().right();
        VisImage image = new VisImage(close);
        image.setSize(DpToPx.dipToPx(15), DpToPx.dipToPx(15));
        visTable.add(image).padTop(DpToPx.dipToPx(66)).padRight(DpToPx.dipToPx(17));
        getContentTable().addActor(visTable);
        visTable.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Closing hides the dialog and notifies the dismiss listener just as a successful
                // sign-in does, but without a toast.
                hide(null);
                dialogDismissListener.onDismiss();
            }
        });
    }

    public void setOnDissMissCallBack(DialogDismissListener dismissListener) {
        this.dialogDismissListener = dismissListener;
    }

    @Override
    public void hide(Action action) {
        // super.hide runs first, then every texture in textureList, fixed ones and item icons
        // alike, is disposed, so after hiding a new dialog has to be built to show the grid again.
        super.hide(action);
        for (Texture texture : textureList) {
            if (texture != null) {
                texture.dispose();
            }
        }
    }
}
