// Stand-in for the Facebook SDK's GraphResponse: the parsed body of a Graph request, or null when
// the request or the parse failed.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject body;

    GraphResponse(JSONObject body) {
        this.body = body;
    }

    public JSONObject getJSONObject() {
        return body;
    }
}
