/*
 * Shows the intent's dial-in numbers as rows of country name, city and a check mark, with single
 * selection kept by SingleSelectionHelper. A click selects the row, redraws every row so the
 * previous check clears, and then reports the position to clickListener.
 */
package com.mivilin.joinme.pstnline

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mivilin.joinme.R
import com.mivilin.joinme.SelectionController
import com.mivilin.joinme.SingleSelectionHelper
import com.mivilin.joinme.ViewClickCallback
import com.mivilin.joinme.common.SIntlPhoneNumber

/**
 * The list is held by reference, not copied, so reordering done by its owner shows at the next
 * bind.
 */
class PstnNumberAdapter(
    private val phoneNumberList: ArrayList<SIntlPhoneNumber>,
    private val clickListener: ViewClickCallback?
) : RecyclerView.Adapter<PstnNumberAdapter.ViewHolder>() {
    /**
     * Bound to this adapter; onBindViewHolder reads its selectedPosition to set each row's check
     * state.
     */
    val selectionHandler: SelectionController = SingleSelectionHelper(this)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val number = phoneNumberList[position]
        holder.countryView.text = number.countryFullName
        holder.cityView.text = number.city
        holder.checkBox.isChecked = selectionHandler.selectedPosition == position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val v = inflater.inflate(R.layout.audio_pstn_line, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return phoneNumberList.size
    }

    inner class ViewHolder(v: View) : RecyclerView.ViewHolder(v), View.OnClickListener {
        val countryView: TextView = v.findViewById(R.id.country)
        val cityView: TextView = v.findViewById(R.id.city)
        val checkBox: Checkable = v.findViewById<View>(R.id.check) as Checkable

        init {
            v.setOnClickListener(this)
        }

        private fun selectAndNotify(position: Int) {
            selectionHandler.select(position)
            // A full refresh, since both the newly and the previously checked rows must be
            // rebound.
            notifyDataSetChanged()
        }

        override fun onClick(v: View) {
            val position = adapterPosition
            // -1 is RecyclerView.NO_POSITION, reported for a holder no longer tied to an item,
            // such as during removal; such clicks are ignored.
            if (position == -1) return
            selectAndNotify(position)
            clickListener?.onItemClick(v, position)
        }
    }
}
