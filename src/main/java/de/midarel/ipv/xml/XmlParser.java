/*
 * Base for pull parsers that turn one XML stream into a bean of type T. parse(InputStream) sets up
 * the platform parser, moves it to the root start tag and hands it to the subclass's parse method,
 * returning null on XML or I/O errors. Subclasses supply the namespace and the namespace setting,
 * and they can use the helpers to read element text or skip whole elements.
 */
package de.midarel.ipv.xml;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import timber.log.Timber;

public abstract class XmlParser<T> {

    private final String charset;


    protected XmlParser(String charset) {
        this.charset = charset;
    }

    protected abstract String getNameSpace();

    public T parse(final InputStream stream) {

        // A null stream gives null without creating a parser.
        if (stream == null) return null;

        // try-with-resources closes the caller's stream once parsing ends, whether it succeeded or
        // failed.
        try (final InputStream in = stream) {
            final XmlPullParser xpp = Xml.newPullParser();
            Timber.d("start parse");

            // Features must be set before setInput; the subclass decides whether namespaces are
            // processed.
            xpp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, processNameSpace());
            xpp.setInput(in, charset);

            // Moves past the prolog and any leading whitespace to the root START_TAG, which the
            // subclass's parse expects.
            xpp.nextTag();
            return parse(xpp);

        } catch (XmlPullParserException | IOException e) {
            Timber.e(e);
            return null;
        }
    }

    protected abstract boolean processNameSpace();

    protected abstract T parse(XmlPullParser xpp) throws XmlPullParserException, IOException;

    protected String readTagText(XmlPullParser xpp, String tagname) throws IOException, XmlPullParserException {
        xpp.require(XmlPullParser.START_TAG, getNameSpace(), tagname);
        String text = readText(xpp);
        xpp.require(XmlPullParser.END_TAG, getNameSpace(), tagname);
        return text;
    }

    protected String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        String result = "";
        // For an empty element such as <name/>, next() is already on END_TAG and the result stays
        // "". After text, nextTag moves on to the END_TAG.
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            parser.nextTag();
        }
        return result;
    }

    /**
     * Consumes the current element and everything inside it, leaving the parser on its END_TAG.
     * For <a><b/></a>, depth goes 1, 2, 1, 0.
     */
    protected void skip(XmlPullParser parser) throws XmlPullParserException, IOException {

        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        int depth = 1;
        while (depth != 0) {
            int next = parser.next();
            switch (next) {
                case XmlPullParser.END_TAG -> depth--;
                case XmlPullParser.START_TAG -> depth++;
            }
        }
    }

}
