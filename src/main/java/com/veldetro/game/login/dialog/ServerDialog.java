package com.veldetro.game.login.dialog;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.veldetro.game.bean.ServerList;
import com.veldetro.game.bean.ServerListBean;
import com.veldetro.game.util.DpToPx;
import com.veldetro.game.util.UIUtil;
import com.kotcrab.vis.ui.widget.VisTable;

import java.util.ArrayList;
import java.util.List;

/**
 * Two-pane server picker: region tabs on the left, and the servers of the selected region on the
 * right.
 */
public class ServerDialog extends Dialog {

    private VisTable rightTable;
    private VisTable leftTable;
    private final Texture bg;
    private final Texture serverChecked;
    private final Texture serverUnChecked;
    private List<ServerList> list;
    private List<VisTable> itemTables;
    private OnSelectServer onSelectServer;

    private final Texture itemBg;

    public interface OnSelectServer {
        void onSelect(String serverId, String serverName);
    }

    /**
     * The list is kept by reference; changes made to it after construction do not rebuild the
     * tabs.
     */
    public ServerDialog(String title, Skin windowStyle, List<ServerList> list) {
        super(title, getCustomWindowStyle(windowStyle));
        this.list = list;
        bg = new Texture("login/ic_server_dialog_bg.png");
        serverChecked = new Texture("login/ic_server_checked.png");
        serverUnChecked = new Texture("login/ic_server_unchecked.png");
        itemBg = new Texture("login/ic_server_item_bg.png");
        initView();
    }

    private void initView() {
        TextureRegionDrawable drawable = new TextureRegionDrawable(bg);
        drawable.setMinSize(DpToPx.dipToPx(382.f), DpToPx.dipToPx(430.f));
        setBackground(drawable);

        VisTable visTable = new VisTable();
        visTable.setFillParent(true);

        leftTable = new VisTable();
        rightTable = new VisTable();
        itemTables = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            Label label = UIUtil.generateLabel(16, "#563800", list.get(i).getName());
            VisTable visTable1 = new VisTable();
            // Only the first tab starts in the checked state, which matches the right pane being
            // filled from list.get(0).
            if (i == 0) {
                visTable1.setBackground(new TextureRegionDrawable(serverChecked));
            } else {
                visTable1.setBackground(new TextureRegionDrawable(serverUnChecked));
            }
            visTable1.add(label).expand().center();
            leftTable.add(visTable1).width(DpToPx.dipToPx(95f)).height(DpToPx.dipToPx(35f)).padBottom(DpToPx.dipToPx(15f)).row();
            itemTables.add(visTable1);
            // A copy of the loop index is made, because a lambda or inner class can only capture
            // an effectively final variable.
            int index = i;
            visTable1.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    updateBackgrounds(index);
                    updateRightTableData(list.get(index).getServerList());
                }
            });
        }


        if (!list.isEmpty()) {
            updateRightTableData(list.get(0).getServerList());
        }

        visTable.align(Align.topLeft);
        VisTable visTable1 = new VisTable();
        visTable1.add(leftTable).top().left().padLeft(DpToPx.dipToPx(25f)).padTop(DpToPx.dipToPx(74f));
        visTable1.add(rightTable).padTop(DpToPx.dipToPx(70f)).padLeft(DpToPx.dipToPx(18f)).padRight(DpToPx.dipToPx(43f)).top().expand().fill();
        visTable.add(visTable1).expand().fill();
        getContentTable().add(visTable).width(DpToPx.dipToPx(325f)).height(DpToPx.dipToPx(430f));
    }

    private void updateBackgrounds(int selectedIndex) {
        for (int i = 0; i < itemTables.size(); i++) {
            VisTable visTable = itemTables.get(i);
            if (i == selectedIndex) {
                visTable.setBackground(new TextureRegionDrawable(serverChecked));
            } else {
                visTable.setBackground(new TextureRegionDrawable(serverUnChecked));
            }
        }
    }


    private void updateRightTableData(List<ServerListBean> subList) {
        // clear() drops the old rows along with their click listeners before the new region's
        // servers are added.
        rightTable.clear();
        rightTable.align(Align.top);
        for (ServerListBean subItem : subList) {
            Label label = UIUtil.generateLabel(16, "#563800", subItem.getName());
            label.setAlignment(Align.center);
            VisTable visTable = new VisTable();
            visTable.setBackground(new TextureRegionDrawable(itemBg));
            visTable.add(label).expand().center();
            rightTable.add(visTable).width(DpToPx.dipToPx(147f)).height(DpToPx.dipToPx(51f)).padBottom(DpToPx.dipToPx(15f)).top().row();
            visTable.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    // Throws if setOnSelectServer has not been called before a server is tapped.
                    onSelectServer.onSelect(subItem.getId(), subItem.getName());
                }
            });
        }

    }

    /**
     * Copies the skin's style so that clearing the background does not alter the shared skin; the
     * textured background is set in initView.
     */
    private static Window.WindowStyle getCustomWindowStyle(Skin skin) {
        Window.WindowStyle customStyle = new Window.WindowStyle(skin.get(Window.WindowStyle.class));
        customStyle.background = null;
        return customStyle;
    }

    public void setOnSelectServer(OnSelectServer onSelectServer) {
        this.onSelectServer = onSelectServer;
    }


    /**
     * Every hide ends here once the dialog leaves the stage, after hide()'s fade-out. The textures
     * are disposed here, so the dialog must be rebuilt to be shown again.
     */
    @Override
    public boolean remove() {
        bg.dispose();
        itemBg.dispose();
        serverChecked.dispose();
        serverUnChecked.dispose();
        return super.remove();
    }
}
