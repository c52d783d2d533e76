/*
 * Builds a full-screen pet detail dialog showing one pet's combat power, name and level, evolution
 * count, six stats, four qualification bars, skill slots and action buttons, and keeps those views
 * in step with server replies. addViews builds everything from the PetBean taken by parseParam and
 * keeps references to the labels and tables that later change. Button clicks go through a
 * PetDetailRequest, which reports back through the PetDetailView callbacks. Each success callback
 * writes the new values into the same PetBean, refreshes the affected widgets and then tells an
 * optional PetDetailInteractListener. Evolution is handed to a PetUpgradeDialog shown on the
 * shared stage behind a dimming overlay.
 */
package com.veldetro.game.dialog;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.veldetro.game.FairyGame;
import com.veldetro.game.base.BaseDialog;
import com.veldetro.game.bean.PetListBean;
import com.veldetro.game.data.AppData;
import com.veldetro.game.login.bean.StatusBean;
import com.veldetro.game.net.ApiException;
import com.veldetro.game.request.PetDetailRequest;
import com.veldetro.game.request.view.PetDetailView;
import com.veldetro.game.util.DpToPx;
import com.veldetro.game.util.UIUtil;

/**
 * Implements PetDetailView so that PetDetailRequest can hand its results straight back to this
 * dialog.
 */
public class PetDetailDialog extends BaseDialog implements PetDetailView {

    private Game game;
    private Stage stage;
    private Texture close;
    private Texture bgTexture;
    private Texture attrTexture;
    private Texture qualificationTexture;
    private Texture skillTexture;
    private Texture releaseTexture;
    private Label nameLabel;
    /**
     * The bean passed in as the first parameter. Every success callback writes into this same
     * object, so whoever supplied it sees the updated values too.
     */
    private PetListBean.PetBean petDetail;
    private Texture evolveTexture;
    private Image bgImg;
    private Texture rectYellowTexture;
    private Texture rectYellowDarkTexture;
    private Texture petRemoveTexture;
    /**
     * Kept as a field because refreshPossessTable swaps its background and relabels its first
     * child after a possess or remove reply.
     */
    private Table possesseTable;
    private PetDetailRequest request;
    private Label attrLabel1;
    private Label attrLabel2;
    private Table qualificationRootTable;
    private Label typeLabel;
    private Label totalAttributeLabel;
    private Label upgradeExperienceLabel;
    /**
     * Optional. Each success callback checks it for null before asking the owner to reload its
     * data.
     */
    private PetDetailInteractListener petDetailInteractListener;
    private Label evolutionTimeLabel;
    private Label cpLabel;


    /**
     * Stores game for toasts and evolution dialogs, and stage for showing the evolution dialog.
     * Title and parameters go to the base class.
     */
    public PetDetailDialog(Game game,Stage stage, String title, Object... parameters) {
        super(title, parameters);
        this.game = game;
        this.stage = stage;
    }

    @Override
    protected void parseParam(Object... parameters) {
        // Requires at least one parameter holding a PetListBean.PetBean. An empty array throws
        // ArrayIndexOutOfBoundsException and any other type throws ClassCastException. addViews
        // reads petDetail throughout, so this must have run first.
        petDetail = (PetListBean.PetBean) parameters[0];
    }

    @Override
    protected void addViews() {
        /*加载图片*/
        close = new Texture("img/ic_close.png");
        bgTexture = new Texture("img/pet_detail_bg.png");
        attrTexture = new Texture("img/pet_detail_attr.png");
        qualificationTexture = new Texture("img/pet_qualification_bg.png");
        skillTexture = new Texture("img/pet_detail_skill.png");
        releaseTexture = new Texture("img/pet_release.png");
        evolveTexture = new Texture("img/pet_evolve.png");
        rectYellowTexture = new Texture("img/pet_rect_yellow_bg.png");
        rectYellowDarkTexture = new Texture("img/rect_yellow_dark.png");
        petRemoveTexture = new Texture("img/pet_remove_bg.png");


        textureList.add(close);
        textureList.add(bgTexture);
        textureList.add(attrTexture);
        textureList.add(qualificationTexture);
        textureList.add(skillTexture);
        textureList.add(releaseTexture);
        textureList.add(evolveTexture);
        textureList.add(rectYellowTexture);
        textureList.add(rectYellowDarkTexture);
        textureList.add(petRemoveTexture);



        // The request is given this dialog as its view, so its results arrive in possessedSuccess,
        // upgradeSuccess, removeSuccess or requestFail.
        request = new PetDetailRequest(this);
        TextureRegionDrawable textureRegionDrawable = new TextureRegionDrawable(bgTexture);
        // The background fills the screen width and the screen height less 68 dp.
        textureRegionDrawable.setMinSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight() - DpToPx.dipToPx(68));
        background(textureRegionDrawable);

        Table table = new Table();
        table.setFillParent(true);
        table.top().padTop(DpToPx.dipToPx(73));
        // The pet picture is read from external storage at a path derived from the pet id. Its
        // texture joins textureList with the fixed ones.
        Texture petTexture = new Texture(Gdx.files.external(AppData.getLocalPetPath(petDetail.getPetId())));
        textureList.add(petTexture);
        Image petImage = new Image(petTexture);
        table.addActor(petImage);
        // Placed as a free actor rather than a cell. x is half the screen width minus half of 81.5
        // dp, which centres an image 81.5 dp wide, and y sits 168 dp below the top of the screen.
        petImage.setPosition(Gdx.graphics.getWidth() * 1.0f / 2 - DpToPx.dipToPx(81.5f) * 1.0f / 2, Gdx.graphics.getHeight() - DpToPx.dipToPx(168));

        Table cpTable = new Table();
        cpTable.add(UIUtil.generateLabel(15, "#333333", "战力: "));
        // cpLabel is kept so upgradeSuccess and evolutionSuccess can rewrite the combat power in
        // place.
        cpTable.add(cpLabel = UIUtil.generateLabel(15, "#E70000", petDetail.getCombatPower()));
        table.add(cpTable).left().padLeft(DpToPx.dipToPx(17.5f)).row();

        Image closeImage = new Image(close);
        closeImage.setSize(DpToPx.dipToPx(20), DpToPx.dipToPx(20));
        table.addActor(closeImage);
        // The close button is also a free actor, 40 dp in from the right edge and 152 dp below the
        // top.
        closeImage.setPosition(Gdx.graphics.getWidth() - DpToPx.dipToPx(40), Gdx.graphics.getHeight() - DpToPx.dipToPx(152));

        closeImage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                hide(null);
            }
        });


        Table nameTable = new Table();
        nameTable.add(new Image(releaseTexture));
        // The name, "Lv." and level format is rebuilt the same way in both refresh paths.
        nameTable.add(nameLabel = UIUtil.generateLabel(21, "#333333", petDetail.getName() + "Lv." + petDetail.getLevel())).padLeft(DpToPx.dipToPx(29));

        Table evolutionTable = new Table();
        Image evolveImage = new Image(evolveTexture);
        // Shows evolutions done over the total, for example 次数:1/3. The same format is rebuilt
        // after a successful evolution.
        evolutionTimeLabel = UIUtil.generateLabel(11, "#333333", "次数:" + petDetail.getEvolutionTimes() + "/" + petDetail.getTotalEvolutionTimes());
        evolutionTable.add(evolveImage).row();
        evolutionTable.add(evolutionTimeLabel).padTop(DpToPx.dipToPx(2));
        nameTable.add(evolutionTable).padLeft(DpToPx.dipToPx(29)).padTop(DpToPx.dipToPx(10));
        table.add(nameTable).width(Gdx.graphics.getWidth()).padTop(DpToPx.dipToPx(28)).row();
        Image attrImage = new Image(attrTexture);
        table.add(attrImage).padTop(DpToPx.dipToPx(29)).row();
        Table attrTable = createAttrTable();
        table.add(attrTable).padTop(DpToPx.dipToPx(10)).row();


        TextureRegionDrawable qualificationDrawable = new TextureRegionDrawable(qualificationTexture);

        Table qualificationBgTable = new Table();
        qualificationBgTable.setBackground(qualificationDrawable);
        qualificationBgTable.add(typeLabel = UIUtil.generateLabel(17, "#284A67", "资质(" + petDetail.getTypeStr() + ")"));
        table.add(qualificationBgTable).padTop(DpToPx.dipToPx(24)).row();

        totalAttributeLabel = UIUtil.generateLabel(13, "#333333", "总资质: " + petDetail.getAttributePoint());
        table.add(totalAttributeLabel).padRight(DpToPx.dipToPx(35)).padTop(DpToPx.dipToPx(5)).padBottom(DpToPx.dipToPx(10)).right().row();

        qualificationRootTable = new Table();
        // The four qualification rows live in their own table so addQualificationTable can clear
        // and rebuild them after evolution without disturbing the rest of the layout.
        addQualificationTable();

        table.add(qualificationRootTable).row();


        Image skillTypeImage = new Image(skillTexture);
        table.add(skillTypeImage).padTop(DpToPx.dipToPx(24)).row();


        Table skillTable = new Table();

        // Four identical slots, each a disabled icon over a 禁用 caption built by createSkillTable.
        for (int i = 0; i < 4; i++) {
            skillTable.add(createSkillTable()).width(DpToPx.dipToPx(30)).height(DpToPx.dipToPx(30)).padRight(DpToPx.dipToPx(15)).left();
        }
        table.add(skillTable).padTop(DpToPx.dipToPx(20)).row();


        upgradeExperienceLabel = UIUtil.generateLabel(12, "#101C27", "修为: " + petDetail.getUpgradeExperience());
        table.add(upgradeExperienceLabel).right().padRight(DpToPx.dipToPx(47)).padTop(DpToPx.dipToPx(17)).row();

        table.add(createBottomTable()).padTop(DpToPx.dipToPx(10));


        // The layout table is added as a plain actor, so its fillParent setting sizes it to its
        // parent, the content table.
        getContentTable().addActor(table);

        // Dimming overlay, shown while the evolution dialog is open
        Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        // A single pixel of 80% opaque black, stretched by setFillParent over the whole content
        // table.
        pixmap.setColor(new Color(0, 0, 0, 0.8f));
        pixmap.fill();
        Texture texture = new Texture(pixmap);
        textureList.add(texture);
        bgImg = new Image(texture);
        bgImg.setFillParent(true);
        pixmap.dispose();

        // Added after the layout table so it draws over it. It starts hidden and is shown only
        // while a PetUpgradeDialog is open.
        getContentTable().addActor(bgImg);
        bgImg.setVisible(false);


        evolveImage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Checks run in order. A pet with status 1 is refused first even if it could
                // evolve. Next, canEvolution 1 opens the evolution dialog. Only after that is the
                // count compared.
                if (petDetail.getPetStatus() == 1) {
                    showToast("附体中不可进化");
                } else if (petDetail.getCanEvolution() == 1) {
                    showPetUpgradeDialog();
                } else if (petDetail.getTotalEvolutionTimes() > 0 && petDetail.getTotalEvolutionTimes() == petDetail.getEvolutionTimes()) {
                    showToast("进化次数已满");
                } else {
                    showToast("仙兽以上可进化");
                }


            }
        });


    }

    private void addQualificationTable() {
        // Clearing first keeps a rebuild from stacking a second set of rows under the first.
        qualificationRootTable.clear();
        String[] names = {"力量", "体质", "耐力", "敏捷"};
        // The order of contents must match names, since entry i of each forms one row.
        String[] contents = {petDetail.getStrength(), petDetail.getConstitution(), petDetail.getEndurance(), petDetail.getAgility()};
        for (int i = 0; i < names.length; i++) {
            qualificationRootTable.add(createQualificationTable(names[i], contents[i])).width(Gdx.graphics.getWidth()).row();
        }
    }

    /**
     * Hands the message to the game's event object with this dialog as source. The game must be a
     * FairyGame, or the cast throws ClassCastException.
     */
    private void showToast(String content) {
        ((FairyGame) game).event.notify(PetDetailDialog.this, content);
    }

    private Table createBottomTable() {
        Table table = new Table();

        Texture texture;
        // Status 0 gets the yellow background, and any other status gets the remove background.
        if (petDetail.getPetStatus() == 0) {
            texture = rectYellowTexture;
        } else {
            texture = petRemoveTexture;
        }

        TextureRegionDrawable rectYellowTDrawable = new TextureRegionDrawable(texture);
        rectYellowTDrawable.setMinSize(DpToPx.dipToPx(96), DpToPx.dipToPx(41));

        TextureRegionDrawable upgradeDrawable = new TextureRegionDrawable(rectYellowDarkTexture);
        upgradeDrawable.setMinSize(DpToPx.dipToPx(96), DpToPx.dipToPx(41));

        possesseTable = new Table();
        possesseTable.setBackground(rectYellowTDrawable);
        String possesseContent;
        // The label tests for status 1 instead, so status 1 reads 卸下 and everything else reads 附体.
        if (petDetail.getPetStatus() == 1) {
            possesseContent = "卸下";
        } else {
            possesseContent = "附体";
        }
        possesseTable.add(UIUtil.generateLabel(16, "#333333", possesseContent));
        table.add(possesseTable);
        Table releaseTable = new Table();
        TextureRegionDrawable rectYellowDrawable = new TextureRegionDrawable(rectYellowTexture);
        rectYellowDrawable.setMinSize(DpToPx.dipToPx(96), DpToPx.dipToPx(41));
        releaseTable.setBackground(rectYellowDrawable);
        releaseTable.add(UIUtil.generateLabel(16, "#333333", "出战"));
        table.add(releaseTable).padLeft(DpToPx.dipToPx(9));


        Table upgradeTable = new Table();
        upgradeTable.setBackground(upgradeDrawable);
        upgradeTable.add(UIUtil.generateLabel(16, "#333333", "升级"));
        table.add(upgradeTable).padLeft(DpToPx.dipToPx(9));


        possesseTable.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Status 0 asks the server to possess and any other status asks it to remove. The
                // reply arrives in possessedSuccess or removeSuccess, which flip the status and
                // the button.
                if (petDetail.getPetStatus() == 0) {
                    request.possessed(petDetail.getId());
                } else {
                    request.remove(petDetail.getId());
                }
            }
        });

        releaseTable.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                showToast("功能暂未开放");
            }
        });

        upgradeTable.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Requests an upgrade by pet id. The result arrives in upgradeSuccess or, on
                // failure, in requestFail.
                request.upgrade(petDetail.getId());
            }
        });
        return table;
    }


    private void showPetUpgradeDialog() {
        PetUpgradeDialog dialog = new PetUpgradeDialog(game, "", petDetail);
        dialog.addAction(Actions.sequence(Actions.fadeOut(0.4f, Interpolation.fade), Actions.removeActor()));
        dialog.show(stage);
        // Shows the dimming overlay over this dialog. The hide listener below hides it again when
        // the evolution dialog closes.
        bgImg.setVisible(true);
        dialog.setEvolutionListener(new PetUpgradeDialog.EvolutionListener() {
            @Override
            public void evolutionSuccess(PetListBean.PetBean pet) {
                // A null result changes nothing. Otherwise the evolved stats are copied field by
                // field into petDetail. Name, level, total evolution count and upgrade experience
                // are not copied, so their labels are redrawn from the values already held.
                if (pet != null) {
                    petDetail.setEvolutionTimes(pet.getEvolutionTimes());
                    petDetail.setCanEvolution(pet.getCanEvolution());
                    petDetail.setCombatPower(pet.getCombatPower());
                    petDetail.setType(pet.getType());
                    petDetail.setTypeStr(pet.getTypeStr());
                    petDetail.setAttack(pet.getAttack());
                    petDetail.setHp(pet.getHp());
                    petDetail.setBloodRate(pet.getBloodRate());
                    petDetail.setHitRate(pet.getHitRate());
                    petDetail.setDef(pet.getDef());
                    petDetail.setEvasion(pet.getEvasion());
                    petDetail.setAttributePoint(pet.getAttributePoint());
                    petDetail.setAttributeTypeStr(pet.getAttributeTypeStr());
                    petDetail.setAttributePointScaleStr(pet.getAttributePointScaleStr());
                    petDetail.setStrength(pet.getStrength());
                    petDetail.setConstitution(pet.getConstitution());
                    petDetail.setEndurance(pet.getEndurance());
                    petDetail.setAgility(pet.getAgility());
                    evolutionTimeLabel.setText("次数:" + petDetail.getEvolutionTimes() + "/" + petDetail.getTotalEvolutionTimes());
                    cpLabel.setText(petDetail.getCombatPower());
                    nameLabel.setText(petDetail.getName() + "Lv." + petDetail.getLevel());
                    attrLabel1.setText(getAttrContent1());
                    attrLabel2.setText(getAttrContent2());
                    typeLabel.setText("资质(" + petDetail.getTypeStr() + ")");
                    totalAttributeLabel.setText("总资质: " + petDetail.getAttributePoint());
                    upgradeExperienceLabel.setText("修为: " + petDetail.getUpgradeExperience());
                    // Rebuilds the qualification rows because both the bar values and their range,
                    // the total attribute points, may have changed.
                    addQualificationTable();
                    // The owner is told only after the local views have been refreshed.
                    if (petDetailInteractListener != null) {
                        petDetailInteractListener.refreshData();
                    }
                }
            }
        });

        dialog.setHideListener(new HideListener() {
            @Override
            public void onHide() {
                bgImg.setVisible(false);
            }
        });
    }

    private Table createAttrTable() {
        Table attrTable = new Table();
        attrLabel1 = UIUtil.generateLabel(13, "#333333", getAttrContent1());

        attrLabel2 = UIUtil.generateLabel(13, "#333333", getAttrContent2());

        attrTable.add(attrLabel1);
        attrTable.add(attrLabel2);
        return attrTable;
    }

    /**
     * Left column of the stats block: hp, attack and defence, one per line. The spacing inside the
     * strings lines the values up.
     */
    private String getAttrContent1() {
        return "生命:      " + petDetail.getHp()
                + "\n攻击:      " + petDetail.getAttack()
                + "\n防御:      " + petDetail.getDef();
    }

    private String getAttrContent2() {
        // Right column: regen speed, hit rate and evasion. The leading spaces give the gap from
        // the left column, since createAttrTable adds both labels with no padding.
        return "             回血速度:     " + petDetail.getBloodRate()
                + "\n             命中:          " + petDetail.getHitRate()
                + "\n             闪避:          " + petDetail.getEvasion();
    }

    private Table createQualificationTable(String name, String progress) {
        Table table = new Table();
        table.left();
        table.add(UIUtil.generateLabel(12, "#333333", name)).padLeft(DpToPx.dipToPx(35));
        ProgressBar progressBar = UIUtil.createProgressBar(8, 8, "#D8E1E9", "#ABC7DF");
        // The bar runs from 0 to the pet's total attribute points, so each bar shows its stat's
        // share of the total. With a total of 200 and strength 50, the bar is a quarter full. Both
        // strings go through Float.parseFloat, so a non-numeric value throws NumberFormatException
        // and a null one throws NullPointerException.
        progressBar.setRange(0, Float.parseFloat(petDetail.getAttributePoint()));
        progressBar.setValue(Float.parseFloat(progress));
        table.add(progressBar).width(Gdx.graphics.getWidth() - DpToPx.dipToPx(120)).padLeft(DpToPx.dipToPx(9));


        table.add(UIUtil.generateLabel(12, "#333333", progress)).padLeft(DpToPx.dipToPx(9)).padRight(DpToPx.dipToPx(35));
        return table;
    }

    private Table createSkillTable() {
        Table table = new Table();
        // Each call loads its own texture, so the four slots add four separate textures to
        // textureList.
        Texture disableTexture = new Texture("img/pet_disable.png");
        textureList.add(disableTexture);
        TextureRegionDrawable disableDrawable = new TextureRegionDrawable(disableTexture);
        disableDrawable.setMinSize(DpToPx.dipToPx(30), DpToPx.dipToPx(30));
        table.add(new Image(disableDrawable)).width(DpToPx.dipToPx(30)).height(DpToPx.dipToPx(30)).row();
        table.add(UIUtil.generateLabel(12, "#B5C1C1", "禁用"));
        return table;
    }

    @Override
    public void possessedSuccess(StatusBean data) {
        ((FairyGame) game).event.notify(PetDetailDialog.this, "附体成功");
        // The server has confirmed the possession, so status becomes 1 locally before the button
        // is redrawn from it.
        petDetail.setPetStatus(1);
        refreshPossessTable();
        if (petDetailInteractListener != null) {
            petDetailInteractListener.refreshData();
        }
    }

    @Override
    public void upgradeSuccess(PetListBean.PetBean data) {
        // Only the stats an upgrade changes are copied, along with level and upgrade experience.
        // The labels for evolution count, qualification and type are left as they are.
        petDetail.setAttack(data.getAttack());
        petDetail.setHitRate(data.getHitRate());
        petDetail.setDef(data.getDef());
        petDetail.setHp(data.getHp());
        petDetail.setBloodRate(data.getBloodRate());
        petDetail.setEvasion(data.getEvasion());
        petDetail.setCombatPower(data.getCombatPower());
        petDetail.setLevel(data.getLevel());
        petDetail.setUpgradeExperience(data.getUpgradeExperience());
        cpLabel.setText(petDetail.getCombatPower());
        nameLabel.setText(petDetail.getName() + "Lv." + petDetail.getLevel());
        attrLabel1.setText(getAttrContent1());
        attrLabel2.setText(getAttrContent2());
        upgradeExperienceLabel.setText("修为: " + petDetail.getUpgradeExperience());
        if (petDetailInteractListener != null) {
            petDetailInteractListener.refreshData();
        }


    }

    @Override
    public void removeSuccess(StatusBean data) {
        // Unlike possessedSuccess, no toast is shown. Status returns to 0 and the button switches
        // back.
        petDetail.setPetStatus(0);
        refreshPossessTable();
        if (petDetailInteractListener != null) {
            petDetailInteractListener.refreshData();
        }

    }

    private void refreshPossessTable() {
        // Uses the same status rule as createBottomTable for the background, with the same 96 by
        // 41 dp minimum size, so the button keeps its dimensions after a swap.
        TextureRegionDrawable rectYellowTDrawable = new TextureRegionDrawable(petDetail.getPetStatus() == 0 ? rectYellowTexture : petRemoveTexture);
        rectYellowTDrawable.setMinSize(DpToPx.dipToPx(96), DpToPx.dipToPx(41));
        possesseTable.setBackground(rectYellowTDrawable);
        // Child 0 is the label added in createBottomTable, the only cell of this table. The
        // instanceof check leaves the text alone if something else is there.
        Actor actor = possesseTable.getChild(0);
        if (actor instanceof Label) {
            ((Label) actor).setText(petDetail.getPetStatus() == 0 ? "附体" : "卸下");
        }
    }


    /**
     * Shows the exception's message as a toast and changes no local state.
     */
    @Override
    public void requestFail(ApiException e) {
        ((FairyGame) game).event.notify(PetDetailDialog.this, e.getMsg());
    }

    /**
     * May be called at any time, since callbacks read the field when they fire. Null turns
     * notification off.
     */
    public void setPetDetailInteractListener(PetDetailInteractListener petDetailInteractListener) {
        this.petDetailInteractListener = petDetailInteractListener;
    }

    /**
     * Implemented by the dialog's owner to reload its own data after a possess, remove, upgrade or
     * evolution succeeds.
     */
    public interface PetDetailInteractListener {
        void refreshData();
    }


}
