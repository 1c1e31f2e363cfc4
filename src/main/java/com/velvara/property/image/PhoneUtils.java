package com.velvara.property.image;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 号码校验: mainland mobile numbers and resident ID card numbers.
 */
public class PhoneUtils {

    private static final Pattern MOBILE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern ID_CARD_18_PATTERN = Pattern.compile("^\\d{17}[0-9Xx]$");
    private static final Pattern ID_CARD_15_PATTERN = Pattern.compile("^\\d{15}$");
    /**
     * Weights and check characters of GB 11643 for the 18-digit number.
     */
    private static final int[] ID_CARD_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] ID_CARD_CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /**
     * 11 digits starting with 13-19.
     */
    public static boolean isPhoneNumber(String phone) {
        return phone != null && MOBILE_PATTERN.matcher(phone).matches();
    }

    /**
     * 身份证校验: returns "" for a valid 15- or 18-digit number, otherwise the reason. The birth
     * date is parsed strictly, so an impossible date throws ParseException.
     */
    public static String validateIdCard(String idCard) throws ParseException {
        if (TextUtils.isEmpty(idCard)) {
            return "身份证号码不能为空";
        }
        String birth;
        if (ID_CARD_18_PATTERN.matcher(idCard).matches()) {
            birth = idCard.substring(6, 14);
        } else if (ID_CARD_15_PATTERN.matcher(idCard).matches()) {
            birth = "19" + idCard.substring(6, 12);
        } else {
            return "身份证号码应为15位或18位";
        }

        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        format.setLenient(false);
        Date birthday = format.parse(birth);
        if (birthday.after(new Date()) || birthday.before(format.parse("19000101"))) {
            return "身份证生日无效";
        }

        if (idCard.length() == 18) {
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (idCard.charAt(i) - '0') * ID_CARD_WEIGHTS[i];
            }
            if (Character.toUpperCase(idCard.charAt(17)) != ID_CARD_CHECK_CODES[sum % 11]) {
                return "身份证校验码错误";
            }
        }
        return "";
    }
}
