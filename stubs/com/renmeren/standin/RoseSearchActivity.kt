/*
 * Stand-in for the player's search screen com.renmeren.multiscreen.mybox/com.renmeren.view.RoseSearchActivity.
 * It takes a query in one text field and sends it back, as the queue app's SearchActivity expects, by
 * the broadcast com.renmeren.common.ROSE_SEARCH_RESULT with the caller's "type" and the "query"; leaving
 * it with Back sends "isBack" instead.
 */
package com.renmeren.standin

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.widget.EditText

class RoseSearchActivity : Activity() {
    private fun result() = Intent("com.renmeren.common.ROSE_SEARCH_RESULT").putExtra("type", intent.getStringExtra("type"))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val field = EditText(this)
        field.setSingleLine()
        field.imeOptions = EditorInfo.IME_ACTION_SEARCH
        field.setOnEditorActionListener { view, _, _ ->
            sendBroadcast(result().putExtra("query", view.text.toString()))
            finish()
            true
        }
        setContentView(field)
    }

    @Deprecated("Back is what the player's remote sends")
    override fun onBackPressed() {
        sendBroadcast(result().putExtra("isBack", true))
        super.onBackPressed()
    }

    companion object {
        val COMPONENT = ComponentName("com.renmeren.multiscreen.mybox", "com.renmeren.view.RoseSearchActivity")
    }
}
