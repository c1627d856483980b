// Stand-in for the Branch SDK's BranchUniversalObject: a link is built locally, with no Branch server, as
// https://valtetro.app.link/<canonical identifier>?<link properties and control parameters>, and handed to the
// listener on the main looper. The stand-in has no content index, so title, description, image, metadata and index
// modes are not kept.
package io.branch.indexing;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import io.branch.referral.Branch;
import io.branch.referral.util.ContentMetadata;
import io.branch.referral.util.LinkProperties;

import java.util.Map;

public class BranchUniversalObject {

    public enum CONTENT_INDEX_MODE { PUBLIC, PRIVATE }

    private String canonicalIdentifier = "";

    public BranchUniversalObject setCanonicalIdentifier(String canonicalIdentifier) {
        this.canonicalIdentifier = canonicalIdentifier;
        return this;
    }

    public BranchUniversalObject setTitle(String title) {
        return this;
    }

    public BranchUniversalObject setContentDescription(String description) {
        return this;
    }

    public BranchUniversalObject setContentImageUrl(String imageUrl) {
        return this;
    }

    public BranchUniversalObject setContentIndexingMode(CONTENT_INDEX_MODE mode) {
        return this;
    }

    public BranchUniversalObject setLocalIndexMode(CONTENT_INDEX_MODE mode) {
        return this;
    }

    public BranchUniversalObject setContentMetadata(ContentMetadata metadata) {
        return this;
    }

    public void generateShortUrl(Context context, LinkProperties linkProperties,
                                 Branch.BranchLinkCreateListener callback) {
        Uri.Builder builder = new Uri.Builder().scheme("https").authority("valtetro.app.link");
        for (String segment : canonicalIdentifier.split("/")) {
            if (!segment.isEmpty()) builder.appendPath(segment);
        }
        for (Map.Entry<String, String> parameter : linkProperties.getParameters().entrySet()) {
            builder.appendQueryParameter(parameter.getKey(), parameter.getValue());
        }
        String url = builder.build().toString();
        new Handler(Looper.getMainLooper()).post(() -> callback.onLinkCreate(url, null));
    }
}
