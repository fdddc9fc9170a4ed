/*
 * Shows a list of menu items in a RecyclerView as four kinds of rows: main items with an icon and
 * card shadow, footer text buttons, complex items that build their own view, and spacers. The
 * item's class picks the view type, the view type picks the layout and holder, and
 * onBindViewHolder casts the item back to the matching class. Every clickable holder gets the same
 * LimitHolder for setSharedLimitedOnClickListener, and a tap passes the bound item to showItem.
 * Recycled holders drop their click listener or tear down the complex item's view.
 */
package de.fenvonia.moremenu

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import de.fenvonia.core.list.SpacerViewHolder
import de.fenvonia.core.menu.AbstractComplexMenuItem
import de.fenvonia.core.menu.AbstractFooterMenuItem
import de.fenvonia.core.menu.AbstractMainMenuItem
import de.fenvonia.core.menu.MenuItem
import de.fenvonia.core.menu.SpacerMenuItem
import de.fenvonia.core.segmentation.IRecyclable
import de.fenvonia.core.util.LimitHolder
import de.fenvonia.core.util.getSharedLimit
import de.fenvonia.core.util.setSharedLimitedOnClickListener
import de.fenvonia.core.views.ShadowFrameLayout

internal class MenuItemAdapter(
    context: Context,
    private val itemList: List<MenuItem>,
    private val showItem: (MenuItem) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>()
{
    // First and last main items bound the card; used to pick the shadow insets
    private val cardBeginIndex = itemList.indexOfFirst { it is AbstractMainMenuItem }
    /**
     * Both indices are -1 when the list has no main items. If main items sit at positions 1 to 3,
     * row 1 gets no top inset, row 2 gets both insets and row 3 gets no bottom inset.
     */
    private val cardEndIndex = itemList.indexOfLast { it is AbstractMainMenuItem }

    private val inflater = LayoutInflater.from(context)
    /**
     * One LimitHolder is shared by all holders this adapter creates, so their click listeners are
     * limited through the same object.
     */
    private val sharedLimitHolder = context.resources.getSharedLimit()

    override fun getItemCount() = itemList.size

    /**
     * Main is tested before footer because MainViewHolder passes an AbstractMainMenuItem to
     * FooterViewHolder.set, so main items are also footer items and would be caught as footers
     * otherwise. Any other item falls to SPACER and must be a SpacerMenuItem, or the cast in
     * onBindViewHolder fails.
     */
    override fun getItemViewType(position: Int) = when (itemList[position])
    {
        is AbstractMainMenuItem -> MenuItemType.NORMAL
        is AbstractFooterMenuItem -> MenuItemType.FOOTER
        is AbstractComplexMenuItem -> MenuItemType.COMPLEX
        else -> MenuItemType.SPACER
    }.ordinal

    /**
     * The view type is the enum ordinal from getItemViewType; any unmatched value gets a spacer
     * row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType)
    {
        MenuItemType.NORMAL.ordinal -> createNormalItem(parent)
        MenuItemType.FOOTER.ordinal -> createFooterItem(parent)
        MenuItemType.COMPLEX.ordinal -> createComplexItem(parent)
        else -> createSpacerItem(parent)
    }

    private fun createNormalItem(parent: ViewGroup) =
        MainViewHolder(
            inflater.inflate(R.layout.item_menu_list, parent, false),
            sharedLimitHolder, showItem
        )

    private fun createFooterItem(parent: ViewGroup) =
        FooterViewHolder(
            inflater.inflate(R.layout.item_footer_menu_list, parent, false),
            sharedLimitHolder, showItem
        )

    private fun createComplexItem(parent: ViewGroup) =
        ComplexViewHolder(
            inflater.inflate(R.layout.item_complex_menu_list, parent, false),
            sharedLimitHolder, showItem
        )

    private fun createSpacerItem(parent: ViewGroup) =
        SpacerViewHolder(inflater.inflate(R.layout.item_spacer, parent, false))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int)
    {
        val menuItem = itemList[position]
        // MainViewHolder is matched before FooterViewHolder because it is a subclass; in the other
        // order, main rows would bind without icon or shadow.
        when (holder)
        {
            is MainViewHolder ->
            {
                holder.set(menuItem as AbstractMainMenuItem)
                // The top inset is dropped only on the card's first main row and the bottom inset
                // only on its last.
                holder.updateShadow(position != cardBeginIndex, position != cardEndIndex)
            }
            is FooterViewHolder -> holder.set(menuItem as AbstractFooterMenuItem)
            is ComplexViewHolder -> holder.set(menuItem as AbstractComplexMenuItem)
            is SpacerViewHolder -> holder.set((menuItem as SpacerMenuItem).dimen)
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder)
    {
        super.onViewRecycled(holder)
        (holder as? IRecyclable)?.recycle()
    }

    /**
     * Open so MainViewHolder can reuse the title and button binding.
     */
    private open class FooterViewHolder(
        itemView: View,
        private val sharedLimitHolder: LimitHolder,
        private val showItem: (MenuItem) -> Unit
    ) : RecyclerView.ViewHolder(itemView), IRecyclable
    {
        private val textView: TextView = itemView.findViewById(R.id.item_menu_list_text)
        private val buttonView: View = itemView.findViewById(R.id.item_menu_list_button)

        fun set(menuItem: AbstractFooterMenuItem)
        {
            textView.setText(menuItem.getTitleText())
            // A new listener replaces the old one on every bind, and it captures the item for this
            // position.
            buttonView.setSharedLimitedOnClickListener(sharedLimitHolder) { showItem(menuItem) }
        }

        override fun recycle()
        {
            // Clearing the listener stops the pooled row from keeping the old item through its
            // lambda.
            buttonView.setOnClickListener(null)
        }
    }

    private class MainViewHolder(
        itemView: View,
        sharedLimitHolder: LimitHolder,
        showItem: (MenuItem) -> Unit
    ) : FooterViewHolder(itemView, sharedLimitHolder, showItem)
    {
        private val iconView: ImageView = itemView.findViewById(R.id.item_menu_list_icon)
        private val shadowView: ShadowFrameLayout = itemView.findViewById(R.id.item_menu_list_shadow)

        fun set(menuItem: AbstractMainMenuItem)
        {
            // The icon is a vector resource id, inflated through VectorDrawableCompat before the
            // shared text and button binding runs.
            iconView.setImageDrawable(
                VectorDrawableCompat.create(iconView.resources, menuItem.icon, null)
            )
            super.set(menuItem)
        }

        fun updateShadow(insetTop: Boolean, insetBottom: Boolean)
        {
            // The first two flags are always false, and only the top and bottom flags come from
            // the row's place in the card.
            shadowView.updateBackgroundInsets(false, false, insetTop, insetBottom)
        }
    }

    private class ComplexViewHolder(
        itemView: View,
        private val sharedLimitHolder: LimitHolder,
        private val showItem: (MenuItem) -> Unit
    ) : RecyclerView.ViewHolder(itemView), IRecyclable
    {
        private val container: FrameLayout = itemView.findViewById(R.id.item_complex_menu_list_container)
        private var menuItem: AbstractComplexMenuItem? = null

        fun set(menuItem: AbstractComplexMenuItem)
        {
            // The item builds its own content inside the container, and it is kept in menuItem so
            // that recycle can call destroyView on it.
            menuItem.createView(container)
            container.setSharedLimitedOnClickListener(sharedLimitHolder) { showItem(menuItem) }
            this.menuItem = menuItem
        }

        override fun recycle()
        {
            // The views are removed before destroyView, and the reference is cleared afterwards,
            // so a second recycle does nothing to the item.
            container.removeAllViews()
            menuItem?.destroyView()
            menuItem = null
        }
    }

    /**
     * Only the ordinals are used as view-type ints, so the order here only has to match within one
     * run.
     */
    private enum class MenuItemType
    {
        NORMAL,
        FOOTER,
        COMPLEX,
        SPACER
    }
}
