/*
 * Shared comparator instances for meetings, sessions, peers and phone numbers. Meetings and
 * sessions are ordered by start time, with the name breaking ties; phone numbers are ordered by
 * region, then country, then city. Peer names use a natural order that splits each name into runs
 * of digits and non-digits and compares the runs pairwise.
 */
package com.mivilin.joinme.util;

import com.mivilin.joinme.common.SIntlPhoneNumber;
import com.mivilin.joinme.common.SPeer;
import com.mivilin.joinme.common.SSessionDesc;
import com.mivilin.joinme.meetings.ScheduledMeetingItem;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class SortComparators
{
	public static final MeetingTimeComparator MEETING_ORDER = new MeetingTimeComparator();

	public static final SessionDescComparator SESSION_ORDER = new SessionDescComparator();

	public static final NaturalNameComparator PEER_NAME_ORDER = new NaturalNameComparator();

	public static final PhoneNumberComparator PHONE_ORDER = new PhoneNumberComparator();

	public static class MeetingTimeComparator implements Comparator<ScheduledMeetingItem>
	{
		@Override
		public int compare(ScheduledMeetingItem lhs, ScheduledMeetingItem rhs)
		{
			// Equal start times fall through to the name, which is compared in case-sensitive
			// String order.
			if (lhs.getStart().isBefore(rhs.getStart()))
			{
				return -1;
			}
			else if (lhs.getStart().isAfter(rhs.getStart()))
			{
				return 1;
			}

			return lhs.getName().compareTo(rhs.getName());
		}
	}

	public static class SessionDescComparator implements Comparator<SSessionDesc>
	{
		@Override
		public int compare(SSessionDesc lhs, SSessionDesc rhs)
		{
			if (lhs.getStartTime().isBefore(rhs.getStartTime()))
			{
				return -1;
			}
			else if (lhs.getStartTime().isAfter(rhs.getStartTime()))
			{
				return 1;
			}

			return lhs.getMeetingName().compareTo(rhs.getMeetingName());
		}
	}


	/**
	 * Natural order of peer names: digit runs are compared numerically,
	 * other runs with the collator.
	 */
	public static class NaturalNameComparator implements Comparator<SPeer>
	{

		/**
		 * Returns the run that starts at idx: all digits if the first character is a digit,
		 * otherwise all non-digits. The character that ends the run is read but not kept, so the
		 * caller advances by the chunk length; for "room12b" it returns "room" at 0 and "12" at 4.
		 */
		private String readChunk(String s, int idx)
		{
			StringBuilder chunk = new StringBuilder();

			chunk.append(s.charAt(idx++));
			if (Character.isDigit(chunk.charAt(0)))
			{
				while (idx < s.length())
				{
					final char c = s.charAt(idx++);
					if (!Character.isDigit(c))
					{
						break;
					}

					chunk.append(c);
				}
			}
			else
			{
				while (idx < s.length())
				{
					final char c = s.charAt(idx++);
					if (Character.isDigit(c))
					{
						break;
					}

					chunk.append(c);
				}
			}

			return chunk.toString();
		}


		@Override
		public int compare(SPeer lhs, SPeer rhs)
		{
			// Names are trimmed and lowercased with a fixed locale, so letter case and surrounding
			// spaces do not affect the order.
			final String l = lhs.getName().trim().toLowerCase(Locale.US);
			final String r = rhs.getName().trim().toLowerCase(Locale.US);

			int pl = 0;
			int pr = 0;

			while (pl < l.length() && pr < r.length())
			{
				final String cl = readChunk(l, pl);
				pl += cl.length();

				final String cr = readChunk(r, pr);
				pr += cr.length();

				int result;
				if (Character.isDigit(cl.charAt(0)) && Character.isDigit(cr.charAt(0)))
				{
					// Two digit runs are compared by length first and then digit by digit, so "9"
					// sorts before "12" because 1 - 2 = -1.
					result = cl.length() - cr.length();
					if (result != 0)
					{
						return result;
					}

					for (int i = 0; i < cl.length(); i++)
					{
						result = cl.charAt(i) - cr.charAt(i);

						if (result != 0)
						{
							return result;
						}
					}
				}
				else
				{
					// Two text runs, or a digit run against a text run, are compared with the
					// en-US collator.
					result = COLLATOR.compare(cl, cr);
				}

				if (result != 0)
				{
					return result;
				}
			}

			// If every compared run is equal, the shorter name comes first; "a1" sorts before
			// "a1b" because 2 - 3 = -1.
			return l.length() - r.length();
		}
	}


	public static class PhoneNumberComparator implements Comparator<SIntlPhoneNumber>
	{
		@Override
		public int compare(SIntlPhoneNumber lhs, SIntlPhoneNumber rhs)
		{
			int c;
			// Region and country full name use case-sensitive String order; only the city is
			// lowercased before comparing.
			c = lhs.getRegion().compareTo(rhs.getRegion());
			if (c != 0)
			{
				return c;
			}

			c = lhs.getCountryFullName().compareTo(rhs.getCountryFullName());
			if (c != 0)
			{
				return c;
			}

			c = lhs.getCity().toLowerCase(Locale.US).compareTo(rhs.getCity().toLowerCase(Locale.US));
			return c;
		}
	}


	/**
	 * Declared after the comparator instances, but only used inside compare calls, so the order of
	 * static initialization does not matter.
	 */
	private static final Collator COLLATOR = Collator.getInstance(new Locale("en", "US"));
}
