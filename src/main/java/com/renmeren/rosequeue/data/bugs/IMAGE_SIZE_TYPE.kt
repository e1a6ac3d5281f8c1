/*
 * Four image size choices, declared in order so HIGHSMALL to BIG have ordinals zero to three.
 */
package com.renmeren.rosequeue.data.bugs

enum class IMAGE_SIZE_TYPE {
    HIGHSMALL,
    SMALL,
    NORMAL,
    BIG
}
