/*
 * Counts down on VerifikasiActivity's resend button, showing the time left as mm:ss. When time
 * runs out it makes the button clickable again with its plain label, sending clicks to the
 * activity.
 */
package com.obsatia.app.activity;

import android.os.CountDownTimer;

class ResendCodeTimer extends CountDownTimer {
    final VerifikasiActivity activity;

    ResendCodeTimer(VerifikasiActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Example: 125000 ms gives 125 s, then 2 minutes and 5 seconds, shown as 02:05.
        long seconds = millisUntilFinished / 1000;
        long minutes = seconds / 60;
        seconds %= 60;
        String minutesText = (minutes < 10 ? "0" : "") + minutes;
        String secondsText = (seconds < 10 ? "0" : "") + seconds;

        activity.resendButton.setText("Kirim Ulang Kode  " + minutesText + ":" + secondsText);
    }

    @Override
    public void onFinish() {
        activity.resendButton.setOnClickListener(activity);
        activity.resendButton.setEnabled(true);
        activity.resendButton.setText("Kirim Ulang Kode");
    }
}
