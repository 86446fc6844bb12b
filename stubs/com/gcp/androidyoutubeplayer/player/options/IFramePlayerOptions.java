// Stand-in for the YouTube player library (a renderer): no network and no video. A loaded video
// "plays" for a fixed time on the main looper's clock and then ends; a cued one waits.
package com.gcp.androidyoutubeplayer.player.options;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class IFramePlayerOptions {

    private final Map<String, String> values;

    private IFramePlayerOptions(Map<String, String> values) {
        this.values = Collections.unmodifiableMap(values);
    }

    public Map<String, String> getValues() {
        return values;
    }

    public static class Builder {
        private final Map<String, String> values = new LinkedHashMap<String, String>();

        public Builder addString(String name, String value) {
            values.put(name, value);
            return this;
        }

        public IFramePlayerOptions build() {
            return new IFramePlayerOptions(new LinkedHashMap<String, String>(values));
        }
    }
}
