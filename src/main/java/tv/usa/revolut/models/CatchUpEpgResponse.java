/*
 * Wraps the epg_listings array that both EPG actions return, read as a list of CatchUpEpg.
 */
package tv.usa.revolut.models;

import java.util.List;

/**
 * Body of get_short_epg and get_simple_data_table.
 */
public class CatchUpEpgResponse {
    private List<CatchUpEpg> epg_listings;

    public List<CatchUpEpg> getEpg_listings() {
        return epg_listings;
    }
}
