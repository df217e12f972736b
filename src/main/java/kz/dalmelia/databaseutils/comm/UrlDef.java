package kz.dalmelia.databaseutils.comm;

/**
 * Base URL of a web service. A URL given without a protocol gets http://, so "host/wms" and
 * "http://host/wms" name the same service.
 */
public class UrlDef {
    private final String url;

    public UrlDef(String url) {
        this.url = url.contains("://") ? url : "http://" + url;
    }

    public UrlDef(String host, String path, String protocol, int port) {
        this(protocol + "://" + host + ":" + port + path);
    }

    public String getUrl() {
        return url;
    }
}
