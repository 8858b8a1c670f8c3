/*
 * Holds the exact string that was hashed and the resulting uppercase MAC from a generate call it
 * was passed to; its setters are package-private, so only code in this package fills it.
 */
package fi.dorvifen.lib.ebank.util;

public class MACInfo {

    private String source;
    private String mac;

    public MACInfo() {

    }

    public MACInfo(String source, String mac) {
        setSource(source);
        setMac(mac);
    }

    void setSource(String source) {
        this.source = source;
    }

    public String getSource() {
        return this.source;
    }

    void setMac(String mac) {
        this.mac = mac;
    }

    public String getMac() {
        return this.mac;
    }
}
