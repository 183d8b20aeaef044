// A stand-in for the Zendesk SDK's help-centre article model (com.zendesk.sdk.model.helpcenter), not
// served by the registry: the members the app calls.
package com.zendesk.sdk.model.helpcenter;

public class Article {
    private String title;

    public String getTitle() {
        return title;
    }
}
