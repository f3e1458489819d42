/*
 * Each extension passes its receiver, null included, and its arguments unchanged to the MenuUtils
 * method of the same name.
 */
package com.mivilin.joinme.util

import android.view.Menu
import android.view.MenuItem

// The MenuUtils helpers called on the menu or item itself.

fun Menu?.setAllVisible(visible: Boolean) = MenuUtils.setAllVisible(this, visible)

fun Menu?.setActionIcon(menuId: Int, resourceId: Int) = MenuUtils.setActionIcon(this, menuId, resourceId)

fun Menu?.bindActionViewClicks(itemId: Int) = MenuUtils.bindActionViewClicks(this, itemId)

/**
 * The receiver type is nullable, so this can be called on a null item, such as a findItem result
 * for a missing id.
 */
fun MenuItem?.setCheckableChecked(isSelected: Boolean) = MenuUtils.setCheckableChecked(this, isSelected)

fun MenuItem?.setGreyedOut(greyedOut: Boolean) = MenuUtils.setGreyedOut(this, greyedOut)
