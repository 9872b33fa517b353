package com.welrabex.feimily.util;

/**
 * 银行卡号校验: 16 to 19 digits passing the Luhn check digit.
 */
public class CheckBankCard {

    public static boolean checkBankCard(String cardId) {
        if (cardId == null) {
            return false;
        }
        String card = cardId.trim();
        if (card.length() < 16 || card.length() > 19 || !card.matches("\\d+")) {
            return false;
        }
        char bit = getBankCardCheckCode(card.substring(0, card.length() - 1));
        return card.charAt(card.length() - 1) == bit;
    }

    /**
     * Luhn check digit of the digits before it: from the right, every other digit is doubled
     * (minus 9 when above 9), and the digit makes the sum a multiple of 10.
     */
    public static char getBankCardCheckCode(String nonCheckCodeCardId) {
        int sum = 0;
        for (int i = nonCheckCodeCardId.length() - 1, j = 0; i >= 0; i--, j++) {
            int k = nonCheckCodeCardId.charAt(i) - '0';
            if (j % 2 == 0) {
                k *= 2;
                k = k / 10 + k % 10;
            }
            sum += k;
        }
        return (sum % 10 == 0) ? '0' : (char) ((10 - sum % 10) + '0');
    }
}
