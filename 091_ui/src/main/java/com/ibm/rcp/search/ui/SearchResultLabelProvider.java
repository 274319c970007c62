/*
 * Supplies the icon, styles, field values and copy text used to show one search result.
 * getDisplayImage resolves an icon by first trying cached images keyed by URI, document type,
 * path-derived type and file extension. Only when all of these miss does it load a descriptor and
 * cache the new image in the per-instance registry that every call shares. getDisplayValue is the
 * single source of field text. getHTMLText and getText both build on it, so its date formatting
 * and URI-hiding rules carry into both copy formats.
 */
package com.ibm.rcp.search.ui;

import com.ibm.rcp.search.engines.results.SearchResult;
import com.ibm.rcp.search.ui.internal.SearchPlugin;
import com.ibm.rcp.search.ui.internal.results.UISearchResult;
import com.ibm.rcp.search.ui.internal.views.SearchView;
import com.ibm.siapi.search.Result;

import java.net.URI;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;

/**
 * Default implementation of <code>ISearchResultLabelProvider</code> interface
 * 
 * @see ISearchResultLabelProvider
 */
public class SearchResultLabelProvider implements ISearchResultLabelProvider
{

    /**
     * The registry field is already initialised when this body runs, because field initialisers
     * execute before the constructor body. If the configured icon cannot be loaded, no
     * generic-file entry exists and lookups for it return null.
     */
    public SearchResultLabelProvider()
    {
        ImageDescriptor d = SearchPlugin.loadImage(SearchPlugin.getResourceString("SearchResult.iconfile"));
        if (d != null)
        {
            registry.put(FILE_GRAPHIC_TYPE, d.createImage());
        }       
    }
    
    /**
     * Key of the generic file image, also compared with the document type. A result of exactly
     * this type skips the type-icon load and can fall back to this image at the end.
     */
    private static String FILE_GRAPHIC_TYPE = "file.generic";

    /**
     * Per-instance cache of created images, keyed by document type, path-derived type or extension
     * (dot included).
     */
    private ImageRegistry registry = new ImageRegistry();

    public Image getDisplayImage(Result result)
    {
        Image graphic = null;
        String uri = result.getDocumentURI();
        String dtype = result.getDocumentType();
        String ext = null;
        // The first stage below tries cached images only, cheapest key first. The block starting
        // at the final null check loads descriptors.
        if (uri != null)
        {           
            graphic = registry.get(uri);           
        }
        // The generic file type is excluded here so that its own image is used only after the path
        // type and extension have had a chance.
        if (graphic == null && dtype != null && !dtype.equals(FILE_GRAPHIC_TYPE))
        {
            graphic = registry.get(dtype);
            if (graphic == null)
            {
                ImageDescriptor desc = UISearchResult.loadTypeIcon(dtype);
                if (desc != null)
                {
                    graphic = desc.createImage();
                    if (graphic != null)
                    {
                        registry.put(dtype, graphic);
                    }
                }
            }
        }      
        if (graphic == null && uri != null)
        {
            String type = SearchResult.getTypeFromPath(uri);
            if (type != null)
            {
                graphic = registry.get(type);
            }
            if (graphic == null)
            {
                // pos > 0 skips a URI with no dot or a dot only at index 0. The extension keeps
                // its dot, so "/d/report.txt" yields ".txt".
                int pos = uri.lastIndexOf(".");
                if (pos > 0)
                {
                    ext = uri.substring(pos);
                    graphic = registry.get(ext);
                }
            }
        }
        if (graphic == null)
        {
            ImageDescriptor desc = null;
            // key starts as the URI but is replaced by type or ext whenever a descriptor is found.
            // The put below therefore files the image under the key that located it.
            String key = uri;
            if (uri != null)
            {
                String type = SearchResult.getTypeFromPath(uri);
                if (type != null)
                {
                    desc =  UISearchResult.loadTypeIcon(type);
                    if (desc != null)
                    {
                        key = type;
                    }
                }
            }
            // ext is set only when the cached-lookup stage reached the extension step; otherwise
            // the extension icon is not tried.
            if (desc == null && ext != null)
            {
                desc = UISearchResult.loadExtensionIcon(ext);
                if (desc != null)
                {
                    key = ext;
                }
            }
            if (desc == null)
            {
                // With nothing loadable, a generic-file result reuses the constructor's image, and
                // any other result returns null.
                if ((dtype != null) && (dtype.equals(FILE_GRAPHIC_TYPE)))
                {
                    return registry.get(FILE_GRAPHIC_TYPE);                    
                }
            }
            if (desc != null)
            {
                graphic = desc.createImage();
                // Each put follows a get on the same key that returned null, so a key is not
                // registered twice.
                registry.put(key, graphic);
            }
        }
        return graphic;
    }

    /**
     * Returns null for every result and flag.
     */
    public String getDisplayName(Result res, int flag)
    {
        return null;
    }

    /**
     * The small negative values are the flags that getDisplayStyle and getDisplayValue handle: -2
     * title, -1 description, -19 author, -9 date, -11 uri.
     */
    public int[] getDisplayProperties()
    {
        // layout entries interleaved with the result properties shown
        return new int[] {
                -2147483646, -2147483645, -2, -2147483647, -1,
                -2147483647, -19, -2147483645, -9,
                -2147483647, -11};
    }

    public String getDisplayStyle(Result result, int flag)
    {
        // Any flag not listed, including the layout entries of getDisplayProperties, gets no style
        // (null).
        switch (flag)
        {
        case -9: // date
            return "searchResultDate";
        case -11: // uri
            return "searchResultURI";
        case -2: // title
            return "searchResultTitle";
        case -1: // description
            return "searchResultDescription";
        case -19: // author
            return "searchResultAuthor";
        }
        return null;
    }

    public String getDisplayValue(Result result, int flag)
    {
        switch (flag)
        {
            case -2: // title
                return result.getTitle();
            case -1: // description
                return result.getDescription();
            case -9: // date
                // A missing date yields null; otherwise the text is whatever the date object's
                // toString gives.
                if (result.getDate() != null)
                {
                    return result.getDate().toString();
                } else
                    return null;
            case -19: // author
                return result.getAuthor();
            case -11: // uri
                // Helper results never show a URI. For other results shouldShowUri decides, and a
                // rejected URI falls out of the switch to the final null.
                if (result instanceof SearchResult)
                {
                    SearchResult sr = (SearchResult) result;
                    if (sr.isHelperResult())
                    {
                        /* hide the url for helper results */
                        return null;
                    }                    
                }
                String uri = result.getDocumentURI();                
                String dType = result.getDocumentType();
                if (shouldShowUri(dType, uri))
                {
                    return uri;
                }
        }
        return null;
    }

    private boolean shouldShowUri(String documentType, String uri)
    {
        // don't display a null uri
        if (uri == null)
        {
            return false;
        }
        // documentType could come from the result as null
        if (documentType != null)
        {
            if (documentType.equals("concept.web"))
            {
                return true;
            }
            if (documentType.startsWith("file."))
            {
                return true;
            }
        }
        // Lowercasing makes the prefix tests case-insensitive.
        String urlUriName = uri.toLowerCase();
        // file: is anyone's guess for local files
        if (urlUriName.startsWith("file"))
        {
            return true;
        }
        // most things that start with http are valid
        if (urlUriName.startsWith("http"))
        {
            return true;
        }
        // we default to not show the uri for anything that looks weird,
        // like "null"
        return false;
    }

    /**
     * @see ISearchResultLabelProvider#getResultStyle(Result)
     */
    public String getResultStyle(Result result)
    {
        // The same style name is returned for every result.
        return "searchResult";
    }
    
    public String getResultStyleID(Result result)
    {
        // Only a UISearchResult flagged as a helper gets the "helper" id; any other result returns
        // null.
        if (result instanceof UISearchResult)
        {
            SearchResult sr = (SearchResult) result;
            if (sr.isHelperResult())
            {
                return "helper";
            }                      
        }   
        return null;
    }

    private String getCopyString(Result result, boolean html)
    {
        return null;
    }
    
    /**
     * Builds a table fragment, adding a row only for each non-empty field, so a result with no
     * values gives "<table></table>". The date and URI come through getDisplayValue, so helper
     * results and URIs rejected by shouldShowUri produce no link row.
     */
    public String getHTMLText(Result result)
    {
        String copyString = new String();
        copyString += "<table>";
        if (result.getTitle() != null && result.getTitle().length() > 0)
        {
            copyString += "<tr><td colspan=2><b><font color=blue>"
                + escapeHtml(result.getTitle()) + "</font></b></td></tr>";
        }
        if (result.getDescription() != null
            && result.getDescription().length() > 0)
        {
            copyString += "<tr><td colspan=2>"
                + escapeHtml(result.getDescription()) + "</td></tr>";
        }
        // the author, followed by the date if available
        String dateValue = getDisplayValue(result, -9);
        // Author and date share one row; without an author, the date gets its own single-cell row.
        if (result.getAuthor() != null && result.getAuthor().length() > 0)
        {
            copyString += "<tr><td><b>" + escapeHtml(result.getAuthor()) + "</b></td>";
            if (dateValue != null && dateValue.length() > 0)
            {
                copyString += "<td><i>" + escapeHtml(dateValue) + "</i></td></tr>";
            } else
            {
                copyString += "</tr>";
            }
        } else if (dateValue != null && dateValue.length() > 0)
        {
            copyString += "<tr><td><i>" + escapeHtml(dateValue) + "</i></td></tr>";
        }
        // the uri, formatted as a link if it can be parsed
        String uri = getDisplayValue(result, -11);
        if (uri != null && uri.length() > 0)
        {
            // The link row is dropped when SearchView.getURI returns null. The href uses the
            // parsed URI's string and the visible text uses the raw value, both escaped.
            URI actualUri = SearchView.getURI(uri);
            if (actualUri != null)
            {
                copyString += "<tr><td>"
                    + "<a href=\"" + escapeHtml(actualUri.toString()) + "\">"
                    + "<font color=green>" + escapeHtml(uri) + "</font>"
                    + "</a>"
                    + "</td></tr>";
            }
        }
        copyString += "</table>";
        return copyString;
    }

    /**
     * Escapes the five markup-significant characters so values cannot break out of element text or
     * the quoted href, e.g. `a<b & "c"` becomes `a&lt;b &amp; &quot;c&quot;`. A null text throws
     * NullPointerException, so callers check for null first.
     */
    private static String escapeHtml(String text)
    {
        // The initial capacity is the input length, which is the exact size when nothing needs
        // escaping.
        StringBuffer buf = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            switch (c)
            {
            case '&':
                buf.append("&amp;");
                break;
            case '<':
                buf.append("&lt;");
                break;
            case '>':
                buf.append("&gt;");
                break;
            case '"':
                buf.append("&quot;");
                break;
            case '\'':
                buf.append("&#39;");
                break;
            default:
                buf.append(c);
            }
        }
        return buf.toString();
    }
    
    /**
     * Plain-text counterpart of getHTMLText, with the same fields in the same order, one per line.
     * Author and date are joined by a space: author "Ann" with a date gives "Ann ", then the date
     * and a newline. A result with no values gives "".
     */
    public String getText(Result result)
    {
        String copyString = new String();
        if (result.getTitle() != null && result.getTitle().length() > 0)
        {
            copyString += result.getTitle() + "\n";
        }
        if (result.getDescription() != null
            && result.getDescription().length() > 0)
        {
            copyString += result.getDescription() + "\n";
        }
        // the author, followed by the date if available
        String dateValue = getDisplayValue(result, -9);
        if (result.getAuthor() != null && result.getAuthor().length() > 0)
        {
            copyString += result.getAuthor() + " ";
            if (dateValue != null && dateValue.length() > 0)
            {
                copyString += dateValue + "\n";
            } else
            {
                copyString += "\n";
            }
        } else if (dateValue != null && dateValue.length() > 0)
        {
            copyString += dateValue + "\n";
        }
        String uri = getDisplayValue(result, -11);
        if (uri != null && uri.length() > 0)
        {
            copyString += uri + "\n";
        }
        return copyString;
    }
   
}
