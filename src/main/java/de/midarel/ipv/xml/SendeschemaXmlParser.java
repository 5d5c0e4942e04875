/*
 * Parses a broadcast schedule XML into the given Sendeplan, building one Sendung per SENDEPLATZ
 * with its title, start and end. parse() steps through the wrapper elements to a SENDUNGSBLOCK,
 * and parseSendungen reads that block into a list. Each SENDEPLATZ goes to parseSendung, which
 * passes its time section to parseTimeinfos and its programme section to parseSendunginfos, and
 * that one passes the title section to parseSendungTitle. Each helper starts on its element's
 * start tag, checked by require, and returns when its loop reads that element's end tag.
 */
package de.midarel.ipv.xml;

import de.midarel.ipv.beans.Sendeplan;
import de.midarel.ipv.beans.Sendung;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import timber.log.Timber;

public class SendeschemaXmlParser extends XmlParser<Sendeplan> {

    /**
     * A value must match this pattern in full, with no zone or fraction of a second, or parsing
     * throws IllegalArgumentException.
     */
    private static final DateTimeFormatter EPGDATE = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss");
    private final Sendeplan sendeplan;
    /**
     * A null namespace makes each require call accept its tag in any namespace.
     */
    private static final String NS = null;


    public SendeschemaXmlParser(final String encoding, final Sendeplan sendeplan) {
        super(encoding);
        this.sendeplan = sendeplan;
    }

	@Override
	protected Sendeplan parse(XmlPullParser parser) throws XmlPullParserException, IOException {

		String ns = parser.getNamespace();
		Timber.d("start parse %s/%s", parser.getName(), ns);
		// The loop stops at the first END_TAG that next() returns here, so it runs only until the
		// element it is inside closes.
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
            final String tagName = parser.getName();
			switch (tagName) {
				// These wrapper elements are entered rather than skipped, so their children come
				// through this same loop.
				case "ARD-SENDUNGSDATEN":
				case "QUELLE":
				case "PROGRAMMDATEN":
                case "SERVICE":
                case "SENDEABLAUF":
					break;
                case "SENDUNGSBLOCK":
                    final List<Sendung> sendungen = parseSendungen (parser);
                    // Each SENDUNGSBLOCK replaces the plan's list, so when several are read only
                    // the last one's entries remain.
                    sendeplan.setSendungen(sendungen);
                    break;
				default:
					skip(parser);
			}
		}
		return sendeplan;
	}

    private List<Sendung> parseSendungen(final XmlPullParser parser) throws XmlPullParserException, IOException {
        // An empty block, or one with no SENDEPLATZ children, gives an empty list rather than
        // null.
        final List<Sendung> sendungen = new ArrayList<>();
        parser.require(XmlPullParser.START_TAG, NS, "SENDUNGSBLOCK");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            // Use the "SENDEPLATZ" tag to work with.
            // Skip all other tags.
            if (name.contentEquals("SENDEPLATZ")) {
                sendungen.add(parseSendung(parser));
            } else {
                skip(parser);
            }
        }
        return sendungen;
    }

    private Sendung parseSendung(final XmlPullParser parser) throws XmlPullParserException, IOException {
        final Sendung sendung = new Sendung();

        // A SENDEPLATZ without time or programme sections still yields a Sendung, with those
        // fields left unset.
        parser.require(XmlPullParser.START_TAG, NS, "SENDEPLATZ");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            switch (parser.getName()) {
                case "ZEITINFORMATIONEN":
                    this.parseTimeinfos(parser, sendung);
                    break;
                case "SENDUNGSINFORMATIONEN":
                    this.parseSendunginfos(parser, sendung);
                    break;
                default:
                    skip(parser);
            }
        }
        return sendung;
    }

    private void parseSendunginfos(final XmlPullParser parser, final Sendung sendung) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, NS, "SENDUNGSINFORMATIONEN");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            if ("TITELINFORMATIONEN".equals(parser.getName())) {
                this.parseSendungTitle(parser, sendung);
            } else {
                skip(parser);
            }
        }
    }

    private void parseSendungTitle(final XmlPullParser parser, final Sendung sendung) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, NS, "TITELINFORMATIONEN");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            if ("SENDUNGSTITELTEXT".equals(parser.getName())) {
                // If several title texts appear, each one overwrites the one before, so the final
                // one is kept.
                sendung.setTitle(readTagText(parser, "SENDUNGSTITELTEXT"));
            } else {
                skip(parser);
            }
        }
    }


    private void parseTimeinfos(final XmlPullParser parser, final Sendung sendung) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, NS, "ZEITINFORMATIONEN");

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            final String tagName = parser.getName();
            parser.getName();
            switch (tagName) {
                case "SENDESTART":
                    // A malformed start time is logged and left unset instead of aborting the
                    // whole schedule.
                    try {
                        sendung.setStart(EPGDATE.parseLocalDateTime(readTagText(parser, tagName)));
                    } catch (IllegalArgumentException e) {
                        Timber.e(e);
                    }
                    break;
                // The stop time follows the same rule: a parse failure leaves the end unset.
                case "SENDESTOP":
                    try {
                        sendung.setEnd(EPGDATE.parseLocalDateTime(readTagText(parser, tagName)));
                    } catch (IllegalArgumentException e) {
                        Timber.e(e);
                    }
                    break;
                default:
                    skip(parser);
            }
        }
    }

    @Override
    protected boolean processNameSpace() {
        return false;
    }

    @Override
    protected String getNameSpace() {
        return NS;
    }

}
