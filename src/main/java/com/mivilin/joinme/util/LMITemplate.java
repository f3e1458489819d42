/*
 * Builds the plain-text call-in message for audio-only meetings. It starts with a subject
 * paragraph and then picks one of two layouts. One is the organiser's own conference line with an
 * optional access code. The other is a list of per-country numbers combined with the fixed viewer
 * code.
 */
package com.mivilin.joinme.util;

import com.mivilin.joinme.JoinMeFragmentActivity;
import com.mivilin.joinme.R;
import com.mivilin.joinme.Res;
import com.mivilin.joinme.common.SIntlPhoneNumber;

import java.util.List;

public class LMITemplate {
    private JoinMeFragmentActivity mJoinMeFragmentActivity = null;
    private List<SIntlPhoneNumber> mConferenceNumbers = null;

    public LMITemplate(JoinMeFragmentActivity joinMeFragmentActivity) {
        this.mJoinMeFragmentActivity = joinMeFragmentActivity;
    }

    public LMITemplate(JoinMeFragmentActivity joinMeFragmentActivity, List<SIntlPhoneNumber> conferenceNumbers) {
        this.mJoinMeFragmentActivity = joinMeFragmentActivity;
        this.mConferenceNumbers = conferenceNumbers;
    }

    public String getAudioOnlyTemplate() {
        StringBuilder pattern = new StringBuilder();

        pattern.append(appendParagraph(Res.getString(R.string.COMMON_CALLIN_DETAILS_MESSAGE_SUBJECT), false));

        // The own-line layout is chosen from the activity's PSTN info. The list passed to the
        // constructor is then ignored.
        if (mJoinMeFragmentActivity.getAudioOnly().getPSTNInfo().isUseOwnConferenceLine()) {
            String conferenceId = mJoinMeFragmentActivity.getAudioOnly().getPSTNInfo().getConferenceAccessCode();

            boolean isConferenceAccessCodeGiven = conferenceId.length() != 0;
            if (isConferenceAccessCodeGiven) {
                // For example, "123-456#" becomes "123456". The dial line then reads
                // "<number>,123456".
                conferenceId = conferenceId.replace("-", "").replace("#", "");
            }

            // When there is no access code, the dial paragraph is the last one and gets no
            // trailing blank line.
            pattern.append(appendParagraph(
                    String.format(
                            "%1$s%2$s%3$s%4$s",
                            Res.getString(R.string.COMMON_CALLIN_DETAILS_MESSAGE_DIAL),
                            "\n",
                            mJoinMeFragmentActivity.getAudioOnly().getPSTNInfo().getConferencePhoneNumber(),
                            isConferenceAccessCodeGiven ? String.format(",%1$s", conferenceId) : ""),
                    !isConferenceAccessCodeGiven));
            if (isConferenceAccessCodeGiven) {
                pattern.append(appendParagraph(
                        String.format(
                                "%1$s%2$s%3$s",
                                Res.getString(R.string.COMMON_CALLIN_DETAILS_MESSAGE_MANUAL_ENTER),
                                "\n",
                                conferenceId),
                        true));
            }
        } else {
            // If no number list was supplied, only the subject paragraph is returned, still ending
            // in "\n\n".
            if (mConferenceNumbers != null) {
                String conferenceId = mJoinMeFragmentActivity.getAudioOnly().getFixedViewerCode();
                for (SIntlPhoneNumber item : mConferenceNumbers) {
                    // Dots are removed from the number and the code is joined with a single dot.
                    // For example, "1.555.0100" with code "987" gives "15550100.987".
                    String numberAndId = String.format("%1$s.%2$s", item.getPhoneNumber().replace(".", ""),
                            conferenceId);

                    pattern.append(appendParagraph(String.format(
                            "%1$s%2$s%3$s",
                            item.getCountryFullName(),
                            "\n",
                            numberAndId),
                            false));
                }

                pattern.append(appendParagraph(String.format(
                        "%1$s%2$s%3$s",
                        Res.getString(R.string.COMMON_CALLIN_DETAILS_MESSAGE_MANUAL_ENTER),
                        "\n",
                        new LMIFormattedText().getFormattedConferenceId(conferenceId)),
                        false));

                pattern.append(appendParagraph(String.format(
                        "%1$s%2$s%3$s",
                        Res.getString(R.string.COMMON_CALLIN_DETAILS_MESSAGE_OTHER_NUMBERS),
                        "\n",
                        "https://join.me/intl"),
                        true));
            }
        }

        return pattern.toString();
    }

    /**
     * Each paragraph except the last is followed by a blank line ("\n\n"), so paragraphs in the
     * built text are separated by exactly one empty line.
     */
    private String appendParagraph(String paragraphContent, boolean lastParagraph) {
        StringBuilder temp = new StringBuilder();

        temp.append(paragraphContent);
        temp.append(lastParagraph ? "" : "\n\n");

        return temp.toString();
    }
}
