/*
 * Server picker dialog with two panes. The left column has one tab per ServerList group; the right
 * column lists the selected group's ServerListBean entries. Clicking a tab marks it checked and
 * rebuilds the right column from that group. Clicking an entry passes its id and name to
 * OnSelectServer, which must be set before any entry can be clicked. The skin's window style is
 * copied without its background so only the dialog's own texture shows.
 */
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

public class ServerDialog extends Dialog {

    private VisTable rightTable;
    private VisTable leftTable;
    private final Texture bg;
    private final Texture serverChecked;
    private final Texture serverUnChecked;
    /**
     * The list passed in is used as given; each tab listener indexes into it with the position
     * captured when it was built.
     */
    private List<ServerList> serverList;
    /**
     * Kept in the same order as serverList, so index i of both lists refers to the same group.
     */
    private List<VisTable> tabTables;
    private OnSelectServer onSelectServer;

    private final Texture itemBg;

    public interface OnSelectServer {
        void onSelect(String serverId, String serverName);
    }

    public ServerDialog(String title, Skin skin, List<ServerList> serverList) {
        // getCustomWindowStyle is static because it has to run before super, when no instance
        // fields exist yet.
        super(title, getCustomWindowStyle(skin));
        this.serverList = serverList;
        bg = new Texture("login/ic_server_dialog_bg.png");
        serverChecked = new Texture("login/ic_server_checked.png");
        serverUnChecked = new Texture("login/ic_server_unchecked.png");
        itemBg = new Texture("login/ic_server_item_bg.png");
        initView();
    }

    private void initView() {
        TextureRegionDrawable drawable = new TextureRegionDrawable(bg);
        // The background's minimum size is 382 by 430 dp, while the content cell below is 325 by
        // 430 dp.
        drawable.setMinSize(DpToPx.dipToPx(382.f), DpToPx.dipToPx(430.f));
        setBackground(drawable);

        VisTable rootTable = new VisTable();
        rootTable.setFillParent(true);

        leftTable = new VisTable();
        rightTable = new VisTable();
        tabTables = new ArrayList<>();

        for (int i = 0; i < serverList.size(); i++) {
            Label label = UIUtil.generateLabel(16, "#563800", serverList.get(i).getName());
            VisTable tabTable = new VisTable();
            // Only the first tab starts in the checked state, which matches the right pane being
            // filled from serverList.get(0).
            if (i == 0) {
                tabTable.setBackground(new TextureRegionDrawable(serverChecked));
            } else {
                tabTable.setBackground(new TextureRegionDrawable(serverUnChecked));
            }
            tabTable.add(label).expand().center();
            leftTable.add(tabTable).width(DpToPx.dipToPx(95f)).height(DpToPx.dipToPx(35f)).padBottom(DpToPx.dipToPx(15f)).row();
            tabTables.add(tabTable);
            // Each listener captures its own copy of the loop index; for example, the third tab
            // always selects group 2.
            int index = i;
            tabTable.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    updateBackgrounds(index);
                    updateRightTableData(serverList.get(index).getServerList());
                }
            });
        }


        // With no groups, the right pane stays empty and no tab is checked.
        if (!serverList.isEmpty()) {
            updateRightTableData(serverList.get(0).getServerList());
        }

        rootTable.align(Align.topLeft);
        VisTable panesTable = new VisTable();
        panesTable.add(leftTable).top().left().padLeft(DpToPx.dipToPx(25f)).padTop(DpToPx.dipToPx(74f));
        panesTable.add(rightTable).padTop(DpToPx.dipToPx(70f)).padLeft(DpToPx.dipToPx(18f)).padRight(DpToPx.dipToPx(43f)).top().expand().fill();
        rootTable.add(panesTable).expand().fill();
        getContentTable().add(rootTable).width(DpToPx.dipToPx(325f)).height(DpToPx.dipToPx(430f));
    }

    /**
     * Gives every tab a new drawable; only the tab at selectedIndex gets the checked texture.
     */
    private void updateBackgrounds(int selectedIndex) {
        for (int i = 0; i < tabTables.size(); i++) {
            VisTable tabTable = tabTables.get(i);
            if (i == selectedIndex) {
                tabTable.setBackground(new TextureRegionDrawable(serverChecked));
            } else {
                tabTable.setBackground(new TextureRegionDrawable(serverUnChecked));
            }
        }
    }


    private void updateRightTableData(List<ServerListBean> subList) {
        // Clearing drops the previous group's items and their listeners, so the pane is rebuilt
        // from scratch on each tab click.
        rightTable.clear();
        rightTable.align(Align.top);
        for (ServerListBean subItem : subList) {
            Label label = UIUtil.generateLabel(16, "#563800", subItem.getName());
            label.setAlignment(Align.center);
            VisTable itemTable = new VisTable();
            itemTable.setBackground(new TextureRegionDrawable(itemBg));
            itemTable.add(label).expand().center();
            rightTable.add(itemTable).width(DpToPx.dipToPx(147f)).height(DpToPx.dipToPx(51f)).padBottom(DpToPx.dipToPx(15f)).top().row();
            // Each item's listener holds its own subItem, so a click reports that entry's id and
            // name.
            itemTable.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    onSelectServer.onSelect(subItem.getId(), subItem.getName());
                }
            });
        }

    }

    private static Window.WindowStyle getCustomWindowStyle(Skin skin) {
        // The skin's style is copied so that clearing the background affects only this dialog and
        // not other windows using the same skin.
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
