/*
 * Builds the modal dialog for evolving a pet. It shows the main pet from the first argument, a
 * text block of rules and a scrollable grid of candidate secondary pets, which PetUpgradeRequest
 * fetches and hands back through the PetEvolutionView callbacks. Tapping a candidate records its
 * index and id, moves the check mark and redraws the top area with both pets side by side. The
 * evolve button sends a request only once a candidate id is set. On success a notification is
 * posted, the optional EvolutionListener gets the returned pet and the dialog hides. Each texture
 * made here, including per-pet images read from external storage, goes into textureList.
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
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.veldetro.game.FairyGame;
import com.veldetro.game.base.BaseDialog;
import com.veldetro.game.bean.PetListBean;
import com.veldetro.game.data.AppData;
import com.veldetro.game.net.ApiException;
import com.veldetro.game.request.PetUpgradeRequest;
import com.veldetro.game.request.view.PetEvolutionView;
import com.veldetro.game.util.DpToPx;
import com.veldetro.game.util.UIUtil;

import java.util.ArrayList;
import java.util.List;

public class PetUpgradeDialog extends BaseDialog implements PetEvolutionView {
    /**
     * Receives the pet returned by a successful evolution, just before the dialog hides.
     */
    public interface EvolutionListener {
        void evolutionSuccess(PetListBean.PetBean petBean);
    }

    private Texture bgTexture;
    private Texture closeTexture;
    private Texture petAttrBgTexture;
    private Texture upgradeTexture;
    private Texture checkTexture;
    private Texture petItemBgTexture;
    private Texture rectYellowTexture;
    private PetListBean.PetBean petDetail;
    private PetUpgradeRequest request;
    private Table topPetTable;
    private Table vicePetTable;
    private Game game;
    /**
     * Index of the tapped candidate, or -1 while none is chosen; each card compares it with its
     * own index when built, so -1 leaves every check mark hidden.
     */
    private int selectVicePetIndex = -1;
    /**
     * Stays empty until a candidate is tapped, and the evolve button sends nothing while it is
     * empty.
     */
    private String selectVicePetId = "";
    /**
     * Check images are appended as cards are built; a click shows the entry whose position equals
     * the tapped card's index and hides the rest.
     */
    private List<Image> checkImgList = new ArrayList<>();
    private EvolutionListener evolutionListener;

    /**
     * The game is kept so results can be announced through the FairyGame event object; title and
     * args go to the base dialog.
     */
    public PetUpgradeDialog(Game game, String title, Object... args) {
        super(title, args);
        this.game = game;
    }

    @Override
    protected void parseParam(Object... args) {
        // addViews reads petDetail, so this must run first; args[0] has to be a
        // PetListBean.PetBean, and any other type throws ClassCastException.
        petDetail = (PetListBean.PetBean) args[0];
    }

    @Override
    protected void addViews() {
        bgTexture = new Texture("img/pet_upgrade_bg.png");
        closeTexture = new Texture("img/ic_close.png");
        petAttrBgTexture = new Texture("img/pet_attr_bg.png");
        upgradeTexture = new Texture("img/pet_upgrade_button_bg.png");
        checkTexture = new Texture("img/pet_upgrade_check.png");
        petItemBgTexture = new Texture("img/pet_item_bg.png");
        rectYellowTexture = new Texture("img/pet_rect_yellow_bg.png");
        // Textures in textureList are released together by the base dialog.
        textureList.add(bgTexture);
        textureList.add(closeTexture);
        textureList.add(petAttrBgTexture);
        textureList.add(upgradeTexture);
        textureList.add(checkTexture);
        textureList.add(petItemBgTexture);
        textureList.add(rectYellowTexture);
        // The view is this dialog, so the candidate list fetched for the main pet's id comes back
        // through getVicePetListSuccess, and evolve results come back through evolutionSuccess or
        // evolutionFail.
        request = new PetUpgradeRequest(this);
        request.getVicePetList(petDetail.getId());
        // A 1x1 pixel with zero alpha, stretched to screen width and with the dialog set to screen
        // height, gives a full-screen invisible background; the pixmap can be disposed once the
        // texture has been made from it.
        Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        pixmap.setColor(new Color(0, 0, 0, 0));
        pixmap.fill();
        Drawable drawable = new TextureRegionDrawable(new TextureRegion(new Texture(pixmap)));
        drawable.setMinWidth(Gdx.graphics.getWidth());
        setHeight(Gdx.graphics.getHeight());
        setBackground(drawable);
        pixmap.dispose();
        Drawable bgDrawable = new TextureRegionDrawable(bgTexture);
        drawable.setMinWidth(Gdx.graphics.getWidth() - DpToPx.dipToPx(60));
        drawable.setMinHeight(DpToPx.dipToPx(600));
        // contentTable fills the dialog and stacks the framed dialogTable above the evolve button.
        Table contentTable = new Table();
        contentTable.setFillParent(true);
        Table dialogTable = new Table();
        dialogTable.setBackground(bgDrawable);
        contentTable.add(dialogTable).row();
        dialogTable.top();
        Image closeImg = new Image(closeTexture);
        dialogTable.add(closeImg).right().padRight(DpToPx.dipToPx(10)).padTop(DpToPx.dipToPx(25)).row();
        // Holds only the main pet at first; updateTopVicePet clears and refills it when a
        // candidate is tapped.
        topPetTable = new Table();
        topPetTable.add(createPetTable(true, petDetail));
        dialogTable.add(topPetTable).padTop(DpToPx.dipToPx(7)).row();
        dialogTable.add(createUpgradeIntroTable()).width(DpToPx.dipToPx(283)).padTop(DpToPx.dipToPx(15)).row();
        dialogTable.add(UIUtil.generateLabel(16, "#101C27", "可用副宠")).padTop(DpToPx.dipToPx(12)).padBottom(DpToPx.dipToPx(15)).row();
        vicePetTable = new Table();
        // The candidate grid scrolls inside a 140dp-high pane, so long lists do not grow the
        // dialog.
        dialogTable.add(new ScrollPane(vicePetTable)).height(DpToPx.dipToPx(140)).left();
        Table upgradeBtnTable = new Table();
        TextureRegionDrawable upgradeBtnDrawable = new TextureRegionDrawable(rectYellowTexture);
        upgradeBtnDrawable.setMinSize(DpToPx.dipToPx(96), DpToPx.dipToPx(41));
        upgradeBtnTable.setBackground(upgradeBtnDrawable);
        upgradeBtnTable.add(UIUtil.generateLabel(16, "#333333", "进化"));
        contentTable.add(upgradeBtnTable).padTop(DpToPx.dipToPx(14.5f));
        getContentTable().addActor(contentTable);
        closeImg.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                hide(null);
            }
        });
        // Evolution needs both ids: the main pet's and the tapped candidate's.
        upgradeBtnTable.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if (!selectVicePetId.isEmpty()) {
                    request.evolution(petDetail.getId(), selectVicePetId);
                }
            }
        });
    }

    /**
     * Heading label depends on isTopPet, followed by the pet's card.
     */
    private Table createPetTable(boolean isTopPet, PetListBean.PetBean petBean) {
        Table table = new Table();
        table.add(UIUtil.generateLabel(16, "#101C27", isTopPet ? "主宠" : "副宠")).row();
        table.add(createPetAttrItemView(petBean.getPetId(), petBean.getAttributeTypeStr(), petBean.getName(), petBean.getColor()))
                .padTop(DpToPx.dipToPx(10)).row();
        return table;
    }

    /**
     * Card for the top area: the pet image is loaded from the local path for petId and added to
     * textureList. The attribute badge appears only when attrType is non-empty. It is placed at y
     * 56dp, and with a height of 25.5dp its top meets the 81.5dp box's top edge (56 + 25.5 =
     * 81.5), since scene2d y grows upward.
     */
    private Table createPetAttrItemView(int petId, String attrType, String petName, String petColor) {
        Table table = new Table();
        Table petImgParentTable = new Table();
        petImgParentTable.setSize(DpToPx.dipToPx(81.5f), DpToPx.dipToPx(81.5f));
        petImgParentTable.setBackground(new TextureRegionDrawable(petItemBgTexture));
        Texture petImgTexture = new Texture(Gdx.files.external(AppData.getLocalPetPath(petId)));
        textureList.add(petImgTexture);
        Image petImg = new Image(petImgTexture);
        petImg.setSize(DpToPx.dipToPx(81.5f), DpToPx.dipToPx(81.5f));
        petImgParentTable.add(petImg).width(DpToPx.dipToPx(81.5f))
                .height(DpToPx.dipToPx(81.5f)).left();
        if (attrType != null && !attrType.isEmpty()) {
            TextureRegionDrawable attrDrawable = new TextureRegionDrawable(petAttrBgTexture);
            attrDrawable.setMinSize(DpToPx.dipToPx(17.5f), DpToPx.dipToPx(25.5f));
            Table attrTypeTable = new Table();
            attrTypeTable.setSize(DpToPx.dipToPx(17.5f), DpToPx.dipToPx(25.5f));
            attrTypeTable.setBackground(attrDrawable);
            attrTypeTable.add(UIUtil.generateLabel(11, "#333333", attrType));
            petImgParentTable.addActor(attrTypeTable);
            attrTypeTable.setPosition(DpToPx.dipToPx(0), DpToPx.dipToPx(56));
        }
        table.add(petImgParentTable).padBottom(DpToPx.dipToPx(4)).row();
        table.add(UIUtil.generateLabel(15, petColor, petName));
        return table;
    }

    /**
     * Smaller 51.5dp card for the grid: the badge at y 35dp plus 16.5dp height again reaches the
     * top edge. A check image is laid over the image, visible only when index matches the current
     * selection.
     */
    private Table createVicePetItemView(int index, int petId, String attrType, String petName, String petColor, PetListBean.PetBean bean) {
        Table table = new Table();
        Table petImgParentTable = new Table();
        TextureRegionDrawable drawable = new TextureRegionDrawable(petItemBgTexture);
        drawable.setMinSize(DpToPx.dipToPx(51.5f), DpToPx.dipToPx(51.5f));
        petImgParentTable.setBackground(drawable);
        Texture petImgTexture = new Texture(Gdx.files.external(AppData.getLocalPetPath(petId)));
        textureList.add(petImgTexture);
        Image petImg = new Image(petImgTexture);
        petImg.setSize(DpToPx.dipToPx(51.5f), DpToPx.dipToPx(51.5f));
        petImgParentTable.add(petImg).width(DpToPx.dipToPx(51.5f))
                .height(DpToPx.dipToPx(51.5f)).left();
        if (attrType != null && !attrType.isEmpty()) {
            TextureRegionDrawable attrDrawable = new TextureRegionDrawable(petAttrBgTexture);
            attrDrawable.setMinSize(DpToPx.dipToPx(11.5f), DpToPx.dipToPx(16.5f));
            Table attrTypeTable = new Table();
            attrTypeTable.setSize(DpToPx.dipToPx(11.5f), DpToPx.dipToPx(16.5f));
            attrTypeTable.setBackground(attrDrawable);
            attrTypeTable.add(UIUtil.generateLabel(7, "#333333", attrType));
            petImgParentTable.addActor(attrTypeTable);
            attrTypeTable.setPosition(DpToPx.dipToPx(0), DpToPx.dipToPx(35));
        }
        Image selectImg = new Image(checkTexture);
        petImgParentTable.addActor(selectImg);
        selectImg.setPosition(DpToPx.dipToPx(9.5f), DpToPx.dipToPx(14));
        selectImg.setVisible(selectVicePetIndex == index);
        checkImgList.add(selectImg);
        table.add(petImgParentTable).padBottom(DpToPx.dipToPx(4)).row();
        table.add(UIUtil.generateLabel(11, petColor, petName)).row();
        // The listener covers the whole card, so tapping the image or the name both select it.
        table.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                selectVicePetIndex = index;
                selectVicePetId = bean.getId();
                for (int i = 0; i < checkImgList.size(); i++) {
                    Image img = checkImgList.get(i);
                    img.setVisible(i == index);
                }
                updateTopVicePet(bean);
            }
        });
        return table;
    }

    /**
     * The parameter shadows the field: this.petDetail is the main pet and petDetail is the chosen
     * candidate. Each rebuild loads fresh pet textures through createPetAttrItemView, and they all
     * go into textureList.
     */
    private void updateTopVicePet(PetListBean.PetBean petDetail) {
        topPetTable.clear();
        topPetTable.add(createPetTable(true, this.petDetail));
        topPetTable.add(createPetTable(false, petDetail)).padLeft(DpToPx.dipToPx(60));
    }

    /**
     * Fixed 283x151 rounded background; the rules text wraps at 260dp with 8dp padding.
     */
    private Table createUpgradeIntroTable() {
        Table table = new Table();
        table.setBackground(UIUtil.createCornerBackground(283, 151, 5, "#EEE0D1", "#EEE0D1"));
        table.add(UIUtil.generateLabel(10, "#101C27",
                        "进化说明:\n" +
                                "1.进化需要一个同类型的副宠物,主宠物品质越高需要\n" +
                                "副宠物的品质也会越高\n" +
                                "2.副宠物品质比需求品质越高进化效果越好\n" +
                                "3.副宠物品质不能高于主宠物\n" +
                                "4.每次进化后副宠会消失,主宠物会提升资质\n" +
                                "5.每次进化后主宠的进化次数+1,进化次数达到上限后\n" +
                                "不能进化"))
                .width(DpToPx.dipToPx(260))
                .pad(DpToPx.dipToPx(8));
        return table;
    }

    @Override
    public void getVicePetListSuccess(List<? extends PetListBean.PetBean> petList) {
        // Candidates are laid out five per row: after i = 4, (4 + 1) % 5 == 0 starts a new row, so
        // items 0–4 fill the first row and 5–9 the second.
        vicePetTable.clear();
        for (int i = 0; i < petList.size(); i++) {
            PetListBean.PetBean petDetail = petList.get(i);
            Table itemTable = createVicePetItemView(i, petDetail.getPetId(), petDetail.getAttributeTypeStr(),
                    petDetail.getName(), petDetail.getColor(), petDetail);
            vicePetTable.add(itemTable).padRight(DpToPx.dipToPx(5.5f)).padBottom(DpToPx.dipToPx(10));
            if ((i + 1) % 5 == 0) {
                vicePetTable.row();
            }
        }
    }

    /**
     * Order matters: notify, hand the pet to the listener, then hide.
     */
    @Override
    public void evolutionSuccess(PetListBean.PetBean petBean) {
        ((FairyGame) game).event.notify(this, "进化成功");
        if (evolutionListener != null) {
            evolutionListener.evolutionSuccess(petBean);
        }
        hide(null);
    }

    /**
     * Only the exception's message is shown; the dialog stays open so another candidate can be
     * tried.
     */
    @Override
    public void evolutionFail(ApiException e) {
        ((FairyGame) game).event.notify(this, e.getMsg());
    }

    /**
     * Every close goes through here, from the close icon or after success, so the base listener's
     * onHide is called whenever one is set.
     */
    @Override
    public void hide(Action action) {
        super.hide(action);
        if (listener != null)
            listener.onHide();
    }

    /**
     * Passing null turns the success callback off.
     */
    public void setEvolutionListener(EvolutionListener evolutionListener) {
        this.evolutionListener = evolutionListener;
    }
}
