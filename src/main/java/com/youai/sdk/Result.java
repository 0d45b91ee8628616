package com.youai.sdk;

/**
 * The answer of Alipay's PayTask.pay: resultStatus={...};memo={...};result={...}.
 */
public class Result {

    private String result = "";

    public Result(String rawResult) {
        // Splitting on ";" also cuts a part whose braces hold a ";", so such a result never
        // matches. rawResult must not be null.
        for (String part : rawResult.split(";")) {
            // A part needs both the prefix and the closing brace. If several parts match, the last
            // one wins; if none match, result stays "".
            if (part.startsWith("result={") && part.endsWith("}")) {
                result = part.substring("result={".length(), part.length() - 1);
            }
        }
    }

    /** The pay service's result text, "" when the payment did not go through. */
    public String getResult() {
        return result;
    }
}
