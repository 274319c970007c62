package com.ibm.iopes.annotation.internal;

import com.ibm.rcp.annotation.DocumentContentAnnotation;
import com.ibm.rcp.content.IContentType;
import com.ibm.rcp.content.IDocumentContent;

import java.util.Properties;

public class BridgeAnnotation extends DocumentContentAnnotation {

    
    /**
     * Holds one engine match as document content. The attributes object passed in is kept and
     * written to, not copied.
     */
    private static class AnnotatedText implements IDocumentContent {
        private Properties attributes;
        private String text;
        private IContentType cType;
        
        public AnnotatedText (String text, Properties attributes, IContentType cType){
            this.text = text;
            this.attributes = attributes;
            this.cType = cType;
            
            // tag the default property value too
            attributes.setProperty (ContentType.DEFAULT_PROP, text);
            
            // the engine doesn't have to provide an explicit engine-type to property mapping:
            // the content type id (without the "content." prefix) is used as property name
            String id = cType.getId();
            // For example, id "content.phone" becomes the property name "phone". An id without the
            // prefix is used whole.
            if (id.startsWith("content.")) {
              id = id.substring("content.".length());
            }
            //Exclude "Person" since "person" is used in default property. 
            if (id.equalsIgnoreCase("person") == false)
              attributes.setProperty (id, text);
        }
        
        public IContentType getContentType() {
            return cType;
        }

        public Properties getProperties() {
            return attributes;
        }

        public String getText() {
            return text;
        }
    }

    public BridgeAnnotation(String annotatedText, int startPos, Properties attributes, IContentType ct) {
        super(new AnnotatedText(annotatedText, attributes, ct), startPos);
    }

    /**
     * The length printed here is that of the text itself, not an end offset minus the start.
     */
    public String toString() {
        return "BridgeAnnotation [\"" + getText() + "\", " + getOffset() + ", " + getText().length() + 
            ", " + getContentType().getId() + getProperties().toString() + "]";
    }
}
