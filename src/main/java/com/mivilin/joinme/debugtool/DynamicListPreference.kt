package com.mivilin.joinme.debugtool

import android.content.Context
import android.content.DialogInterface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.preference.ListPreference
import androidx.preference.PreferenceViewHolder
import com.mivilin.joinme.R

/**
 * A [ListPreference] that allows the user to add new values.
 * The list of values is kept in the shared preferences under the list key.
 */

class DynamicListPreference : ListPreference {

    private var key: String = ""

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context) : super(context)

    init {
        // Display an add button next to the dropdown
        widgetLayoutResource = R.layout.debug_tool_buttonwidget
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)

        val thisPref = this
        holder.findViewById(R.id.add_button).setOnClickListener { onAddClicked(thisPref, it) }
    }

    private fun showAddDialog() {
        val addDialog = LayoutInflater.from(context).inflate(R.layout.debug_tool_add, null)

        val builder = AlertDialog.Builder(context)
        builder.setTitle(builder.context.getString(R.string.dt_new_format, title))
        builder.setView(addDialog)

        val thisPref = this
        builder.setPositiveButton(android.R.string.ok) { di, i -> onAddConfirmed(addDialog, thisPref, di, i) }
        builder.setNegativeButton(android.R.string.cancel, null)

        builder.show()
    }

    private fun addEntry(value: String) {
        // The stored list is one comma-joined string; for example, adding "c" to "a,b" saves
        // "c,a,b".
        val currentList = entryValues.toList().toMutableList()
        // Make sure we don't save duplicate values
        if (currentList.contains(value))
            return

        // Add the new one at the top of the list
        currentList.add(0, value)

        // Save new list and reload
        sharedPreferences.edit().run {
            putString(key, currentList.joinToString(","))
            // commit() writes synchronously, so reloadEntries below reads the list that was just
            // saved.
            commit()
        }

        reloadEntries()
    }

    private fun reloadEntries() {
        // An empty or missing list splits into a single empty entry, which is shown as the unset
        // placeholder. A value containing a comma comes back as several entries.
        val entriesArray = sharedPreferences.getString(key, "")?.split(",")?.toTypedArray()

        // The shown entries are the trimmed values, with a placeholder for empty ones
        entryValues = entriesArray
        entries = entryValues.map { if (it.isNullOrEmpty()) context.getString(R.string.dt_unset) else it.trim() }.toTypedArray()
    }

    fun setListKey(keyName: String) {
        // Entries are loaded only here, so the key must be set before the list is shown.
        this.key = keyName
        reloadEntries()
    }

    private companion object {

        private fun onAddClicked(thisPref: DynamicListPreference, view: View) {
            thisPref.showAddDialog()
        }

        private fun onAddConfirmed(view: View, thisPref: DynamicListPreference, di: DialogInterface, i: Int) {
            val newItem = view.findViewById<EditText>(R.id.add_edit).text.toString()
            // If the entry is empty, ignore it
            if (newItem.isEmpty())
                // Only exactly empty text is ignored; whitespace is saved as typed.
                return

            // Add the new entry and set the current one
            thisPref.addEntry(newItem)
            // The value is set after addEntry so that it is already one of the entry values.
            thisPref.value = newItem
            // This notifies the change listener, for example so a summary can be refreshed.
            thisPref.callChangeListener(newItem)
        }
    }
}
