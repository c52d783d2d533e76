/*
 * Builds the pet screen: a header with a back button and three batch buttons, a grid of hatch
 * eggs, and a pet bag that can be filtered by attribute tab. addViews lays out the fixed frame and
 * asks PetRequest for the hatch list. PetRequest answers through the PetView callbacks, and
 * getHatchListSuccess resets the egg counters, rebuilds the egg grid and then rebuilds the bag.
 * The counters are filled while each egg table is built, and the batch button listeners read them
 * later. The accelerate and detail dialogs reload the list when they close, and a timer reloads it
 * each minute while an egg is hatching.
 */
package com.veldetro.game.screen

import com.badlogic.gdx.Game
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.math.Interpolation
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.utils.SnapshotArray
import com.veldetro.game.FairyGame
import com.veldetro.game.base.BaseScreen
import com.veldetro.game.bean.HatchBean
import com.veldetro.game.bean.PetListBean
import com.veldetro.game.bean.PetListBean.PetBean
import com.veldetro.game.bean.PetResponseBean
import com.veldetro.game.bean.PetSpeedBean
import com.veldetro.game.data.AppData
import com.veldetro.game.dialog.PetAccelerateDialog
import com.veldetro.game.dialog.PetCollectDialog
import com.veldetro.game.dialog.PetDetailDialog
import com.veldetro.game.login.bean.StatusBean
import com.veldetro.game.net.ApiException
import com.veldetro.game.request.PetRequest
import com.veldetro.game.request.view.PetView
import com.veldetro.game.util.DpToPx.dipToPx
import com.veldetro.game.util.PreventDoubleClickUtil
import com.veldetro.game.util.ScreenManager
import com.veldetro.game.util.UIUtil

import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

/**
 * Implements PetView, so PetRequest(this) delivers its results to the override methods below.
 * Every layout change runs in response to those callbacks or to click listeners.
 */
class PetScreen(game: Game) : BaseScreen(game), PetView {
    private var rootGroup: Table? = null
    private var rootBgTexture: Texture? = null
    private var backTexture: Texture? = null
    private var eggTexture: Texture? = null
    private var radiusBlueTexture: Texture? = null
    private var petBagBgTexture: Texture? = null
    private var attrBgSelectTexture: Texture? = null
    private var attrBgTexture: Texture? = null
    private var petAttrBgTexture: Texture? = null
    private var petSkillBgTexture: Texture? = null
    private var petItemBgTexture: Texture? = null
    private var batchViewBgTexture: Texture? = null
    private var eggRootTable: Table? = null
    private var petRootTable: Table? = null
    /**
     * Holds the pet grid inside the bag. It is wrapped in petScrollContainer, and both
     * createBagTable and refreshPetList clear and refill it.
     */
    private var petTable: Table? = null
    private var petScrollContainer: ScrollPane? = null
    private var petRequest: PetRequest? = null
    /**
     * Holds the pet images loaded from external files for the bag grid. They are freed at the
     * start of each createBagTable and in dispose.
     */
    private val tempTextureList: MutableList<Texture> = ArrayList()
    /**
     * Holds the egg images created by createEggTable. They are freed on each hatch list reload and
     * in dispose.
     */
    private val eggTextureList: MutableList<Texture> = ArrayList()
    /**
     * Holds the result of the last batch collect. showCollectPetDialog(Int) walks it by index.
     */
    private val batchCollectList: MutableList<PetBean> = ArrayList()
    /**
     * Is set only while an egg is hatching. startTimer creates it once, and getHatchListSuccess
     * cancels it and sets it back to null.
     */
    private var timer: Timer? = null

    // 孵化中的数量
    private var status1PetNum = 0

    // 已孵化待领取的数量
    private var status2PetNum = 0

    // 可孵化的数量
    private var status0PetNum = 0

    // 宠物蛋总数
    private var totalPetEggNum = 0

    // 可用的宠物蛋数量
    private var canUseEggNum = 0
    /**
     * Is replaced on every hatch list response and handed unchanged to PetAccelerateDialog.
     */
    private var speedList: List<PetSpeedBean?>? = null
    /**
     * Does no drawing of its own; the stage holds all the content.
     */
    override fun processRender() {

    }

    override fun addViews() {
        rootBgTexture = Texture("img/pet_bg.png")
        backTexture = Texture("img/ic_back.png")
        radiusBlueTexture = Texture("img/radius_blue_bg.png")
        petBagBgTexture = Texture("img/pet_bag_bg.png")
        attrBgSelectTexture = Texture("img/pet_rect_yellow_bg.png")
        attrBgTexture = Texture("img/pet_rect_yellow_light_bg.png")
        petAttrBgTexture = Texture("img/pet_attr_bg.png")
        petSkillBgTexture = Texture("img/pet_skill_bg.png")
        petItemBgTexture = Texture("img/pet_item_bg.png")
        batchViewBgTexture = Texture("img/radius_yellow_bg.png")
        // Textures added to textureList are freed by the base screen. eggTexture is never
        // assigned, so a null is added here.
        textureList.add(rootBgTexture)
        textureList.add(petBagBgTexture)
        textureList.add(batchViewBgTexture)
        textureList.add(backTexture)
        textureList.add(eggTexture)
        textureList.add(radiusBlueTexture)
        textureList.add(attrBgSelectTexture)
        textureList.add(attrBgTexture)
        textureList.add(petAttrBgTexture)
        textureList.add(petSkillBgTexture)
        textureList.add(petItemBgTexture)
        petRequest = PetRequest(this)
        // Asks for the hatch list. The egg grid and the bag are filled only when
        // getHatchListSuccess runs.
        petRequest?.getHatchList()
        val rootDrawable = TextureRegionDrawable(rootBgTexture)
        // Sets the background's minimum size to the screen size in pixels, so the image covers the
        // whole window behind the top-left aligned content.
        rootDrawable.setMinSize(Gdx.graphics.width.toFloat(), Gdx.graphics.height.toFloat())
        rootGroup = Table()
        rootGroup!!.setFillParent(true)
        rootGroup!!.left().top()
        rootGroup!!.background = rootDrawable
        rootGroup!!.padTop(dipToPx(30f).toFloat())
        val headTable = createBackTable()
        rootGroup!!.add(headTable)
            .left()
            .padLeft(dipToPx(15f).toFloat())
            .padBottom(dipToPx(15f).toFloat())
            .row()
        // Starts empty. getHatchListSuccess clears it and adds one table per egg.
        eggRootTable = Table()
        rootGroup!!.add(eggRootTable).padBottom(dipToPx(28f).toFloat()).row()
        petRootTable = Table()
        petTable = Table()
        petTable!!.top()
        // Gives the bag a fixed height of 418dp. This matches the minimum height set on its
        // background in createBagTable.
        rootGroup!!.add(petRootTable)
            .width(Gdx.graphics.width.toFloat())
            .height(dipToPx(418f).toFloat())
        stage.addActor(rootGroup)
    }

    /**
     * Builds one egg cell: an image, a status overlay and an action button. It also raises the
     * counters that getHatchListSuccess reset just before. For example, an usable egg with status
     * 1 adds one to canUseEggNum and one to status1PetNum, shows its remaining time and is labeled
     * for speed-up.
     */
    private fun createEggTable(item: HatchBean): Table {
        var texture: Texture
        // Shows the opened image only when status is not 0 and canUse is not 0. Every other case
        // uses the unopened image for the same order.
        if (item.status == 0) {
            texture = Texture("img/pet_egg" + item.order + "_unopen.png")
        } else {
            if (item.canUse != 0) {
                texture = Texture("img/pet_egg" + item.order + ".png")
            } else {
                texture = Texture("img/pet_egg" + item.order + "_unopen.png")
            }
        }
        // Tracks the texture so that disposeEggTextures can free it when the grid is rebuilt.
        eggTextureList.add(texture)
        val eggTable = Table()
        val contentTable = Table()
        val textureRegionDrawable = TextureRegionDrawable(texture)
        textureRegionDrawable.setMinSize(dipToPx(65f).toFloat(), dipToPx(96f).toFloat())
        contentTable.background = textureRegionDrawable
        var actionTxt = "放入"
        // A case that no branch below matches keeps the defaults, which are action 0 and the
        // put-in text.
        var actionType = 0 // 0:点击放入，1：加速，2：收取，3：点击购买
        // Counts only eggs whose canUse is exactly 1. The batch put-in check requires this count
        // to be above zero.
        if (item.canUse == 1) {
            canUseEggNum++
            when (item.status) {
                0 -> {
                    status0PetNum++
                    contentTable.add(UIUtil.generateLabel(12, "#A2C0D1", item.levelStr))
                    actionType = 0
                }

                2 -> {
                    status2PetNum++
                    actionTxt = "收取"
                    actionType = 2
                }

                1 -> {
                    status1PetNum++
                    actionType = 1
                    actionTxt = "加速"
                    val table = Table()
                    // Shows the remaining time as hours and minutes from hatchEndTime. The value
                    // changes only when the list is reloaded.
                    val textContent = formatTime(item.hatchEndTime)
                    val label = UIUtil.generateLabel(12, "#ffffff", textContent)
                    table.background = UIUtil.createCornerBackgroundWithBorderWidth(
                        65,
                        20,
                        0.1f,
                        0.4f,
                        "#ffffff",
                        "#1B4E80"
                    )
                    table.add(label)
                    contentTable.add(table)
                }
            }
        } else {
            // Handles an egg that cannot be used. It shows its level text, or the not-opened text
            // when there is none. A newline in the text is followed by a space.
            var levelStr = item.levelStr
            if (levelStr.isNullOrEmpty()) {
                levelStr = "未开启"
            } else {
                levelStr = levelStr.replace("\n", "\n ")
            }
            contentTable.add(UIUtil.generateLabel(12, "#A2C0D1", levelStr))
            // A non-empty xianyuStr turns the button into a buy action and uses that string as its
            // label.
            if (!item.xianyuStr.isNullOrEmpty()) {
                actionType = 3
                actionTxt = item.xianyuStr
            }
        }
        eggTable.add(contentTable)
            .size(dipToPx(65f).toFloat(), dipToPx(96f).toFloat())
            .row()
        val actionTable = Table()
        actionTable.background = TextureRegionDrawable(radiusBlueTexture)
        actionTable.add(UIUtil.generateLabel(12, "#333333", actionTxt))
        eggTable.add(actionTable)
        // Enables touch on the whole egg cell, so a click anywhere on the image or button runs the
        // action.
        eggTable.touchable = Touchable.enabled
        // 加监听
        eggTable.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent, x: Float, y: Float) {
                super.clicked(event, x, y)
                // Reads actionType when the click happens. The branches above have already set it
                // by the time the listener is added.
                when (actionType) {
                    0 -> petRequest?.hatchPet(item.order)
                    1 -> showPetAccelerateDialog(item.order)
                    2 -> petRequest?.collectPet(item.order)
                    3 -> petRequest?.buyHatch(item.order)
                }
            }
        })
        return eggTable
    }

    /**
     * Opens the speed-up dialog for one egg order. The batch button passes -1 instead of an egg
     * order. Closing the dialog reloads the hatch list so the egg states and timers update.
     */
    fun showPetAccelerateDialog(order: Int) {
        val dialog = PetAccelerateDialog(game, "", order, speedList)
        dialog.addAction(Actions.sequence(Actions.fadeOut(0.4f, Interpolation.fade), Actions.removeActor()))
        dialog.show(stage)
        dialog.setHideListener{
            petRequest?.getHatchList()
        }
    }

    // 将剩余秒数转换为“x小时x分”
    private fun formatTime(seconds: Long): String {
        // 秒转毫秒后再转为分钟
        val totalMinutes = TimeUnit.MILLISECONDS.toMinutes(seconds * 1000)
        // 1 小时 = 60 分钟
        val minutesInHour: Long = 60
        // Example: 5400 seconds is 5,400,000 ms, which is 90 minutes, so the result is 1小时30分.
        // Leftover seconds are dropped, so 119 seconds becomes 0小时1分.
        val hours = totalMinutes / minutesInHour
        val minutes = totalMinutes % minutesInHour
        return "$hours" + "小时" + "$minutes" + "分"
    }

    /**
     * Rebuilds the bag from scratch: the tab header, then the pet grid showing the all list,
     * wrapped in a scroll pane. It returns petRootTable, which must already exist from addViews,
     * or the final non-null assertion throws.
     */
    private fun createBagTable(petList: PetListBean?): Table {
        petRootTable?.clear()
        petScrollContainer?.clear()
        petTable?.clear()
        val petBagDrawable = TextureRegionDrawable(petBagBgTexture)
        petBagDrawable.setMinWidth(Gdx.graphics.width.toFloat())
        petBagDrawable.minHeight = dipToPx(418f).toFloat()
        petRootTable?.background = petBagDrawable
        // Sets the background's minimum size to the screen width and 418dp high, matching the cell
        // height set in addViews.
        petRootTable?.setWidth(Gdx.graphics.width.toFloat())
        // 添加 Top 布局元素
        petRootTable?.top()
        // 先布置 top 元素
        val attrTexts = arrayOf("全部", "攻击", "防御", "敏捷", "体质")
        val headTable = Table()
        // 当前选中的属性下标
        var selectIndex = 0
        for ((index, attr) in attrTexts.withIndex()) {
            // The header's child order matches attrTexts. refreshHeadTable relies on this to map a
            // child index to a tab.
            val itemTable = createAttrItemTable(selectIndex == index, attr)
            headTable.add(itemTable).padRight(dipToPx(4.5f).toFloat())
            itemTable.addListener(object : ClickListener() {
                override fun clicked(event: InputEvent, x: Float, y: Float) {
                    super.clicked(event, x, y)
                    selectIndex = index
                    refreshHeadTable(headTable, index)
                    refreshPetList(petList, selectIndex)
                }
            })
        }
        petRootTable?.add(headTable)?.padTop(dipToPx(30f).toFloat())?.row()
        petTable?.left()?.padTop(dipToPx(14f).toFloat())
        // Frees the pet images of the previous build before new ones are loaded. The grid that
        // showed them was cleared above.
        if (tempTextureList.isNotEmpty()) {
            for (texture in tempTextureList) {
                texture.dispose()
            }
            tempTextureList.clear()
        }
        // Only a non-empty all list creates a new scroll pane. Otherwise the grid stays cleared
        // and petScrollContainer keeps its earlier value.
        if (petList?.all != null && petList.all!!.isNotEmpty()) {
            for ((index, bean) in petList.all!!.withIndex()) {
                val view = createPetAttrItemView(
                    bean.petId,
                    bean.attributeTypeStr,
                    bean.petStatusStr,
                    bean.name,
                    bean.color,
                    bean
                )
                val lastCell =
                    petTable?.add(view)
                        ?.padRight(dipToPx(5f).toFloat())
                        ?.padTop(dipToPx(15f).toFloat())
                // Ends a row after every fourth pet. For example, indexes 3 and 7 close the first
                // and second rows.
                if ((index + 1) % 4 == 0) {
                    lastCell?.row()
                }
            }
            petScrollContainer = ScrollPane(petTable)
        } else {
            petTable?.clear()
        }
        // Fixes the scroll area at 346dp inside the 418dp bag. The rest of the height is taken by
        // the header and its padding.
        petRootTable?.add(petScrollContainer)?.height(dipToPx(346f).toFloat())?.left()
            ?.padLeft(dipToPx(8f).toFloat())

        return petRootTable!!
    }

    /**
     * Repaints every tab. The tab whose child index equals selectIndex gets the selected
     * background and dark text, and all others get the light background and brown text. Child 0 of
     * each tab is the label that createAttrItemTable added.
     */
    fun refreshHeadTable(headerTable: Table, selectIndex: Int) {
        val childrens: SnapshotArray<Actor> = headerTable.children
        if (!childrens.isEmpty) {
            childrens.forEachIndexed({ index, actor ->
                if (actor is Table) {
                    val table = actor
                    val itemTextureDrawable = TextureRegionDrawable(
                        if (selectIndex == index) attrBgSelectTexture else attrBgTexture
                    )
                    itemTextureDrawable.setMinSize(dipToPx(66f).toFloat(), dipToPx(31f).toFloat())
                    table.background = itemTextureDrawable
                    val firstChild = table.getChild(0)
                    if (firstChild is Label) {
                        firstChild.style.fontColor = Color.valueOf(if (selectIndex == index) "#333333" else "#A07E3D")
                    }
                }
            })
        }
    }

    /**
     * Refills only the pet grid for the chosen tab, reusing the current scroll pane. Tab 0 maps to
     * all, 1 to strengthList, 2 to endurance, 3 to agility and 4 to constitution. Any other index
     * shows nothing. A null list leaves the grid empty.
     */
    fun refreshPetList(petList: PetListBean?, selectIndex: Int) {
        petTable?.clear()
        var tabList: List<PetBean>? = null
        when (selectIndex) {
            0 -> tabList = petList?.all
            1 -> tabList = petList?.strengthList
            2 -> tabList = petList?.endurance
            3 -> tabList = petList?.agility
            4 -> tabList = petList?.constitution
            else -> {
                tabList = ArrayList()
            }
        }
        // Each pet here loads a new image texture into tempTextureList. These textures are freed
        // at the next createBagTable or in dispose.
        if (tabList != null) {
            for (i in tabList.indices) {
                val bean = tabList[i]
                val view = createPetAttrItemView(
                    bean.petId,
                    bean.attributeTypeStr,
                    bean.petStatusStr,
                    bean.name,
                    bean.color,
                    bean
                )
                val lastCell = petTable?.add(view)?.padRight(dipToPx(5f).toFloat())
                    ?.padTop(dipToPx(15f).toFloat())
                // Uses the same four-per-row break as createBagTable.
                if ((i + 1) % 4 == 0) {
                    lastCell?.row()
                }
            }
        }
    }

    /**
     * 创建宠物属性切换Item
     */
    private fun createAttrItemTable(isSelect: Boolean, attr: String): Table {
        // Chooses the background and text color the same way refreshHeadTable does, so a tab looks
        // identical whether it was just built or repainted.
        val itemTextureDrawable = TextureRegionDrawable(if (isSelect) attrBgSelectTexture else attrBgTexture)
        itemTextureDrawable.setMinSize(dipToPx(66f).toFloat(), dipToPx(31f).toFloat())
        val table = Table()
        table.background = itemTextureDrawable
        table.add(UIUtil.generateLabel(15, if (isSelect) "#333333" else "#A07E3D", attr))
        return table
    }

    /**
     * 创建宠物属性Item
     */
    private fun createPetAttrItemView(
        petId: Int,
        attr: String?,
        skill: String?,
        name: String?,
        color: String?, petBean: PetBean
    ): Table {
        // Builds an 81.5dp pet tile with the name below it. Optional attribute and skill badges
        // are added as free children at fixed offsets over the image.
        val view = Table()
        val itemTable = Table()
        itemTable.setSize(dipToPx(81.5f).toFloat(), dipToPx(81.5f).toFloat())
        val itemTextureDrawable = TextureRegionDrawable(petItemBgTexture)
        itemTable.background = itemTextureDrawable
        // Reads the pet image from external storage at the path given for petId. A missing file
        // makes the Texture constructor throw.
        val imgTexture = Texture(Gdx.files.external(AppData.getLocalPetPath(petId)))
        tempTextureList.add(imgTexture)
        val img = Image(imgTexture)
        img.setSize(dipToPx(81.5f).toFloat(), dipToPx(81.5f).toFloat())
        itemTable.add(img).width(dipToPx(81.5f).toFloat()).height(dipToPx(81.5f).toFloat()).left()
        if (!attr.isNullOrEmpty()) {
            val attrDrawable = TextureRegionDrawable(petAttrBgTexture)
            attrDrawable.setMinSize(dipToPx(17.5f).toFloat(), dipToPx(25.5f).toFloat())
            val attrTable = Table()
            attrTable.setSize(dipToPx(17.5f).toFloat(), dipToPx(25.5f).toFloat())
            attrTable.background = attrDrawable
            attrTable.add(UIUtil.generateLabel(11, "#333333", attr))
            // Adds the badge with addActor, so the table layout does not place it. setPosition
            // puts it at the tile's left edge, 56dp up.
            itemTable.addActor(attrTable)
            attrTable.setPosition(dipToPx(0f).toFloat(), dipToPx(56f).toFloat())
        }
        if (!skill.isNullOrEmpty()) {
            val skillDrawable = TextureRegionDrawable(petSkillBgTexture)
            skillDrawable.setMinSize(dipToPx(31f).toFloat(), dipToPx(32f).toFloat())
            val skillTable = Table()
            skillTable.setSize(dipToPx(31f).toFloat(), dipToPx(32f).toFloat())
            skillTable.background = skillDrawable
            skillTable.add(UIUtil.generateLabel(12, "#ffffff", skill))
            // Positions the skill badge the same way, at 50.5dp across and 13.5dp up inside the
            // tile.
            itemTable.addActor(skillTable)
            skillTable.setPosition(dipToPx(50.5f).toFloat(), dipToPx(13.5f).toFloat())
        }
        view.add(itemTable).padBottom(dipToPx(4f).toFloat())
            .row()
        view.add(UIUtil.generateLabel(11, color, name))
        // A click on the tile or its name opens the detail dialog for this bean.
        view.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent, x: Float, y: Float) {
                super.clicked(event, x, y)
                showPetDetailDialog(petBean)
            }
        })
        return view
    }

    private fun showPetDetailDialog(petBean: PetBean) {
        // Shows the details of one pet. When the dialog reports an action, the hatch list reloads,
        // which also rebuilds the bag.
        val dialog = PetDetailDialog(game, stage, "", petBean)
        dialog.addAction(Actions.sequence(Actions.fadeOut(0.4f, Interpolation.fade), Actions.removeActor()))
        dialog.show(stage)
        // Resets the position after show, pinning the dialog to the stage's bottom-left corner.
        dialog.setPosition(0f, 0f)
        dialog.setPetDetailInteractListener {
            petRequest?.getHatchList()
        }
    }

    /**
     * Builds the header row: the back control, then the put-in, collect and speed-up batch
     * buttons. These buttons share one background drawable.
     */
    private fun createBackTable(): Table {
        val table = Table()
        table.setWidth(Gdx.graphics.width.toFloat())
        val img = Image(backTexture)
        val backText = UIUtil.generateLabel(14, "#ffffff", "返回")
        val leftTable = Table()
        leftTable.touchable = Touchable.enabled
        leftTable.add(img)
        leftTable.add(backText)
        leftTable.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent, x: Float, y: Float) {
                super.clicked(event, x, y)
                // Leaves this screen by popping it from the ScreenManager stack.
                ScreenManager.getInstance().popScreen()
            }
        })
        table.add(leftTable)
        val itemDrawable = TextureRegionDrawable(batchViewBgTexture)
        itemDrawable.setMinSize(dipToPx(70f).toFloat(), dipToPx(30f).toFloat())
        val batchInTable = Table()
        batchInTable.background = itemDrawable
        batchInTable.add(UIUtil.generateLabel(13, "#333333", "批量放入"))
        val batchCollectTable = Table()
        batchCollectTable.background = itemDrawable
        batchCollectTable.add(UIUtil.generateLabel(13, "#333333", "批量收取"))
        val batchSpeedTable = Table()
        batchSpeedTable.background = itemDrawable
        batchSpeedTable.add(UIUtil.generateLabel(13, "#333333", "批量加速"))
        table.add(batchInTable).padLeft(dipToPx(45f).toFloat())
        table.add(batchCollectTable).padLeft(dipToPx(8f).toFloat())
        table.add(batchSpeedTable).padLeft(dipToPx(8f).toFloat())
        batchInTable.touchable = Touchable.enabled
        batchCollectTable.touchable = Touchable.enabled
        batchSpeedTable.touchable = Touchable.enabled
        batchInTable.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent, x: Float, y: Float) {
                super.clicked(event, x, y)
                // Checks the counters in order. No eggs at all gives the eggs-insufficient
                // message. No egg in status 0, or no usable egg, gives the max-hatch message. Only
                // then is the batch request sent, and only when
                // PreventDoubleClickUtil.noDoubleClick() returns true.
                if (totalPetEggNum == 0) {
                    showToast("宠物蛋不足")
                    return
                }
                if (status0PetNum == 0 || canUseEggNum == 0) {
                    showToast("已达到最大孵化数量")
                    return
                }
                if (PreventDoubleClickUtil.noDoubleClick()) {
                    petRequest?.batchHatchPet()
                }
            }
        })
        batchCollectTable.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent, x: Float, y: Float) {
                super.clicked(event, x, y)
                // Sends the request only when the last list held at least one egg ready to
                // collect. Unlike batch put-in, it has no double-click guard.
                if (status2PetNum == 0) {
                    showToast("无可收取宠物")
                    return
                } else {
                    petRequest?.batchCollectPet()
                }
            }
        })
        batchSpeedTable.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent, x: Float, y: Float) {
                super.clicked(event, x, y)
                if (status1PetNum == 0) {
                    showToast("无孵化中的宠物")
                } else {
                    // Passes -1 instead of a single egg order, for all eggs in status 1.
                    showPetAccelerateDialog(-1)
                }
            }
        })
        return table
    }

    /**
     * Creating the timer only while it is null keeps repeated calls from stacking timers. The
     * first reload runs after 61 seconds, then every 60 seconds, on the Timer's own thread.
     */
    private fun startTimer() {
        if (timer == null) {
            timer = Timer()
            timer!!.schedule(object : TimerTask() {
                override fun run() {
                    petRequest?.getHatchList()
                }
            }, 61000, 60000)
        }
    }

    /**
     * Rebuilds the whole screen from a new hatch list. It zeroes the counters, frees the previous
     * egg textures, builds one egg table per bean and lets createEggTable refill the counters. It
     * then starts or stops the refresh timer and rebuilds the bag.
     */
    override fun getHatchListSuccess(petResponseBean: PetResponseBean) {
        var isPetHatching = false
        status0PetNum = 0
        status1PetNum = 0
        status2PetNum = 0
        totalPetEggNum = 0
        canUseEggNum = 0
        speedList = petResponseBean?.speedList
        eggRootTable?.clear()
        // The eggs of the last build are no longer drawn, so their textures are freed.
        disposeEggTextures()
        petResponseBean?.hatchList?.let {
            if (it.isNotEmpty()) {
                // totalPetEggNum is the number of entries in the hatch list, whatever their
                // status.
                totalPetEggNum = it.size
                for (position in it.indices) {
                    val bean = it[position]
                    if (bean.status == 1) isPetHatching = true
                    val eggTable = createEggTable(bean)
                    // Ends a row after positions 3 and 7, with no right padding on those cells.
                    // With 10 eggs, the rows hold 0 to 3, 4 to 7, and 8 to 9.
                    if (position == 3 || position == 7) {
                        eggRootTable?.add(eggTable)
                            ?.padTop(dipToPx(20f).toFloat())
                            ?.row()
                    } else {
                        eggRootTable?.add(eggTable)
                            ?.padRight(dipToPx(20f).toFloat())
                            ?.padTop(dipToPx(20f).toFloat())
                    }
                }
                // The timer runs only while some egg has status 1. An empty or null hatch list
                // skips this block and leaves the timer as it was.
                if (isPetHatching) {
                    startTimer()
                } else {
                    timer?.cancel()
                    timer = null
                }
            }
        }
        // Runs even when the hatch list is missing, so the bag is always rebuilt.
        createBagTable(petResponseBean?.petList)
    }

    /**
     * Does nothing on a single hatch success, so no reload is triggered from here.
     */
    override fun hatchPetSuccess(statusBean: StatusBean) {
    }

    override fun collectPetSuccess(petBean: PetBean) {
        // Shows the collected pet. No reload of the hatch list is triggered from here.
        showCollectPetDialog(petBean)
    }

    override fun batchCollectPetSuccess(petBeanList: List<PetBean>) {
        batchCollectList.clear()
        batchCollectList.addAll(petBeanList)
        // The collected pets are shown one dialog at a time, starting at index 0. Each dialog's
        // hide listener opens the next one. An empty result list shows none.
        if (batchCollectList.isNotEmpty()) {
            // Starts the chain at index 0.
            showCollectPetDialog(0)
        }
    }

    override fun requestFail(exception: ApiException) {
        (game as FairyGame).event.notify(this, exception.msg)
    }

    /**
     * Shows one collected pet and fades it out and removes it when hidden. This overload does not
     * chain to another dialog.
     */
    private fun showCollectPetDialog(petBean: PetBean) {
        val dialog = PetCollectDialog("", petBean)
        dialog.addAction(Actions.sequence(Actions.fadeOut(0.4f, Interpolation.fade), Actions.removeActor()))
        dialog.show(stage)
    }

    private fun showCollectPetDialog(position: Int) {
        val dialog = PetCollectDialog("", batchCollectList[position])
        dialog.addAction(Actions.sequence(Actions.fadeOut(0.4f, Interpolation.fade), Actions.removeActor()))
        dialog.show(stage)
        // Opens the next entry when this dialog hides. With 3 pets, the chain goes 0, 1, 2, and
        // then 3 is not less than the size, so it stops.
        dialog.setHideListener {
            val newPosition = position + 1
            if (batchCollectList.size > newPosition) {
                showCollectPetDialog(newPosition)
            }
        }
    }

    /**
     * Frees every egg texture and empties the list, so a texture is never disposed twice across
     * rebuilds.
     */
    private fun disposeEggTextures() {
        for (texture in eggTextureList) {
            texture.dispose()
        }
        eggTextureList.clear()
    }

    /**
     * The pet and egg image textures are disposed here because they are tracked apart from the
     * base screen's list.
     */
    override fun dispose() {
        // Frees the textures in textureList through the base screen before the lists this class
        // keeps itself.
        super.dispose()
        // Stops the periodic reloads so getHatchList is not called after the screen is gone.
        timer?.cancel()
        disposeEggTextures()
        // Frees the pet images still held from the last bag build or tab switch.
        if (tempTextureList.isNotEmpty()) {
            for (texture in tempTextureList) {
                texture.dispose()
            }
            tempTextureList.clear()
        }
    }
}
