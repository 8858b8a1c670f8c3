/*
 * Pins the exact source strings and hex MACs that EBankUtil builds for each message type. Also
 * checks that the validators accept a message carrying its own MAC and reject it once a covered
 * field, the key or an id argument changes. Fixture builders assemble maps keyed by the field
 * constants; the payment and status-query builders each add one field to the shared request. Most
 * tests pass one MACInfo to a generator and compare what it recorded with the expected vector
 * through assertMac. Validators run both on plain maps and on mock servlet requests built from the
 * same maps.
 */
package fi.dorvifen.lib.ebank.util;

import static fi.dorvifen.lib.ebank.soepmessages.EBankMessageFields.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

/**
 * Expected MACs are MD5 test vectors worked out outside the library:
 * printf %s 'SOURCE' | md5sum, upper-cased.
 */
public class EBankUtilTest {

    private static final String KEY = "SECRET";
    /**
     * The three links joined with "&" in the order ok, cancel, reject, as they appear inside every
     * request source.
     */
    private static final String LINKS = "http://shop/ok&http://shop/cancel&http://shop/reject";

    /**
     * Fields shared by payment, status-query and identification requests; SOEP_BANKSPECIFIC2
     * reaches the source only for some versions, as the first test shows.
     */
    private static Map<String, String> request(String version) {
        Map<String, String> m = new HashMap<String, String>();
        m.put(SOEP_VERSION, version);
        m.put(SOEP_ID, "SHOP1");
        m.put(SOEP_ACCOUNT, "12345");
        m.put(SOEP_BANK, "BANK1");
        m.put(SOEP_SID, "1");
        m.put(SOEP_CURRENCY, CURRENCY_EUR);
        m.put(SOEP_AMOUNT, "10.00");
        m.put(SOEP_REFERENCE, "1234561");
        m.put(SOEP_OKLINK, "http://shop/ok");
        m.put(SOEP_CANCELLINK, "http://shop/cancel");
        m.put(SOEP_REJECTLINK, "http://shop/reject");
        m.put(SOEP_BANKSPECIFIC2, "X");
        return m;
    }

    /**
     * A payment is the shared request plus an expiry date.
     */
    private static Map<String, String> payment(String version) {
        Map<String, String> m = request(version);
        m.put(SOEP_EXPDATE, "2026-12-31");
        return m;
    }

    /**
     * A status query is fixed at version 0003 and adds a stamp reference, which takes the expiry
     * date's place in the source.
     */
    private static Map<String, String> statusQuery() {
        Map<String, String> m = request("0003");
        m.put(SOEP_STAMPREF, "555");
        return m;
    }

    /**
     * Return fields without SOEP_MAC; tests generate the MAC first and then store it under that
     * key.
     */
    private static Map<String, String> paymentReturn(String status, String errorCode) {
        Map<String, String> m = new HashMap<String, String>();
        m.put(SOEP_VERSION, "0003");
        m.put(SOEP_ID, "SHOP1");
        m.put(SOEP_ERRORCODE, errorCode);
        m.put(SOEP_STATUS, status);
        m.put(SOEP_STAMP, "555");
        return m;
    }

    private static Map<String, String> identificationReturn(String idMode) {
        Map<String, String> m = new HashMap<String, String>();
        m.put(SOEP_VERSION, "0003");
        m.put(SOEP_TIMESTAMP, "2026-12-17 10:00:00");
        m.put(SOEP_ID, "SHOP1");
        m.put(SOEP_STATUS, STATUS_OK);
        m.put(SOEP_IDNBR, "123");
        m.put(SOEP_IDMODE, idMode);
        m.put(SOEP_STAMP, "555");
        m.put(SOEP_IDTYPE, IDTYPE_BASIC);
        return m;
    }

    /**
     * Each map entry becomes one request parameter, so validators see the same values as in the
     * map.
     */
    private static MockHttpServletRequest httpRequest(Map<String, String> fields) {
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.addParameters(fields);
        return request;
    }

    /**
     * Tests reuse one MACInfo across calls, so passing here also shows that a later call replaced
     * the values the earlier one recorded.
     */
    private static void assertMac(String source, String mac, MACInfo info, String returned) {
        assertEquals(source, info.getSource());
        assertEquals(mac, info.getMac());
        assertEquals(mac, returned);
    }

    @Test
    public void paymentMacJoinsTheVersionsFieldsAndSkipsAbsentOnes() {
        MACInfo info = new MACInfo();
        // Order: version, id, account, bank, sid, currency, amount, reference, expiry date, links,
        // bank specific field, then the key, all joined with "&".
        assertMac("0003&SHOP1&12345&BANK1&1&EUR&10.00&1234561&2026-12-31&" + LINKS + "&X&SECRET",
            "65354BB4F3E0D591878FBA5E1C5E4431", info, EBankUtil.generatePaymentMAC(payment("0003"), KEY, info));
        // version 1 has no bank specific fields
        assertMac("1&SHOP1&12345&BANK1&1&EUR&10.00&1234561&2026-12-31&" + LINKS + "&SECRET",
            "7B2D64D1D52F09619FCEF0FDE7CC9AA1", info, EBankUtil.generatePaymentMAC(payment("1"), KEY, info));
    }

    @Test
    public void paymentMacWithoutBankInfoLeavesOutBankAndCurrency() {
        MACInfo info = new MACInfo();
        // Against the full payment MAC only BANK1 and EUR drop out; the other fields keep their
        // order.
        assertMac("0003&SHOP1&12345&1&10.00&1234561&2026-12-31&" + LINKS + "&X&SECRET",
            "96EB38FA63CE77C02DAC9426DBA5B63E", info,
            EBankUtil.generatePaymentMACnoBANKInfo(payment("0003"), KEY, info));
    }

    @Test
    public void paymentReturnIsValidOnlyWithTheBanksMacOverTheSameFields() {
        Map<String, String> ret = paymentReturn(STATUS_OK, "0");
        MACInfo info = new MACInfo();
        String mac = EBankUtil.generatePaymentReturnMAC(ret, KEY, info);
        assertMac("0003&SHOP1&0&OK&555&SECRET", "AA513D89B7E460D4BBAFB1DC7DAB66D3", info, mac);

        // No SOEP_MAC yet, so this fails; the next checks show that a wrong key or a changed stamp
        // also fail.
        assertFalse(EBankUtil.validatePaymentReturnMAC(ret, KEY));
        ret.put(SOEP_MAC, mac);
        assertTrue(EBankUtil.validatePaymentReturnMAC(ret, KEY));
        assertFalse(EBankUtil.validatePaymentReturnMAC(ret, "OTHER"));
        ret.put(SOEP_STAMP, "556");
        assertFalse(EBankUtil.validatePaymentReturnMAC(ret, KEY));

        Map<String, String> rejected = paymentReturn(STATUS_REJECT, "17");
        // For version 0003 the failed-operation MAC of a rejected return passes the payment return
        // validator, so both cover the same fields here, error code 17 included.
        rejected.put(SOEP_MAC, EBankUtil.generateFailedOperationReturnMAC(rejected, KEY));
        assertEquals("B34ECFB1E9D9E3D66F873D9AF6C67B43", rejected.get(SOEP_MAC));
        assertTrue(EBankUtil.validatePaymentReturnMAC(rejected, KEY));
    }

    @Test
    public void returnsAreCheckedFromAServletRequest() {
        Map<String, String> ret = paymentReturn(STATUS_OK, "0");
        ret.put(SOEP_MAC, EBankUtil.generatePaymentReturnMAC(ret, KEY));
        assertTrue(EBankUtil.validatePaymentReturnMAC(httpRequest(ret), KEY));
        // The status-query return validator accepts the payment return's MAC unchanged.
        assertTrue(EBankUtil.validatePaymentStatusQueryReturnMAC(httpRequest(ret), KEY));

        Map<String, String> id = identificationReturn(IDMODE_IDGIVEN);
        id.put(SOEP_MAC, EBankUtil.generateIdentificationReturnMAC(id, KEY, "010101-123A", IDTYPE_BASIC));
        assertTrue(EBankUtil.validateIdentificationReturnMAC(httpRequest(id), KEY, "010101-123A", IDTYPE_BASIC));

        // Error code and id number are covered by their MACs, so changing either after signing
        // makes all three validators fail.
        ret.put(SOEP_ERRORCODE, "1");
        id.put(SOEP_IDNBR, "124");
        assertFalse(EBankUtil.validatePaymentReturnMAC(httpRequest(ret), KEY));
        assertFalse(EBankUtil.validatePaymentStatusQueryReturnMAC(httpRequest(ret), KEY));
        assertFalse(EBankUtil.validateIdentificationReturnMAC(httpRequest(id), KEY, "010101-123A", IDTYPE_BASIC));
    }

    @Test
    public void paymentStatusQueryMacsUseTheStampReference() {
        MACInfo info = new MACInfo();
        // The stamp reference 555 sits where a payment's expiry date would.
        assertMac("0003&SHOP1&12345&BANK1&1&EUR&10.00&1234561&555&" + LINKS + "&X&SECRET",
            "E58320F790583FD2B09888B61CAB47A1", info,
            EBankUtil.generatePaymentStatusQueryMAC(statusQuery(), KEY, info));
        // As with payments, the noBANKInfo variant drops bank and currency.
        assertMac("0003&SHOP1&12345&1&10.00&1234561&555&" + LINKS + "&X&SECRET",
            "73914A28C93EA050C3226EEE9E165868", info,
            EBankUtil.generatePaymentStatusQueryMACnoBANKInfo(statusQuery(), KEY, info));
    }

    @Test
    public void paymentStatusQueryReturnIsGeneratedAndValidated() {
        Map<String, String> ret = paymentReturn(STATUS_OK, "0");
        ret.put(SOEP_STAMP, "777");
        ret.put(SOEP_MAC, EBankUtil.generatePaymentStatusQueryReturnMAC(ret, KEY));
        MACInfo info = new MACInfo();
        // Passing an info to the validator also records the source and MAC it checked, here over
        // stamp 777.
        assertTrue(EBankUtil.validatePaymentStatusQueryReturnMAC(ret, KEY, info));
        assertMac("0003&SHOP1&0&OK&777&SECRET", "72C61025C32FDBFB74E9B9F31BFD0BE5", info, ret.get(SOEP_MAC));
    }

    @Test
    public void identificationMacs() {
        Map<String, String> m = request("0003");
        m.put(SOEP_IDTYPE, IDTYPE_BASIC);
        m.put(SOEP_IDMODE, IDMODE_IDGIVEN);
        MACInfo info = new MACInfo();
        // Identification puts the bank before the id and leaves out account, currency, amount and
        // reference.
        assertMac("0003&BANK1&SHOP1&1&" + LINKS + "&1&1&X&SECRET", "C14929008C9173DC7D541EEFB52B7644", info,
            EBankUtil.generateIdentificationMAC(m, KEY, info));
        assertMac("0003&SHOP1&1&" + LINKS + "&1&1&X&SECRET", "C2E767DD229793EC78BC14D51C453201", info,
            EBankUtil.generateIdentificationMACnoBANKInfo(m, KEY, info));
    }

    @Test
    public void identificationReturnInBothIdModes() {
        Map<String, String> given = identificationReturn(IDMODE_IDGIVEN);
        MACInfo info = new MACInfo();
        // In the given mode the caller supplies the customer id, which is appended just before the
        // key; validating with a different id fails.
        given.put(SOEP_MAC, EBankUtil.generateIdentificationReturnMAC(given, KEY, "010101-123A", IDTYPE_BASIC, info));
        assertMac("0003&2026-12-17 10:00:00&SHOP1&OK&123&1&555&1&1&010101-123A&SECRET",
            "C8383F7EFBC3269B9C342352F3FE424C", info, given.get(SOEP_MAC));
        assertTrue(EBankUtil.validateIdentificationReturnMAC(given, KEY, "010101-123A", IDTYPE_BASIC));
        assertFalse(EBankUtil.validateIdentificationReturnMAC(given, KEY, "020202-456B", IDTYPE_BASIC));

        Map<String, String> returned = identificationReturn(IDMODE_IDRETURNED);
        returned.put(SOEP_CUSTOMERID, "010101-123A");
        // In the returned mode the id comes from SOEP_CUSTOMERID in the map, so neither call takes
        // an id argument; the asserted source holds that id twice.
        returned.put(SOEP_MAC, EBankUtil.generateIdentificationReturnMAC(returned, KEY));
        assertTrue(EBankUtil.validateIdentificationReturnMAC(returned, KEY, info));
        assertMac("0003&2026-12-17 10:00:00&SHOP1&OK&123&2&555&1&010101-123A&1&010101-123A&SECRET",
            "7AC88461CDE92396063AFF3015FD48B4", info, returned.get(SOEP_MAC));
    }

    @Test
    public void failedOperationReturnMacHasTheStampOnlyFromVersion2() {
        Map<String, String> ret = paymentReturn(STATUS_REJECT, "17");
        ret.put(SOEP_VERSION, "1");
        MACInfo info = new MACInfo();
        // With version 1 the source ends at the status, without the stamp.
        assertMac("1&SHOP1&17&REJECT&SECRET", "31F04780B9A60CE406621919EC4E2E4E", info,
            EBankUtil.generateFailedOperationReturnMAC(ret, KEY, info));
    }

    @Test
    public void referenceChecksumWeighsFromTheRightmostDigit() {
        // Expected check digits are 1 for "123456" and 0 for "55", so a zero result is covered
        // too.
        assertEquals(1, EBankUtil.generateReferenceChecksum("123456"));
        assertEquals(0, EBankUtil.generateReferenceChecksum("55"));
    }

    @Test
    public void macDigestDefaultsToMd5AndTakesOtherAlgorithms() {
        // With false and null the result is lower-case MD5 hex; with true and "SHA-1" it is
        // upper-case SHA-1 hex.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", EBankUtil.createMacDigest("abc", false, null));
        assertEquals("A9993E364706816ABA3E25717850C26C9CD0D89D", EBankUtil.createMacDigest("abc", true, "SHA-1"));
    }

    @Test
    public void generalMacTakesADelimiterAndAnAppendix() {
        Map<String, String> m = new HashMap<String, String>();
        m.put("A", "1");
        m.put("B", "2");
        // Key C has no map entry, so this vector also pins how an absent key is handled.
        assertEquals("CA69281E2539910D5E597E876D1A7B0A",
            EBankUtil.generateMAC(";", Arrays.asList("A", "B", "C"), m, "KEY", "APP"));
    }

    @Test
    public void unknownOrMissingVersionMacStillCoversTheVersion1Fields() {
        MACInfo info = new MACInfo();
        // Unknown version 0004 gets the version 1 field set, without the bank specific field, but
        // keeps "0004" as the first field.
        assertMac("0004&SHOP1&12345&BANK1&1&EUR&10.00&1234561&2026-12-31&" + LINKS + "&SECRET",
            "CA45FC22F80D24AE6A16BC29FA7DF719", info, EBankUtil.generatePaymentMAC(payment("0004"), KEY, info));
        Map<String, String> noVersion = payment("1");
        noVersion.remove(SOEP_VERSION);
        // With no version entry at all a MAC is still produced, and its value is pinned.
        assertEquals("36914252651F930B21D8940F35202EBB", EBankUtil.generatePaymentMAC(noVersion, KEY));
        Map<String, String> ret = paymentReturn(STATUS_OK, "0");
        ret.remove(SOEP_VERSION);
        ret.put(SOEP_MAC, EBankUtil.generatePaymentReturnMAC(ret, KEY));
        ret.put(SOEP_ERRORCODE, "17");
        // Even without a version the return MAC covers the error code, so changing it to 17
        // invalidates the return.
        assertFalse(EBankUtil.validatePaymentReturnMAC(ret, KEY));
    }
}
