package de.fenvonia.navigation

import android.os.Bundle
import java.util.EmptyStackException

/**
 * Once full, the oldest entry is dropped before a new one is added. With stackSize 3, the fourth
 * add evicts the first item.
 */
class TabNavigationStack<T>(private val stackSize: Int = 3) {
    private val items = ArrayList<TabType<T>>(stackSize)
    private var pointer = -1

    fun add(item: TabType<T>) {
        if (isFull()) {
            this.items.removeAt(0)
            pointer--
        }
        items.add(item)
        pointer++
    }

    /**
     * Returns the newest entry. Throws EmptyStackException when nothing is held.
     */
    fun pop(): TabType<T> {
        if (isEmpty()) {
            throw EmptyStackException()
        }

        val poppedTab = items[pointer]
        items.removeAt(pointer--)
        return poppedTab
    }

    fun isEmpty(): Boolean {
        return pointer == -1
    }

    private fun isFull(): Boolean {
        return pointer == stackSize - 1
    }


    inner class TabType<T>(val item: T, val args: Bundle?)
}
