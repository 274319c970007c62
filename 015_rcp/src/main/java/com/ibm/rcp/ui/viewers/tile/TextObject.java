/*
 * Holds a piece of text together with the rectangle it was painted in and whether it was cut
 * short, so a caller can later test whether a point falls on that text.
 */
package com.ibm.rcp.ui.viewers.tile;

import org.eclipse.swt.graphics.Rectangle;

public class TextObject {
        Rectangle paintArea;
        String text;
        boolean isTrunced;
        
        public TextObject() {
            super();
            isTrunced = false;
        }
        
        public void setPaintArea(Rectangle area) {
            paintArea = area;
        }
        
        public Rectangle getPaintArea() {
            return paintArea;
        }
        
        public void setText(String text) {
            this.text = text;
        }
        
        public String getText() {
            return text;
        }
        
        public void setIsTrunced(boolean isTrunced) {
            this.isTrunced = isTrunced;
        }
        
        /**
         * Delegates to the rectangle's own contains test, so setPaintArea must be called first,
         * since paintArea is null until then.
         */
        public boolean contains(int x, int y) {
            return paintArea.contains(x, y);
        }
        
        public boolean isTrunced() {
            return isTrunced;
        }
    }
