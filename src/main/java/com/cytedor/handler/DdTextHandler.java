/*
 * Pulls application name and version pairs out of an XML text held in an event variable, using an
 * Android pull parser that walks start tags in document order. Each name tag opens a new entry and
 * a later version tag fills the latest entry, so the pairing rests on element order, not on
 * nesting.
 */
package com.cytedor.handler;

import android.util.Xml;

import com.renbevex.app.Event;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;
import java.util.Vector;

/**
 * Reads the applications that a download descriptor (the event's DMA_VAR_DD_TEXT, OMA download
 * descriptor XML) offers: each name element starts an application, the version element after it
 * gives its version.
 */
public class DdTextHandler {

    /**
     * Key under which the event holds the descriptor bytes, which are decoded as UTF-8.
     */
    public static final String DMA_VAR_DD_TEXT = "DMA_VAR_DD_TEXT";

    public static class AppNameVersion {
        public String m_name;
        public String m_version;
    }

    /** With versionedOnly, applications that give no version are left out. */
    public static Vector<AppNameVersion> getAppliacationsNames(Event evt, boolean versionedOnly) {
        Vector<AppNameVersion> apps = new Vector<>();
        byte[] text = evt.getVarStrValue(DMA_VAR_DD_TEXT);
        // A missing variable yields an empty list, never null.
        if (text == null) {
            return apps;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(new String(text, "UTF-8")));
            AppNameVersion current = null;
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type != XmlPullParser.START_TAG) {
                    continue;
                }
                // A version seen before any name is dropped because current is still null, and a
                // second version after the same name overwrites the first.
                if ("name".equals(parser.getName())) {
                    current = new AppNameVersion();
                    // nextText reads the element's text and leaves the parser on its end tag, so
                    // the loop's next() carries on after it.
                    current.m_name = parser.nextText().trim();
                    apps.add(current);
                } else if ("version".equals(parser.getName()) && current != null) {
                    current.m_version = parser.nextText().trim();
                }
            }
        } catch (XmlPullParserException | IOException e) {
            // Any parse or read failure throws away the entries already found and returns an empty
            // list.
            return new Vector<>();
        }
        if (versionedOnly) {
            // Walks backwards so that removing an item does not shift the ones still to check,
            // e.g. [a with 1.0, b with no version] becomes [a].
            for (int i = apps.size() - 1; i >= 0; i--) {
                if (apps.get(i).m_version == null) {
                    apps.remove(i);
                }
            }
        }
        return apps;
    }
}
