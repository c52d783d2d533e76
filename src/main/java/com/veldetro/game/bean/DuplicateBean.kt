/*
 * Immutable data class grouping tower, demon, lingshi and pet data with a ticket count.
 */
package com.veldetro.game.bean

data class DuplicateBean(
    val voidTowerData: VoidTowerData,
    val demonData: DemonData,
    val lingshiData: LingshiData,
    val petData: PetData,
    val challengeTicketNum: Int
)
