/*
 * Builds a VisUI dialog that shows a boost table: a close image at top right, a header of three
 * labels, one row of values and a thin separator line. Its width is the screen width minus 58dp.
 * loadUI runs once from init. It lays everything into a top-aligned VisTable placed inside
 * contentTable, and it makes the close image call hide(null). The background, close and separator
 * textures belong to the instance and stay in textureList until remove() runs.
 */
package com.veldetro.game.dialog

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable
import com.veldetro.game.util.DpToPx
import com.veldetro.game.util.UIUtil
import com.kotcrab.vis.ui.widget.VisDialog
import com.kotcrab.vis.ui.widget.VisImage
import com.kotcrab.vis.ui.widget.VisTable

class BoostDialog(title: String): VisDialog(title) {

    /**
     * These textures are created per dialog instance; textureList frees them, with the separator,
     * when the dialog leaves the stage.
     */
    private val bgTexture = Texture("img/boost_dialog_bg.png")
    private val closeTexture = Texture("img/setting_close.png")
    private val textureList = mutableListOf(bgTexture, closeTexture)

    init {
        loadUI()
    }

    private fun loadUI() {
        //对话框宽度，即背景图片宽度
        val dialogWidth = Gdx.graphics.width.toFloat() - DpToPx.dipToPx(58f)
        val textureDrawable = TextureRegionDrawable(bgTexture)
        // A Table's preferred width is at least its background's minWidth, so setting it here is
        // what makes the dialog this wide.
        textureDrawable.minWidth = dialogWidth
        background = textureDrawable
        val visTable = VisTable()
        visTable.setFillParent(true)
        // Rows stack from the top of the filled area, with leftover space below them.
        visTable.top()

        //关闭按钮
        val closeImage = VisImage(closeTexture)
        closeImage.setSize(DpToPx.dipToPx(15f).toFloat(), DpToPx.dipToPx(15f).toFloat())
        // The close image takes a row of its own, pushed to the right edge and kept 27dp below the
        // top of the table.
        visTable.add(closeImage).right().padRight(DpToPx.dipToPx(11f).toFloat()).padTop(DpToPx.dipToPx(27f).toFloat()).row()

        //表格头部
        visTable.add(createHeaderGroup()).padTop(DpToPx.dipToPx(19f).toFloat()).padBottom(DpToPx.dipToPx(12f).toFloat()).row()

        //行布局
        visTable.add(createItemView("福利", "15%", "20%"))
            .width(dialogWidth).padTop(DpToPx.dipToPx(18f).toFloat()).row()
        // The separator is a generated texture rather than a file, so it goes into textureList
        // below and is freed together with the two loaded images.
        val lineTexture = UIUtil.createHorizontalLineTexture(DpToPx.dipToPx(292f).toFloat(), 0.5f, Color.valueOf("#EBE1C5"))
        textureList.add(lineTexture)
        visTable.add(VisImage(lineTexture)).padLeft(DpToPx.dipToPx(20f).toFloat())
            .padRight(DpToPx.dipToPx(20f).toFloat()).padTop(DpToPx.dipToPx(12f).toFloat())

        // visTable is added as a plain child instead of a cell, so its fillParent sizing takes
        // contentTable's bounds.
        contentTable.addActor(visTable)
        closeImage.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent?, x: Float, y: Float) {
                super.clicked(event, x, y)
                // Passing null removes the dialog at once with no fade action.
                hide(null)
            }
        })
    }

    /**
     * Builds the header row with three labels of size 15 in the same colour.
     */
    private fun createHeaderGroup(): HorizontalGroup {
        val headerGroup = HorizontalGroup()
        //表格头部宽度，对话框宽度减去内边距
        val dialogHeaderWidth = Gdx.graphics.width - DpToPx.dipToPx(58f)
        headerGroup.width = dialogHeaderWidth.toFloat()
        headerGroup.addActor(UIUtil.generateLabel(15, "#5B4208", "修炼加成"))
        // HorizontalGroup reads its spacing at layout time, so the 42dp gap lies between all three
        // labels even though it is set after the first one is added.
        headerGroup.space(DpToPx.dipToPx(42f).toFloat())
        headerGroup.addActor(UIUtil.generateLabel(15, "#5B4208", "修炼强度"))
        headerGroup.addActor(UIUtil.generateLabel(15, "#5B4208", "修炼速度"))
        return headerGroup
    }

    /**
     * Builds one row: the name on the left, then the strength and the speed. Each value sits
     * right-aligned inside a nested table whose cell has a fixed width (80dp and 122dp), so values
     * of different lengths end at the same x.
     */
    private fun createItemView(boostName: String, boostStrength: String, boostSpeed: String): Table {
        val itemTable = VisTable()
        itemTable.left()
        itemTable.padLeft(DpToPx.dipToPx(26f).toFloat())
        itemTable.add(UIUtil.generateLabel(14, "#333333", boostName))
        val itemTable1 = VisTable()
        itemTable1.right()
        itemTable1.add(UIUtil.generateLabel(14, "#CC7D17", boostStrength))
        itemTable.add(itemTable1).width(DpToPx.dipToPx(80f).toFloat()).padLeft(DpToPx.dipToPx(24f).toFloat()).right()
        val itemTable2 = VisTable()
        itemTable2.right()
        itemTable2.add(UIUtil.generateLabel(14, "#CC7D17", boostSpeed))
        itemTable.add(itemTable2).width(DpToPx.dipToPx(122f).toFloat()).right()
        return itemTable
    }

    override fun hide() {
        super.hide()
    }

    /**
     * Every hide ends here once the dialog leaves the stage: hide(null) at once, hide() after its
     * fade-out.
     */
    override fun remove(): Boolean {
        // The textures are disposed before super.remove() detaches the actors.
        textureList.forEach { it.dispose() }
        return super.remove()
    }
}
