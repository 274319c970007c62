package com.ibm.rcp.portal.app.ui.internal.createapp.wizard;

import com.ibm.portal.ListModel;
import com.ibm.rcp.portal.app.internal.adapter.PortalCaiURL;
import com.ibm.rcp.portal.app.ui.internal.PortalCaiUIPlugin;
import com.ibm.wps.app.cai.guid.GUID;
import com.ibm.wps.app.cai.impl.DisplayLocalizedDescriptor;
import com.ibm.wps.app.catalog.CategoryEntry;
import com.ibm.wps.app.catalog.CompositeApplicationCatalog;
import com.ibm.wps.app.catalog.TemplateEntry;

import java.net.URL;
import java.util.Iterator;
import java.util.Locale;

/**
 * Helper class that provides static methods for pulling out important information
 * 
 * 
 */
public class CAWizardHelper {
    // used to help get localized descriptions for templates
    private static CompositeApplicationCatalog catalog;

    /**
     * Returns the title for the category that the template is under
     * 
     * @param templ
     * @return
     */
    public static String getTemplateCategoryTitle(TemplateEntry templ) {

        // Falls back to the template's category alias when the catalog is unavailable or the
        // category cannot be found.
        String catAlias = templ.getCategoryAlias();

        CompositeApplicationCatalog portalAppCatalog = getCatalog();

        if (portalAppCatalog != null)
        {
          GUID catGuid = templ.getCategoryId();
          if (catGuid != null)
          {
            CategoryEntry cEntry = portalAppCatalog.getCategoryByGuid(catGuid);
            if (cEntry != null)
            {
              catAlias = DisplayLocalizedDescriptor.getLocalizedTitle(cEntry, Locale.getDefault());
            }
          }
        }

        return catAlias;
    }
    /**
     * helper method that returns the user's application catalog
     * 
     * @return
     */
    private static CompositeApplicationCatalog getCatalog() {

        try {
          // The catalog is fetched once and shared by all callers. On any exception it stays null,
          // so the next call tries again.
          if (catalog == null) {
            URL catUrl = PortalCaiURL.getHomePortalServerUrl();
            URL portalApplicationsCatalogUrl = PortalCaiURL.getApplicationsCatalogURL(catUrl, null);

            catalog = PortalCaiUIPlugin.getDefault().getCatalogService().getCatalog(portalApplicationsCatalogUrl);
          }
        } catch (Exception ignore) {
        }

        return catalog;
    }
    /**
     * gets the description for the template in the user's locale
     * @param templ
     * @return
     */
    public static String getLocalizedDescription(TemplateEntry templ) {
      // Fallback order: default locale, then English, then the first listed locale with a non-empty
      // description, then the unlocalized description, then "".
      String retVal = DisplayLocalizedDescriptor.getLocalizedDescription(templ, Locale.getDefault());

      if ((retVal == null) || (retVal.length() == 0)) {
        // need to try and get the actual description
        retVal = DisplayLocalizedDescriptor.getLocalizedDescription(templ, Locale.ENGLISH);
      }

      if ((retVal == null) || (retVal.length() == 0)) {
        // need to try and get the locales description

        ListModel localesModel = templ.getLocales();

        try {
          // The loop stops at the first non-empty value; if there is none, the check below falls
          // through to the unlocalized description.
          for (Iterator iter = localesModel.iterator(); ((retVal == null) || (retVal.length() == 0)) && (iter.hasNext());) {
            Locale locale = (Locale) iter.next();

            retVal = templ.getDescription(locale);
          }
        } catch (Exception ignore) {
        }
      }

      if ((retVal == null) || (retVal.length() == 0)) {
        retVal = templ.getDescription();
      }

      if (retVal == null) {
        // has to be not null for the SWT window
        retVal = "";
      }

      return retVal;
    }

}
