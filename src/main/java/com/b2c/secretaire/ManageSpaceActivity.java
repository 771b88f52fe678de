/*
 * Closes itself as soon as it is created, so opening it shows no screen.
 */
package com.b2c.secretaire;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class ManageSpaceActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
