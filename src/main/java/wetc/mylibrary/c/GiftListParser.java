/*
 * Turns the gift list XML into GiftItems with a namespace-aware SAX parser. Each app element
 * starts a new item whose id comes from its id attribute, the text of its appName, packageName,
 * iconUrl and content children fills the matching fields, and at the app end tag the item is kept
 * unless its package name equals the running app's. External entities resolve to empty input.
 * parse returns null for a null stream and lets parser and handler errors propagate.
 */
package wetc.mylibrary.c;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GiftListParser {

    /**
     * Prefix for every list URL, to which GiftListLoader appends the file name; being a non-final
     * static, it can be reassigned at run time.
     */
    public static String BASE_URL = "http://giftlist.example/";

    /**
     * Used only to read the running app's package name for the filter in endElement; may be null.
     */
    private Context context;

    public GiftListParser(Context context) {
        this.context = context;
    }

    private class GiftXmlHandler extends DefaultHandler {

        private ArrayList<GiftItem> gifts;

        /**
         * Reset to null at each end tag, so whitespace between elements is not written into any
         * field.
         */
        private String currentTag;
        private GiftItem currentGift;
        /**
         * Collects the text of the current element; cleared at each start tag.
         */
        private final StringBuilder text = new StringBuilder();

        // never load external entities
        @Override
        public InputSource resolveEntity(String publicId, String systemId) throws IOException, SAXException {
            return new InputSource(new StringReader(""));
        }

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            // a value may come in several pieces (around &amp; and line ends): the setter gets them all so far
            String value = text.append(ch, start, length).toString();
            if ("appName".equals(currentTag)) {
                currentGift.setAppName(value);
            } else if ("packageName".equals(currentTag)) {
                currentGift.setPackageName(value);
            } else if ("iconUrl".equals(currentTag)) {
                currentGift.setIconUrl(value);
            } else if ("content".equals(currentTag)) {
                currentGift.setContent(value);
            }
        }

        @Override
        public void endElement(String uri, String localName, String name) throws SAXException {
            if ("app".equals(localName)) {
                // Items naming another package, or no package at all, are kept; only one matching
                // the running app is dropped.
                String currentApp = null;
                if (null != context) {
                    currentApp = context.getPackageName();
                }
                if (!(null != currentApp ? currentApp : "").equals(currentGift.getPackageName())) {
                    gifts.add(currentGift);
                }
            }
            this.currentTag = null;
        }

        @Override
        public void startDocument() throws SAXException {
            this.gifts = new ArrayList<GiftItem>();
        }

        @Override
        public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
            if ("app".equals(localName)) {
                currentGift = new GiftItem();
                // parseInt throws NumberFormatException when id is missing or not a number, which
                // aborts the whole parse.
                currentGift.setId(Integer.parseInt(attributes.getValue("id")));
            }
            // Every element becomes the current tag, so text of unknown elements is read but not
            // stored.
            this.currentTag = localName;
            text.setLength(0);
        }
    }

    public ArrayList<GiftItem> parse(InputStream inputStream) throws Exception {
        if (null != inputStream) {
            SAXParserFactory parserFactory = SAXParserFactory.newInstance();
            // the handler matches on localName, which only a namespace-aware parser fills in
            parserFactory.setNamespaceAware(true);
            SAXParser parser = parserFactory.newSAXParser();
            GiftXmlHandler handler = new GiftXmlHandler();

            parser.parse(inputStream, handler);
            // The list built since startDocument, with items in document order.
            return handler.gifts;
        }
        return null;
    }

}
