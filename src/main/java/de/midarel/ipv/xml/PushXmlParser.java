/*
 * Reads a push message XML into a given Push, filling its message, link and category from child
 * elements. parse() walks the elements until it reads an end tag itself. It steps into dialogapp
 * and pushnachricht and skips any other unknown element.
 */
package de.midarel.ipv.xml;

import de.midarel.ipv.beans.Push;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import timber.log.Timber;

public class PushXmlParser extends XmlParser<Push> {

	private static final String NS = null;

	private final Push push;

	public PushXmlParser(final String encoding, final Push push) {
		super(encoding);
		this.push = push;
	}

	@Override
	protected Push parse(XmlPullParser parser) throws XmlPullParserException, IOException {
		Timber.d("start parse %s/%s", parser.getName(), parser.getNamespace());
		// The URL is reset to empty first, so a document without a link element leaves "" rather
		// than an earlier URL.
		push.setUrl("");
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			final String tagName = parser.getName();
			switch (tagName) {
				case "meldung":
					push.setMeldung(readTagText(parser, tagName));
					break;
				case "link":
					push.setUrl(readTagText(parser, tagName));
					break;
				case "kategorie":
					push.setKategorie(readTagText(parser, tagName));
					break;
				case "dialogapp":
				case "pushnachricht":
					break;
				default:
					skip(parser);
			}
		}
		return push;
	}

	@Override
	protected boolean processNameSpace() {
		return false;
	}

	@Override
	protected String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
		// If the element has no text, next() has already stepped onto its end tag and "" is
		// returned.
		if (parser.next() == XmlPullParser.TEXT) {
			String result = parser.getText();
			parser.nextTag();
			return result;
		}
		return "";
	}

	@Override
	protected String getNameSpace() {
		return NS;
	}
}
