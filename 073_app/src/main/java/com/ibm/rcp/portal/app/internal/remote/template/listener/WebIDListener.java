/*
 * Records the value attribute of the application tag as the web ID, and returns no items to the
 * reader.
 */
package com.ibm.rcp.portal.app.internal.remote.template.listener;

import com.ibm.rcp.portal.app.internal.remote.util.xml.AAFXmlReader;
import com.ibm.rcp.portal.app.internal.remote.util.xml.XmlTagListener;

import java.util.LinkedList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class WebIDListener implements XmlTagListener {

        private String webID = null;

        public List getTags() {
                final List tags = new LinkedList();
                tags.add("application");
                return tags;
        }

        public AAFXmlReader.XmlItem startTag(String tag, Attributes attributes) throws SAXException {

                // Unlike the other listeners, this match is case-sensitive. A later application
                // tag overwrites the earlier ID, and the ID is null if the tag or the attribute is
                // missing.
                if ("application".equals(tag)) webID = attributes.getValue("value");
                return null;
        }

        /**
         * Gives a meaningful answer only after parsing is done, and returns null if no application
         * tag was seen.
         */
        public String getWebID() {
                return webID;
        }

        public AAFXmlReader.XmlItem endTag(String tag) throws SAXException {
                return null;
        }
}
