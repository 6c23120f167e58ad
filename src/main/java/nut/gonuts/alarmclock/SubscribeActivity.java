/*
 * Shows whether the user holds a subscription and lets them buy one. On creation it asks Billing
 * for the current state, and each tap of the subscribe button calls Billing.purchase and replaces
 * the status text with the outcome.
 */
package nut.gonuts.alarmclock;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import billing.Billing;

public class SubscribeActivity extends AppCompatActivity implements View.OnClickListener {
    public TextView subscriptionStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe);
        subscriptionStatus = findViewById(R.id.subscriptionStatus);
        subscriptionStatus.setText(Billing.isSubscribed() ? R.string.subscribed : R.string.notSubscribed);
        // The activity is itself the click listener, so onClick serves this one button.
        findViewById(R.id.subscribeButton).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Asks billing for the subscription and shows its answer.
        subscriptionStatus.setText(Billing.purchase() ? R.string.subscribed : R.string.purchaseUnpaid);
    }
}
