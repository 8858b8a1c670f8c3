/*
 * Holds the SOEP ebank message vocabulary as interface constants: status words with one-letter
 * shorthands, field names, length limits, allowed values, defaults and operation names. Field
 * names are built by joining FIELD_PREFIX to a suffix, so every field name starts with "SOEP_". A
 * field name usually has a matching LEN_ constant of the same suffix, but these mix int and long
 * types, so callers comparing lengths must handle both. Defaults are defined by pointing at other
 * constants here, so they change along with those constants.
 */
package fi.dorvifen.lib.ebank.soepmessages;

/**
 * Field names, field length limits and common field values
 * of SOEP ebank messages.
 */
public interface EBankMessageFields
{
  // ------------------------------------------------------------------------
  static final public String STATUS_OK            = "OK";
  /**
   * Each shorthand is the first letter of its status word: OK gives O, REJECT gives R, CANCEL
   * gives C.
   */
  static final public String STATUSSHORTHAND_OK   = "O";

  static final public String STATUS_REJECT            = "REJECT";
  static final public String STATUSSHORTHAND_REJECT   = "R";

  static final public String STATUS_CANCEL  = "CANCEL";
  static final public String STATUSSHORTHAND_CANCEL   = "C";     

  // ------------------------------------------------------------------------
  static final public String FIELD_PREFIX = "SOEP_";

  // ------------------------------------------------------------------------

  static final public String SOEP_VERSION = FIELD_PREFIX+"VERSION";  
  static final public String SOEP_OPERATION = FIELD_PREFIX+"OPERATION";
  static final public String SOEP_BANK = FIELD_PREFIX+"BANK";
  static final public String SOEP_STAMP = FIELD_PREFIX+"STAMP";
  static final public String SOEP_STAMPREF = FIELD_PREFIX+"STAMPREF";
  static final public String SOEP_SID = FIELD_PREFIX+"SID";
  static final public String SOEP_SNAME = FIELD_PREFIX+"SNAME";
  static final public String SOEP_ACCOUNT = FIELD_PREFIX+"ACCOUNT";
  static final public String SOEP_EXPECTEDID = FIELD_PREFIX+"EXPECTEDID";
  
  /**
   * Unlike most LEN_ limits, this one and the others declared as int cannot be passed where a long
   * field is expected without widening, which Java does implicitly.
   */
  static final public int LEN_SOEP_EXPECTEDID = 40; 
  
  static final public String SOEP_ID = FIELD_PREFIX+"ID";
  static final public String SOEP_IDTYPE = FIELD_PREFIX+"IDTYPE";
  /**
   * The string value is "SOEP_EB", which does not follow the constant name, so any code building
   * or parsing messages by literal name must use "SOEP_EB".
   */
  static final public String SOEP_OPERATIONRETURNINFO = FIELD_PREFIX+"EB"; // yes, unusual...
  static final public String SOEP_LANGUAGE = FIELD_PREFIX+"LANGUAGE";
  static final public String SOEP_AMOUNT = FIELD_PREFIX+"AMOUNT";
  static final public String SOEP_REFERENCE = FIELD_PREFIX+"REFERENCE";
  static final public String SOEP_EXPDATE = FIELD_PREFIX+"EXPDATE";
  static final public String SOEP_MESSAGE = FIELD_PREFIX+"MESSAGE";
  static final public String SOEP_TIMESTAMP = FIELD_PREFIX+"TIMESTAMP";
  static final public String SOEP_OKLINK = FIELD_PREFIX+"OKLINK";
  static final public String SOEP_CANCELLINK = FIELD_PREFIX+"CANCELLINK";
  static final public String SOEP_REJECTLINK = FIELD_PREFIX+"REJECTLINK";
  static final public String SOEP_ERRORCODE = FIELD_PREFIX+"ERRORCODE";
  static final public String SOEP_MAC = FIELD_PREFIX+"MAC";
  static final public String SOEP_STATUS = FIELD_PREFIX+"STATUS";
  static final public String SOEP_CURRENCY = FIELD_PREFIX+"CURRENCY";



  static final public String SOEP_BANKSPECIFIC1 = FIELD_PREFIX+"BANKSPECIFIC1";
  /**
   * Both bank-specific fields share the same 80-character limit.
   */
  static final public long LEN_SOEP_BANKSPECIFIC1 = 80;
  static final public String SOEP_BANKSPECIFIC2 = FIELD_PREFIX+"BANKSPECIFIC2";
  static final public long LEN_SOEP_BANKSPECIFIC2 = 80;

  /**
   * SOEP version.
   */
  static final public long LEN_SOEP_VERSION = 4;

  /**
   * SOEP field errorcode.
   */
  static final public long LEN_SOEP_ERRORCODE = 18;

  /**
   * SOEP operation.
   */
  static final public long LEN_SOEP_OPERATION = 25;

  /**
   * SOEP bank.
   */
  static final public long LEN_SOEP_BANK = 15;

  /**
   * SOEP stamp.
   */
  static final public long LEN_SOEP_STAMP = 20;

  static final public long LEN_SOEP_STAMPREF = 20;

  static final public long LEN_SOEP_ID = 20;

  static final public long LEN_SOEP_IDTYPE = 2;

  static final public long LEN_SOEP_TIMESTAMP = 23;

  static final public long LEN_SOEP_SID = 15;

  static final public long LEN_SOEP_SNAME = 15;

  static final public long LEN_SOEP_ACCOUNT = 15;

  static final public long LEN_SOEP_LANGUAGE = 3;

  /**
   * Declared as int, while the neighbouring limits are long.
   */
  static final public int LEN_SOEP_AMOUNT = 19;

  static final public long LEN_SOEP_REFERENCE = -1; // no length limit

  static final public long LEN_SOEP_EXPDATE = 10;

  static final public long LEN_SOEP_MESSAGE = 500; 

  static final public long LEN_SOEP_OKLINK = 160;

  static final public long LEN_SOEP_STATUS = 25;
  
  static final public long LEN_SOEP_CANCELLINK = 160;

  static final public long LEN_SOEP_REJECTLINK = 160;

  /**
   * Uses the same -1 value that marks REFERENCE as having no length limit.
   */
  static final public long LEN_SOEP_MAC = -1;

  static final public long LEN_SOEP_CURRENCY = 3;

  /**
   * These bounds are floats, so they are approximations: 0.01f is not exactly one hundredth, and
   * near 1e15 a float cannot distinguish individual cents, so range checks with them should allow
   * for rounding.
   */
  static final public float MIN_SOEP_AMOUNT = 0.01f;
  static final public float MAX_SOEP_AMOUNT = 1e15f;

  static final public String SOEP_IDNBR = FIELD_PREFIX+"IDNBR";
  
  /**
   * LEN_SOEP_IDNBR and the limits below are declared as int.
   */
  static final public int LEN_SOEP_IDNBR = 20;
  
  static final public String SOEP_CUSTOMERNAME = FIELD_PREFIX+"CUSTOMERNAME";
  
  static final public int LEN_SOEP_CUSTOMERNAME = 100;
  
  static final public String SOEP_CUSTOMERID = FIELD_PREFIX+"CUSTOMERID";
  
  static final public int LEN_SOEP_CUSTOMERID = 25;
  
  static final public String SOEP_IDMODE = FIELD_PREFIX+"IDMODE";
  
  static final public int LEN_SOEP_IDMODE = 2;
  
  static final public String SOEP_ARCHIVEID = FIELD_PREFIX+"ARCHIVEID";

  static final public int LEN_SOEP_ARCHIVEID = 30;

  static final public String SOEP_PAYMENTSTATUS = FIELD_PREFIX+"PAYMENTSTATUS";

  static final public int LEN_SOEP_PAYMENTSTATUS = 18;

  static final public String SOEP_DATE = FIELD_PREFIX+"DATE";

  static final public int LEN_SOEP_DATE = 10;

  static final public String SOEP_RESPCODE = FIELD_PREFIX+"RESPCODE";

  static final public int LEN_SOEP_RESPCODE = 18;

  /**
   * ID mode values are the strings "1" and "2", not numbers, and fit within LEN_SOEP_IDMODE of 2.
   */
  static final public String IDMODE_IDGIVEN = "1";

  static final public String IDMODE_IDRETURNED = "2";

  /**
   * ID type values are the strings "1" and "2", matching LEN_SOEP_IDTYPE of 2.
   */
  static final public String IDTYPE_BASIC = "1";

  static final public String IDTYPE_SHORT = "2";

  /**
   * Written as a literal rather than as CURRENCY_EUR, so changing CURRENCY_EUR does not change
   * this default.
   */
  static final public String DEFAULT_SOEP_CURRENCY = "EUR";

  /**
   * Evaluates to "1", the same value as IDTYPE_BASIC; likewise DEFAULT_SOEP_IDMODE evaluates to
   * "1" through IDMODE_IDGIVEN.
   */
  static final public String DEFAULT_SOEP_IDTYPE = IDTYPE_BASIC;

  static final public String DEFAULT_SOEP_IDMODE = IDMODE_IDGIVEN;

  /**
   * Both currency codes are three letters, matching LEN_SOEP_CURRENCY of 3.
   */
  static final public String CURRENCY_FIM = "FIM";

  static final public String CURRENCY_EUR = "EUR";

  static final public String SOEP_ERRORTEXT = FIELD_PREFIX+"ERRORTEXT";

  /**
   * At 1024 characters, the largest fixed limit among these fields.
   */
  static final public int LEN_SOEP_ERRORTEXT = 1024;

  // Languages; the default is LANGUAGE_FIN.

  static final public String LANGUAGE_FIN = "fin";

  /**
   * All language codes are three lowercase letters, matching LEN_SOEP_LANGUAGE of 3.
   */
  static final public String LANGUAGE_SWE = "swe";

  static final public String LANGUAGE_ENG = "eng";

  /**
   * Aliases LANGUAGE_FIN, so the default is "fin".
   */
  static final public String DEFAULT_SOEP_LANGUAGE = LANGUAGE_FIN;

  // ------------------------------------------------------------------------

  public static final String OPERATION_IDENTIFICATION=
    "IDENTIFICATION";

  /**
   * Each return operation name is its request name followed by "RETURN", here IDENTIFICATION plus
   * RETURN.
   */
  public static final String OPERATION_IDENTIFICATIONRETURN=
    "IDENTIFICATIONRETURN";

  public static final String OPERATION_PAYMENT=
    "PAYMENT";

  /**
   * At 13 characters, both this and IDENTIFICATIONRETURN at 20 fit within LEN_SOEP_OPERATION of
   * 25.
   */
  public static final String OPERATION_PAYMENTRETURN=
    "PAYMENTRETURN";
}
