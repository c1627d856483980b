// Stand-in for the Branch SDK's ContentMetadata: the stand-in has no content index, so the metadata is not kept.
package io.branch.referral.util;

public class ContentMetadata {

    public ContentMetadata addCustomMetadata(String key, String value) {
        return this;
    }
}
