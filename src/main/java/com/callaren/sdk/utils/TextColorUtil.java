/*
 * Builds one string from several pieces and gives each piece its own text colour in a TextView;
 * each span starts where the previous piece ended, so {"ab","cde"} colours [0,2) and [2,5).
 */
package com.callaren.sdk.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

public class TextColorUtil {

    public static void setColorSegments(TextView tv, int[] colors, String[] strings){
        String totalStr = "";
        for(String current: strings){
            totalStr += current;
        }
        SpannableString spanStr = new SpannableString(totalStr);
        int cumulativeLen = 0;
        // The loop runs over colors, so strings needs at least as many entries as colors; extra
        // strings stay uncoloured.
        for(int i = 0; i< colors.length; i++){
            int color = colors[i];
            spanStr.setSpan(new ForegroundColorSpan(color), cumulativeLen, cumulativeLen + strings[i].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            cumulativeLen += strings[i].length();
        }
        tv.setText(spanStr);
    }

}
