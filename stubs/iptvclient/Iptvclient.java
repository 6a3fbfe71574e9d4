// Stand-in for the app maker's client library (package iptvclient): the factory of ApiClient.
package iptvclient;

public final class Iptvclient {
    private Iptvclient() {
    }

    public static ApiClient newApiClient() {
        return new ApiClient();
    }
}
