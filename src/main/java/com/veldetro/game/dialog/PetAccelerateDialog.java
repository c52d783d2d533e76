/*
 * Shows a grid of items that speed up hatching for one pet order, with one tile per PetSpeedBean
 * showing its icon, a quantity badge and its name. Tapping a tile whose quantity is not "0" calls
 * PetAccelerateRequest.accelerateHatch with the order and that entry's speed level. On success the
 * dialog hides itself and then notifies the HideListener; on failure it shows the error message as
 * a toast through the game's event notifier. Every texture the dialog creates, including one icon
 * per item read from external storage, is collected in textureList so that hide can dispose them
 * all.
 */
package com.veldetro.game.dialog;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.veldetro.game.FairyGame;
import com.veldetro.game.bean.PetSpeedBean;
import com.veldetro.game.data.AppData;
import com.veldetro.game.login.bean.StatusBean;
import com.veldetro.game.net.ApiException;
import com.veldetro.game.request.PetAccelerateRequest;
import com.veldetro.game.request.view.AccelerateView;
import com.veldetro.game.util.DpToPx;
import com.veldetro.game.util.UIUtil;
import com.kotcrab.vis.ui.widget.VisDialog;
import com.kotcrab.vis.ui.widget.VisImage;
import com.kotcrab.vis.ui.widget.VisTable;

import java.util.ArrayList;
import java.util.List;

public class PetAccelerateDialog extends VisDialog implements AccelerateView {
    private Game game;
    private List<PetSpeedBean> list;
    /**
     * This value is passed unchanged to every accelerateHatch call.
     */
    private int order;
    private PetAccelerateRequest request;

    private Texture bgTexture;//对话框背景
    private Texture bloodlineStoneBgTexture;//血脉石背景
    private Texture bloodlineStoneValueBgTexture;//血脉石价值背景
    private Texture closeTexture;//关闭按钮

    private HideListener listener;

    private Label levelLabel;
    /**
     * Holds every texture this dialog creates. hide disposes the textures and then empties the
     * list.
     */
    private List<Texture> textureList = new ArrayList<>();

    public PetAccelerateDialog(Game game, String title, int order, List<PetSpeedBean> list) {
        super(title);
        this.game = game;
        this.order = order;
        this.list = list;

        request = new PetAccelerateRequest(this);
        loadUI();
    }

    private void loadUI() {
        bgTexture = new Texture("img/attr_talent_bg.png");
        bloodlineStoneBgTexture = new Texture("img/bloodline_stone_bg.png");
        bloodlineStoneValueBgTexture = new Texture("img/bloodline_value_bg.png");
        closeTexture = new Texture("img/setting_close.png");

        // The fixed textures are registered here so that hide can dispose them in the same loop as
        // the per-item icons.
        textureList.add(bgTexture);
        textureList.add(bloodlineStoneBgTexture);
        textureList.add(bloodlineStoneValueBgTexture);
        textureList.add(closeTexture);

        TextureRegionDrawable drawable = new TextureRegionDrawable(bgTexture);
        drawable.setMinWidth(Gdx.graphics.getWidth());
        background(drawable);

        VisTable mainTable = new VisTable();
        // mainTable is added with addActor rather than as a cell, so fillParent makes it cover the
        // content table, with its rows stacked from the top.
        mainTable.setFillParent(true);
        mainTable.top();

        VisImage closeImageView = new VisImage(closeTexture);
        closeImageView.setSize(DpToPx.dipToPx(35), DpToPx.dipToPx(35));
        mainTable.add(closeImageView).right().padTop(DpToPx.dipToPx(36)).row();
        // The close button hides the dialog without notifying the listener. Only a successful
        // acceleration calls onHide.
        closeImageView.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                hide(null);
            }
        });

        HorizontalGroup levelTip = new HorizontalGroup();
        mainTable.add(levelTip).center().padTop(DpToPx.dipToPx(43)).padBottom(DpToPx.dipToPx(9)).row();

        Table table = new Table();
        for (int i = 0; i < list.size(); i++) {
            // This lays the tiles out three per row. When (i + 1) % 3 == 0, that is for i = 2, 5,
            // 8 and so on, the cell drops its right padding and ends the row. For example, seven
            // entries give rows of 3, 3 and 1 tiles.
            if ((i + 1) % 3 != 0) {
                table.add(createBloodStoneView(i, list.get(i).getItemId(), list.get(i).getQuantity(), list.get(i).getName())).padRight(DpToPx.dipToPx(7.5F)).padBottom(DpToPx.dipToPx(7.5f));
            } else {
                table.add(createBloodStoneView(i, list.get(i).getItemId(), list.get(i).getQuantity(), list.get(i).getName())).padBottom(DpToPx.dipToPx(7.5F)).row();
            }
        }

        mainTable.add(table).row();

        getContentTable().addActor(mainTable);
    }


    private Table createBloodStoneView(int i, int itemId, String num, String name) {
        // The icon is read from the external-storage path that AppData gives for the item id. It
        // is tracked at once so that hide releases it with the rest.
        Texture texture = new Texture(Gdx.files.external(AppData.getLocalItemPath(itemId)));
        textureList.add(texture);
        String color = "#B5C1C1";//品质颜色
        // The name colour depends on the tile's position, not on the item: index 1 is green, index
        // 2 is blue, and index 0 and every index from 3 up are grey.
        if (i == 1) {
            color = "#02CC60";
        } else if (i == 2) {
            color = "#00AEFF";
        }

        VisTable stoneTable = new VisTable();
        stoneTable.setSize(DpToPx.dipToPx(90), DpToPx.dipToPx(90));
        stoneTable.setBackground(new TextureRegionDrawable(bloodlineStoneBgTexture));
        stoneTable.add(new VisImage(texture)).row();

        VisTable numTable = new VisTable();
        numTable.setSize(DpToPx.dipToPx(50), DpToPx.dipToPx(19.5F));
        numTable.setBackground(new TextureRegionDrawable(bloodlineStoneValueBgTexture));
        numTable.add(UIUtil.generateLabel(13, "#ffffff", num));

        stoneTable.addActor(numTable);
        // The badge is a free actor pinned to the tile's top-right corner using the sizes set
        // above. For a 90 dp tile and a 50 by 19.5 dp badge, it sits at x = 40 dp and y = 70.5 dp.
        numTable.setPosition(stoneTable.getWidth() - numTable.getWidth(), stoneTable.getHeight() - numTable.getHeight());

        stoneTable.add(UIUtil.generateLabel(13, color, name)).padTop(DpToPx.dipToPx(4)).padBottom(DpToPx.dipToPx(8));

        stoneTable.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // The quantity is text, so only the exact string "0" counts as none left. Any
                // other value, including an empty string, sends the request.
                if ("0".equals(num)) {
                    showToast("数量不足");
                } else {
                    // The click handler reads list.get(i) at tap time from the same list the
                    // constructor received, so the speed level matches the tile's index.
                    request.accelerateHatch(order, list.get(i).getSpeedLevel());
                }
            }
        });

        return stoneTable;
    }

    private void showToast(String msg) {
        ((FairyGame) game).event.notify(this, msg);
    }

    @Override
    public void hide(Action action) {
        super.hide(action);

        // After disposal the list is cleared, so a later hide finds it empty and disposes nothing
        // twice.
        if (textureList != null && textureList.size() > 0) {
            for (Texture texture : textureList) {
                texture.dispose();
            }
            textureList.clear();
        }
    }

    @Override
    public void accelerateSuccess(StatusBean bean) {
        // hide runs first, so the textures are already disposed when the listener's onHide runs.
        hide(null);
        if (listener != null) {
            listener.onHide();
        }
    }

    @Override
    public void requestFail(ApiException exception) {
        // On failure the dialog stays open and only the server's message is shown, so the player
        // can pick another tile.
        showToast(exception.getMsg());
    }

    public void setHideListener(HideListener listener) {
        this.listener = listener;
    }

    public interface HideListener {
        void onHide();
    }
}
