/*
 * Lists the two live event modes, Normal and PreferFirstObserver.
 */
package com.hadilq.liveevent

enum class LiveEventConfig {
    Normal,
    PreferFirstObserver,
}
