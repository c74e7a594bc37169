/*
 * Receives the system's SMS-received broadcast and re-sends each message in it as a local
 * broadcast with the my_action_sms_received action. The sender goes in sms_from and the text in
 * sms_body. Each PDU is decoded on its own, so a message that arrives in several parts yields one
 * broadcast per part.
 */
package com.obsatia.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obsatia.app.supporting.DebugLog;

public class SmsListener extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.getAction().equals(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)){
            Bundle bundle = intent.getExtras();
            if(bundle!= null){
                // Any decoding failure stops the remaining parts; broadcasts already sent are not
                // undone.
                try{
                    Object[] pdusArr = (Object[]) bundle.get("pdus");
                    SmsMessage[] msgs = null;
                    // A missing pdus extra gives an empty array, so the loop below does nothing.
                    if(pdusArr!=null){
                        msgs = new SmsMessage[pdusArr.length];
                    }else {
                        msgs = new SmsMessage[0];
                    }
                    for(int i=0; i<msgs.length; i++){
                        msgs[i] = SmsMessage.createFromPdu((byte[]) pdusArr[i] );
                        String fromNumber = msgs[i].getOriginatingAddress();
                        String msgText = msgs[i].getMessageBody();

                        DebugLog.log("SMS masuk from: "+fromNumber+": "+msgText);

                        Intent broadcast = new Intent("com.obsatia.app.smslistener.my_action_sms_received");
                        broadcast.putExtra("sms_from", fromNumber);
                        broadcast.putExtra("sms_body", msgText);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(broadcast);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }
    }
}
