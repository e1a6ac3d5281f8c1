/*
 * Hosts one fragment chosen by the "type" intent extra. Only USER_INFO creates a fragment, a
 * UserInfoFragment, and its title and member extras are copied into the fragment's arguments. Any
 * other type leaves the container empty. The back row closes the activity.
 */
package com.renmeren.rosequeue.ui.activity

import android.os.Bundle
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.renmeren.rosequeue.R
import com.renmeren.rosequeue.ui.fragment.UserInfoFragment

class TotalHomeTypeActivity : AppCompatActivity(){
    /**
     * These keys are used both as intent extra names and as fragment argument names.
     */
    companion object {
        const val TYPE = "type"
        const val TITLE = "title"
        const val MEMBER = "member"
        const val DATA = "data"
        const val USER_INFO = "user_info"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sub_detail)

        val type = intent.getStringExtra(TYPE)
        val bundle = Bundle()
        val fragment: Fragment? = when (type) {
            USER_INFO -> {
                bundle.putString(TITLE, intent.getStringExtra(TITLE))
                bundle.putParcelable(MEMBER, intent.getParcelableExtra(MEMBER))
                UserInfoFragment()
            }
            else -> null
        }
        // When the type is unknown there is no fragment, and the screen shows only the back row.
        if (fragment != null) {
            fragment.arguments = bundle
            supportFragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).commit()
        }
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener {
            finish()
        }
    }
}
