/*
 * Supplies a fixed context-relative servlet path to code in the same package.
 */
package fi.dorvifen.lib.ebank.util;

public class EBankWebUtil {
    static String getEbankServletUrl() {
        return "/ebank/EB";
    }
}
