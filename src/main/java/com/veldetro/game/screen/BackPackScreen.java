/*
 * Builds the backpack screen: four equipment slots on each side of the role image, a row with a
 * one-tap button and a used/total capacity label, and a tabbed, vertically scrolling grid of item
 * cells. addViews sends BackPackRequest calls for the worn equipment and the backpack contents.
 * The BackPackView callbacks getEquipment and getBackPack then rebuild the slots and the grid. A
 * tab click sets currentTab and rebuilds the grid from the lists cached by the last getBackPack.
 * Item and slot clicks open the wear or use dialogs, whose callbacks send further requests that
 * end in a reload.
 */
package com.veldetro.game.screen;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Scaling;
import com.veldetro.game.FairyGame;
import com.veldetro.game.base.BaseScreen;
import com.veldetro.game.bean.BackPackBean;
import com.veldetro.game.bean.EatFruitBean;
import com.veldetro.game.bean.Item;
import com.veldetro.game.bean.ItemData;
import com.veldetro.game.data.AppData;
import com.veldetro.game.dialog.BackpackUseDialog;
import com.veldetro.game.dialog.BackpackWearDialog;
import com.veldetro.game.net.ApiException;
import com.veldetro.game.request.BackPackRequest;
import com.veldetro.game.request.view.BackPackView;
import com.veldetro.game.util.DpToPx;
import com.veldetro.game.util.LoginUtil;
import com.veldetro.game.util.ScreenManager;
import com.veldetro.game.util.UIUtil;
import com.kotcrab.vis.ui.widget.VisImage;
import com.kotcrab.vis.ui.widget.VisTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BackPackScreen extends BaseScreen implements BackPackView {
    /**
     * All five textures are loaded once in addViews and added to textureList; they are shared by
     * every tab background, quantity badge, back button and add icon.
     */
    private Texture checkedTitleTable, back, uncheckedTitleTable, valueBg, add;
    private Table backpackTable, backpack;
    /**
     * tabTextureList holds the item textures of the grid now shown and is disposed on every
     * refreshBackpackTable; equipmentTextureList holds the slot textures and is disposed at the
     * start of each updateEquipmentTable.
     */
    private List<Texture> tabTextureList, equipmentTextureList;
    /**
     * 0 shows every item, and 1 to 4 match the type constants below; it survives getBackPack, so a
     * reload keeps the selected tab.
     */
    private int currentTab = 0;
    private BackpackWearDialog dialog;
    /**
     * Maps slot keys left_0..left_3 and right_0..right_3 to their Stack; filled by
     * createEquipmentTable and looked up by updateEquipmentTable.
     */
    private Map<String,Stack> equipmentMap;
    /**
     * These values are compared with Item.getType() in handleItemClick and also serve as tab
     * indexes in refreshBackpackTable.
     */
    private final static int EQUIPMENT = 1;
    private final static int PROP = 2;
    private final static int SKILL = 3;
    private final static int MATERIAL = 4;
    /**
     * list holds every item and the other four hold one category each; all come from the last
     * BackPackBean and stay null until the first getBackPack.
     */
    private List<Item> list,equipmentItems,propItems,skillItems,materialItems;
    private static final String[] EQUIPMENT_POSITIONS = {
            "left_0", "left_1", "left_2", "left_3",
            "right_0", "right_1", "right_2", "right_3"
    };
    private BackPackRequest request;
    private Label valueLabel;
    /**
     * Capacity reported by the server; it sets how many cells each tab's grid draws, whatever the
     * size of the shown list.
     */
    private int totalBackPack;
    private Table[] titleTables;
    private ScrollPane scrollPane;
    public BackPackScreen(Game game) {
        super(game);
    }

    @Override
    protected void addViews() {
        textureList = new ArrayList<>();
        tabTextureList = new ArrayList<>();
        equipmentTextureList = new ArrayList<>();
        // One dialog is created here and reused for every wear click, from both the slots and the
        // grid; its dismiss callback is set further down.
        dialog = new BackpackWearDialog("",game,false);
        equipmentMap = new HashMap<>();
        // Responses come back through this screen's BackPackView methods: getEquipment,
        // getBackPack, onRequestFail and the rest.
        request = new BackPackRequest(this);
        request.getUserEquipment();
        request.getBackPack();
        // 主背景
        Table back = new Table();
        back.top();
        back.padTop(DpToPx.dipToPx(78));
        back.setFillParent(true);
        Texture mainBackground = new Texture("img/ic_knapsack_bg.png");
        back.setBackground(new TextureRegionDrawable(mainBackground));

        checkedTitleTable = new Texture("img/ic_column_checked.png");
        uncheckedTitleTable = new Texture("img/ic_column_uncheck.png");
        valueBg = new Texture("img/bloodline_value_bg.png");
        add = new Texture("img/ic_add.png");
        textureList.add(checkedTitleTable);
        textureList.add(uncheckedTitleTable);
        textureList.add(mainBackground);
        textureList.add(valueBg);
        this.back = new Texture("img/ic_back.png");
        textureList.add(this.back);
        textureList.add(add);
        // 左侧装备栏和右侧装备栏背景
        Table leftEquipmentTable = createEquipmentTable(true, new String[]{
                "img/ic_knapsack_weapon.png",
                "img/ic_knapsack_armor.png",
                "img/ic_knapsack_bracer.png",
                "img/ic_knapsack_shoe.png"
        });
        // The 52 dp minimum width matches the width of each slot cell, so a side column keeps its
        // width.
        Container leftEquipmentContainer = new Container<>(leftEquipmentTable);
        leftEquipmentContainer.minWidth(DpToPx.dipToPx(52));
        back.add(leftEquipmentContainer).left().top().padLeft(DpToPx.dipToPx(19));

        // 人物形象背景
        Texture roleTexture = LoginUtil.getInstance().getRole();
        textureList.add(roleTexture);
        Image roleImage = new Image(roleTexture);
        back.add(roleImage).width(DpToPx.dipToPx(255)).height(DpToPx.dipToPx(260)).top();

        Table rightEquipmentTable = createEquipmentTable(false, new String[]{
                "img/ic_knapsack_helmet.png",
                "img/ic_knapsack_necklace.png",
                "img/ic_knapsack_ring.png",
                "img/ic_knapsack_cloak.png"
        });
        Container rightEquipmentContainer = new Container<>(rightEquipmentTable);
        rightEquipmentContainer.minWidth(DpToPx.dipToPx(52));
        back.add(rightEquipmentContainer).right().top().padRight(DpToPx.dipToPx(19));

        // Ends the slots-and-role row; the two rows added later use colspan(3) to span the left
        // column, the role column and the right column.
        back.row();

        // 背包背景
        backpack = new Table();
        Texture backpackTexture = new Texture("img/ic_knapsack_equip_bg.png");
        textureList.add(backpackTexture);
        backpack.setBackground(new TextureRegionDrawable(backpackTexture));


        Table titleBar = new Table();
        String[] titles = {"全部", "装备", "道具", "功法", "材料"};
        // The tables are kept so that updateTitleTableBackground can reset every tab; index 0
        // starts checked, which matches currentTab 0.
        titleTables = new Table[titles.length];
        for (int i = 0; i < titleTables.length; i++) {
            titleTables[i] = createTitleTable(titles[i], i == 0); // 创建标题栏表格
            titleBar.add(titleTables[i]).width(DpToPx.dipToPx(65)).height(DpToPx.dipToPx(31)).space(DpToPx.dipToPx(4));
        }
        backpack.add(titleBar).padLeft(DpToPx.dipToPx(15)).padRight(DpToPx.dipToPx(15)).padTop(DpToPx.dipToPx(47)).center().row();

        // 背包内容部分
        backpackTable = new VisTable();
        scrollPane = new ScrollPane(backpackTable);
        // Horizontal scrolling is turned off and vertical scrolling stays on, so the five-column
        // grid scrolls only up and down.
        scrollPane.setScrollingDisabled(true,false);
        backpack.add(scrollPane).minHeight(DpToPx.dipToPx(360))
                .padLeft(DpToPx.dipToPx(15)).padTop(DpToPx.dipToPx(10)).padRight(DpToPx.dipToPx(15)).expand().fill();

        // 将背包添加到主背景
        VisTable clearLayout = new VisTable();
        HorizontalGroup changeAttr = generateChangeAttrValueUI("");
        clearLayout.add(getAllClear()).left().padLeft(DpToPx.dipToPx(30));
        clearLayout.add().expandX();
        clearLayout.add(changeAttr).right().padRight(DpToPx.dipToPx(30));
        back.add(clearLayout).colspan(3).expandX().fillX().row();
        // The negative top padding pulls the backpack panel 15 dp up, over the row above it.
        back.add(backpack).colspan(3).expand().fill().padTop(DpToPx.dipToPx(-15));

        // 添加到舞台
        stage.addActor(back);
        // Position 1 reloads only the backpack. Positions 2 and 3 reload the equipment as well,
        // because the worn slots may have changed. Any other position only hides the overlay.
        dialog.setOnDismissCallBack(new BackpackWearDialog.OnDisMissCallBack() {
            @Override
            public void onCallBack(int position) {
                showOverlay(false);
                switch (position){
                    case 1:
                        request.getBackPack();
                        break;
                    case 2:
                    case 3:
                        request.getUserEquipment();
                        request.getBackPack();
                        break;
                }

            }
        });
        addBackButton();
    }

    /**
     * Builds four slots from backgroundImages[0..3], so the array needs at least four paths. These
     * placeholder textures go to textureList, not equipmentTextureList, so
     * clearEquipmentTextureList never disposes them.
     */
    private Table createEquipmentTable(boolean isLeft, String[] backgroundImages) {
        Table table = new Table();
        for (int i = 0; i < 4; i++) {
            Stack stack = new Stack();
            Texture bgTexture = new Texture(backgroundImages[i]);
            textureList.add(bgTexture);
            Image backgroundImage = new Image(bgTexture);
            stack.addActor(backgroundImage);
            String slot = isLeft ? "left_" + i : "right_" + i;
            equipmentMap.put(slot, stack);
            table.add(stack).width(DpToPx.dipToPx(52)).height(DpToPx.dipToPx(52)).padBottom(DpToPx.dipToPx(8)).row();
        }
        if (isLeft) {
            table.padLeft(DpToPx.dipToPx(19));
        } else {
            table.padRight(DpToPx.dipToPx(19));
        }
        return table;
    }

    // 更新 Stack 中的背景图片
    private void updateEquipmentTable(List<ItemData> itemDataList) {
        // 遍历数据集，更新背景图片
        Set<String> check = new HashSet<>();
        // The slot textures of the previous response are replaced below.
        clearEquipmentTextureList();
        // wearPort 1 to 4 maps to left_0..left_3 and 5 to 8 maps to right_0..right_3. For example,
        // 3 gives left_2 and 6 gives right_1. Values such as 0 or 9 give keys that are not in
        // equipmentMap, so the item is skipped and its slot falls back to a placeholder below.
        for (ItemData item : itemDataList) {
            // 根据 wearPort 的值确定位置
            String slot;
            if (item.getWearPort() < 5) {
                slot = "left_" + (item.getWearPort() - 1);
            } else {
                // wearPort >= 5 表示右侧
                slot = "right_" + (item.getWearPort() - 5);
            }

            // 更新对应位置的背景图片
            Stack stack = equipmentMap.get(slot);
            if (stack != null) {
                // 更新圆角边框和背景颜色
                stack.clear();
                stack.addActor(new Image(UIUtil.createCornerBackground(52,52,2, "#333333", "#D8E1E9")));
                String localItemPath = AppData.getLocalItemPath(item.getItemId());
                // The item image is read from external storage via AppData's local path; the file
                // must already exist there.
                Texture texture = new Texture(Gdx.files.external(localItemPath));
                equipmentTextureList.add(texture);
                Image child = new Image(texture);
                stack.addActor(child);
                // Records the filled slots, so the second loop knows which slots need their
                // placeholder restored.
                check.add(slot);
                child.addListener(new ClickListener(){
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        super.clicked(event, x, y);
                        // The worn item is wrapped in a new Item whose first three arguments are
                        // zero; true is passed here, while handleItemClick passes false for
                        // equipment in the backpack.
                        dialog.uploadUI(true, texture,new Item(0,0,0,item),stage);
                        showOverlay(true);
                    }
                });
            }
        }
        // A slot whose item is no longer worn gets its placeholder back; the texture is tracked in
        // equipmentTextureList.
        for (String key : equipmentMap.keySet()) {
            // Each such slot gets a new placeholder texture from getBackgroundImagePath, so the
            // key-to-path mapping there must match the arrays passed to createEquipmentTable.
            if (!check.contains(key)) {
                Stack stack = equipmentMap.get(key);
                stack.clear();
                String bgImag = getBackgroundImagePath(key);
                Texture texture = new Texture(bgImag);
                equipmentTextureList.add(texture);
                stack.addActor(new Image(texture));
            }
        }
    }
    /**
     * Returns the same paths that addViews passes to createEquipmentTable, in the same slot order;
     * an unknown key falls back to the weapon image.
     */
    private String getBackgroundImagePath(String slot) {
        switch (slot) {
            case "left_0":
                return "img/ic_knapsack_weapon.png";
            case "left_1":
                return "img/ic_knapsack_armor.png";
            case "left_2":
                return "img/ic_knapsack_bracer.png";
            case "left_3":
                return "img/ic_knapsack_shoe.png";
            case "right_0":
                return "img/ic_knapsack_helmet.png";
            case "right_1":
                return "img/ic_knapsack_necklace.png";
            case "right_2":
                return "img/ic_knapsack_ring.png";
            case "right_3":
                return "img/ic_knapsack_cloak.png";
            default:
                return "img/ic_knapsack_weapon.png"; // 默认返回左侧第一个槽的背景
        }
    }
    /**
     * The grid has ceil(totalItems / 5) rows of 5 cells. For example, 60 gives 12 rows and 60
     * cells, and 23 gives ceil(4.6) = 5 rows and 25 cells. Items past the last cell are not shown.
     * A totalItems of 0 gives an empty table even when the list has items.
     */
    private Table createBackpackTable(int totalItems,List<Item> list) {
        Table table = new Table();
        int itemsPerRow = 5;
        int rows = (int) Math.ceil((double) totalItems / itemsPerRow);
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < itemsPerRow; col++) {
                int itemIndex = row * itemsPerRow + col;
                VisTable cell = new VisTable();
                Drawable rect = UIUtil.createCornerBackground(62,62,2,"#ABC7DF","#D8E1E9");
                rect.setMinWidth(DpToPx.dipToPx(62));
                rect.setMinHeight(DpToPx.dipToPx(62));
                cell.setBackground(rect);
               // Index positions past the end of the list stay as empty bordered cells without a
               // listener.
               if(itemIndex<list.size()) {
                    Item item = list.get(itemIndex);
                    String localItemPath = AppData.getLocalItemPath(item.getItemData().getItemId());
                    Texture texture = new Texture(Gdx.files.external(localItemPath));
                    // The texture is tracked so the next refreshBackpackTable disposes it; it is
                    // also handed to the click handler for the dialogs.
                    tabTextureList.add(texture);
                    TextureRegionDrawable textureRegionDrawable1 = new TextureRegionDrawable(texture);
                    textureRegionDrawable1.setMinSize(DpToPx.dipToPx(45),DpToPx.dipToPx(45));
                    VisImage background = new VisImage(textureRegionDrawable1);
                    background.setScaling(Scaling.fill);
                    background.setSize(DpToPx.dipToPx(45),DpToPx.dipToPx(45));
                   cell.add(background).expandX().center().row();
                   cell.add(UIUtil.generateLabel(10,"#333333", item.getItemData().getName()));
                    Table countBackground = new VisTable();
                    countBackground.setSize(DpToPx.dipToPx(22),DpToPx.dipToPx(17));
                    countBackground.setBackground(new TextureRegionDrawable(valueBg));
                    countBackground.add(UIUtil.generateLabel(11,"#ffffff",String.valueOf(item.getQuantity())));
                    // The quantity badge is hidden when the count is 0.
                    countBackground.setVisible(item.getQuantity()!=0);
                   // The Stack layers the cell under a container that pins the quantity badge to
                   // the top-right corner.
                   Stack stack = new Stack();
                   stack.add(cell);
                   Container<Table> righkTop = new Container<>(countBackground).top().right();
                   stack.add(righkTop);
                   table.add(stack).width(DpToPx.dipToPx(63)).height(DpToPx.dipToPx(63)).space(DpToPx.dipToPx(6));
                    // The cell needs to be touchable so its ClickListener receives taps.
                    cell.setTouchable(Touchable.enabled);
                    cell.addListener(new ClickListener(){
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            super.clicked(event, x, y);
                            handleItemClick(item,texture);
                        }
                    });
                }else {
                    table.add(cell).width(DpToPx.dipToPx(63)).height(DpToPx.dipToPx(63)).space(DpToPx.dipToPx(6));
                }
            }
            table.row();
        }
        return table;
    }

    /**
     * Equipment opens the shared wear dialog. Props open a use dialog only when their prop type is
     * 17, and skills always open one. A non-zero callback position is sent to eatFruit as-is, or
     * triggers studyCheats with the skill's kung type. Any other type does nothing.
     */
    private void handleItemClick(Item item,Texture texture) {
        if(item.getType()==EQUIPMENT){
            dialog.uploadUI(false,texture,item,stage);
            showOverlay(true);
        }else if (item.getType()==PROP&&item.getItemData().getPropType()==17){
            BackpackUseDialog backDialog = new BackpackUseDialog("",item.getItemData().getName(),item.getItemData().getItemId(),item.getItemData().getTitle(),item.getItemData().getContent(),item.getQuantity());
            backDialog.show(stage);
            showOverlay(true);
            backDialog.setOnBackPackCallBack(position -> {
                   showOverlay(false);
                   if(position==0){
                       //取消
                   }else {
                       // The result arrives in getEatFruit, which reloads the backpack.
                       request.eatFruit(position);
                   }
            });
        }else if(item.getType()==SKILL){
            BackpackUseDialog backDialog = new BackpackUseDialog("",item.getItemData().getName(),item.getItemData().getItemId(),item.getItemData().getTitle(),item.getItemData().getContent(),item.getQuantity());
            backDialog.show(stage);
            showOverlay(true);
            backDialog.setOnBackPackCallBack(position -> {
                    showOverlay(false);
                    if(position==0){
                        //取消
                    }else {
                        // The result arrives in getStudyCheats, which also reloads the backpack.
                        request.studyCheats(item.getItemData().getKungType());
                    }
            });
        }
    }

    /**
     * A click repaints every tab, then maps the title to an index using the same strings as the
     * titles array in addViews. Renaming a title in one place but not the other leaves currentTab
     * unchanged, so the grid refreshes on the old tab.
     */
    private  Table createTitleTable(String title, boolean isSelected) {
        Table table = new Table();
        table.add(UIUtil.generateLabel(15,"#A07E3D",title)).center();
        table.setBackground(new TextureRegionDrawable(isSelected ? checkedTitleTable : uncheckedTitleTable));
        table.setTouchable(Touchable.enabled);
        table.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                updateTitleTableBackground(table);
                switch (title){
                    case "全部":
                        currentTab = 0;
                        break;
                    case "装备":
                        currentTab = 1;
                        break;
                    case "道具":
                        currentTab = 2;
                        break;
                    case "功法":
                        currentTab = 3;
                        break;
                    case "材料":
                        currentTab = 4;
                        break;
                    }
                refreshBackpackTable(currentTab);
            }
        });
        return table;
    }

    /**
     * Compares by reference against the stored titleTables; each call builds new drawables around
     * the two shared textures.
     */
    private  void updateTitleTableBackground(Table selectedTable) {
        for (Table table : titleTables) {
            table.setBackground(new TextureRegionDrawable(table == selectedTable ? checkedTitleTable : uncheckedTitleTable));
        }
    }


    @Override
    protected void processRender() {

    }

    /**
     * Shows the API error message through the game's event notifier; nothing is reloaded.
     */
    @Override
    public void onRequestFail(ApiException e) {
        ((FairyGame)game).event.notify(this,e.getMsg());
    }

    @Override
    public void getEquipment(List<ItemData> data) {
        updateEquipmentTable(data);
    }

    @Override
    public void getBackPack(BackPackBean data) {
         // Caches every list for later tab switches, then shows usedBackpack/totalBackpack, for
         // example "12/60", before rebuilding the current tab.
         totalBackPack = data.getTotalBackpack();
         list = data.getItemList();
         equipmentItems = data.getEquipmentList();
         propItems = data.getPropList();
         skillItems = data.getKungList();
         materialItems = data.getMateList();
         valueLabel.setText(data.getUsedBackpack()+"/"+totalBackPack);
         refreshBackpackTable(currentTab);
    }

    /**
     * The previous grid's textures are disposed first, and the switch then builds a new grid with
     * new textures. The parameter shadows the field of the same name.
     */
    private void refreshBackpackTable(int currentTab) {
        clearTextureList();
        switch (currentTab){
            case 0:
                updateBackpackTable(totalBackPack,list);
                break;
            case EQUIPMENT:
                updateBackpackTable(totalBackPack,equipmentItems);
                break;
            case PROP:
                updateBackpackTable(totalBackPack,propItems);
                break;
            case SKILL:
                updateBackpackTable(totalBackPack,skillItems);
                break;
            case MATERIAL:
                updateBackpackTable(totalBackPack,materialItems);
                break;
        }
    }

    /**
     * backpackTable is kept as the scroll pane's widget; only its content is replaced with a newly
     * built grid.
     */
    public  void updateBackpackTable(int totalItems,List<Item> list) {
        backpackTable.clear();
        Table newBackpackTable = createBackpackTable(totalItems,list);
        backpackTable.add(newBackpackTable).expand().fill();
        scrollPane.setWidget(backpackTable);
    }


    /**
     * The button row is placed absolutely at screen height minus 57 dp, outside the main table
     * layout. A tap pops this screen through ScreenManager.
     */
    private  void addBackButton() {
        Image backButton = new Image(back);
        Label back = UIUtil.generateLabel(14,"#333333","返回");
        final Table table = new Table();
        table.setTouchable(Touchable.enabled);
        table.add(backButton).padLeft(DpToPx.dipToPx(97)).padRight(DpToPx.dipToPx(6)).width(DpToPx.dipToPx(30)).height(DpToPx.dipToPx(27));
        table.add(back);
        // The y value is read once from the screen height at build time.
        float y = Gdx.graphics.getHeight()-DpToPx.dipToPx(40)-DpToPx.dipToPx(17);
        table.setPosition(0,y);
        table.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                ScreenManager.getInstance().popScreen();
            }
        });
        stage.addActor(table);
    }

    /**
     * Reuses the unchecked tab texture with a 55x30 dp minimum size. A tap sends clearAllEquipment
     * directly, without any confirmation dialog.
     */
    private  VisTable getAllClear(){
         VisTable clear = new VisTable();
        TextureRegionDrawable textureRegionDrawable = new TextureRegionDrawable(uncheckedTitleTable);
        textureRegionDrawable.setMinSize(DpToPx.dipToPx(55),DpToPx.dipToPx(30));
        clear.setBackground(textureRegionDrawable);
        clear.add(UIUtil.generateLabel(12,"#333333","一键分解"));
        clear.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
               request.clearAllEquipment();
            }
        });
        return clear;
    }

     /**
      * Also assigns the valueLabel field, which getBackPack later updates; the label shows "0/60"
      * until the first response.
      */
     private HorizontalGroup generateChangeAttrValueUI(String value) {
        HorizontalGroup horizontalGroup = new HorizontalGroup();
        horizontalGroup.left();
        Label label = UIUtil.generateLabel(14, "#333333", value);
        horizontalGroup.addActor(label);
        horizontalGroup.space(DpToPx.dipToPx(7));

        Table table = new Table();
        Drawable drawable = UIUtil.createCornerBackground(55, 20, 2, "#333333", "#FFFFFF");
        table.setBackground(drawable);

        valueLabel = UIUtil.generateLabel(12, "#333333", "0/60");
        table.add(valueLabel).expandX().center().padLeft(5).padRight(5);

        Image addImage = new Image(add);
        addImage.setSize(DpToPx.dipToPx(20),DpToPx.dipToPx(20));
        // The negative right padding pulls the add icon 17 dp past the right edge of the rounded
        // box.
        table.add(addImage).size(DpToPx.dipToPx(20),DpToPx.dipToPx(20)).right().padRight(-DpToPx.dipToPx(17));

        table.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
            }
        });
        horizontalGroup.addActor(table);
        return horizontalGroup;
    }

    @Override
    public void getEatFruit(EatFruitBean data) {
        ((FairyGame)game).event.notify(this,"已增加"+data.getExperience()+"修为");
        request.getBackPack();
    }

    @Override
    public void getStudyCheats(Object data) {
        ((FairyGame)game).event.notify(this,"学习成功");
        // Reloading the backpack keeps the grid in step after the use dialog consumed an item.
        request.getBackPack();
    }
    /**
     * Disposes and forgets the textures of the current grid; both refreshBackpackTable and dispose
     * call it.
     */
    private void clearTextureList(){
        //清楚tab占用的纹理集合
        for (Texture texture : tabTextureList) {
            if(texture!=null){
                texture.dispose();
            }
        }
        tabTextureList.clear();
    }

    private void clearEquipmentTextureList(){
        for (Texture texture : equipmentTextureList) {
            texture.dispose();
        }
        equipmentTextureList.clear();
    }

    @Override
    public void dispose() {
        super.dispose();
        // Both lists are emptied after disposal, so calling either clear method again does
        // nothing.
        clearTextureList();
        clearEquipmentTextureList();
        // The wear dialog is shown again on every tap and closed with hide(null), so its own
        // textures are released with the screen, through its hide().
        dialog.hide();
    }


    @Override
    public void getBeakEquipment(Item data) {
        ((FairyGame)game).event.notify(this,"恭喜您获得"+data.getQuantity()+"颗"+data.getItemData().getName());
        request.getBackPack();
    }
}
