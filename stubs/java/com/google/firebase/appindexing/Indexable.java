// Stand-in for Indexable of Firebase App Indexing (not served): one item of the app's content, a name and
// the URL that opens it.
package com.google.firebase.appindexing;

public final class Indexable {
    final String name;
    final String url;

    private Indexable(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public static class Builder {
        private String name;
        private String url;

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Indexable build() {
            return new Indexable(name, url);
        }
    }
}
