/*
 * Reads entries from a state item's tempArr. These are "key:value" strings matched by substring,
 * and the first matching entry decides.
 */
package com.renmeren.core

import com.renmeren.remotecontrol.CurrentStateItem

class UtilKt {
    companion object {

        // tempArr entries are "key:value" strings
        fun isTempItemValue(pItem: CurrentStateItem?, value: String?): Boolean {
            if (null != pItem && pItem.tempArr != null && pItem.tempArr.size > 0)
                for (s in pItem.tempArr)
                    if (null != s && s.contains(value!!))
                        return s.substring(s.indexOf(":") + 1, s.length) == "true"
            return false
        }

        fun getCheckStateItemValue(pItem: CurrentStateItem?, value: String): String {
            if (null != pItem && pItem.tempArr.size > 0)
                for (s in pItem.tempArr)
                    if (null != s && s.contains(value))
                        // Returns the text after the first colon, so "appType:7" gives "7". If no
                        // entry matches, the result is an empty string.
                        return s.substring(s.indexOf(":") + 1, s.length)
            return ""
        }
    }
}
