package com.ibm.rcp.search.engines.xml;

import com.ibm.rcp.search.engines.SearchEngineDelegate;
import com.ibm.rcp.search.engines.data.SearchLocation;
import com.ibm.rcp.search.engines.data.SearchQuery;
import com.ibm.rcp.search.engines.data.SearchSortOption;
import com.ibm.rcp.search.engines.results.SearchResultPage;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * XMLSearchEngineDelegate is a class that should be subclassed to access
 * programmable URL XML services.
 * <p/>
 * The class heirachy:
 * <p/>
 * SearchEngineDelegate - interface to create a search engine.
 * |_ XMLSearchEngineDelegate - class that figures out the pagination for the programmable URL and then fetches results from <br>
 * |_ IXMLFetchDriver - an interface which should either be implemented directly by the user, or the default implementation used. <br>
 * |_ IXMLResultDriver - provides details of the document-object-model (DOM), directing the parser to the
 * item-delineating sections of the DOM. <br>
 * |_ XMLResult - class wrapper to move around in the Document without direct access.
 * <br>
 * A subclass supplies the fetch driver (for example an XMLDefaultFetchDriver built from
 * <code>getData()</code>) and a result driver.
 *
 */
public abstract class XMLSearchEngineDelegate implements SearchEngineDelegate {
    /**
     * Whole pages from single fetches, keyed by the query, so later ranges of the same search can
     * be sliced without refetching.
     */
    private Map map = new HashMap();
    private String data;

    /**
     * This method always returns null.
     */
    public SearchLocation[] getLocations() {
        return null;
    }

    /**
     * This method always returns null.
     */
    public SearchSortOption[] getSortOptions() {
        return null;
    }

    @Override
    public void setData(final String data) {
        this.data = data;
    }

    /**
     * This method return the string data set into the class.
     * If the engine is a user entered URL, set data should have been called and 
     * will have stored the custom url into the data object.
     *
     * @return Returns the current data
     */
    public String getData() {
        return data;
    }

    public SearchResultPage search(final SearchQuery query) {

        int numReq = query.getNumRequestedResults();
        // A request for zero or fewer results returns null and fetches nothing.
        if (numReq <= 0) {
            return null;
        }


        // A negative first result is reset to 0. This changes the caller's query object.
        if (query.getFirstRequestedResult() < 0) {
            query.setRequestedResultRange(0, numReq);
        }

        IXMLFetchDriver afd = getFetchDriver();
        switch (afd.getType()) {
            case IXMLFetchDriver.TYPE_PAGED_FIXED:
            case IXMLFetchDriver.TYPE_PAGED_VARIABLE:
                return searchPaged(afd, query);
            case IXMLFetchDriver.TYPE_SINGLE:
                return searchSingle(afd, query);
            case IXMLFetchDriver.TYPE_DIRECT: // no break
            default:
                return searchDirect(afd, query);
        }
    }

    private SearchResultPage searchDirect(final IXMLFetchDriver afd, final SearchQuery query) {

        // A direct fetch addresses the range through the query, so no page index applies; -1 is
        // passed.
        URL url = afd.getUrl(query, -1);

        return url != null ? parse(url, afd) : null;
    }


    /**
     * compute the best page size given the query.   (alga is still rough).
     *
     * starting at the requested number, increase the page size by incremental values
     * within the range until the last result of the query is contained on the
     * page that holds the first result, and use that page size.
     *
     * though it may mean an extra fetch next go, but we will get no overflow.
     *
     * @param start start of the query 
     * @param num num
     * @param def default page-size
     * @return int.
     */
    private int computePerPage(final int start, final int num, final int def) {
        // easy case:   hit it on the nose.
        if ((start % num) == 0) return num;

        // easy case:   default above bottom of range, use it.
        if (def > num) {
            // num is not a multiple of start here, so a default page larger than the request is
            // used as is.
            return def;
        }

        // we need to figure out the page size.
        int perPage = num;
        // The candidate sizes range from num up to 2*num. Above 20 results the upper limit is
        // num*1.25.
        int max = 2 * num;

        if (num > 20)
            max = num + (num / 4);

        // iterate over pages by a few
        while (perPage < max) {
            // Example: start=3, num=10, def=10 tries 10, 11 and 12 (end < 13), then returns 13.
            // One page of 13 results, 0..12, covers 3..12.
            double d = Math.floor((double)start / perPage);
            int end = (int)(perPage + (d * def));

            if (end >= (start + num)) {
                return perPage;
            }

            if (num < 20) {
                perPage += 1;
            }
            else {
                // For larger requests the size grows by num/20 per step, so 40 steps by 2.
                perPage += num / 20;
            }
        }

        // it wasn't in the range of the defaults, so just
        // return the defaults.
        return def;
    }

    /**
     * parse, may be over-ridden on a per-engine basis.
     * @param url
     * @param fetch
     * @return
     */
    protected SearchResultPage parse(final URL url, final IXMLFetchDriver fetch) {
        return XMLResult.parse(url, fetch, getResultDriver());
    }

    private SearchResultPage searchPaged(final IXMLFetchDriver afd, final SearchQuery query) {
        int first1 = query.getFirstRequestedResult();
        int pageSize = afd.getPageSize();

        int num = query.getNumRequestedResults();
        int last1 = first1 + num - 1;

        SearchResultPage srp2 = new SearchResultPage();

        if (afd.getType() == IXMLFetchDriver.TYPE_PAGED_VARIABLE)
            pageSize = computePerPage(first1, num, pageSize);

        // Page that holds the first requested result: first1=45 with pageSize 20 gives page 2
        // (results 40..59).
        int currentPage = (int)Math.floor((double)first1 / pageSize);

        // page through and fill up the result set.
        for (; (srp2.size() < num) && ((currentPage * pageSize) <= last1); ++currentPage) {
            // The query is temporarily rewritten to cover the whole page for the URL. It is
            // restored after the loop.
            query.setRequestedResultRange(currentPage * pageSize, pageSize);

            SearchResultPage srp = parse(afd.getUrl(query, currentPage), afd);
            if (srp == null) {
                break;
            }

            int curStart = 0;
            int numUse = srp.size();
            if (numUse == 0) {
                // An empty page means the engine has no more results, so paging stops.
                break;
            }

            boolean subPaged = false;

            // we need to skip over the first items, the page starts before the first requested result
            if ((currentPage * pageSize) < first1) {
                subPaged = true;
                // Example: first1=45 on page 2 of size 20, which starts at 40, skips 5 results.
                curStart = first1 - (currentPage * pageSize);
                numUse = numUse - curStart;
            }

            // the page reaches past the last requested result, cut off the rest.
            if ((currentPage * pageSize) + curStart + numUse > last1) {
                subPaged = true;
                // Example: last1=54 on the page starting at 40 with curStart 5 gives numUse
                // 54-40-5+1 = 10.
                numUse = (last1 - (currentPage * pageSize)) - curStart + 1;
            }

            if (subPaged) {
                srp = srp.subPage(curStart, numUse);
                if (srp == null) {
                    break;
                }
            }

            srp2.add(srp);
            // Counts come from the most recent page fetched.
            srp2.setResultCounts(srp.getAvailableNumberOfResults(), srp.getEstimatedNumberOfResults());
        }

        // restore the query to the original state.
        query.setRequestedResultRange(first1, num);

        // A search that found nothing returns null, not an empty page.
        if (srp2.size() == 0)
            srp2 = null;

        return srp2;
    }

    /**
     * method to aggregate the "large-size" queries to the engine.
     * cache a large call, take off above/below queries.
     * @param afd
     * @param query
     * @return
     */
    private SearchResultPage searchSingle(final IXMLFetchDriver afd, final SearchQuery query) {
        SearchResultPage srp = (SearchResultPage)map.get(query);

        int first1 = query.getFirstRequestedResult();
        int num = query.getNumRequestedResults();

        if (srp == null) {
            int pageSize = afd.getPageSize();
            // A non-positive page size falls back to 50 results.
            if (pageSize <= 0) pageSize = 50;

            // Always fetches from result 0, then restores the caller's range before the query is
            // used as the cache key.
            query.setRequestedResultRange(0, pageSize);
            URL url = afd.getUrl(query, 0);
            query.setRequestedResultRange(first1, num);

            if (url != null) {
                srp = parse(url, afd);
                if (srp != null) {
                    map.put(query, srp);
                }
            }
        }

        if (srp == null) {
            return null;
        }

        // Slices the requested range out of the cached page: first1=10, num=10 gives items 10..19.
        SearchResultPage sub = srp.subPage(first1, num);

        if (sub == null || sub.size() == 0) {
            sub = null;
            // A range beyond the cached results drops the entry, so the next search for this query
            // fetches again.
            map.remove(query);
        }

        return sub;
    }
 
    protected abstract IXMLFetchDriver getFetchDriver();

    protected abstract IXMLResultDriver getResultDriver();
}
