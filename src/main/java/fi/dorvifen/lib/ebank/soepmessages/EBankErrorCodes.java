/*
 * Defines the integer error codes used by the SOEP ebank message code as constants of an
 * interface, so a class can use the bare names by implementing it or qualify them with the
 * interface name.
 */
package fi.dorvifen.lib.ebank.soepmessages;

public interface EBankErrorCodes
{   
  /**
   * Zero is the only success value; each failure code is a distinct positive number.
   */
  public static final int ERRORCODE_OK                          =  0;
  /**
   * Codes run from 1 to 25 without gaps or repeats, so a new code should take the next free value
   * to keep every code unique.
   */
  public static final int ERRORCODE_UNKNOWN_OPERATION           =  1;
  public static final int ERRORCODE_MISSING_PARAMETER           =  2;
  public static final int ERRORCODE_UNKNOWN_VALUEMAPPING_VALUE  =  3;
  public static final int ERRORCODE_UNKNOWN_VALUEMAPPING        =  4;
  public static final int ERRORCODE_INVALID_ADAPTERCONFIGURATION=  5;
  public static final int ERRORCODE_INVALID_CONFIGURATION       =  6;
  public static final int ERRORCODE_FIELD_REQUIRED_FOR_DIGEST   =  7;
  public static final int ERRORCODE_INVALID_FIELD_VALUE         =  8;
  public static final int ERRORCODE_UNKNOWN_CONTRACTNUMBER      =  9;
  public static final int ERRORCODE_UNKNOWN_BANKADAPTER         = 10;
  public static final int ERRORCODE_UNKNOWN_CONTRACT            = 11;
  public static final int ERRORCODE_INVALID_RETURN_MESSAGE      = 12;
  public static final int ERRORCODE_MAC_MISMATCH                = 13;
  public static final int ERRORCODE_BANKOPERATION_NOT_FOUND     = 14;
  public static final int ERRORCODE_INVALID_ADAPTERCLASS        = 15;
  public static final int ERRORCODE_INITIALIZATION_FAILURE      = 16;
  public static final int ERRORCODE_UNSUPPORTED_OPERATION       = 17;
  public static final int ERRORCODE_INVALID_URL                 = 18;
  public static final int ERRORCODE_INVALID_LOGADAPTER          = 19;
  public static final int ERRORCODE_UNSUPPORTED_MESSAGE_VERSION = 20;
  public static final int ERRORCODE_INVALID_STATUS              = 21;
  public static final int ERRORCODE_INTERNAL_ERROR              = 22;
  public static final int ERRORCODE_NONSUPPORTED_CONTRACT       = 23;
  public static final int ERRORCODE_WRONG_USER                  = 24;
  /**
   * Highest code in use is 25 here, so an added code would start at 26.
   */
  public static final int ERRORCODE_INVALID_MESSAGE_VERSION     = 25;
}
