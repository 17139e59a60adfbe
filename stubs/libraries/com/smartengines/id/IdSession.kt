// Stand-in for Smart Engines' IdSession (com.smartengines.id): one recognition session of the ID
// engine, which no engine on this machine can spawn.
package com.smartengines.id

import com.smartengines.common.Image

class IdSession internal constructor() {
    /**
     * Always finds no template, unlike the real engine.
     */
    fun Process(image: Image): IdResult = IdResult(emptyList())
}
