/*
 * Binds a list of ScheduledMeetingItem values to RecyclerView rows, each showing the start time,
 * start date, name and a formatted join code. onCreateViewHolder inflates one row layout, and its
 * holder looks up the four text views once. onBindViewHolder then fills them for a position,
 * formatting the start in the adapter's current display time zone. Row taps go from the holder's
 * click listener to the ViewClickCallback with the row's adapter position.
 */
package com.mivilin.joinme.meetings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mivilin.joinme.R;
import com.mivilin.joinme.ViewClickCallback;
import com.mivilin.joinme.util.PhoneTextUtils;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

//
// List adapter for displaying scheduled meetings.
//
public final class MeetingListAdapter extends RecyclerView.Adapter<MeetingListAdapter.MeetingViewHolder> {
    /**
     * Held by reference, not copied; getItemCount and onBindViewHolder read it live, so a caller
     * that changes it must notify the adapter for the rows to update.
     */
    private final List<ScheduledMeetingItem> items;
    private final ViewClickCallback listener;
    private final Context context;
    /**
     * Shown as the join code for every purl-based meeting in the list.
     */
    private final String purl;

    /**
     * Starts as the device default zone and can be replaced through setDisplayTimeZone.
     */
    private DateTimeZone displayTimeZone;


    public MeetingListAdapter(Context context,
                              @NonNull final List<ScheduledMeetingItem> data,
                              @NonNull final String purl,
                              @NonNull final ViewClickCallback onItemClickListener) {
        this.context = context;
        this.items = data;
        this.purl = purl;
        this.listener = onItemClickListener;

        displayTimeZone = DateTimeZone.getDefault();
    }


    @Override
    public void onBindViewHolder(@NonNull final MeetingViewHolder holder, final int position) {
        final ScheduledMeetingItem item = items.get(position);

        // withZone keeps the same instant and changes only the zone used to read its fields, so a
        // start of 14:00 UTC shown in a UTC+2 zone reads 16:00.
        final DateTime startDateTime = item.getStart().withZone(displayTimeZone);

        // Time hour view
        holder.getHourView().setText(
            MeetingDateFormat.instance.formatTime(context, startDateTime.withZone(displayTimeZone)));

        // Date day view
        holder.getDayView().setText(
            MeetingDateFormat.instance.formatDate(context, startDateTime.withZone(displayTimeZone)));

        // Name view
        holder.getNameView().setText(item.getName());


        // Purl-based meetings all show the adapter-wide purl, and other meetings show their own
        // viewer code; either one goes through PhoneTextUtils.formatJoinUrl before display.
        String meetingUrl = item.isPurlBased() ? purl : item.getViewerCode();
        final String formatted = PhoneTextUtils.formatJoinUrl(meetingUrl);

        holder.getCodeView().setText(formatted);
    }

    @NonNull
    @Override
    public MeetingViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        View v = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.home_meetings_scheduled_meeting_view, parent, false);

        return new MeetingViewHolder(v);
    }

    /**
     * Only stores the zone; rows already bound keep their old text until they are bound again.
     */
    public void setDisplayTimeZone(@NonNull final DateTimeZone displayTz) {
        this.displayTimeZone = displayTz;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /*********************************************************************
     *
     *  View holder implementation
     *
     ********************************************************************/
    public final class MeetingViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView meetingNameView;
        private final TextView meetingHourView;
        private final TextView meetingDayView;
        private final TextView meetingCodeView;


        public MeetingViewHolder(@NonNull View v) {
            super(v);

            meetingNameView = v.findViewById(R.id.meeting_name);
            meetingHourView = v.findViewById(R.id.meeting_hour);
            meetingCodeView = v.findViewById(R.id.meeting_code);
            meetingDayView = v.findViewById(R.id.meeting_day);

            v.setOnClickListener(this);
        }

        public TextView getCodeView() {
            return meetingCodeView;
        }

        public TextView getDayView() {
            return meetingDayView;
        }

        public TextView getHourView() {
            return meetingHourView;
        }

        public TextView getNameView() {
            return meetingNameView;
        }

        @Override
        public void onClick(@NonNull final View v) {
            // getAdapterPosition returns NO_POSITION when the holder has no current position, for
            // example while its item is being removed, so the callback is skipped rather than
            // given -1.
            final int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                listener.onItemClick(v, position);
            }
        }
    }

}
