/*
 * Maps an operator code, ignoring case, to its drawable resource id. Any unknown code gets
 * broken_image. A null operator throws NullPointerException at the first comparison.
 */
package com.obsatia.app.supporting;

import id.tigerengine.keyshapulsa.R;

public class OperatorIcons {
  public static int getOperatorIcon(String operator) {
    int resId = R.drawable.broken_image;
    if (operator.equalsIgnoreCase("tsel")) resId = R.drawable.tsel;
    else if (operator.equalsIgnoreCase("isat")) resId = R.drawable.isat;
    else if (operator.equalsIgnoreCase("three")) resId = R.drawable.three;
    else if (operator.equalsIgnoreCase("xl")) resId = R.drawable.xl;
    else if (operator.equalsIgnoreCase("bolt")) resId = R.drawable.bolt;
    else if (operator.equalsIgnoreCase("smartfren")) resId = R.drawable.smartfren;
    else if (operator.equalsIgnoreCase("ceria")) resId = R.drawable.ceria;
    else if (operator.equalsIgnoreCase("axis")) resId = R.drawable.axis;

    return resId;
  }
}
