/*
 * Lists type chips in a RecyclerView. The saved selection is read once from
 * MyApplication.getTypesSP when the adapter is built. onBindViewHolder merges it with each item's
 * isSelected and with lastClicked to pick selected or unselected colors. A tap flips the item's
 * isSelected, records it as lastClicked, repaints the row, rebinds every row, and only then passes
 * the item to OnTypeClickListener.
 */
package com.milenor.snews

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.milenor.snews.config.MyApplication
import com.milenor.snews.model.Types

/**
 * Chip adapter marking saved types as selected, with the last click in lastClicked overriding the
 * saved state.
 */
class TypeRecycler(
    private var context: Context,
    private var typesList: List<Types>,
    private var onTypeClickListener: OnTypeClickListener
) :
    RecyclerView.Adapter<TypeRecycler.MyHolder>() {

    /**
     * Null until the first tap, then the most recently tapped item carrying its new state.
     */
    private var lastClicked: Types? = null
    /**
     * A snapshot taken at construction; selections saved later are not seen here.
     */
    private var savedTypes: List<Types>? = null

    interface OnTypeClickListener {
        fun onTypeClick(type: Types)
    }

    init {
        savedTypes = MyApplication.getTypesSP<Types>()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.types_recycle, parent, false)
        return MyHolder(view)
    }

    override fun getItemCount(): Int {
        return typesList.size
    }

    /**
     * Only saved entries with the same name that were saved as selected affect a row. Before any
     * tap, such a match sets the row selected. After a tap, only the row named like lastClicked
     * takes lastClicked's state; other matches leave the row's own isSelected as it is.
     */
    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        val currentType = typesList[position]
        var exist = false
        if (!savedTypes.isNullOrEmpty()) {
            for (type in savedTypes!!) {
                if (type.name == currentType.name && type.isSelected) {
                    if (lastClicked == null && (currentType.isSelected || type.isSelected)) {
                        currentType.isSelected = true
                        exist = true
                        break
                    } else if (lastClicked == null) {
                        continue
                    } else if (lastClicked!!.name == type.name) {
                        if (lastClicked!!.isSelected) {
                            currentType.isSelected = true
                            exist = true
                            break
                        } else {
                            currentType.isSelected = false
                            break
                        }
                    }
                }
            }
        }
        // Both background and text color are set on every bind, because a recycled holder keeps
        // the look of the row it showed before.
        if (currentType.isSelected || exist) {
            holder.card.setBackgroundResource(R.drawable.selected_shape)
            holder.name.setTextColor(context.resources.getColor(android.R.color.white))
        } else {
            holder.card.setBackgroundResource(R.drawable.unselected_shape)
            holder.name.setTextColor(context.resources.getColor(R.color.colorPrimary))
        }
        holder.name.text = currentType.name
        // The listener captures this bind's position and currentType, which is the same object as
        // typesList[position], so the isSelected check reads the state that the toggle writes.
        holder.card.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Toggles the shared Types object in typesList, so the caller's list sees the
                // change.
                if (currentType.isSelected) {
                    typesList[position].isSelected = false
                    lastClicked = typesList[position]
                    holder.card.setBackgroundResource(R.drawable.unselected_shape)
                    holder.name.setTextColor(context.resources.getColor(R.color.colorPrimary))
                } else {
                    typesList[position].isSelected = true
                    lastClicked = typesList[position]
                    holder.card.setBackgroundResource(R.drawable.selected_shape)
                    holder.name.setTextColor(context.resources.getColor(android.R.color.white))
                }
                // Rebinding all rows reapplies the lastClicked override; the listener then gets the
                // toggled item.
                notifyDataSetChanged()
                onTypeClickListener.onTypeClick(typesList[position])
            }
        })
    }

    class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The views are looked up once per holder and reused on each rebind.
         */
        var name: TextView = itemView.findViewById(R.id.type)
        var card: CardView = itemView.findViewById(R.id.card)
    }
}
