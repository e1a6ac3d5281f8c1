/*
 * Declares an empty class with no fields, constructors or methods of its own.
 */
package com.renmeren.rosequeue.data.applemusic

class AppleMusicResponse
