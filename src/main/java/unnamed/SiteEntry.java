/*
 * One row of the site index that SiteActivity reads: a section or a device, with its title, page
 * path, description, the device facts line ("" for sections) and the JSON object it came from.
 */
package unnamed;

import org.json.JSONObject;

public final class SiteEntry {
    public final String title;
    public final String path;
    public final String desc;
    public final String facts;
    public final JSONObject json;

    public SiteEntry(String title, String path, String desc, String facts, JSONObject json) {
        this.title = title;
        this.path = path;
        this.desc = desc;
        this.facts = facts;
        this.json = json;
    }
}
