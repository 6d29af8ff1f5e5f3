/*
 * Stand-in for Google Play services' client, which cannot be had here: a local client whose
 * connect() and disconnect() set what isConnected() answers. It reaches no server.
 */
package com.google.android.gms.common.api;

import android.content.Context;

public class GoogleApiClient {

    private boolean conectado;

    public void connect() {
        conectado = true;
    }

    public void disconnect() {
        conectado = false;
    }

    public boolean isConnected() {
        return conectado;
    }

    public static class Builder {

        public Builder(Context context) {
        }

        public Builder addApi(Object api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
