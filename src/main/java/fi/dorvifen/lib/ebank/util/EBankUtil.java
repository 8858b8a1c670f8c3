/*
 * Builds and checks MD5-based MACs for SOEP e-bank messages that are held as maps from field name
 * to string value. A static initializer fills one ordered key list per message kind and per
 * protocol version 0 to 3. Each generate method picks a list by the message's SOEP_VERSION, joins
 * the values that are present with "&", appends the secret key and any extra tail, and hashes the
 * result to uppercase hex. The validate methods rebuild the MAC for a reply, choosing the success
 * or failed-operation layout by SOEP_STATUS, and compare it with SOEP_MAC. An optional MACInfo
 * receives the hashed string and the MAC.
 */
package fi.dorvifen.lib.ebank.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import fi.dorvifen.lib.ebank.soepmessages.EBankMessageFields;

public abstract class EBankUtil {

    /**
     * Highest SOEP_VERSION with its own key lists; each array below holds MAX_VERSION + 1 entries,
     * so any version returned by getVersion can index it directly.
     */
    private final static int MAX_VERSION = 3;

    /**
     * Each array maps a version to the ordered field names whose values go into that message's
     * MAC; order matters because the values are concatenated in list order.
     */
    private static List[] paymentMACKeys = new ArrayList[MAX_VERSION + 1];
    private static List[] paymentMACKeysnoBank = new ArrayList[MAX_VERSION + 1];
    private static List[] paymentReturnMACKeys = new ArrayList[MAX_VERSION + 1];
    private static List[] paymentStatusQueryMACKeys = new ArrayList[MAX_VERSION + 1];
    private static List[] paymentStatusQueryMACKeysnoBank = new ArrayList[MAX_VERSION + 1];
    private static List[] paymentStatusQueryReturnMACKeys = new ArrayList[MAX_VERSION + 1];
    private static List[] identificationMACKeys = new ArrayList[MAX_VERSION + 1];
    private static List[] identificationMACKeysnoBank = new ArrayList[MAX_VERSION + 1];
    private static List[] failedOperationReturnMACKeys = new ArrayList[MAX_VERSION + 1];
    private static List[] identificationReturnMACKeysIDMode1 = new ArrayList[MAX_VERSION + 1];
    private static List[] identificationReturnMACKeysIDMode2 = new ArrayList[MAX_VERSION + 1];

    static {

        // Runs once at class load and fills every slot 0..MAX_VERSION of every array, so later
        // lookups by version never meet an empty slot.
        for (int i = 0; i <= MAX_VERSION; i++) {

            paymentMACKeys[i] = createPaymentMACKeys(i);
            paymentMACKeysnoBank[i] = createPaymentMACKeysnoBankInfo(i);
            paymentReturnMACKeys[i] = createPaymentReturnMACKeys(i);
            paymentStatusQueryMACKeys[i] = createPaymentStatusQueryMACKeys(i);
            paymentStatusQueryMACKeysnoBank[i] = createPaymentStatusQueryMACKeysnoBankInfo(i);
            paymentStatusQueryReturnMACKeys[i] = createPaymentStatusQueryReturnMACKeys(i);
            identificationMACKeys[i] = createIdentificationMACKeys(i);
            identificationMACKeysnoBank[i] = createIdentificationMACKeysnoBankInfo(i);
            identificationReturnMACKeysIDMode1[i] = createIdentificationReturnMACKeysIDMode1(i);
            identificationReturnMACKeysIDMode2[i] = createIdentificationReturnMACKeysIDMode2(i);
            failedOperationReturnMACKeys[i] = createFailedOperationReturnMACKeys(i);
        }
    }

    /**
     * Layout for replies whose status is not OK; from version 2 on, SOEP_STAMP is appended, so
     * version 2 gives VERSION, ID, ERRORCODE, STATUS, STAMP.
     */
    private static List createFailedOperationReturnMACKeys(int version) {

        ArrayList keys = new ArrayList();

        keys.add("SOEP_VERSION");
        keys.add("SOEP_ID");
        keys.add("SOEP_ERRORCODE");
        keys.add("SOEP_STATUS");

        if (version > 1) keys.add("SOEP_STAMP");

        return keys;
    }

    /**
     * Versions 0 and 1 give nine fields; versions 2 and 3 add the two bank-specific fields at the
     * end.
     */
    private static List createIdentificationMACKeys(int version) {

        ArrayList keys = new ArrayList();

        keys.add("SOEP_VERSION");
        keys.add("SOEP_BANK");
        keys.add("SOEP_ID");
        keys.add("SOEP_SID");
        keys.add("SOEP_OKLINK");
        keys.add("SOEP_CANCELLINK");
        keys.add("SOEP_REJECTLINK");
        keys.add("SOEP_IDTYPE");
        keys.add("SOEP_IDMODE");

        if (version > 1) {
            keys.add("SOEP_BANKSPECIFIC1");
            keys.add("SOEP_BANKSPECIFIC2");
        }
        return keys;
    }

    /**
     * Same as the identification list but without SOEP_BANK.
     */
    private static List createIdentificationMACKeysnoBankInfo(int version) {

        ArrayList keys = new ArrayList();

        keys.add("SOEP_VERSION");
        keys.add("SOEP_ID");
        keys.add("SOEP_SID");
        keys.add("SOEP_OKLINK");
        keys.add("SOEP_CANCELLINK");
        keys.add("SOEP_REJECTLINK");
        keys.add("SOEP_IDTYPE");
        keys.add("SOEP_IDMODE");

        if (version > 1) {
            keys.add("SOEP_BANKSPECIFIC1");
            keys.add("SOEP_BANKSPECIFIC2");
        }
        return keys;
    }

    /**
     * Used when SOEP_IDMODE equals IDMODE_IDGIVEN; SOEP_STAMP, present for versions above 1, sits
     * between SOEP_IDMODE and SOEP_IDTYPE, so a new field must go in at the matching position to
     * keep the concatenation order.
     */
    private static List createIdentificationReturnMACKeysIDMode1(int version) {

        ArrayList keys = new ArrayList();

        keys.add("SOEP_VERSION");
        keys.add("SOEP_TIMESTAMP");
        keys.add("SOEP_ID");
        keys.add("SOEP_STATUS");
        keys.add("SOEP_IDNBR");
        keys.add("SOEP_IDMODE");
        if (version > 1) {
            keys.add("SOEP_STAMP");
        }
        keys.add("SOEP_IDTYPE");
        keys.add("SOEP_EXPECTEDID");
        return keys;
    }

    /**
     * Differs from the mode 1 list only in its last field, SOEP_CUSTOMERID in place of
     * SOEP_EXPECTEDID.
     */
    private static List createIdentificationReturnMACKeysIDMode2(int version) {

        ArrayList keys = new ArrayList();

        keys.add("SOEP_VERSION");
        keys.add("SOEP_TIMESTAMP");
        keys.add("SOEP_ID");
        keys.add("SOEP_STATUS");
        keys.add("SOEP_IDNBR");
        keys.add("SOEP_IDMODE");

        if (version > 1) {
            keys.add("SOEP_STAMP");
        }

        keys.add("SOEP_IDTYPE");
        keys.add("SOEP_CUSTOMERID");
        return keys;
    }

    /**
     * Hashes the string and returns lowercase hex, uppercased when toUpper is set; a null
     * algorithm means MD5, and an unknown name is rethrown as an IllegalArgumentException wrapping
     * the NoSuchAlgorithmException. With MD5 the result is 32 hex characters.
     */
    public static String createMacDigest(String uncMac, boolean toUpper, String algorithm) {
        String macStr = null;

        try {
            algorithm = (algorithm != null) ? algorithm : "MD5";
            MessageDigest md = MessageDigest.getInstance(algorithm);
            // getBytes() uses the platform default charset, so non-ASCII field values can hash
            // differently on JVMs whose defaults differ.
            byte[] resultInBytes = md.digest(uncMac.getBytes());
            macStr = toHexString(resultInBytes);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalArgumentException(e);
        }

        if (toUpper) {
            macStr = macStr.toUpperCase();
        }
        return macStr;
    }

    private static List createPaymentMACKeys(int version) {

        ArrayList keys = new ArrayList();

        keys.add("SOEP_VERSION");
        keys.add("SOEP_ID");
        keys.add("SOEP_ACCOUNT");
        keys.add("SOEP_BANK");
        keys.add("SOEP_SID");
        keys.add("SOEP_CURRENCY");
        keys.add("SOEP_AMOUNT");
        keys.add("SOEP_REFERENCE");
        keys.add("SOEP_EXPDATE");
        keys.add("SOEP_OKLINK");
        keys.add("SOEP_CANCELLINK");
        keys.add("SOEP_REJECTLINK");

        if (version > 1) {
            keys.add("SOEP_BANKSPECIFIC1");
            keys.add("SOEP_BANKSPECIFIC2");
        }

        return keys;
    }

    /**
     * Takes the version but builds the same list for every version: SOEP_BANK and SOEP_CURRENCY
     * are left out, and the bank-specific fields are always listed.
     */
    private static List createPaymentMACKeysnoBankInfo(int version) {

        ArrayList keys = new ArrayList();

        keys.add("SOEP_VERSION");
        keys.add("SOEP_ID");
        keys.add("SOEP_ACCOUNT");
        keys.add("SOEP_SID");
        keys.add("SOEP_AMOUNT");
        keys.add("SOEP_REFERENCE");
        keys.add("SOEP_EXPDATE");
        keys.add("SOEP_OKLINK");
        keys.add("SOEP_CANCELLINK");
        keys.add("SOEP_REJECTLINK");
        keys.add("SOEP_BANKSPECIFIC1");
        keys.add("SOEP_BANKSPECIFIC2");

        return keys;

    }

    /**
     * Same fields as the failed-operation list, so the success and failure branches of
     * validatePaymentReturnMAC hash the same layout.
     */
    private static List createPaymentReturnMACKeys(int version) {

        ArrayList keys = new ArrayList();

        keys.add("SOEP_VERSION");
        keys.add("SOEP_ID");
        keys.add("SOEP_ERRORCODE");
        keys.add("SOEP_STATUS");

        if (version > 1) keys.add("SOEP_STAMP");

        return keys;
    }

    /**
     * Like the payment list, but with SOEP_STAMPREF in place of SOEP_EXPDATE.
     */
    private static List createPaymentStatusQueryMACKeys(int version) {

        ArrayList keys = new ArrayList();

        keys.add("SOEP_VERSION");
        keys.add("SOEP_ID");
        keys.add("SOEP_ACCOUNT");
        keys.add("SOEP_BANK");
        keys.add("SOEP_SID");
        keys.add("SOEP_CURRENCY");
        keys.add("SOEP_AMOUNT");
        keys.add("SOEP_REFERENCE");
        keys.add("SOEP_STAMPREF");
        keys.add("SOEP_OKLINK");
        keys.add("SOEP_CANCELLINK");
        keys.add("SOEP_REJECTLINK");

        if (version > 1) {
            keys.add("SOEP_BANKSPECIFIC1");
            keys.add("SOEP_BANKSPECIFIC2");
        }

        return keys;
    }

    /**
     * The same for every version, like the payment no-bank list, with SOEP_STAMPREF in place of
     * SOEP_EXPDATE.
     */
    private static List createPaymentStatusQueryMACKeysnoBankInfo(int version) {

        ArrayList keys = new ArrayList();

        keys.add("SOEP_VERSION");
        keys.add("SOEP_ID");
        keys.add("SOEP_ACCOUNT");
        keys.add("SOEP_SID");
        keys.add("SOEP_AMOUNT");
        keys.add("SOEP_REFERENCE");
        keys.add("SOEP_STAMPREF");
        keys.add("SOEP_OKLINK");
        keys.add("SOEP_CANCELLINK");
        keys.add("SOEP_REJECTLINK");
        keys.add("SOEP_BANKSPECIFIC1");
        keys.add("SOEP_BANKSPECIFIC2");

        return keys;

    }

    private static List createPaymentStatusQueryReturnMACKeys(int version) {

        ArrayList keys = new ArrayList();

        keys.add("SOEP_VERSION");
        keys.add("SOEP_ID");
        keys.add("SOEP_ERRORCODE");
        keys.add("SOEP_STATUS");

        if (version > 1) keys.add("SOEP_STAMP");

        return keys;
    }

    public static String generateFailedOperationReturnMAC(Map fields, String secretKey) {
        return generateFailedOperationReturnMAC(fields, secretKey, null);
    }

    /**
     * Uses the plain secret key with no tail. For example, VERSION=2, ID=X, ERRORCODE=E,
     * STATUS=FAIL, STAMP=S and key K hash the string 2&X&E&FAIL&S&K.
     */
    public static String generateFailedOperationReturnMAC(Map fields, String secretKey,
            MACInfo macInfo) {

        return generateMAC("&", failedOperationReturnMACKeys, fields, secretKey, null, macInfo);

    }

    /**
     * Integer.parseInt throws NumberFormatException for null as well as for non-numeric text, so a
     * missing or malformed SOEP_VERSION yields 0. Values outside 0..MAX_VERSION also fall back to
     * 0, so "7" or "-1" use the version 0 lists.
     */
    private static int getVersion(Map fields) {
        String verstr = (String) fields.get("SOEP_VERSION");
        int ver = 0;

        try {
            ver = Integer.parseInt(verstr);
        } catch (NumberFormatException e) {
            // do nothing
        }
        if (ver > MAX_VERSION || ver < 0) {
            ver = 0;
        }

        return ver;
    }

    public static String generateIdentificationMAC(Map fields, String secretKey, MACInfo macInfo) {

        return generateMAC("&", identificationMACKeys, fields, secretKey, null, macInfo);

    }

    public static String generateIdentificationMAC(Map fields, String secretKey) {
        return generateIdentificationMAC(fields, secretKey, null);
    }

    public static String generateIdentificationMACnoBANKInfo(Map fields, String secretKey,
            MACInfo macInfo) {
        return generateMAC("&", identificationMACKeysnoBank, fields, secretKey, null, macInfo);
    }

    public static String generateIdentificationMACnoBANKInfo(Map fields, String secretKey) {
        return generateIdentificationMACnoBANKInfo(fields, secretKey, null);
    }

    /**
     * Reads the expected id from SOEP_CUSTOMERID and the id type from SOEP_IDTYPE of the same map
     * before delegating.
     */
    public static String generateIdentificationReturnMAC(Map fields, String secretKey, MACInfo macInfo) {
        String expectedId = (String) fields.get("SOEP_CUSTOMERID");
        String idType = (String) fields.get("SOEP_IDTYPE");
        return generateIdentificationReturnMAC(fields, secretKey, expectedId, idType, macInfo);
    }

    public static String generateIdentificationReturnMAC(Map fields, String secretKey) {
        return generateIdentificationReturnMAC(fields, secretKey, null);
    }

    /**
     * The id type fills the secret-key slot of generateMAC, and expectedId, "&" and the secret key
     * form the tail, so the hashed string ends with IDTYPE&EXPECTEDID&SECRET. String concatenation
     * turns a null expectedId into the text "null".
     */
    public static String generateIdentificationReturnMAC(
        Map fields,
        String secretKey,
        String expectedId,
        String idType,
        MACInfo macInfo) {

        //be sure return message is received using correct ID mode
        String idmode = (String) fields.get("SOEP_IDMODE");

        // Any SOEP_IDMODE other than IDMODE_IDGIVEN, including a missing one, selects the mode 2
        // list.
        if (EBankMessageFields.IDMODE_IDGIVEN.equals(idmode)) {

            return generateMAC(
                "&",
                identificationReturnMACKeysIDMode1,
                fields,
                idType,
                expectedId + "&" + secretKey,
                macInfo);
        } else {

            return generateMAC(
                "&",
                identificationReturnMACKeysIDMode2,
                fields,
                idType,
                expectedId + "&" + secretKey,
                macInfo);
        }
    }

    public static String generateIdentificationReturnMAC(
        Map fields,
        String secretKey,
        String expectedId,
        String idType) {
        return generateIdentificationReturnMAC(fields, secretKey, expectedId, idType, null);
    }

    /**
     * Public entry point taking one caller-given key list, used as it is whatever SOEP_VERSION
     * says.
     */
    public static String generateMAC(
        String delimiter,
        List includedKeys,
        Map fields,
        String secretKey,
        String lastFirstSeparatorAppendix) {
        return generateMAC(
            delimiter,
            includedKeys,
            fields,
            secretKey,
            lastFirstSeparatorAppendix,
            null);
    }

    /**
     * Picks the list for the message's version; getVersion keeps the index within 0..MAX_VERSION,
     * inside the array bounds.
     */
    private static String generateMAC(
        String delimiter,
        List[] includedKeys,
        Map fields,
        String secretKey,
        String lastFirstSeparatorAppendix,
        MACInfo macInfo) {

        int ver = getVersion(fields);
        return generateMAC(
            delimiter,
            includedKeys[ver],
            fields,
            secretKey,
            lastFirstSeparatorAppendix,
            macInfo);
    }

    /**
     * Builds value1&value2&...&secretKey, adds &appendix when one is given, and hashes the result
     * with MD5 to uppercase hex. A key whose value is null is skipped along with its delimiter,
     * while an empty string still adds a delimiter. For example, values 3, A, null, 5 with key K
     * give 3&A&5&K.
     */
    private static String generateMAC(
        String delimiter,
        List includedKeys,
        Map fields,
        String secretKey,
        String lastFirstSeparatorAppendix,
        MACInfo macInfo) {

        StringBuffer sbUncMac = new StringBuffer();

        if (includedKeys != null) {
            Iterator keyIter = includedKeys.iterator();
            while (keyIter.hasNext()) {
                String key = (String) keyIter.next();
                String val = (String) fields.get(key);
                if (val != null) {
                    sbUncMac.append(val);
                    sbUncMac.append(delimiter);
                }
            }
        }

        sbUncMac.append(secretKey);

        if (lastFirstSeparatorAppendix != null) {
            sbUncMac.append(delimiter);
            sbUncMac.append(lastFirstSeparatorAppendix);
        }

        String source = sbUncMac.toString();
        String mac = createMacDigest(source, true, "MD5");

        // MACInfo is filled only after hashing succeeds, and it gets the exact string that was
        // hashed.
        if (macInfo != null) {
            macInfo.setSource(source);
            macInfo.setMac(mac);
        }

        return mac;
    }

    /**
     * Performs the same steps as the single-list generateMAC; its callers look up the version and
     * pick the list themselves.
     */
    private static String generateMACnoBANKInfo(
        String delimiter,
        List includedKeys,
        Map fields,
        String secretKey,
        String lastFirstSeparatorAppendix,
        MACInfo macInfo) {

        StringBuffer sbUncMac = new StringBuffer();

        if (includedKeys != null) {
            Iterator keyIter = includedKeys.iterator();
            while (keyIter.hasNext()) {
                String key = (String) keyIter.next();
                String val = (String) fields.get(key);
                if (val != null) {
                    sbUncMac.append(val);
                    sbUncMac.append(delimiter);
                }
            }
        }

        sbUncMac.append(secretKey);

        if (lastFirstSeparatorAppendix != null) {
            sbUncMac.append(delimiter);
            sbUncMac.append(lastFirstSeparatorAppendix);
        }

        String source = sbUncMac.toString();
        String mac = createMacDigest(source, true, "MD5");

        if (macInfo != null) {
            macInfo.setSource(source);
            macInfo.setMac(mac);
        }

        return mac;
    }

    /**
     * The no-bank payment list is the same for every version, so the version lookup here lands on
     * identical lists.
     */
    public static String generatePaymentMACnoBANKInfo(Map fields, String secretKey, MACInfo macInfo) {
        int ver = getVersion(fields);
        return generateMACnoBANKInfo(
            "&",
            paymentMACKeysnoBank[ver],
            fields,
            secretKey,
            null,
            macInfo);
    }

    public static String generatePaymentMACnoBANKInfo(Map fields, String secretKey) {

        int ver = getVersion(fields);
        return generateMACnoBANKInfo(
            "&",
            paymentMACKeysnoBank[ver],
            fields,
            secretKey,
            null,
            null);
    }

    public static String generatePaymentMAC(Map fields, String secretKey, MACInfo macInfo) {
        return generateMAC("&", paymentMACKeys, fields, secretKey, null, macInfo);
    }

    public static String generatePaymentMAC(Map fields, String secretKey) {
        return generateMAC("&", paymentMACKeys, fields, secretKey, null, null);
    }

    public static String generatePaymentReturnMAC(Map fields, String secretKey, MACInfo macInfo) {
        return generateMAC("&", paymentReturnMACKeys, fields, secretKey, null, macInfo);
    }

    public static String generatePaymentReturnMAC(Map fields, String secretKey) {
        return generateMAC("&", paymentReturnMACKeys, fields, secretKey, null, null);
    }

    public static String generatePaymentStatusQueryMACnoBANKInfo(
        Map fields,
        String secretKey,
        MACInfo macInfo) {
        int ver = getVersion(fields);
        return generateMACnoBANKInfo(
            "&",
            paymentStatusQueryMACKeysnoBank[ver],
            fields,
            secretKey,
            null,
            macInfo);
    }

    public static String generatePaymentStatusQueryMACnoBANKInfo(Map fields, String secretKey) {
        int ver = getVersion(fields);
        return generateMACnoBANKInfo(
            "&",
            paymentStatusQueryMACKeysnoBank[ver],
            fields,
            secretKey,
            null,
            null);
    }

    public static String generatePaymentStatusQueryMAC(Map fields, String secretKey, MACInfo macInfo) {
        return generateMAC("&", paymentStatusQueryMACKeys, fields, secretKey, null, macInfo);
    }

    public static String generatePaymentStatusQueryMAC(Map fields, String secretKey) {
        return generateMAC("&", paymentStatusQueryMACKeys, fields, secretKey, null, null);
    }

    public static String generatePaymentStatusQueryReturnMAC(
        Map fields,
        String secretKey,
        MACInfo macInfo) {
        return generateMAC("&", paymentStatusQueryReturnMACKeys, fields, secretKey, null, macInfo);
    }

    public static String generatePaymentStatusQueryReturnMAC(Map fields, String secretKey) {
        return generateMAC("&", paymentStatusQueryReturnMACKeys, fields, secretKey, null, null);
    }

    /**
     * Computes a check digit by weighting the characters of refbase 7, 3, 1, repeating from the
     * rightmost one, and returning the distance from the sum up to the next multiple of 10. For
     * "1234": 4*7 + 3*3 + 2*1 + 1*7 = 46, giving (10 - 6) % 10 = 4. A sum ending in 0 yields 0
     * through the outer modulo, and an empty string yields 0.
     */
    public static int generateReferenceChecksum(String refbase) {
        int sum = 0;
        int length = refbase.length();
        int position = 0;
        // length counts down the characters still to read, so after the decrement it equals the
        // current character's distance from the right end, which selects its weight.
        while (length != 0) {
            length--;
            char c = refbase.charAt(position);
            int v = c - '0';
            // weights 7, 3, 1 repeat starting from the rightmost digit
            int w = (length % 3 == 0) ? 7 : ((length % 3 == 1) ? 3 : 1);
            sum += v * w;
            position++;
        }
        return (10 - (sum % 10)) % 10;
    }

    /**
     * Turns one byte into two lowercase hex characters, high nibble first; the & 0xF masks drop
     * the sign extension of negative bytes, so (byte) 0xAB becomes "ab".
     */
    private static String hexDigit(byte x) {
        StringBuffer sb = new StringBuffer();
        char c;
        c = (char) ((x >> 4) & 0xF);
        if (c > 9)
            c = (char) ((c - 10) + 'a');
        else
            c = (char) (c + '0');
        sb.append(c);
        c = (char) (x & 0xF);
        if (c > 9)
            c = (char) ((c - 10) + 'a');
        else
            c = (char) (c + '0');
        sb.append(c);
        return sb.toString();
    }

    /**
     * Two characters per byte in array order, so a 16-byte MD5 digest gives 32 characters.
     */
    private static String toHexString(byte[] bytes) {
        StringBuffer hexString = new StringBuffer();

        for (int i = 0; i < bytes.length; i++) {
            hexString.append(hexDigit(bytes[i]));
        }
        return hexString.toString();
    }

    /**
     * A null on either side counts as a mismatch. MessageDigest.isEqual compares the whole byte
     * arrays and is case-sensitive, so a received SOEP_MAC matches only in the uppercase hex that
     * generateMAC returns.
     */
    private static boolean macEquals(String generatedMac, String receivedMac) {
        if (generatedMac == null || receivedMac == null) {
            return false;
        }
        return MessageDigest.isEqual(generatedMac.getBytes(), receivedMac.getBytes());
    }

    /**
     * Reads the expected id from SOEP_CUSTOMERID and the id type from SOEP_IDTYPE of the message
     * itself.
     */
    public static boolean validateIdentificationReturnMAC(Map message, String secretKey,	MACInfo macInfo) {
        String expectedId = (String) message.get("SOEP_CUSTOMERID");
        String idType = (String) message.get("SOEP_IDTYPE");

        return validateIdentificationReturnMAC(message, secretKey, expectedId, idType, macInfo);
    }

    public static boolean validateIdentificationReturnMAC(Map message, String secretKey) {
        return validateIdentificationReturnMAC(message, secretKey, null);
    }

    /**
     * With SOEP_STATUS equal to exactly "OK", the MAC is rebuilt as in
     * generateIdentificationReturnMAC for the message's ID mode. Any other status, including a
     * missing one, uses the failed-operation layout with the plain secret key, and in that case
     * macInfo is left untouched.
     */
    public static boolean validateIdentificationReturnMAC(
        Map message,
        String secretKey,
        String expectedId,
        String idType,
        MACInfo macInfo) {

        String generatedMac = null;

        if ("OK".equals(message.get("SOEP_STATUS"))) {
            String midpart = expectedId + "&" + secretKey;

            String idmode = (String) message.get("SOEP_IDMODE");
            if (EBankMessageFields.IDMODE_IDGIVEN.equals(idmode)) {

                generatedMac =
                    generateMAC(
                        "&",
                        identificationReturnMACKeysIDMode1,
                        message,
                        idType,
                        midpart,
                        macInfo);
            } else {

                generatedMac =
                    generateMAC(
                        "&",
                        identificationReturnMACKeysIDMode2,
                        message,
                        idType,
                        midpart,
                        macInfo);
            }
        } else {
            generatedMac = generateFailedOperationReturnMAC(message, secretKey);
        }

        return macEquals(generatedMac, (String) message.get("SOEP_MAC"));
    }

    public static boolean validateIdentificationReturnMAC(
        Map message,
        String secretKey,
        String expectedId,
        String idType) {
        return validateIdentificationReturnMAC(message, secretKey, expectedId, idType, null);
    }

    /**
     * Copies each request parameter into a map, where getParameter gives the first value of a
     * repeated parameter, then validates the map without a MACInfo.
     */
    public static boolean validateIdentificationReturnMAC(
        HttpServletRequest request,
        String secretKey,
        String id,
        String idType) {
        Map fields = new HashMap();
        Enumeration parameterNames = request.getParameterNames();
        while (parameterNames.hasMoreElements()) {
            String key = (String) parameterNames.nextElement();
            String value = request.getParameter(key);
            fields.put(key, value);
        }
        return validateIdentificationReturnMAC(fields, secretKey, id, idType);
    }

    /**
     * The "OK" branch uses the payment return list and fills macInfo. Other statuses use the
     * failed-operation list, which has the same fields, and do not fill macInfo.
     */
    public static boolean validatePaymentReturnMAC(Map message, String secretKey, MACInfo macInfo) {

        String generatedMac = null;

        if ("OK".equals(message.get("SOEP_STATUS"))) {
            generatedMac = generateMAC("&", paymentReturnMACKeys, message, secretKey, null, macInfo);
        } else {
            generatedMac = generateFailedOperationReturnMAC(message, secretKey);
        }
        return macEquals(generatedMac, (String) message.get("SOEP_MAC"));
    }

    public static boolean validatePaymentReturnMAC(Map message, String secretKey) {
        return validatePaymentReturnMAC(message, secretKey, null);
    }

    /**
     * Copies each request parameter, first value only, into a map and validates it without a
     * MACInfo.
     */
    public static boolean validatePaymentReturnMAC(HttpServletRequest request, String secretKey) {
        Map fields = new HashMap();
        Enumeration parameterNames = request.getParameterNames();
        while (parameterNames.hasMoreElements()) {
            String key = (String) parameterNames.nextElement();
            String value = request.getParameter(key);
            fields.put(key, value);
        }
        return validatePaymentReturnMAC(fields, secretKey);
    }

    /**
     * Same split as validatePaymentReturnMAC: the "OK" status uses the status-query return list
     * with macInfo, and any other status uses the failed-operation list without it.
     */
    public static boolean validatePaymentStatusQueryReturnMAC(
        Map message,
        String secretKey,
        MACInfo macInfo) {

        String generatedMac = null;

        if ("OK".equals(message.get("SOEP_STATUS"))) {
            generatedMac =
                generateMAC(
                    "&",
                    paymentStatusQueryReturnMACKeys,
                    message,
                    secretKey,
                    null,
                    macInfo);
        } else {
            generatedMac = generateFailedOperationReturnMAC(message, secretKey);
        }

        return macEquals(generatedMac, (String) message.get("SOEP_MAC"));
    }
    
    public static boolean validatePaymentStatusQueryReturnMAC(Map message, String secretKey) {
        return validatePaymentReturnMAC(message, secretKey);
    }

    public static boolean validatePaymentStatusQueryReturnMAC(
        HttpServletRequest request,
        String secretKey) {
        return validatePaymentReturnMAC(request, secretKey);
    }
}
