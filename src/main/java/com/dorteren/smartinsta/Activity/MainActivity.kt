/*
 * Places a StoreFragment in the window's content area. On a recreation the fragment manager
 * restores it instead, so no second one is added.
 */
package com.dorteren.smartinsta.Activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.dorteren.smartinsta.Fragment.StoreFragment

/** The main screen: hosts StoreFragment. */
class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(android.R.id.content, StoreFragment()).commit()
        }
    }
}
