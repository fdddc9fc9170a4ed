/*
 * RecyclerView counterpart of a single-layout list: every item uses the same inflated layout
 * wrapped in a plain ViewHolder, and binding is left to the binder lambda with the holder's view.
 */
package de.fenvonia.core.list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class SimpleRecyclerAdapter<T>(
    context: Context,
    private val layoutRes: Int,
    private val binder: (View, T) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val inflater: LayoutInflater
    private var itemList: List<T> = emptyList()

    /**
     * viewType is ignored, because every row shares layoutRes.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(layoutRes, parent, false)
        return SimpleViewHolder(view)
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val model = itemList[position]

        binder(holder.itemView, model)
    }

    /**
     * Keeps the given list reference as is and redraws every row, since no item diffing is done.
     */
    fun setItems(items: List<T>) {
        itemList = items
        notifyDataSetChanged()
    }

    class SimpleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    init {
        inflater = LayoutInflater.from(context)
    }
}
