/*
 * Fills in the verification code from an incoming SMS broadcast and submits it. The sender must
 * match one of the activity's smsNumbers after trimming, and the code is the first tokenDigit
 * characters after keyBefore in the body. Any failure, such as a null sender or a body without
 * keyBefore, is caught and only logged.
 */
package com.obsatia.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SmsOtpReceiver extends BroadcastReceiver {
    final VerifikasiActivity activity;

    SmsOtpReceiver(VerifikasiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!"com.obsatia.app.smslistener.my_action_sms_received".equals(intent.getAction())) {
            // tidak ditangani
            return;
        }

        final String dari = intent.getStringExtra("sms_from");
        final String isi_sms = intent.getStringExtra("sms_body");

        try {
            if (activity.smsNumbers == null) {
                return;
            }

            // Only the first matching number is used; the loop stops after submitting.
            for(int i=0; i<activity.smsNumbers.size(); i++) {
                if (dari.equals(activity.smsNumbers.get(i).trim())) {
                    // parsing token
                    String receivedCode = isi_sms.split(activity.keyBefore)[1];
                    // split takes keyBefore as a regular expression. Element 1 is the text after
                    // its first match, up to the next match or the end.
                    String token = receivedCode.substring(0, activity.tokenDigit);
                    activity.pinView.setText(token);
                    activity.submitToken();
                    break;
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
