/*
 * Holds one lazily created shared buffer that maps each tag to its messages, joined with " | ".
 * The "Info" entry is replaced rather than appended to.
 */
package com.gallaza.gallazaSdk.logging.domain

class LogCollector private constructor() {
    val logs: MutableMap<String, String> = mutableMapOf()

    fun addVersionInfo(versionString: String) {
        logs["Info"] = versionString
    }

    fun addLog(tag: String, message: String) {
        // For example, addLog("A", "x") then addLog("A", "y") leaves "x | y" under "A".
        if (logs.containsKey(tag)) {
            logs[tag] = "${logs[tag]} | $message"
        } else {
            logs[tag] = message
        }
    }

    /**
     * Only the static reference is dropped, so the next getInstance call starts empty while old
     * holders keep the old map.
     */
    fun clearInstance() {
        instance = null
    }

    companion object {
        private var instance: LogCollector? = null

        fun getInstance(): LogCollector {
            if (instance == null) {
                instance = LogCollector()
            }
            return instance!!
        }
    }
}
