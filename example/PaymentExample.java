/*
 * Builds a merchant payment request map, then prints its MAC and the joined source that MACInfo
 * records. It then signs a bank return map with the same key, checks it, and checks a copy with
 * one field changed. The request and the return share only the secret key.
 */
import java.util.HashMap;
import java.util.Map;

import fi.dorvifen.lib.ebank.soepmessages.EBankMessageFields;
import fi.dorvifen.lib.ebank.util.EBankUtil;
import fi.dorvifen.lib.ebank.util.MACInfo;

/** Builds a payment request, then checks the bank's return and a changed copy of it. */
public class PaymentExample implements EBankMessageFields {

    public static void main(String[] args) {
        String secretKey = "SHOPSECRET";
        String referenceBase = "123456";
        // The check digit is appended to the base: for "123456" it is 1, giving "1234561".
        String reference = referenceBase + EBankUtil.generateReferenceChecksum(referenceBase);

        Map request = new HashMap();
        request.put(SOEP_VERSION, "0003");
        request.put(SOEP_ID, "SHOP1");
        request.put(SOEP_ACCOUNT, "12345");
        request.put(SOEP_BANK, "BANK1");
        request.put(SOEP_SID, "1");
        request.put(SOEP_CURRENCY, DEFAULT_SOEP_CURRENCY);
        request.put(SOEP_AMOUNT, "10.00");
        request.put(SOEP_REFERENCE, reference);
        request.put(SOEP_EXPDATE, "2026-12-31");
        request.put(SOEP_OKLINK, "https://shop.example/ok");
        request.put(SOEP_CANCELLINK, "https://shop.example/cancel");
        request.put(SOEP_REJECTLINK, "https://shop.example/reject");

        MACInfo macInfo = new MACInfo();
        System.out.println("payment MAC: " + EBankUtil.generatePaymentMAC(request, secretKey, macInfo));
        System.out.println("MAC source:  " + macInfo.getSource());

        Map bankReturn = new HashMap();
        bankReturn.put(SOEP_VERSION, "0003");
        bankReturn.put(SOEP_ID, "SHOP1");
        bankReturn.put(SOEP_ERRORCODE, "0");
        bankReturn.put(SOEP_STATUS, STATUS_OK);
        bankReturn.put(SOEP_STAMP, "20261217000001");
        // The MAC is computed while the map has no SOEP_MAC entry and only then stored, so the
        // validator finds it under that key.
        bankReturn.put(SOEP_MAC, EBankUtil.generatePaymentReturnMAC(bankReturn, secretKey));
        System.out.println("return valid: " + EBankUtil.validatePaymentReturnMAC(bankReturn, secretKey));

        // A copy, so bankReturn keeps its valid MAC; the MAC covers the stamp, so this prints
        // false.
        Map changed = new HashMap(bankReturn);
        changed.put(SOEP_STAMP, "20261217000002");
        System.out.println("changed return valid: " + EBankUtil.validatePaymentReturnMAC(changed, secretKey));
    }
}
