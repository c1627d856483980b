// Stand-in for the Branch SDK's LinkProperties: the analytics tags and control parameters that go into a link.
package io.branch.referral.util;

import java.util.LinkedHashMap;
import java.util.Map;

public class LinkProperties {

    private final Map<String, String> parameters = new LinkedHashMap<>();

    /**
     * Channel, feature, campaign and stage join the control parameters here; Branch keeps them
     * apart.
     */
    public LinkProperties setChannel(String channel) {
        return addControlParameter("channel", channel);
    }

    public LinkProperties setFeature(String feature) {
        return addControlParameter("feature", feature);
    }

    public LinkProperties setCampaign(String campaign) {
        return addControlParameter("campaign", campaign);
    }

    public LinkProperties setStage(String stage) {
        return addControlParameter("stage", stage);
    }

    public LinkProperties addControlParameter(String key, String value) {
        parameters.put(key, value);
        return this;
    }

    public Map<String, String> getParameters() {
        return parameters;
    }
}
