// Stand-in for the M3U parser library (m3u.iptv.parser): one playlist entry.
package m3u.iptv.parser;

public class M3UItem {
    private final String name;
    private final String logo;
    private final String groupTitle;
    private final String url;

    M3UItem(String name, String logo, String groupTitle, String url) {
        this.name = name;
        this.logo = logo;
        this.groupTitle = groupTitle;
        this.url = url;
    }

    // The display name after the comma of the #EXTINF line.
    public String getName() {
        return name;
    }

    // tvg-logo, or null if absent.
    public String getLogo() {
        return logo;
    }

    // group-title, or null if absent.
    public String getGroupTitle() {
        return groupTitle;
    }

    public String getUrl() {
        return url;
    }
}
