// Stand-in for the M3U parser library (m3u.iptv.parser): reads an extended M3U playlist,
// "#EXTM3U" then per entry '#EXTINF:-1 key="value" ...,Display Name' and the URL line.
package m3u.iptv.parser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class M3UParser {
    private static final Pattern ATTRIBUTE = Pattern.compile("([\\w-]+)=\"([^\"]*)\"");

    /**
     * The entries in playlist order. Other "#" lines are skipped, and so is an #EXTINF with no
     * URL line after it. Throws IOException when the stream does not start with #EXTM3U.
     */
    public List<M3UItem> parse(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        List<M3UItem> items = new ArrayList<>();
        boolean header = false;
        String extinf = null;
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.replace("\uFEFF", "").trim();
            if (line.isEmpty()) {
                continue;
            }
            if (!header) {
                if (!line.startsWith("#EXTM3U")) {
                    throw new IOException("Not an M3U playlist: no #EXTM3U header");
                }
                header = true;
            } else if (line.startsWith("#EXTINF:")) {
                extinf = line;
            } else if (!line.startsWith("#") && extinf != null) {
                items.add(item(extinf, line));
                extinf = null;
            }
        }
        if (!header) {
            throw new IOException("Not an M3U playlist: empty");
        }
        return items;
    }

    // The attributes come before the first comma outside quotes; the display name after it.
    private static M3UItem item(String extinf, String url) {
        int comma = -1;
        boolean quoted = false;
        for (int i = 0; i < extinf.length(); i++) {
            char c = extinf.charAt(i);
            if (c == '"') {
                quoted = !quoted;
            } else if (c == ',' && !quoted) {
                comma = i;
                break;
            }
        }
        String attributes = comma < 0 ? extinf : extinf.substring(0, comma);
        String name = comma < 0 ? "" : extinf.substring(comma + 1).trim();
        Map<String, String> values = new HashMap<>();
        Matcher matcher = ATTRIBUTE.matcher(attributes);
        while (matcher.find()) {
            values.put(matcher.group(1).toLowerCase(Locale.ROOT), matcher.group(2));
        }
        if (name.isEmpty() && values.containsKey("tvg-name")) {
            name = values.get("tvg-name");
        }
        return new M3UItem(name, values.get("tvg-logo"), values.get("group-title"), url);
    }
}
