// Stand-in for com.fs.starfarer.api.loading.HullModSpecAPI (the game or mod library provides the real one):
// a hullmod's id and tags, as the host registers it in the settings.
package com.fs.starfarer.api.loading;

import java.util.Set;

public class HullModSpecAPI {
    private String id;
    private final Set<String> tags;

    public HullModSpecAPI(String id, String... tags) {
        this.id = id;
        this.tags = Set.of(tags);
    }

    public String getId() {
        return id;
    }
    public boolean hasTag(String tag) {
        return tags.contains(tag);
    }
}
