/*
 * Shows international phone numbers as a list grouped under region headers. setNumbers sorts the
 * numbers with PHONE_ORDER, starts a new Section whenever a number's region differs from the
 * previous one's, and then calls U(). M and N report item and section counts from those sections,
 * c0 and d0 inflate views chosen by compactLayout and the ChoiceMode, and X and Y fill them. Each
 * NumberItem keeps its index in the sorted list, and that index, not the adapter position, is what
 * the selection helper and the click callback receive.
 */
package com.mivilin.joinme;

import static com.mivilin.joinme.util.Comparators.PHONE_ORDER;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import com.mivilin.joinme.common.SIntlPhoneNumber;

import org.zakariya.stickyheaders.b;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PhoneNumberAdapter extends b
{
	private static final Logger LOG = LoggerFactory.getLogger(PhoneNumberAdapter.class);
	private final ArrayList<Section> sections = new ArrayList<>();
	private final ViewClickCallback clickListener;
	private final ChoiceMode mode;
	/**
	 * In SINGLE mode only singleSelection is set, in MULTI mode only multiSelection; in any other
	 * mode both are null and rows carry no check state.
	 */
	private final SelectionController singleSelection;
	private final MultiSelection multiSelection;
	private final boolean compactLayout;

	public PhoneNumberAdapter(ChoiceMode mode, ViewClickCallback clickListener, boolean isCompactLayout)
	{
		this.clickListener = clickListener;
		this.mode = mode;
		this.singleSelection = mode == ChoiceMode.SINGLE ? new SingleSelectionHelper(this) : null;
		this.multiSelection = mode == ChoiceMode.MULTI ? new AdapterSelection(this) : null;
		this.compactLayout = isCompactLayout;
	}

	private NumberItem getItem(int sectionIndex, int childIndex)
	{
		Section section = sections.get(sectionIndex);
		return section.items.get(childIndex);
	}

	@Override
	public int M(int sectionIndex)
	{
		Section section = sections.get(sectionIndex);
		return section.items.size();
	}

	@Override
	public int N()
	{
		return sections.size();
	}

	@Override
	public void X(d headerViewHolder, int sectionIndex, int headerUserType)
	{
		Section section = sections.get(sectionIndex);
		RegionHeaderHolder holder = (RegionHeaderHolder) headerViewHolder;
		holder.regionText.setText(section.region);
	}

	@Override
	public void Y(e itemViewHolder, int sectionIndex, int itemIndex, int itemUserType)
	{
		Section section = sections.get(sectionIndex);
		PhoneNumberHolder holder = (PhoneNumberHolder) itemViewHolder;
		SIntlPhoneNumber phone = section.items.get(itemIndex).getNumber();

		holder.countryText.setText(phone.getCountryFullName());
		holder.cityText.setText(phone.getCity());
		holder.bind(sectionIndex, itemIndex);
	}

	@Override
	public d c0(ViewGroup parent, int headerUserType)
	{
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		// Both header layouts must hold a TextView with id region, which RegionHeaderHolder looks
		// up.
		View view = compactLayout ?
				inflater.inflate(R.layout.audio_phonenumber_header, parent, false) :
				inflater.inflate(R.layout.audio_pstn_morenumbers_header, parent, false);
		return new RegionHeaderHolder(view);
	}

	@Override
	public e d0(ViewGroup parent, int itemUserType)
	{
		// The no-selection layout is the default, kept for any mode other than MULTI or SINGLE;
		// SINGLE also depends on compactLayout.
		int layoutId = R.layout.audio_phonenumber_item_none_select;
		switch (mode) {
			case MULTI:
				layoutId = R.layout.audio_phonenumber_item_multi_select;
				break;
			case SINGLE:
				layoutId = compactLayout ? R.layout.audio_phonenumber_item_single_select : R.layout.audio_pstn_line;
				break;
		}
		View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
		return new PhoneNumberHolder(view);
	}

	/**
	 * Example with section sizes 3 and 2: positions 3 and 4 lie in the second section, giving
	 * 3 + 2*2 = 7 and 8; position 0 lies in the first, giving 2.
	 */
	public int getFlatPosition(int position)
	{
		int countries = 0;
		int sections = 0;

		int section;
		int count = this.N();

		// Counts the sections up to the one holding the given item index; each adds two rows.
		for (section = 0; section < count; section++) {
			// Edge cases: with no sections the position comes back unchanged; an empty section
			// adds two rows without adding items; a position past the end counts every section,
			// e.g. 9 with sizes 3 and 2 gives 13.
			if (countries > position)
				break;
			int number = this.M(section);
			countries += number;
			sections++;
		}

		return position + 2 * sections;
	}

	public MultiSelection getMultiSelection()
	{
		return multiSelection;
	}

	/**
	 * Same walk as getFlatPosition, but returns the section count. With sizes 3 and 2, positions 0
	 * to 2 give 1 and positions 3 and 4 give 2.
	 */
	public int getSectionForPosition(int position)
	{
		int countries = 0;
		int sections = 0;

		int section;
		int count = this.N();

		for (section = 0; section < count; section++) {
			if (countries > position)
				break;
			int number = this.M(section);
			countries += number;
			sections++;
		}

		// The result is one-based, the holding section's index plus one, and N() for a position
		// past the end.
		return sections;
	}

	public SelectionController getSingleSelection()
	{
		return singleSelection;
	}

	public void setNumbers(List<SIntlPhoneNumber> numbers)
	{
		// numbers must be non-null and modifiable, as Collections.sort reorders the caller's list
		// in place.
		LOG.info("numbers size: " + numbers.size());
		sections.clear();
		// Sorted numbers are grouped into one section per region.
		Collections.sort(numbers, PHONE_ORDER);
		// This placeholder is replaced at i == 0, so an empty list leaves no sections.
		Section section = new Section();
		for (int i = 0, count = numbers.size(); i < count; i++) {
			SIntlPhoneNumber number = numbers.get(i);
			// The previous number's region must not be null; e.g. regions A, A, B give section A
			// with items 0 and 1 and section B with item 2.
			if (i == 0 || !numbers.get(i - 1).getRegion().equals(number.getRegion())) {
				section = new Section();
				section.region = number.getRegion();
				sections.add(section);
			}
			// i indexes the list as sorted here, so selection and click callbacks see positions in
			// that order.
			section.items.add(new NumberItem(i, number));
		}

		U();
	}

	@Override
	public boolean G(int sectionIndex) {
		return false;
	}

	@Override
	public boolean H(int sectionIndex) {
		return true;
	}

	private class PhoneNumberHolder extends e implements View.OnClickListener
	{
		final TextView countryText;
		final TextView cityText;
		/**
		 * bind touches checkBox only when a selection helper exists, so the no-selection layout
		 * may omit the check view.
		 */
		final Checkable checkBox;

		PhoneNumberHolder(View itemView)
		{
			super(itemView);
			countryText = itemView.findViewById(R.id.country);
			cityText = itemView.findViewById(R.id.city);
			checkBox = (Checkable) itemView.findViewById(R.id.check);
			itemView.setOnClickListener(this);
		}

		/**
		 * Despite the parameter name, onClick passes the sorted-list index; single mode selects it
		 * and multi mode toggles it.
		 */
		private void notifySelected(int adapterPosition)
		{
			if (singleSelection != null)
			{
				singleSelection.select(adapterPosition);
			}
			else if (multiSelection != null)
			{
				multiSelection.toggle(adapterPosition);
			}
		}

		/**
		 * Sets the check from the helper's state for this item's sorted-list index, so a reused
		 * view does not keep the previous row's check.
		 */
		void bind(int sectionIndex, int childIndex)
		{
			int index = getItem(sectionIndex, childIndex).getIndex();
			if (singleSelection != null) {
				checkBox.setChecked(singleSelection.getSelected() == index);
			} else if (multiSelection != null) {
				checkBox.setChecked(multiSelection.isSelected(index));
			}
		}

		@Override
		public void onClick(View v)
		{
			final int adapterPosition = getAdapterPosition();
			// -1 means the holder no longer has an adapter position, so the click is dropped.
			if (adapterPosition == -1) {
				return;
			}
			final int sectionIndex = PhoneNumberAdapter.this.Q(adapterPosition);
			final int itemIndex =  PhoneNumberAdapter.this.O(sectionIndex, adapterPosition);
			int index = getItem(sectionIndex, itemIndex).getIndex();

			LOG.info("onClick: numbers: " + index + ", adapterPosition: " + adapterPosition);
			// Selection is updated before the listener runs, so the listener sees the new state
			// and gets the same index.
			notifySelected(index);
			if (clickListener != null) {
				clickListener.onItemClick(v, index);
			}
		}
	}

	private class RegionHeaderHolder extends d
	{
		final TextView regionText;

		RegionHeaderHolder(View itemView)
		{
			super(itemView);
			regionText = itemView.findViewById(R.id.region);
		}
	}

	private class NumberItem
	{
		private final int index;
		private final SIntlPhoneNumber number;

		NumberItem(int index, SIntlPhoneNumber number)
		{
			this.index = index;
			this.number = number;
		}

		public SIntlPhoneNumber getNumber()
		{
			return number;
		}

		int getIndex() {
			return index;
		}
	}

	private class Section
	{
		private String region;
		private final ArrayList<NumberItem> items;

		Section()
		{
			items = new ArrayList<>();
		}
	}
}
