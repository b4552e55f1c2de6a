/*
 * Holds one page of track search results: an array of Collection records, plus the query's urn, a
 * total count and a next-page link, all with plain getters and setters.
 */
package com.tk.lolirem.vapormusic.models.SCModels.SCTrackSearch;

public class SCTrackSearch {
    private String query_urn;

    private Collection[] collection;

    /**
     * The total is text and is not tied to collection.length.
     */
    private String total_results;

    private String next_href;

    public String getQuery_urn ()
    {
        return query_urn;
    }

    public void setQuery_urn (String query_urn)
    {
        this.query_urn = query_urn;
    }

    public Collection[] getCollection ()
    {
        return collection;
    }

    public void setCollection (Collection[] collection)
    {
        this.collection = collection;
    }

    public String getTotal_results ()
    {
        return total_results;
    }

    public void setTotal_results (String total_results)
    {
        this.total_results = total_results;
    }

    public String getNext_href ()
    {
        return next_href;
    }

    public void setNext_href (String next_href)
    {
        this.next_href = next_href;
    }

    @Override
    public String toString()
    {
        // The collection is concatenated as an array, so this prints its type and hash, not the
        // tracks inside.
        return "ClassPojo [query_urn = "+query_urn+", collection = "+collection+", total_results = "+total_results+", next_href = "+next_href+"]";
    }
}
