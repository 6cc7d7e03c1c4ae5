package com.sytavel.hzcommon.utils;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Checks an 18-character PRC resident identity number (GB 11643): 6-digit region code, 8-digit
 * birth date, 3-digit sequence and an ISO 7064 MOD 11-2 check character (a digit or X; a
 * lowercase x is taken as X). The number is checked as given, without trimming.
 *
 * <pre>
 * IdCardUtil util = new IdCardUtil(idCard);
 * if (util.isCorrect() != 0) show(util.getErrMsg());
 * </pre>
 */
public class IdCardUtil {

    public static final int CORRECT = 0;
    public static final int ERROR_LENGTH = 1;
    public static final int ERROR_FORMAT = 2;
    public static final int ERROR_REGION = 3;
    public static final int ERROR_BIRTHDAY = 4;
    public static final int ERROR_CHECK_CODE = 5;

    /**
     * 省级行政区划代码 (GB/T 2260), plus 83, the region code of residence permits for Taiwan
     * residents (81 and 82 serve Hong Kong and Macao residents too).
     */
    private static final String[] PROVINCE_CODES = {
            "11", "12", "13", "14", "15",
            "21", "22", "23",
            "31", "32", "33", "34", "35", "36", "37",
            "41", "42", "43", "44", "45", "46",
            "50", "51", "52", "53", "54",
            "61", "62", "63", "64", "65",
            "71", "81", "82", "83"
    };

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    private final String idCard;
    private String errMsg = "";

    public IdCardUtil(String idCard) {
        this.idCard = idCard;
    }

    /**
     * 0 when the number is valid. Otherwise the code of the first failed check, in this order:
     * ERROR_LENGTH (not 18 characters), ERROR_FORMAT (not 17 digits then a digit or X),
     * ERROR_REGION (unknown province code), ERROR_BIRTHDAY (not a real date, before 1900 or in the
     * future), ERROR_CHECK_CODE (wrong check character). getErrMsg then tells which.
     */
    public int isCorrect() {
        errMsg = "";
        if (idCard == null || idCard.length() != 18) {
            errMsg = "身份证号码长度应该为18位";
            return ERROR_LENGTH;
        }
        if (!idCard.matches("[0-9]{17}[0-9Xx]")) {
            errMsg = "身份证号码前17位应为数字，最后一位应为数字或X";
            return ERROR_FORMAT;
        }
        if (!Arrays.contain(PROVINCE_CODES, idCard.substring(0, 2))) {
            errMsg = "身份证号码地区编码错误";
            return ERROR_REGION;
        }
        if (!isValidBirthday(idCard.substring(6, 14))) {
            errMsg = "身份证号码出生日期无效";
            return ERROR_BIRTHDAY;
        }
        if (Character.toUpperCase(idCard.charAt(17)) != checkCode(idCard)) {
            errMsg = "身份证号码校验位错误，不是合法的身份证号码";
            return ERROR_CHECK_CODE;
        }
        return CORRECT;
    }

    /**
     * The message of the last failed check, "" before isCorrect runs or after it passed.
     */
    public String getErrMsg() {
        return errMsg;
    }

    /**
     * yyyyMMdd: a real calendar date from 1900-01-01 up to today.
     */
    private static boolean isValidBirthday(String yyyyMMdd) {
        int year = Integer.parseInt(yyyyMMdd.substring(0, 4));
        int month = Integer.parseInt(yyyyMMdd.substring(4, 6));
        int day = Integer.parseInt(yyyyMMdd.substring(6, 8));
        if (year < 1900 || month < 1 || month > 12 || day < 1) {
            return false;
        }
        // GregorianCalendar, not Calendar.getInstance(), which may follow a non-Gregorian locale
        Calendar birth = new GregorianCalendar();
        birth.clear();
        birth.set(year, month - 1, 1);
        if (day > birth.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            return false;
        }
        Calendar today = new GregorianCalendar();
        int todayValue = today.get(Calendar.YEAR) * 10000 + (today.get(Calendar.MONTH) + 1) * 100 + today.get(Calendar.DAY_OF_MONTH);
        int birthValue = year * 10000 + month * 100 + day;
        return birthValue <= todayValue;
    }

    private static char checkCode(String id) {
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        return CHECK_CODES.charAt(sum % 11);
    }
}
