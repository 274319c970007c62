package com.ibm.rcp.portal.app.internal.remote.template.listener;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

import com.ibm.rcp.portal.app.internal.remote.util.xml.AAFXmlReader;
import com.ibm.rcp.portal.app.internal.remote.util.xml.Category;
import com.ibm.rcp.portal.app.internal.remote.util.xml.XmlTagListener;

/**
 * The category tree of a portal's reply, as the template catalog reads it: after a subcategory
 * of a subcategory, the next category and title belong to the category that holds them.
 */
public class CategoryTagListenerTest {

	@Test
	public void siblingAfterNestedCategoriesKeepsItsParent() throws Exception {
		CategoryTagListener listener = new CategoryTagListener();
		new AAFXmlReader(new XmlTagListener[] { listener }).parse("<categories><category name=\"a\">"
				+ "<category name=\"b\"><category name=\"c\"/></category><category name=\"d\"/>"
				+ "<title lang=\"en\" value=\"A\"/></category></categories>");
		Category a = (Category) listener.getCategories().get(0);
		List children = a.getCategories();
		assertEquals(2, children.size());
		assertEquals("b", ((Category) children.get(0)).getName());
		assertEquals("d", ((Category) children.get(1)).getName());
		assertEquals(a, ((Category) children.get(1)).getParent());
		assertEquals("A", a.getTitles().get("en"));
	}
}
